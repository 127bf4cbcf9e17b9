/*
 * Shows a product center screen: a header holding a row of special-category images, a new-goods
 * button and an image banner, placed above a list of goods. initData builds these views first and
 * then asks the presenter for data; the answer arrives later through update, which fills the
 * category row, the list and the banner from one result. The banner's click listener reads
 * bannerBeans, which only update sets, so banner clicks rely on a successful query having arrived
 * first.
 */
package dalnovex.xiaoli.jiarebang.shuizuzhijia.product;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.bean.NewProductCenter;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.pobing.uilibs.extend.utils.DensityUtil;
import com.txby.zxing.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.adapter.lingshouadapter.NewProductCenterAdapter;
import dalnovex.xiaoli.jiarebang.custom.widget.alivc.utils.ScreenUtils;
import dalnovex.xiaoli.jiarebang.presenter.LingShouPresenter;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoaderNew;

public class NewProductFragment extends LingShouBaseFragment implements Observer {
    /**
     * The presenter is built with this fragment, and its query results come back to update.
     */
    private LingShouPresenter lingShouPresenter = new LingShouPresenter(this);
    private ImageView img_back;
    private TextView txt_title;
    private RelativeLayout re_search;
    private LinearLayout llCate;
    private RecyclerView rvGoods;
    private NewProductCenterAdapter adapter;
    private ConvenientBanner banner;
    /**
     * Starts as null and is replaced on each successful query; the banner listener looks up its
     * entries by page position.
     */
    private List<NewProductCenter.BannerBean> bannerBeans;

    @Override
    protected void initData() {
        // initView must run before the query, because update writes into llCate, adapter and
        // banner, which initView creates.
        initView();
        lingShouPresenter.queryNewProductCenter();
    }

    private void initView() {
        img_back.setVisibility(View.GONE);
        txt_title.setText("产品服务中心");
        txt_title.setTextColor(getResources().getColor(R.color.main_green));

        // Inflated with rvGoods as parent only to get layout params; attachToRoot is false because
        // the adapter adds it as a header row.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_new_product_center, rvGoods, false);
        llCate = headerView.findViewById(R.id.llCate);
        View ivNewGoods = headerView.findViewById(R.id.ivNewGoods);
        ivNewGoods.setOnClickListener(this);
        banner = headerView.findViewById(R.id.banner);
        //点击事件
        banner.setOnItemClickListener(position -> {

            //用于轮播图点击跳转
            if (TextUtils.isEmpty(bannerBeans.get(position).getUrl())) {
                MAlert.alert("没有跳转链接");
                return;
            }
            // The banner url is parsed as an integer category id, so a url of "15" is sent as
            // cate_id 15.
            startActivity(new Intent(getActivity(), ProductCenter_message_video_kefu_Activity.class)
                    .putExtra("title", bannerBeans.get(position).getTitle())
                    .putExtra("cate_id", Integer.parseInt(bannerBeans.get(position).getUrl()))
                    .putExtra("icon_url", bannerBeans.get(position).getImg()));

        });
        //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的indicator,不需要圆点指示器可用不设
        banner.setPageIndicator(new int[]{R.drawable.banner_unselect, R.drawable.banner_select});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        // The banner is half the screen width minus 24 dp tall; on a 1080 px wide screen where 24
        // dp is 72 px, that gives 540 - 72 = 468 px.
        bannerLayoutParams.height = ScreenUtils.getWidth(getContext()) / 2 - DensityUtil.dp2px(24);
        banner.setLayoutParams(bannerLayoutParams);

        adapter = new NewProductCenterAdapter();
        // The header is added before the adapter is attached, so it sits above all goods rows.
        adapter.addHeaderView(headerView);
        rvGoods.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_search:
                startActivity(new Intent(getActivity(), ProductcenterSearchActivity.class));
                break;
            // The new-goods button does not use server categories; it builds two fixed filter
            // entries with ids "2" and "3" and passes them on.
            case R.id.ivNewGoods:
                ArrayList<NewProductCenter.ChildBean> cates = new ArrayList<>();
                NewProductCenter.ChildBean childBeanHalfYear = new NewProductCenter.ChildBean();
                childBeanHalfYear.setName("近半年内产品");
                childBeanHalfYear.setId("2");
                cates.add(childBeanHalfYear);

                NewProductCenter.ChildBean childBeanOneYear = new NewProductCenter.ChildBean();
                childBeanOneYear.setName("近一年内产品");
                childBeanOneYear.setId("3");
                cates.add(childBeanOneYear);

                // -1 is passed as the category id here, while category images pass their own
                // parsed id.
                ProducenterChildActivity.start(getActivity(), "新品上市", -1, cates);
                break;
        }

    }

    /**
     * Builds one image for the category row; width 0 with weight 1 makes all such images split the
     * row equally, so three images each get a third of the width left after margins. Its click
     * opens the child screen with the bean's name, its id parsed to int, and its children.
     */
    private ImageView createImageView(String url, NewProductCenter.ChildBean bean) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0F;
        int dp2 = DisplayUtil.dip2px(getContext(), 3);
        // 3 dp on each side leaves 6 dp between neighbouring images.
        layoutParams.setMargins(dp2, 0, dp2, 0);
        imageView.setLayoutParams(layoutParams);
        XGlideLoader.displayImage(getContext(), url, imageView);
        imageView.setOnClickListener(view -> ProducenterChildActivity.start(getActivity(), bean.getName(), Integer.parseInt(bean.getId()), bean.getChild()));
        return imageView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_product;
    }

    @Override
    public void update(Observable observable, Object data) {
        ResultEntity returnMsg = handlerError(data);
        // A null from handlerError means there is nothing to handle, so the method stops.
        if (returnMsg == null) return;
        if (returnMsg.getCode() != 0) {
            MAlert.alert(returnMsg.getMsg());
            return;
        }
        String eventType = returnMsg.getEventType();
        if ("_queryNewProductCenter_success".equals(eventType)) {
            NewProductCenter newProductCenter = (NewProductCenter) returnMsg.getData();
            // One image per special category is appended to llCate, in list order.
            for (NewProductCenter.ChildBean childBean : newProductCenter.getSpecial_cate()) {
                ImageView imageView = createImageView(childBean.getIcon_url(), childBean);
                llCate.addView(imageView);
            }

            adapter.setNewData(newProductCenter.getCate_list());

            bannerBeans = newProductCenter.getBanner();
            // ImageViewHolder::new gives the banner a holder factory; startTurning(5000) advances
            // a page every 5000 ms.
            banner.setPages(ImageViewHolder::new, bannerBeans).startTurning(5000);
        } else if ("_queryNewProductCenter_fail".equals(eventType)) {
            // On the failure event, the data field itself is shown as the alert text.
            MAlert.alert(returnMsg.getData());
        }
    }

    /**
     * createView builds the ImageView once and keeps it in the field, and UpdateUI then loads the
     * bean's image into that same view, so createView must run before UpdateUI.
     */
    class ImageViewHolder implements Holder<NewProductCenter.BannerBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, NewProductCenter.BannerBean data) {
            XGlideLoaderNew.displayImage(context,data.getImg(),imageView);
        }
    }

}
