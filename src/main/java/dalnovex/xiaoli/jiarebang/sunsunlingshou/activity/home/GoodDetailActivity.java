/*
 * Shows one shop item. onCreate reads the "id" and "store_id" extras and asks the shop presenter
 * for the item's details, and onResume asks for the cart list. Results come back through the
 * Observer update callback, which branches on event type. A detail result fills the text, the
 * recommended grid, the photo and video carousels and the web detail, and then requests comments,
 * whose result fills the comment list; a cart result sets the badge. Three tabs follow the scroll
 * position and scroll to their section when tapped, while clicks open the buy or cart sheet, other
 * screens or sharing.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.GoodsAllCommentsAdapter;
import dalnovex.xiaoli.jiarebang.adapter.TejiaChildAdapter;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.GoodsCommentBean;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.AllCommentsActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NearShopActivityByCity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.NearStoreActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.ShopcartActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.VideoPlayerActivity;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.zhibo.TaskEnums;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.AddShopCartFragment;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.NumberRedDot;
import dalnovex.xiaoli.jiarebang.utils.WxShareUtil;
import dalnovex.xiaoli.jiarebang.utils.loadingutil.SharePopupWindow;

public class GoodDetailActivity extends BaseActivity implements Observer {
	/**
	 * Interval passed to every startTurning call, for both the photo and the video carousel.
	 */
	private static final int duration = 5000;
	private ConvenientBanner lunbo_photo;
	private ConvenientBanner lunbo_video;
	/**
	 * Photo URLs, rebuilt in setLunBo from shows of type 0.
	 */
	private ArrayList<String> arCarsourImage = new ArrayList<>();
    /**
     * Playable video URLs, index-aligned with arCarsourVideo: entry i here belongs to the cover at
     * entry i there, so playVideo can use the carousel position directly.
     */
    private ArrayList<String> arVideoUrl = new ArrayList<>();

	/**
	 * Cover images shown as the video carousel's pages; one per show whose type is not 0.
	 */
	private ArrayList<String> arCarsourVideo = new ArrayList<>();
	RelativeLayout rl_zhengshu;
	TextView tv_photo, tv_video;
	TextView tv_select_count;
	WebView wv_goods_detail;
	RecyclerView rvTuiJian;
	RelativeLayout rl_title,rl_comment_head,rl_detail_head;
	LinearLayout ll_choose;
	TextView tv_choose_guige;
	TextView tv_goods_name,iv_share;
	TextView tv_jifen;
	TextView tv_price;
	TextView tv_location;
	TextView tvXianShiYouHui;
	TextView tv_pay_count;
	TextView jiaruGouWuChe;
	TextView liJiGouMai;
	TextView goods_comment_title;
	TextView tv_detail_head;
	/**
	 * Stays null until a goodsDetail success arrives in update; most click handlers and
	 * setGoodsDetailData read it.
	 */
	ShopGoodsListBean.ListBean detailBean;
	String store_id;
	private AddShopCartFragment jiaru;
	/**
	 * Holds the last spec text passed to setChoseGuiGe.
	 */
	public String s = "";
	/**
	 * Handed to every buy or cart sheet as its preselected colour.
	 */
	public ShopGoodsListBean.ListBean.ColorsBean colorBean;
	SharePopupWindow popupWindow;
	TextView tv_wx;
	TextView tv_near_shop;
	NumberRedDot redDot;
	NestedScrollView sv_main;
	TabLayout tab_layout;
	TextView tv_all_comments;
	RecyclerView rv_comment;
	TejiaChildAdapter tejiaChildAdapter;
	ImageView iv_shopcart;
	ImageView iv_back;
	/**
	 * Base share link; the item id and a source query are appended when sharing.
	 */
	final String shareUrl="http://shop.example/wareDetailShare/id/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_detail);
		// May be null or empty: start is called with "" when a recommended item is opened.
		store_id = getIntent().getStringExtra("store_id");
		initViews();
		// Integer.parseInt throws NumberFormatException if the "id" extra is missing or not
		// numeric, so callers must pass a numeric string.
		getGoodsDetail(Integer.parseInt(getIntent().getStringExtra("id")), CommonParams.getProvince());
	}

	private void getGoodsDetail(int id, String province) {
		shopPresenter.goodsDetail(id, province);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the badge is queried
		// again each time the screen comes to the front.
		getCartGoodsCount();
	}

	public void getCartGoodsCount() {
		// Location is sent as "province|city", built from CommonParams.
		shopPresenter.shopCartList(EmptyUtil.getSp("id"), CommonParams.getProvince() + "|" + CommonParams.getCity());
	}

	private void setGoodsDetailData() {
		// The recommended list is copied into a new ArrayList before it is handed to the adapter.
		tejiaChildAdapter.setNewData(new ArrayList<>(detailBean.getTjList()));
		tv_goods_name.setText("【" + detailBean.getType() + "】" + detailBean.getName());
		// Price is stored in hundredths: 1999 shows as 19.99. Dividing by 100.0 forces floating
		// point, so 1950 shows as 19.5 rather than 19.
		tv_price.setText("￥" + detailBean.getPrice() / 100.0);
		tv_pay_count.setText(detailBean.getSell_count() + "人付款");
		if(TextUtils.isEmpty(CommonParams.getCity())){
			tv_location.setText("未定位");
		}else{
			tv_location.setText(CommonParams.getCity());
		}
		setLunBo();
		// Comments are requested only here, because the request needs the id from detailBean.
		getGoodsComment();
		String detail = detailBean.getDetail();
		// The web view loads the detail only when it starts with "http"; otherwise it stays blank.
		if (detail.startsWith("http")) {
			wv_goods_detail.setWebChromeClient(new WebChromeClient());
			wv_goods_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					// On a certificate error, API 21 and above also forbid mixed content, and
					// handler.cancel aborts the load instead of proceeding.
					if (Build.VERSION.SDK_INT >= 21) {
						wv_goods_detail.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
					}
					handler.cancel();
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links open inside this same WebView; returning true tells WebView the app
					// has handled the navigation.
					view.loadUrl(url);
					return true;
				}
			});
			wv_goods_detail.loadUrl(detail);
		}

		tv_jifen.setText("积分 " + detailBean.getScore());
		// The limited-time badge is made visible only when the discount is positive; nothing here
		// hides it again.
		if(detailBean.getXs_discount()>0){
			tvXianShiYouHui.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records the chosen spec in s and shows it on the choose row.
	 */
	public void setChoseGuiGe(String guiGe) {
		s = guiGe;
		tv_choose_guige.setText("选择 " + guiGe);
	}

	private void getGoodsComment() {
		shopPresenter.goodsCommentList(detailBean.getId(),0,0,1,1);
	}

	private void initViews() {
		// Starts in photo mode with the photo toggle selected; setLunBo may switch to video later
		// if the item has no images.
		setCarsouelCheck(false);
		tab_layout.addTab(tab_layout.newTab().setText("宝贝"));
		tab_layout.addTab(tab_layout.newTab().setText("评价"));
		tab_layout.addTab(tab_layout.newTab().setText("详情"));
		// On every scroll change the selected tab is recomputed from the section header positions.
		sv_main.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(final NestedScrollView v, int scrollX, final int scrollY, int oldScrollX, int oldScrollY) {
				scrollRefreshNavigationTag(v);

			}
		});
		popupWindow = new SharePopupWindow(this,this);
		// A null tab or view ends the whole loop with return, so any later tabs get no click
		// handler.
		for (int i = 0; i < tab_layout.getTabCount(); i++) {
			final TabLayout.Tab tab = tab_layout.getTabAt(i);
			if (tab == null) {
				return;
			}
			// the tab's own view is private, so reach it by reflection to attach a click handler
			Class c = tab.getClass();
			try {
				Field field = c.getDeclaredField("mView");
				field.setAccessible(true);
				View view = (View) field.get(tab);
				if (view == null) {
					return;
				}
				// The tag stores the tab index so the click listener can read which section to
				// scroll to.
				view.setTag(i);
				view.setOnClickListener(v -> {
					int position = (int) view.getTag();
					setScrollToY(position);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tejiaChildAdapter = new TejiaChildAdapter();
		// Tapping a recommended item opens another instance of this activity with that item's id
		// and an empty store id.
		tejiaChildAdapter.setOnItemClickListener((adapter, view, position) ->
				start(this, String.valueOf(((ShopGoodsListBean.ListBean.TjListBean) tejiaChildAdapter.getData().get(position)).getId()), ""));
		// Three columns with vertical scrolling and nested scrolling switched off, so the grid
		// lays out at full height and the outer NestedScrollView does all the scrolling.
		rvTuiJian.setLayoutManager(new GridLayoutManager(this, 3) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		});
		rvTuiJian.setNestedScrollingEnabled(false);
		rvTuiJian.setAdapter(tejiaChildAdapter);
	}
	/**
	 * Index of the tab last selected by setSelectTab; starts at 0, matching the first tab.
	 */
	private int indexTemp;

	private void scrollRefreshNavigationTag(NestedScrollView v) {
		if (v == null) {
			return;
		}
		int y = v.getScrollY();
		// Picks the section from the header tops. With the comment header at 800 and the detail
		// header at 2000: y=500 selects tab 0, y=1200 tab 1 and y=2500 tab 2.
		if (y >= rl_comment_head.getTop() && y < rl_detail_head.getTop()) {
			setSelectTab(1);
		} else if (y >= rl_detail_head.getTop()) {
			setSelectTab(2);
		} else if (y < rl_comment_head.getTop()) {
			setSelectTab(0);
		}
	}
	private void setSelectTab(int i) {
		// Skips the call when the tab has not changed, so select() is not repeated on every pixel
		// of scrolling.
		if (indexTemp == i) {
			return;
		}
		tab_layout.getTabAt(i).select();
		indexTemp = i;
	}
	/**
	 * Jumps without animation; the jump fires the scroll listener, which then selects the matching
	 * tab.
	 */
	private void setScrollToY(int i) {

		switch (i) {

			case 0:
				sv_main.scrollTo(0, 0);
				break;
			case 1:
				sv_main.scrollTo(0, rl_comment_head.getTop());
				break;
			case 2:
				sv_main.scrollTo(0, rl_detail_head.getTop());
				break;
		}
	}


    /**
     * The id must be a numeric string, because onCreate parses it with Integer.parseInt.
     */
    public static void start(Activity activity, String id,String storeId){
		Intent intent = new Intent(activity,GoodDetailActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("store_id", storeId);
		activity.startActivity(intent);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the choose row and the buy button open the sheet with showType 0 and the tag
			// "buy", and the cart button uses showType 1. Each click creates a new fragment, and
			// detailBean must already be loaded.
			case R.id.ll_choose:
			case R.id.liJiGouMai:
				jiaru = new AddShopCartFragment(detailBean, true);
				jiaru.setIsxuanzecanshu(false);
				jiaru.setStore_id(store_id);
				jiaru.setShowType(0);
				jiaru.setSelectColorBean(colorBean);
				jiaru.show(getSupportFragmentManager(), "buy");
				break;
			case R.id.jiaruGouWuChe:
				jiaru = new AddShopCartFragment(detailBean, true);
				jiaru.setIsxuanzecanshu(false);
				jiaru.setStore_id(store_id);
				jiaru.setShowType(1);
				jiaru.setSelectColorBean(colorBean);
				jiaru.show(getSupportFragmentManager(), "cart");
				break;
			case R.id.tv_photo:
				setCarsouelCheck(false);
				break;
			case R.id.tv_video:
				setCarsouelCheck(true);
				break;
			case R.id.rl_zhengshu:
				// The certificate sheet uses showType 3 and gets no store id and no colour.
				jiaru = new AddShopCartFragment(detailBean, true);
				jiaru.setShowType(3);
				jiaru.show(getSupportFragmentManager(), "read");
				break;
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_near_shop:
				startActivity(new Intent(this, NearShopActivityByCity.class));
				break;
			case R.id.tv_wx:
				startActivity(NearStoreActivity.createIntent(this));
				break;
			case R.id.rl_comment_head:
			case R.id.goods_comment_title:
			case R.id.tv_all_comments:
				startActivity(AllCommentsActivity.createIntent(this).putExtra("id", detailBean.getId()));
				break;
			case R.id.iv_share:
				onShare(v);
				break;
			case R.id.iv_shopcart:
				startActivity(ShopcartActivity.createIntent(this));
				break;

			// Both share buttons load the cover bitmap with Glide first, then pass it with the
			// share link; they differ only in the final argument, 1 or 2.
			case R.id.ivShare_py:
				Glide.with(this).load(detailBean.getCover()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						WxShareUtil.shareUrl(shareUrl+detailBean.getId()+"?sunsunfrom=app",
						detailBean.getName(),detailBean.getType(), TaskEnums.appShare,
								resource,1);
					}
				});
				break;
			case R.id.ivShare_pyq:
				Glide.with(this).load(detailBean.getCover()).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						WxShareUtil.shareUrl(shareUrl+detailBean.getId()+"?sunsunfrom=app",
								detailBean.getName(),detailBean.getType(), TaskEnums.appShare,
								resource,2);
					}
				});
				break;
		}
	}
	/**
	 * position comes from the video carousel, so it indexes arVideoUrl through the alignment set
	 * up in setLunBo; an empty URL only shows an alert.
	 */
	private void playVideo(int position) {
		if(TextUtils.isEmpty(arVideoUrl.get(position))){
			MAlert.alert("视频链接为空");
			return;
		}
        startActivity(VideoPlayerActivity.createIntent(this).putExtra("url",arVideoUrl.get(position)));
	}

	/**
	 * true switches to video and false to photo. It returns early when that mode is already
	 * selected, so repeated taps do not restart auto-turning; the carousel being hidden is stopped
	 * and reset to its first page.
	 */
	private void setCarsouelCheck(boolean b) {
		if (b) {
			if (tv_video.isSelected()) {
				return;
			}
			tv_photo.setSelected(false);
			tv_video.setSelected(true);
			lunbo_photo.stopTurning();
			lunbo_photo.setcurrentitem(0);
			lunbo_photo.setVisibility(View.GONE);
			lunbo_video.setVisibility(View.VISIBLE);

			// The counter is shown only when there is more than one page. It is 1-based: page
			// index 0 of 3 reads "1/3".
			if (arCarsourVideo.size() > 1) {
				tv_select_count.setVisibility(View.VISIBLE);
				lunbo_video.startTurning(duration);
				tv_select_count.setText(lunbo_video.getCurrentItem() + 1 + "/" + arCarsourVideo.size());
			} else {
				tv_select_count.setVisibility(View.GONE);
			}
		} else {
			if (tv_photo.isSelected()) {
				return;
			}
			tv_photo.setSelected(true);
			tv_video.setSelected(false);
			lunbo_photo.startTurning(duration);
			lunbo_photo.setVisibility(View.VISIBLE);
			lunbo_video.setcurrentitem(0);
			lunbo_video.stopTurning();
			lunbo_video.setVisibility(View.GONE);

			if (arCarsourImage.size() > 1) {
				tv_select_count.setVisibility(View.VISIBLE);
				tv_select_count.setText(lunbo_photo.getCurrentItem() + 1 + "/" + arCarsourImage.size());
			} else {
				tv_select_count.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// A null result from handlerError means nothing is done.
		ResultEntity resultEntity = handlerError(o);
		if (resultEntity != null) {
			// Any nonzero code shows the message and stops, whatever the event type.
			if (resultEntity.getCode() != 0) {
				MAlert.alert(resultEntity.getMsg());
				return;

			} else {
				if (resultEntity.getEventType() == shopPresenter.goodsCommentList_success) {
					goodsCommentBean = (GoodsCommentBean) resultEntity.getData();

					if (goodsCommentBean != null) {
						setGoodsCommentdata();
					}
				} else if (resultEntity.getEventType() == shopPresenter.goodsCommentList_fail) {
					MAlert.alert(resultEntity.getData());
				}
				else
				if (resultEntity.getEventType() == shopPresenter.goodsDetail_success) {
					detailBean = (ShopGoodsListBean.ListBean) resultEntity.getData();
					setGoodsDetailData();
				} else if (resultEntity.getEventType() == LingShouPresenter.getGoodsDetail_fail) {
					MAlert.alert(resultEntity.getMsg());
				}else if (resultEntity.getEventType().equals(shopPresenter.shopCartList_success)) {
					// The badge shows the number of entries in the returned cart list.
					ArrayList shopList = (ArrayList) resultEntity.getData();
					redDot.setText(shopList.size());
				}else if(resultEntity.getEventType().equals(shopPresenter.shopCartList_fail)){
					MAlert.alert("购物车数量查询失败");
				}
			}
		}
	}

	public void onShare(View v){

		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * Created when the activity object is constructed, before onCreate, so it exists when onCreate
	 * requests the details.
	 */
	ShopPresenter shopPresenter = new ShopPresenter(this);
	/**
	 * Replaced by the data of each comment success.
	 */
	private GoodsCommentBean goodsCommentBean = new GoodsCommentBean();
	/**
	 * Sets the comment count in the title and puts the returned list into a vertical list with
	 * dividers, using adapter type 0.
	 */
	private void setGoodsCommentdata() {
		goods_comment_title.setText("宝贝评价(" + goodsCommentBean.getCount() + ")");
		rv_comment.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
		rv_comment.addItemDecoration(itemDecoration);
		GoodsAllCommentsAdapter adapter = new GoodsAllCommentsAdapter(this, goodsCommentBean.getList(), R.layout.item__goods_all_comments);
		adapter.setType(0);
		rv_comment.setAdapter(adapter);
	}


	/**
	 * Splits the shows: type 0 goes to the photo list, and any other type adds its cover and its
	 * URL to the two video lists at the same index. The lists are cleared only when shows is
	 * non-null.
	 */
	private void setLunBo() {
		if (detailBean.getShows() != null) {
			arCarsourVideo.clear();
			arCarsourImage.clear();
			arVideoUrl.clear();
			for (ShopGoodsListBean.ListBean.ShowsBean showsBean : detailBean.getShows()) {
				if (showsBean.getType() == 0) {
					arCarsourImage.add(showsBean.getValue());
				} else {
					arCarsourVideo.add(showsBean.getCover());
                    arVideoUrl.add(showsBean.getValue());
				}
			}
		}
		if (arCarsourImage.size() > 0) {//如果存在轮播图
			// The photo counter starts at "1/n" only while the photo carousel is visible and has
			// more than one image.
			if (lunbo_photo.getVisibility() == View.VISIBLE && arCarsourImage.size() > 1) {
				tv_select_count.setVisibility(View.VISIBLE);
				tv_select_count.setText("1/" + arCarsourImage.size());
			} else {
				tv_select_count.setVisibility(View.GONE);
			}

			lunbo_photo.setPages(() -> new ImageHolderView(false), arCarsourImage)
					.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							super.onPageSelected(position);
							if (lunbo_photo.getVisibility() == View.VISIBLE) {
								// Page changes update the counter only while this carousel is the
								// visible one, so the hidden carousel cannot overwrite it.
								tv_select_count.setText(position + 1 + "/" + arCarsourImage.size());
							}
						}
					})
					.setOnItemClickListener(position -> {

						ImageViewerDialog dialog = new ImageViewerDialog(GoodDetailActivity.this);
						String[] urls = new String[arCarsourImage.size()];
						arCarsourImage.toArray(urls);
						dialog.setImageUrls(urls);
						dialog.show(position);
					})

					.startTurning(duration);
		} else {
			tv_photo.setVisibility(View.GONE);
		}
		if (arCarsourVideo.size() > 0) {//如果存在视频
			lunbo_video.setPages(() -> new ImageHolderView(true), arCarsourVideo)
					.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							super.onPageSelected(position);
							if (lunbo_video.getVisibility() == View.VISIBLE) {
								tv_select_count.setText(position + 1 + "/" + arCarsourVideo.size());
							}
						}
					}).setOnItemClickListener(this::playVideo);
			// With no images the photo toggle is already gone, so the screen switches straight to
			// video mode and starts the video carousel.
			if (tv_photo.getVisibility() == View.GONE) {
				tv_photo.setSelected(false);
				tv_video.setSelected(true);
				lunbo_photo.setVisibility(View.GONE);
				lunbo_video.setVisibility(View.VISIBLE);
				lunbo_video.startTurning(duration);
			}
		} else {
			tv_video.setVisibility(View.GONE);
		}
		// With neither images nor videos, both toggles and the counter are hidden.
		if (arCarsourVideo.size() <= 0 && arCarsourImage.size() <= 0) {
			tv_photo.setVisibility(View.GONE);
			tv_video.setVisibility(View.GONE);
			tv_select_count.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one carousel page, a full-size image inside a FrameLayout; video pages also get a
	 * centred play icon on top of it.
	 */
	class ImageHolderView implements Holder<String> {
		private ImageView imageView;
		private boolean isVideo;

		ImageHolderView(boolean isVideo) {
			this.isVideo = isVideo;

		}

		@Override
		public View createView(Context context) {
			FrameLayout fl = new FrameLayout(context);
			FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParamsImage.gravity = Gravity.CENTER;
			// Kept in a field so that UpdateUI loads into the view created by this same holder;
			// each page gets its own holder from the factory lambda.
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
			imageView.setLayoutParams(layoutParamsImage);
			fl.addView(imageView);

			if (isVideo) {
				FrameLayout.LayoutParams layoutParamsVideoIcon = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParamsVideoIcon.gravity = Gravity.CENTER;
				ImageView ivVideo = new ImageView(context);
				ivVideo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ivVideo.setImageResource(R.drawable.video_play);
				ivVideo.setLayoutParams(layoutParamsVideoIcon);
				fl.addView(ivVideo);
			}

			return fl;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// Glide loads the page's URL (a photo or a video cover) into the holder's image.
			Glide.with(context).load(data).into(imageView);
		}


	}
}
