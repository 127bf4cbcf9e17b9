package dalnovex.xiaoli.jiarebang.sunsunlingshou.widget.dateareapicker;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import dalnovex.xiaoli.jiarebang.R;

/**
 * A dialog to pick a range of days: a first and a last day (both included, at most today). OK hands
 * both to the listener and closes; a last day before the first is refused.
 */
public class DateAreaPickerDialogFragment extends DialogFragment implements View.OnClickListener {

    /** Gets the first and the last day of the picked range. */
    public interface OnTimeSelectListener {
        void onTimeSelect(DayBean start, DayBean end);
    }

    private OnTimeSelectListener listener;
    private DatePicker dpStart;
    private DatePicker dpEnd;

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_date_area_picker);
        dpStart = dialog.findViewById(R.id.dpStart);
        dpEnd = dialog.findViewById(R.id.dpEnd);
        long today = Calendar.getInstance().getTimeInMillis();
        dpStart.setMaxDate(today);
        dpEnd.setMaxDate(today);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(this);
        dialog.findViewById(R.id.tvSure).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSure) {
            DayBean start = new DayBean(dpStart.getYear(), dpStart.getMonth(), dpStart.getDayOfMonth());
            DayBean end = new DayBean(dpEnd.getYear(), dpEnd.getMonth(), dpEnd.getDayOfMonth());
            if (end.compareTo(start) < 0) {
                Toast.makeText(getActivity(), R.string.date_area_end_before_start, Toast.LENGTH_SHORT).show();
                return;
            }
            if (listener != null) {
                listener.onTimeSelect(start, end);
            }
        }
        dismiss();
    }
}
