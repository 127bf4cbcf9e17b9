/*
 * Loads one page of up to PAGE_SIZE orders through ShopPresenter and shows them with the inner
 * OrderAdapter; answers come back in update, as the presenter's Observer. Status, mode, type and
 * time range live in fields set by the constructor or getOrderList, and load reads them each time,
 * so every reload keeps the last selection. A cancel success broadcasts "order_change", whose
 * receiver reloads and notifies the listener. The evaluate screen shares the detail's request
 * code, so both results pass through onActivityResult. The receiver is registered in initData and
 * removed in onDestroyView, so the two must stay paired.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.shuizuzhijia.shop.OrderCommentSubmitActivity;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.OrderDetailActivity;

/**
 * One list of shop orders for a status tab (0 all, 1 to pay, 2 to deliver, 3 to receive, 4 to
 * evaluate, 5 after-sale). Mode 0 lists the orders of the user (type 0) or of the user's shop
 * (type 1); mode 1 lists the shop's orders in a time range (the shop analysis). A row opens the
 * order detail; its button cancels an unpaid order or evaluates a finished one. Changed orders
 * (the detail returns isNeedRefresh, or "order_change" is broadcast) reload the list and tell the
 * listener.
 */
public class OrderChildFragment extends LingShouBaseFragment implements Observer {

    /** Told when an order of the list changed. */
    public interface OnOrderChangeListener {
        /**
         * Called only after a reload triggered by a change, not after every load.
         */
        void onOrderChange();
    }

    /**
     * Used for both the detail and the evaluate screen; onActivityResult looks only at the result
     * code and the extra, not at this code.
     */
    static final int REQUEST_DETAIL = 1;
    /**
     * Only page 1 is ever requested, so at most 50 orders show.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * Compared with order_status to choose a row's button, so it must match the server's status
     * text exactly.
     */
    static final String STATUS_TO_PAY = "待付款";
    static final String STATUS_DONE = "交易成功";

    ListView lv_orders;
    TextView tv_orders_empty;

    /**
     * 0 for the user's orders, 1 for the shop's, as described above.
     */
    private int type;
    private int mode;
    /**
     * Seconds, sent only in mode 1.
     */
    private long startSec, endSec;
    /**
     * Status tab index sent to the server with every load.
     */
    private int position;
    private final ShopPresenter shopPresenter = new ShopPresenter(this);
    private final List<OrderBean.ListEntity> orders = new ArrayList<>();
    private final OrderAdapter adapter = new OrderAdapter();
    private OnOrderChangeListener orderChangeListener;

