/*
 * Hosts one OrderChildFragment in R.id.fl_orders and drives it from five tab TextViews. A tab's
 * index is passed straight to the child as the order status, and the chosen tab is recoloured. The
 * starting tab comes from the "position" extra.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;

import dalnovex.xiaoli.jiarebang.R;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.fragment.OrderFragments.OrderChildFragment;

/**
 * "My orders": an Activity despite its name. Status tabs all / to pay / to deliver / to receive /
 * to evaluate over one order list. Extras: "type" (0 the user's orders) and "position", the tab
 * to open (default 0).
 */
public class OrderFragment extends BaseActivity {

    ImageView iv_orders_back;
    TextView tab_order_all, tab_order_pay, tab_order_deliver, tab_order_receive, tab_order_evaluate;

    private OrderChildFragment child;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Array order is the status index: 0 all, 1 to pay, 2 to deliver, 3 to receive, 4 to
        // evaluate, matching the child's status codes.
        tabs = new TextView[]{tab_order_all, tab_order_pay, tab_order_deliver, tab_order_receive, tab_order_evaluate};
        int position = getIntent().getIntExtra("position", 0);
        // Mode 0 with an empty time range, so the child lists orders by type rather than by shop
        // analysis.
        child = new OrderChildFragment(getIntent().getIntExtra("type", 0), 0, 0, 0);
        // Right after construction the child's lv_orders is still null, so this only stores the
        // status; the child loads it itself in initData.
        child.getOrderList(position, 0, 0);
        // commitNow attaches the child synchronously, before the tabs are coloured.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_orders, child).commitNow();
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the highlight colour and all others dark grey.
            tabs[i].setTextColor(i == position ? 0xFFE83A0C : Color.DKGRAY);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_orders_back) {
            finish();
            return;
        }
        // Compares the clicked view against each tab; a matching tab is highlighted and the child
        // reloads with that index as its status.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                select(i);
                child.getOrderList(i, 0, 0);
            }
        }
    }
}
