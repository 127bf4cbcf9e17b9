/*
 * Keeps the cart entries, the set of ticked ids and the edit flag as shared state; every change to
 * them ends in refresh, which recomputes the empty text, the select-all box and the total, then
 * redraws the list. Server calls go through ShopPresenter and answers arrive in update. A list
 * answer replaces the entries and drops ticks whose ids are gone. A count-edit answer applies the
 * pending count locally, then reloads. A delete answer clears the ticks and reloads. Ticks are
 * kept by id, so an entry stays ticked across reloads for as long as the server returns it.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.LingShouBaseFragment;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.beans.ShopCartBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.shopcart.MakeSureOrderActivity;
import dalnovex.xiaoli.jiarebang.utils.XGlideLoader;

/**
 * The shopping cart: every entry with its count (plus and minus change it on the server), ticks to
 * choose entries, the total of the ticked ones, and a button that settles them (confirm order) or,
 * in edit mode, deletes them. Reloads when another screen broadcasts "shopcart_change".
 */
public class ShopCartFragment extends LingShouBaseFragment implements Observer {

    /**
     * Argument key for the area string, set through create.
     */
    private static final String CITY = "city";

    ImageView iv_cart_back;
    TextView tv_cart_edit, tv_cart_empty, tv_cart_total, tv_cart_settle;
    ListView lv_cart;
    CheckBox cb_cart_all;

    private final ShopPresenter shopPresenter = new ShopPresenter(this);
    private final ArrayList<ShopCartBean> carts = new ArrayList<>();
    /** Ids of the ticked entries. */
    private final Set<String> checked = new HashSet<>();
    /**
     * Reads carts and checked directly, so refresh must run after either one changes.
     */
    private final CartAdapter adapter = new CartAdapter();
    /**
     * Switches the bottom button between settling and deleting.
     */
    private boolean editMode;
    /** The entry whose count change is on its way, and its new count. */
    private ShopCartBean changing;
    /**
     * Count sent with the pending request, applied to changing once the edit succeeds.
     */
    private int changingCount;