    /**
     * Reloads on every "order_change" broadcast while the view exists, including the one this
     * fragment sends after a cancel.
     */
    private final BroadcastReceiver orderChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changed();
        }
    };

    /**
     * Leaves type, mode, status and range at 0: the user's orders of every status.
     */
    public OrderChildFragment() {
    }

    /**
     * The values are kept only in fields, not in the fragment's arguments.
     */
    public OrderChildFragment(int type, int mode, long startSec, long endSec) {
        this.type = type;
        this.mode = mode;
        this.startSec = startSec;
        this.endSec = endSec;
    }

    public void setOrderChangeListener(OnOrderChangeListener listener) {
        this.orderChangeListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_child;
    }

    @Override
    protected void initData() {
        lv_orders.setAdapter(adapter);
        // The row's bean and detailType go to the detail screen, and its result is handled in
        // onActivityResult.
        lv_orders.setOnItemClickListener((parent, view, i, id) -> startActivityForResult(
                new Intent(getActivity(), OrderDetailActivity.class).putExtra("model", orders.get(i))
                        .putExtra("type", detailType()), REQUEST_DETAIL));
        // Registered on the activity, so onDestroyView has to unregister it there.
        getActivity().registerReceiver(orderChange, new IntentFilter("order_change"));
        load();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(orderChange);
        super.onDestroyView();
    }

    /** The shop analysis lists the shop's orders, which the detail shows to the merchant. */
    private int detailType() {
        // Example: mode 1 with type 0 gives 1; mode 0 with type 1 gives 1; mode 0 with type 0
        // gives 0.
        return mode == 1 ? 1 : type;
    }

    /** Shows the orders of another status tab or time range. */
    public void getOrderList(int position, long startSec, long endSec) {
        this.position = position;
        this.startSec = startSec;
        this.endSec = endSec;
        // Before the view is set up this only stores the values, and initData's load later uses
        // them.
        if (lv_orders != null) load();
    }

    private void load() {
        if (mode == 1) {
            // Shop analysis: the stored "id", the time range and the status, page 1.
            shopPresenter.getOrderAnalyseList(EmptyUtil.getSp("id"), startSec, endSec, position, 1, PAGE_SIZE);
        } else {
            // The user's or the shop's list, chosen by type, for the stored status, page 1.
            shopPresenter.orderList(type, position, 1, PAGE_SIZE);
        }
    }

    private void changed() {
        // The reload is requested first, and the listener is told right after, without waiting for
        // the answer.
        load();
        if (orderChangeListener != null) orderChangeListener.onOrderChange();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying isNeedRefresh true reloads; a cancelled result or missing
        // data does nothing.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("isNeedRefresh", false)) {
            changed();
        }
    }

    /** The button of a row: cancel for an unpaid buyer order, evaluate for a finished unrated one, else none. */
    static String actionOf(OrderBean.ListEntity order, int detailType) {
        // Merchant-side lists (detailType 1) never get a button.
        if (detailType != 0) return null;
        if (STATUS_TO_PAY.equals(order.getOrder_status())) return "取消订单";
        // A "交易成功" order with a null or empty evaluate gets "去评价"; once it has an evaluation it
        // gets none.
        if (STATUS_DONE.equals(order.getOrder_status())
                && (order.getEvaluate() == null || order.getEvaluate().isEmpty())) return "去评价";
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        ResultEntity res = handlerError(arg);
        // A null result or a non-zero code leaves the list as it was.
        if (res == null || res.getCode() != 0) return;
        Object event = res.getEventType();
        // Both list answers replace the same list, whichever mode sent them.
        if (event == shopPresenter.orderList_success || event == ShopPresenter.getOrderAnalyseList_success) {
            orders.clear();
            OrderBean bean = (OrderBean) res.getData();
            // A null list leaves the orders empty, which shows the empty text.
            if (bean.getList() != null) orders.addAll(bean.getList());
            tv_orders_empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        } else if (event == shopPresenter.orderCancel_success) {
            MAlert.alert("订单已取消");
            // Broadcasting instead of reloading directly makes every registered order list reload,
            // this one included, and this one's listener is told through changed.
            getActivity().sendBroadcast(new Intent("order_change"));
        }
    }

    @Override
    public void onClick(View v) {
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View row, ViewGroup parent) {
            // Inflates only when no recycled row is given; the child views are looked up on every
            // bind.
            if (row == null) row = getLayoutInflater().inflate(R.layout.item_my_order, parent, false);
            final OrderBean.ListEntity order = orders.get(i);
            ((TextView) row.findViewById(R.id.tv_item_order_shop)).setText(order.getShop_name());
            ((TextView) row.findViewById(R.id.tv_item_order_status)).setText(order.getOrder_status());
            StringBuilder goods = new StringBuilder();
            int count = 0;
            if (order.getItems() != null) {
                for (OrderBean.ListEntity.ItemsEntity item : order.getItems()) {
                    // Each item goes on its own line as "name xcount", and count sums the
                    // quantities: items of 2 and 3 give "共5件".
                    goods.append(goods.length() == 0 ? "" : "\n").append(item.getName()).append(" x").append(item.getCount());
                    count += item.getCount();
                }
            }
            ((TextView) row.findViewById(R.id.tv_item_order_goods)).setText(goods);
            ((TextView) row.findViewById(R.id.tv_item_order_price)).setText(
                    String.format(Locale.ROOT, "共%d件 实付：￥%.2f", count, order.getReal_price() / 100.0));
            TextView action = row.findViewById(R.id.tv_item_order_action);
            final String text = actionOf(order, detailType());
            // Hidden when there is no action; setText with null is harmless on the hidden view.
            action.setVisibility(text == null ? View.GONE : View.VISIBLE);
            action.setText(text);
            // Replaced on every bind, so a recycled row always acts on the order it currently
            // shows.
            action.setOnClickListener(v -> {
                // Chosen by the label text, so the button does what it shows; any other label
                // opens the evaluation screen.
                if ("取消订单".equals(text)) {
                    shopPresenter.orderCancel(order.getOrder_code());
                } else {
                    // Same request code as the detail, so an evaluation returning isNeedRefresh
                    // reloads the list.
                    startActivityForResult(OrderCommentSubmitActivity.createIntent(getActivity())
                            .putExtra("model", order), REQUEST_DETAIL);
                }
            });
            return row;
        }
    }
}
