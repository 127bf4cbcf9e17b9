/*
 * A dialog fragment where the user picks one colour option for a goods item and a quantity. The
 * user can then add the item to the cart through ShopPresenter, or go straight to order
 * confirmation in MakeSureOrderActivity. Option chips are built from the goods' colour list, and a
 * chip's selection drives the shown price, image and label. The selection is also mirrored into
 * the host GoodDetailActivity, which every host cast here assumes. Cart results come back through
 * the Observer callback update(). With show type 3 the dialog shows only the certificate view and
 * a finish button. Closing slides the panel down and then dismisses.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.base.BaseDialogFragment;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.SPUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.DensityUtil;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pobing.uilibs.extend.component.dialog.ImageViewerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import butterknife.Bind;
import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.app.CommonParams;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.beans.ShopGoodsListBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home.GoodDetailActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.utils.GlidHelper;

/**
 * Lint is silenced for the argument constructor: the goods data and flags come in through the
 * constructor and setters, not through a Bundle.
 */
@SuppressLint("ValidFragment")
public class AddShopCartFragment extends BaseDialogFragment implements Observer {
    @Bind(R.id.close)
    View close;

    @Bind(R.id.rl_bg)
    RelativeLayout rlBg;

    @Bind(R.id.container)
    RelativeLayout container;

    @Bind(R.id.txt_price)
    TextView txt_price;

    @Bind(R.id.txt_fenlei)
    TextView txt_fenlei;

    @Bind(R.id.jia)
    View jia;

    @Bind(R.id.jian)
    View jian;

    @Bind(R.id.et_input)
    EditText et_input;

    @Bind(R.id.guigeContainer)
    ViewGroup guigeContainer;
    @Bind(R.id.pic)
    ImageView pic;

    @Bind(R.id.ok)
    TextView ok;

    @Bind(R.id.ok_liji)
    TextView ok_liji;

    @Bind(R.id.ll_shopcart)
    LinearLayout ll_shopcart;

    @Bind(R.id.tv_finish)
    TextView tv_finish;

    @Bind(R.id.iv_zhengshu)
    ImageView iv_zhengshu;

    @Bind(R.id.tv_companyName)
    TextView tvCompanyName;
    @Bind(R.id.tv_zhengpin)
    TextView tvZhengpin;
    @Bind(R.id.tv_service)
    TextView tvService;
    @Bind(R.id.tv_rexian)
    TextView tvRexian;
    @Bind(R.id.tv_tel)
    TextView tvTel;
    /**
     * The presenter is given this fragment as its observer, which routes shopCartAdd results to
     * update().
     */
    ShopPresenter shopPresenter = new ShopPresenter(this);
    private String uid;
    /**
     * Holds the text of the last selected chip found by checkGuiGeSelectedState. It is cleared on
     * dismiss if no option is selected, sent back to the host, and used as the colour on
     * immediate-purchase beans.
     */
    String guiGeLabel = "";
    /**
     * The cover currently shown in pic: the selected colour's cover, or else the goods cover. The
     * image viewer opens this URL.
     */
    String imgUrl;
    TextView kucun;
    protected String price;
    protected String skuId;
    /**
     * The chosen colour, or null when none is chosen. It can be preset through the setter before
     * the view is built, and the chip click listener updates it. Price, label and image follow it.
     */
    private ShopGoodsListBean.ListBean.ColorsBean selectColorBean;
    private String store_id;
    private boolean isxuokanzecanshu;

