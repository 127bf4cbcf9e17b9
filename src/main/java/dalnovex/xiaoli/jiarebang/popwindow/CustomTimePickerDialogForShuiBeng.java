package dalnovex.xiaoli.jiarebang.popwindow;

import android.content.Context;

import com.dalmenix.pondteam.bean.DeviceDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The time picker of the pump's custom periods, which store start st and end et as local
 * "HHmm" strings; otherwise CustomTimePickerDialog.
 */
public class CustomTimePickerDialogForShuiBeng extends CustomTimePickerDialog {

    public CustomTimePickerDialogForShuiBeng(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView, CharSequence title) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView, title);
    }

    @Override
    public void setTimerOtherTwo(List<DeviceDetailModel.TimePeriod> timePeriods, int position, boolean isStart) {
        List<int[]> list = new ArrayList<>();
        for (DeviceDetailModel.TimePeriod p : timePeriods) {
            list.add(new int[]{hhmmToMinutes(p.getSt()), hhmmToMinutes(p.getEt()), p.getEn()});
        }
        setPeriods(list, position, isStart);
    }

    /** The pump keeps local times, so the picked time is stored as it is. */
    @Override
    protected int toStoredMinutes(int hourOfDay, int minute) {
        return hourOfDay * 60 + minute;
    }

    /** "0730" gives 450; a missing or malformed time gives -1. */
    static int hhmmToMinutes(String hhmm) {
        if (hhmm == null || hhmm.length() != 4) {
            return -1;
        }
        try {
            return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
