/*
 * A dialog of plain text fields, prefilled from setProvince and setCity. Its OK button trims the
 * entries, looks up the province and city codes with Util, and passes everything to the listener.
 * The setters must be called before the dialog is created, since onCreateDialog reads them at that
 * point.
 */
package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import dalnovex.xiaoli.jiarebang.utils.Util;

/**
 * Asks for a province, a city and (if shown) a district, and hands them with their codes (where
 * known) to the listener.
 */
public class AddressFragment extends DialogFragment {

    public interface GetInforListener {
        void onGetinforListener(String province, String city, String area, String provinceId, String cityId, String areaId);
    }

    private GetInforListener listener;
    /**
     * Read only in onCreateDialog: when false, no district field exists and the area passed is
     * empty.
     */
    private boolean areaVisible;
    private String province = "";
    private String city = "";

    public AddressFragment() {
    }

    public AddressFragment(GetInforListener listener) {
        this.listener = listener;
    }

    public void setAreaVisible(boolean visible) {
        this.areaVisible = visible;
    }

    public void setProvince(String province) {
        // Null becomes an empty string so the field shows no text.
        this.province = province == null ? "" : province;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(getActivity());
        box.setOrientation(LinearLayout.VERTICAL);
        final EditText etProvince = field(box, "省份", province);
        final EditText etCity = field(box, "城市", city);
        // Null when the district is hidden; the OK handler checks for that.
        final EditText etArea = areaVisible ? field(box, "区县", "") : null;
        return new AlertDialog.Builder(getActivity()).setTitle("选择地区").setView(box)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, w) -> {
                    String p = etProvince.getText().toString().trim();
                    String c = etCity.getText().toString().trim();
                    String a = etArea == null ? "" : etArea.getText().toString().trim();
                    String pid = Util.queryProvinceId(p);
                    // Nothing is passed when the province is empty or there is no listener, as
                    // with the no-argument constructor.
                    if (listener != null && !p.isEmpty()) {
                        // The city code is looked up within the province whose id was found just
                        // above.
                        listener.onGetinforListener(p, c, a, pid, Util.queryCityNo(c, pid), "");
                    }
                }).create();
    }

    private EditText field(LinearLayout box, String hint, String value) {
        EditText et = new EditText(getActivity());
        et.setHint(hint);
        et.setText(value);
        box.addView(et);
        return et;
    }
}