    public void setIsxuanzecanshu(boolean isxuanze){
        this.isxuokanzecanshu = isxuanze;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setSelectColorBean(ShopGoodsListBean.ListBean.ColorsBean selectColorBean) {
        this.selectColorBean = selectColorBean;
    }

    boolean isLiJIGouMai;
    /**
     * The value 3 switches onActivityCreated to the certificate-only layout; any other value shows
     * the purchase controls.
     */
    private int showType;
    private ImageViewerDialog imageViewerDialog;

    /**
     * isLiji is kept in isLiJIGouMai. The goods bean supplies the colour list that becomes the
     * option chips.
     */
    public AddShopCartFragment(ShopGoodsListBean.ListBean goodsDetailBeans, boolean isLiji) {
        this.goodsDetailBeans = goodsDetailBeans;
        isLiJIGouMai = isLiji;
    }

    public AddShopCartFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogfragment_jiarugouwuche, container, false);
    }

    /**
     * The goods whose colours fill the option row and whose id, name and discounts go into cart
     * and order requests.
     */
    ShopGoodsListBean.ListBean goodsDetailBeans = null;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        close.setVisibility(View.GONE);
        // Both the close button and a tap on the background run the slide-out animation before
        // dismissing.
        close.setOnClickListener(v -> close());
        rlBg.setOnClickListener(v -> close());
        // An empty listener makes the panel clickable, so taps on the panel itself are consumed
        // there.
        container.setOnClickListener(v -> {
        });
        tv_finish.setOnClickListener(v -> {
            close();
        });


        imageViewerDialog = new ImageViewerDialog(getActivity());

        // With no colour chosen the base goods price shows. Otherwise the colour's price and name
        // show. If both beans are null, the layout's default text stays.
        if (selectColorBean == null && goodsDetailBeans != null) {
            setPrice(goodsDetailBeans.getPrice());
            txt_fenlei.setText("选择 颜色分类");
        } else if(selectColorBean!=null){
            setPrice(selectColorBean.getPrice());
            txt_fenlei.setText("已选择 " + selectColorBean.getName());

        }

        // Certificate mode hides the cart bar and returns early. Because of this return, the
        // quantity, purchase, dismiss and back-key listeners below are not installed in this mode.
        if (getShowType() == 3) {
            iv_zhengshu.setVisibility(View.VISIBLE);
            ll_shopcart.setVisibility(View.GONE);
            tv_finish.setVisibility(View.VISIBLE);

            // Re-anchors the close button to the top of the certificate image.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) close.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_zhengshu);
            close.setLayoutParams(params);
            return;

        } else {
            tv_finish.setVisibility(View.GONE);
            iv_zhengshu.setVisibility(View.GONE);
            tvCompanyName.setVisibility(View.GONE);
            tvZhengpin.setVisibility(View.GONE);


            tvService.setVisibility(View.GONE);
            tvRexian.setVisibility(View.GONE);
            tvTel.setVisibility(View.GONE);

            ll_shopcart.setVisibility(View.VISIBLE);
            // Any exception thrown while wiring the purchase controls is caught here and its
            // message shown with MAlert.
            try {

                // Add to cart needs a selected option in every chip group and a positive count. It
                // sends the user id from preferences, the goods id, the sku id string, the count
                // and the province; the reply arrives in update().
                ok.setOnClickListener(v -> {
                    String skuId = checkGuiGeSelectedState();
                    if (skuId == null) {
                        MAlert.alert("请先选择规格");
                        return;
                    }

                    // Empty text or a count of zero or less stops the request with an alert, e.g.
                    // "0" is rejected.
                    if (et_input.getText().toString().isEmpty() || Integer.parseInt(et_input.getText().toString()) <= 0) {
                        MAlert.alert("请输入正确数量");
                        return;
                    }
                    int count = Integer.parseInt(et_input.getText().toString());

                    shopPresenter.shopCartAdd(EmptyUtil.getSp("id"), goodsDetailBeans.getId() + "", skuId, count, CommonParams.getProvince());
                });


                uid = SPUtils.get(getActivity(), null, "id", "") + "";
                // The initial image follows the preset colour if there is one, otherwise the goods
                // cover.
                if (selectColorBean == null) {
                    imgUrl = goodsDetailBeans.getCover();
                } else {
                    imgUrl = selectColorBean.getCover();
                }
                GlidHelper.glidLoad(pic, imgUrl);
                // Builds the chip row from goodsDetailBeans, so the goods must be set before this
                // point.
                addGuiGe();
                // Plus adds one to the typed count, e.g. "4" becomes "5". Text that does not parse
                // as an int restarts the count at "1".
                jia.setOnClickListener(v -> {
                    String userSelectGm = et_input.getText().toString();
                    int orignalGm;
                    try {
                        orignalGm = Integer.parseInt(userSelectGm);
                        et_input.setText(orignalGm + 1 + "");
                    }catch (NumberFormatException e){
                        et_input.setText("1");
                    }

                    // setText moves the cursor, so it is put back after the last digit.
                    et_input.setSelection(et_input.getText().length());
                });
                // Minus never goes below zero: "1" becomes "0" and "0" stays "0". Unparsable text
                // becomes "0".
                jian.setOnClickListener(v -> {
                    String userSelectGm = et_input.getText().toString();
                    int orignalGm;
                    try {
                        orignalGm = Integer.parseInt(userSelectGm);
                        if (orignalGm > 0) {
                            orignalGm--;
                        }

                        et_input.setText(orignalGm + "");
                    }catch (NumberFormatException e){
                        et_input.setText("0");
                    }

                    et_input.setSelection(et_input.getText().length());
                });
                // Immediate purchase also requires selectColorBean, because the order bean takes
                // its cover and price from it. Unlike the other close paths, it dismisses without
                // the slide-out animation.
                ok_liji.setOnClickListener(v -> {
                    String skuId = checkGuiGeSelectedState();
                    if (skuId == null || selectColorBean == null) {
                        MAlert.alert("请先选择规格");
                        return;
                    }
                    if (et_input.getText().toString().isEmpty() || Integer.parseInt(et_input.getText().toString()) <= 0) {
                        MAlert.alert("请输入有效购买数量");
                        return;
                    }
                    int userSelectGouMaiCount = Integer.parseInt(et_input.getText().toString());

                    // The order screen receives a one-item list shaped like a cart entry, with the
                    // quantity and the selected colour's details.
                    List<ShopCartBean> list = new ArrayList<>();
                    ShopCartBean bean = new ShopCartBean();
                    bean.setCount(userSelectGouMaiCount + "");
                    bean.setName(goodsDetailBeans.getName());

                    bean.setCover(selectColorBean.getCover());
                    bean.setColor(guiGeLabel);
                    bean.setPrice(selectColorBean.getPrice());
                    // The cast applies to the price before the multiply, so the total stays in the
                    // same units as the price, e.g. 1999 × 3 = 5997.
                    bean.setTotal_price((long) selectColorBean.getPrice() * userSelectGouMaiCount);
                    bean.setXs_discount(goodsDetailBeans.getXs_discount());
                    bean.setId(goodsDetailBeans.getId() + "");
                    bean.setManjian(goodsDetailBeans.getManjian());
                    list.add(bean);

                    Intent intent = new Intent(getActivity(), MakeSureOrderActivity.class);
                    intent.putExtra("skuPid", skuId);
                    // The flag tells the order screen that the item comes from a direct purchase,
                    // not from the cart.
                    intent.putExtra("isShopCart", false);

                    // The cast selects the Serializable overload of putExtra for the list.
                    intent.putExtra("model", (Serializable) list);
                    intent.putExtra("city", CommonParams.getProvince());
                    startActivity(intent);
                    dismiss();
                });

                // Opens the full-size viewer on the single current image at index 0; nothing
                // happens while imgUrl is null.
                pic.setOnClickListener(v -> {
                    if (imgUrl != null) {
                        String[] array = {imgUrl};
                        imageViewerDialog.setImageUrls(array);
                        imageViewerDialog.show(0);
                    }
                });
            } catch (Exception e) {
                MAlert.alert(e.getMessage());
            }
        }

        // When the dialog closes, the label is cleared if any chip group lacks a selection, and
        // then sent to the host as the chosen spec.
        getDialog().setOnDismissListener(dialogInterface -> {
            if (checkGuiGeSelectedState() == null) {
                guiGeLabel = "";
            }
            if (getActivity() != null)
                ((GoodDetailActivity) getActivity()).setChoseGuiGe(guiGeLabel);
        });
        // Back is handled on key down by the animated close(). Returning true consumes the event,
        // so the dialog's own back handling does not dismiss it at once.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && getDialog().isShowing()) {
                close();
                return true;
            }
            return false;
        });
    }

    /**
     * The payload must be a ResultEntity, otherwise the cast throws. A null payload becomes code
     * -1 with a format-error message. An entity with an error is alerted and its event type set to
     * unknown, so update's success and fail branches will not match it.
     */
    public ResultEntity handlerError(Object o) {
        ResultEntity resultEntity = (ResultEntity) o;
        if (resultEntity == null) {
            return new ResultEntity(-1, "数据格式错误!~", o);
        } else if (resultEntity.hasError()) {
            MAlert.alert(resultEntity.getMsg());
            resultEntity.setEventType(BaseActivity.EVENT_TYPE_UNKNOWN);
        }
        return resultEntity;
    }


    /**
     * Walks each FlexboxLayout group in guigeContainer and appends the tag of its first selected
     * chip, with no separator. The chip's text goes into guiGeLabel. A group with nothing selected
     * makes it return null. With the single colour group, a chip tagged 42 gives "42". Zero groups
     * give "".
     */
    protected String checkGuiGeSelectedState() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < guigeContainer.getChildCount(); i++) {
            View view = guigeContainer.getChildAt(i);
            if (view instanceof FlexboxLayout) {
                FlexboxLayout flex = (FlexboxLayout) view;
                int j;
                for (j = 0; j < flex.getChildCount(); j++) {
                    TextView childView = (TextView) flex.getChildAt(j);
                    if (childView.isSelected()) {
                        sb.append(childView.getTag() + "");
                        guiGeLabel = childView.getText().toString();
                        break;
                    }
                }
                if (j == flex.getChildCount()) {
                    return null;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Adds one chip group for the goods' colours. It then waits for the first layout pass to check
     * whether the panel has grown too tall.
     */
    private void addGuiGe() {
        {
            FlexboxLayout l = createFlowLayout(goodsDetailBeans.getColors());
            guigeContainer.addView(l);
        }
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener is removed first, because the rearrangement below triggers
                    // another layout that would otherwise repeat it.
                    container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // If the panel exceeds 70% of the screen height, its height is fixed at the screen
                // height minus 280dp. The option area is then wrapped in a ScrollView. E.g. on a
                // 2000px screen, a 1500px panel passes the 1400px threshold.
                if (container.getHeight() > DensityUtil.screenHeigh() * 0.7) {
                    container.getLayoutParams().height = DensityUtil.screenHeigh() - DensityUtil.dip2px(280);


                    ScrollView scrollView = new ScrollView(getContext());
                    scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ViewGroup c = (ViewGroup) guigeContainer.getParent();
                    // The option area's parent must use LinearLayout params. Height 0 with weight
                    // 1 lets it take the space left over, and the ScrollView fills it.
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) c.getLayoutParams();
                    p.height = 0;
                    p.weight = 1;
                    c.setLayoutParams(p);
                    c.removeView(guigeContainer);
                    scrollView.addView(guigeContainer);

                    c.addView(scrollView);

                }
            }
        });
    }

    /**
     * The price is shown as hundredths with two decimals, e.g. 1999 is shown as ￥19.99.
     */
    private void setPrice(double price) {
        txt_price.setText(String.format("￥%.2f", price / 100));
    }

    /**
     * Same walk as checkGuiGeSelectedState, but each tag is followed by ";" and no label is
     * recorded, e.g. "42;". It returns null when a group has no selection.
     */
    private String isAllFenLeiSelected() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < guigeContainer.getChildCount(); i++) {
            View view = guigeContainer.getChildAt(i);
            if (view instanceof FlexboxLayout) {
                FlexboxLayout flex = (FlexboxLayout) view;
                int j = 0;
                for (j = 0; j < flex.getChildCount(); j++) {
                    TextView childView = (TextView) flex.getChildAt(j);
                    if (childView.isSelected()) {
                        sb.append(childView.getTag() + ";");
                        break;
                    }
                }
                if (j == flex.getChildCount()) { //如果分裂下商品没选择
                    return null;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Collects the tags of every selected chip in every group, not just the first one per group.
     * The list is empty when nothing is selected.
     */
    protected List<String> selectedGuige() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < guigeContainer.getChildCount(); i++) {
            View view = guigeContainer.getChildAt(i);
            if (view instanceof FlexboxLayout) {
                FlexboxLayout flex = (FlexboxLayout) view;
                int j = 0;
                for (j = 0; j < flex.getChildCount(); j++) {
                    TextView childView = (TextView) flex.getChildAt(j);
                    if (childView.isSelected()) {
                        list.add(String.valueOf(childView.getTag()));
                    }
                }

            }
        }

        return list;
    }

    /**
     * Creates one wrapping row with one chip per colour, in list order, with 5dp margins. The chip
     * text is the colour name and the tag is the colour id; the selection scans read both.
     */
    private FlexboxLayout createFlowLayout(List<ShopGoodsListBean.ListBean.ColorsBean> list) {
        int p = DensityUtil.dip2px(5);
        FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
        flexboxLayout.setFlexWrap(FlexboxLayout.FLEX_WRAP_WRAP);
        for (int i = 0; i < list.size(); i++) {
            ShopGoodsListBean.ListBean.ColorsBean b = list.get(i);
            TextView view = new TextView(getContext());
            view.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.selector_shopcart_text));
            view.setBackgroundResource(R.drawable.selector_guige);
            view.setText(list.get(i).getName());


            // Preselects chips whose name the host's s contains, when s is set.
            if (((GoodDetailActivity) getActivity()).s != null) {
                view.setSelected(((GoodDetailActivity) getActivity()).s.contains(list.get(i).getName()));
            }

            view.setTag(b.getId());
            view.setOnClickListener(clickListener);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(p, p, p, p);

            view.setLayoutParams(params);
            flexboxLayout.addView(view);
            // Runs after the host-based preselection, so a preset colour wins: only the chip with
            // the matching id stays selected.
            if (selectColorBean != null) {
                view.setSelected(selectColorBean.getId() == b.getId() ? true : false);
            }
        }
        return flexboxLayout;
    }

    /**
     * Builds a plain black text label with the given text.
     */
    private TextView createTitle(String text) {
        TextView title = new TextView(getContext());
        title.setText(text);
        title.setTextColor(Color.BLACK);


        return title;
    }

    /**
     * Toggles a chip. Deselecting clears the colour here and in the host and restores the goods
     * cover. Selecting shows the colour's name, price and image, then makes the chip the single
     * selection in its group.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
        try{
            if (v.isSelected()) {
                v.setSelected(false);
                txt_fenlei.setText("选择 颜色分类");
                imgUrl = goodsDetailBeans.getCover();
                selectColorBean = null;
                if (getActivity() != null) {
                    ((GoodDetailActivity) getActivity()).colorBean = null;
                }
                GlidHelper.glidLoad(pic, imgUrl);

            } else {
                // The chip's position in its row matches the colour's index, because
                // createFlowLayout adds the chips in list order.
                int i = ((ViewGroup) v.getParent()).indexOfChild(v);
                selectColorBean = goodsDetailBeans.getColors().get(i);
                imgUrl = selectColorBean.getCover();
                txt_fenlei.setText("已选择 " + selectColorBean.getName());
                setPrice(goodsDetailBeans.getColors().get(i).getPrice());


                if (getActivity() != null) {
                    ((GoodDetailActivity) getActivity()).colorBean = selectColorBean;
                }
                // A colour with an empty cover falls back to the goods cover for display, but
                // imgUrl keeps the empty value.
                if (TextUtils.isEmpty(imgUrl)) {
                    GlidHelper.glidLoad(pic, goodsDetailBeans.getCover());
                } else {
                    GlidHelper.glidLoad(pic, imgUrl);
                }

                // Collect the selected ids of every group, using the clicked view for its own group
                StringBuilder sb = new StringBuilder();
                // Remembers the clicked chip's group so that its previous selection can be cleared
                // below.
                FlexboxLayout pFlexboxLayout = null;
                for (int i1 = 0; i1 < guigeContainer.getChildCount(); i1++) {
                    View view = guigeContainer.getChildAt(i1);
                    if (view instanceof FlexboxLayout) {
                        FlexboxLayout flex = (FlexboxLayout) view;
                        if (v.getParent() == flex) {
                            sb.append(v.getTag());
                            pFlexboxLayout = flex;
                            sb.append(";");
                        } else {
                            int j = 0;
                            for (j = 0; j < flex.getChildCount(); j++) {
                                View childView = flex.getChildAt(j);
                                if (childView.isSelected()) {
                                    sb.append(childView.getTag());
                                    sb.append(";");
                                    break;
                                }
                            }
                        }
                    }
                }

                List<ShopGoodsListBean.ListBean.ColorsBean> list = goodsDetailBeans.getColors();
                String guigeIds = sb.toString();
                // This is a substring test on the joined ids. The clicked chip's own tag is
                // appended, so a match is found whenever that tag is one of the colours' ids.
                boolean isExist = false;
                for (ShopGoodsListBean.ListBean.ColorsBean b : list) {
                    if (guigeIds.contains("" + b.getId())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    // Clears the first selected chip in the clicked group and then selects the
                    // clicked one, so each group holds at most one selection.
                    for (int i1 = 0; i1 < pFlexboxLayout.getChildCount(); i1++) {
                        if (pFlexboxLayout.getChildAt(i1).isSelected()) {
                            pFlexboxLayout.getChildAt(i1).setSelected(false);
                            break;
                        }
                    }
                    v.setSelected(true);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    };

    /**
     * Slides the panel down by its own height over 300 ms. It dismisses when the animation ends or
     * is cancelled. It needs the fragment's view to exist when called.
     */
    public void close() {
        View transView = getView().findViewById(R.id.container);

        ObjectAnimator transout = ObjectAnimator.ofFloat(transView, "translationY", 0, transView.getHeight()).setDuration(300);
        transout.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        transout.start();
    }

    /**
     * Read in onActivityCreated, so it takes effect only if it is set before the view is built.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Receives presenter results. A non-zero code shows the message. A code of 0 with the
     * add-success event alerts the user, refreshes the host's cart count and dismisses. The fail
     * event shows the server message.
     */
    @Override
    public void update(Observable observable, Object o) {
        ResultEntity resultEntity = handlerError(o);
        if (resultEntity != null) {
            if (resultEntity.getCode() != 0) {
                MAlert.alert(resultEntity.getMsg());

            } else if (resultEntity.getEventType() == shopPresenter.shopCartAdd_success) {
                MAlert.alert("添加成功");
                ((GoodDetailActivity) getActivity()).getCartGoodsCount();
                dismiss();
            } else if (resultEntity.getEventType() == shopPresenter.shopCartAdd_fail) {
                MAlert.alert(resultEntity.getMsg());
            }
        }
    }


}
