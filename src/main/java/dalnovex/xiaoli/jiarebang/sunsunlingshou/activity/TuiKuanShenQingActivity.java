/*
 * Builds its whole screen in code for one of two order actions, chosen by the "type" extra, then
 * waits for the presenter's answer. The submit button calls orderReceived or orderRefundSubmit
 * with the order code. update reacts only to their success events, which end the screen.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.beans.OrderBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;

/**
 * Refund request ("type" TUIKUAN: a reason, then /order/service) or confirming receipt ("type"
 * SHOUHUO: /order/received) of the order in "model". Success broadcasts "order_change" and closes.
 */
public class TuiKuanShenQingActivity extends BaseActivity implements Observer {

    /**
     * Only this exact "type" value selects a refund; any other value, or none, confirms receipt.
     */
    static final String REFUND = "TUIKUAN";

    private final ShopPresenter shopPresenter = new ShopPresenter(this);
    private OrderBean.ListEntity order;
    private EditText reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order extra must be present, since its order code is read for both the title and the
        // request.
        order = (OrderBean.ListEntity) getIntent().getSerializableExtra("model");
        boolean refund = REFUND.equals(getIntent().getStringExtra("type"));
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText((refund ? "申请退款  " : "确认收货  ") + order.getOrder_code());
        box.addView(title);
        // Created for both actions but added to the layout only for a refund, so the receipt path
        // never reads it.
        reason = new EditText(this);
        reason.setHint("请填写退款/退货理由");
        if (refund) box.addView(reason);
        Button submit = new Button(this);
        submit.setText(refund ? "提交申请" : "确认收货");
        submit.setOnClickListener(v -> {
            if (!refund) {
                shopPresenter.orderReceived(order.getOrder_code());
            } else if (reason.getText().toString().trim().isEmpty()) {
                MAlert.alert("请填写退款退/货理由");
            } else {
                shopPresenter.orderRefundSubmit(order.getOrder_code(), reason.getText().toString().trim());
            }
        });
        box.addView(submit);
        setContentView(box);
    }

    @Override
    public void onClick(android.view.View v) {
    }

    @Override
    public void update(Observable o, Object arg) {
        ResultEntity res = handlerError(arg);
        // Null results and nonzero codes are ignored here, which leaves the screen open.
        if (res == null || res.getCode() != 0) return;
        if (res.getEventType() == shopPresenter.orderReceived_success
                || res.getEventType() == shopPresenter.orderRefundSubmit_success) {
            MAlert.alert(res.getEventType() == shopPresenter.orderReceived_success ? "已确认收货" : "申请已提交");
            sendBroadcast(new Intent("order_change"));
            // Returns the launching intent, with the refresh flag added, as the result data.
            setResult(RESULT_OK, getIntent().putExtra("isNeedRefresh", true));
            finish();
        }
    }
}