    /**
     * Reloads on every "shopcart_change" broadcast while the view exists.
     */
    private final BroadcastReceiver cartChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCart();
        }
    };

    /**
     * The area goes into the arguments, so it is kept when the fragment is recreated.
     */
    public static ShopCartFragment create(String city) {
        ShopCartFragment fragment = new ShopCartFragment();
        Bundle args = new Bundle();
        args.putString(CITY, city);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_cart;
    }

    /** The area key "province|city" the cart prices are for. */
    private String area() {
        // No arguments or no city gives the empty string.
        String city = getArguments() == null ? null : getArguments().getString(CITY);
        return city == null ? "" : city;
    }

    @Override
    protected void initData() {
        lv_cart.setAdapter(adapter);
        cb_cart_all.setOnClickListener(this);
        // Paired with the unregister in onDestroyView.
        getActivity().registerReceiver(cartChange, new IntentFilter("shopcart_change"));
        loadCart();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(cartChange);
        super.onDestroyView();
    }

    private void loadCart() {
        shopPresenter.shopCartList(EmptyUtil.getSp("id"), area());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_cart_back) {
            getActivity().finish();
        } else if (id == R.id.tv_cart_edit) {
            // Only the labels change; ticks are kept when switching modes.
            editMode = !editMode;
            tv_cart_edit.setText(editMode ? "完成" : "编辑");
            tv_cart_settle.setText(editMode ? "删除" : "结算");
        } else if (id == R.id.cb_cart_all) {
            // The box's state after the click decides: ticking adds every current id, unticking
            // leaves none.
            checked.clear();
            if (cb_cart_all.isChecked()) {
                for (ShopCartBean bean : carts) checked.add(bean.getId());
            }
            refresh();
        } else if (id == R.id.tv_cart_settle) {
            // Built in carts order, skipping unticked entries.
            ArrayList<ShopCartBean> chosen = chosen();
            if (chosen.isEmpty()) {
                MAlert.alert("请选择商品");
            } else if (editMode) {
                StringBuilder ids = new StringBuilder();
                // Ids are joined with commas, for example "12,15,20".
                for (ShopCartBean bean : chosen) ids.append(ids.length() == 0 ? "" : ",").append(bean.getId());
                shopPresenter.shopCartDelete(EmptyUtil.getSp("id"), ids.toString());
            } else {
                // Settle mode passes the ticked beans, with isShopCart true, to the order
                // confirmation screen.
                startActivity(new Intent(getActivity(), MakeSureOrderActivity.class)
                        .putExtra("model", chosen).putExtra("isShopCart", true));
            }
        }
    }

    private ArrayList<ShopCartBean> chosen() {
        ArrayList<ShopCartBean> out = new ArrayList<>();
        // Built from carts, so an id left in checked without a matching entry never yields a bean.
        for (ShopCartBean bean : carts) if (checked.contains(bean.getId())) out.add(bean);
        return out;
    }

    /** Asks the server for a new count of an entry; 0 or less is refused here. */
    private void changeCount(ShopCartBean bean, int count) {
        // At count 1 a minus click asks for 0, which only shows the alert and sends nothing.
        if (count < 1) {
            MAlert.alert("数量不能少于1");
            return;
        }
        // Only one pending edit is remembered; a second click before the answer overwrites it.
        changing = bean;
        changingCount = count;
        // The entry's id is parsed as an int for this request, along with the area.
        shopPresenter.shopCartEdit(EmptyUtil.getSp("id"), Integer.parseInt(bean.getId()), count, area());
    }

    /** Total of the ticked entries, in fen. */
    static long total(ArrayList<ShopCartBean> beans) {
        long sum = 0;
        // Price in fen times the parsed count, cast to long before multiplying so large sums do
        // not overflow int: 1990 × 3 = 5970, shown as "合计：￥59.70".
        for (ShopCartBean bean : beans) sum += (long) bean.getPrice() * Integer.parseInt(bean.getCount());
        return sum;
    }

    private void refresh() {
        tv_cart_empty.setVisibility(carts.isEmpty() ? View.VISIBLE : View.GONE);
        // Ticked only when there is at least one entry and every one is ticked, so an empty cart
        // shows it unticked.
        cb_cart_all.setChecked(!carts.isEmpty() && checked.size() == carts.size());
        tv_cart_total.setText(String.format(Locale.ROOT, "合计：￥%.2f", total(chosen()) / 100.0));
        adapter.notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        ResultEntity res = handlerError(arg);
        // Failed answers change nothing.
        if (res == null || res.getCode() != 0) return;
        Object type = res.getEventType();
        if (type == shopPresenter.shopCartList_success) {
            carts.clear();
            carts.addAll((ArrayList<ShopCartBean>) res.getData());
            Set<String> ids = new HashSet<>();
            for (ShopCartBean bean : carts) ids.add(bean.getId());
            // Drops ticks for entries that are no longer returned, so checked never holds more ids
            // than carts has entries.
            checked.retainAll(ids);
            refresh();
        } else if (type == shopPresenter.shopCartEdit_success) {
            if (changing != null) {
                // Applied at once so the new count and total show before the reload.
                changing.setCount(String.valueOf(changingCount));
                changing.setTotal_price((long) changing.getPrice() * changingCount);
                changing = null;
            }
            refresh();
            // Reloaded afterwards so the list ends up with the server's figures.
            loadCart();
        } else if (type == shopPresenter.shopCartDelete_success) {
            MAlert.alert("删除成功");
            // Ticks are cleared before the reload, so no entry comes back ticked.
            checked.clear();
            loadCart();
        }
    }

    private class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return carts.size();
        }

        @Override
        public Object getItem(int position) {
            return carts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            // Reuses a recycled row; every field below is reset on each bind.
            if (row == null) row = getLayoutInflater().inflate(R.layout.item_shop_cart, parent, false);
            final ShopCartBean bean = carts.get(position);
            XGlideLoader.displayImage(getActivity(), bean.getCover(), (ImageView) row.findViewById(R.id.iv_cart_goods));
            ((TextView) row.findViewById(R.id.tv_cart_name)).setText(bean.getName());
            ((TextView) row.findViewById(R.id.tv_cart_color)).setText(bean.getColor());
            ((TextView) row.findViewById(R.id.tv_cart_price)).setText(String.format(Locale.ROOT, "￥%.2f", bean.getPrice() / 100.0));
            ((TextView) row.findViewById(R.id.tv_cart_count)).setText(bean.getCount());
            final CheckBox cb = row.findViewById(R.id.cb_cart_item);
            // Restored from checked, since a recycled row still shows the previous entry's tick.
            cb.setChecked(checked.contains(bean.getId()));
            // A click listener rather than a change listener, so the setChecked call above does
            // not fire it.
            cb.setOnClickListener(v -> {
                if (cb.isChecked()) checked.add(bean.getId());
                else checked.remove(bean.getId());
                refresh();
            });
            // The count is a string, parsed on each click; plus asks for one more.
            row.findViewById(R.id.tv_cart_plus).setOnClickListener(v -> changeCount(bean, Integer.parseInt(bean.getCount()) + 1));
            // Minus can ask for 0, which changeCount refuses.
            row.findViewById(R.id.tv_cart_reduce).setOnClickListener(v -> changeCount(bean, Integer.parseInt(bean.getCount()) - 1));
            return row;
        }
    }
}
