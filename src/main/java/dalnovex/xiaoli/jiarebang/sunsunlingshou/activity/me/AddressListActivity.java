/*
 * Shows the address list fetched for the stored "id" and, depending on the "action" extra, either
 * hands the tapped address back to the caller or opens it in the add/edit screen. The screen is
 * built in code. onResume asks ShopPresenter for the list. The answer arrives in update, because
 * the activity is the presenter's Observer. update refills the bean list and the adapter in the
 * same order, so a clicked row position can index the beans directly.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.volley.ResultEntity;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.beans.AddressBean;
import dalnovex.xiaoli.jiarebang.shopapi.presenter.ShopPresenter;
import dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.AddAddressOrMymessageActivity;

/**
 * The address book. "action" "0" picks an address for an order (result code 102 with "model");
 * any other action manages the book: a tap edits (or deletes) the address, the button adds one.
 * The list is reloaded whenever the screen shows.
 */
public class AddressListActivity extends BaseActivity implements Observer {

    /**
     * The "action" value that selects pick mode; comparing on the constant means a missing extra
     * (null) selects manage mode.
     */
    static final String PICK = "0";

    private final ShopPresenter shopPresenter = new ShopPresenter(this);
    /**
     * Kept in the same order as the adapter's rows, so the position from a click indexes this list
     * without any lookup.
     */
    private final ArrayList<AddressBean> addresses = new ArrayList<>();
    /**
     * Holds one display string per address and is filled only in update.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and captured by the click listener, so the mode is fixed for this screen
        // instance.
        final boolean pick = PICK.equals(getIntent().getStringExtra("action"));
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        // Starts empty; rows appear only after the first address answer.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (pick) {
                // The caller receives result code 102 with the tapped bean under "model", and the
                // screen closes right after.
                setResult(102, new Intent().putExtra("model", addresses.get(position)));
                finish();
            } else {
                startActivity(new Intent(this, AddAddressOrMymessageActivity.class)
                        .putExtra("title", "编辑地址").putExtra("model", addresses.get(position)));
            }
        });
        // Height 0 with weight 1 lets the list take all the space left above the add button.
        box.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button add = new Button(this);
        add.setText("新增收货地址");
        add.setOnClickListener(v -> startActivity(new Intent(this, AddAddressOrMymessageActivity.class)
                .putExtra("title", "新增地址")));
        box.addView(add);
        setContentView(box);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means returning from the add/edit screen shows
        // its changes; it also covers the first show, since onResume follows onCreate.
        shopPresenter.getAddressList(EmptyUtil.getSp("id"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        ResultEntity res = handlerError(arg);
        // A null result or a non-zero code leaves the current list untouched.
        if (res == null || res.getCode() != 0) return;
        if (res.getEventType() == shopPresenter.getAddress_success) {
            addresses.clear();
            addresses.addAll((ArrayList<AddressBean>) res.getData());
            adapter.clear();
            // A bean whose is_default is "1" gets the "[默认] " prefix, and any other value, null
            // included, gets none. The name and mobile share the first line, two spaces apart, and
            // the address goes on the second.
            for (AddressBean a : addresses) {
                adapter.add(("1".equals(a.getIs_default()) ? "[默认] " : "") + a.getName() + "  " + a.getMobile() + "\n" + a.getAddress());
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
