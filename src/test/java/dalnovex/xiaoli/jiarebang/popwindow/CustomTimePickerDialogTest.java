/*
 * Tests CustomTimePickerDialog in two ways. The first test calls the static isTaken on periods
 * written as {start minute, end minute, enabled}. The second shows the dialog with a minute picker
 * that moves in steps of ten and presses its OK button. OK must be refused, with the dialog left
 * open and the listener not called, when the chosen time would copy another enabled period.
 * Otherwise the picked minute index is reported as real minutes and the dialog closes. The second
 * test sets the default zone to UTC and restores it in a finally block.
 */
package dalnovex.xiaoli.jiarebang.popwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.dalmenix.pondteam.bean.DeviceDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CustomTimePickerDialogTest {

    /**
     * en is 1 for an enabled period, as in the enabled entries of the first test.
     */
    private static DeviceDetailModel.TimePeriod period(int h0, int m0, int h1, int m1, int en) {
        DeviceDetailModel.TimePeriod p = new DeviceDetailModel.TimePeriod();
        p.setH0(h0);
        p.setM0(m0);
        p.setH1(h1);
        p.setM1(m1);
        p.setEn(en);
        return p;
    }

    @Test
    public void anEndThatCopiesAnotherEnabledPeriodIsTaken() {
        // Times are minutes of the day, so 480 is 8×60, i.e. 08:00, and 600 is 10:00. The calls
        // pass the index of the period being edited, whether its start (true) or end (false)
        // changes, and the new minute value.
        List<int[]> periods = Arrays.asList(new int[]{480, 600, 1}, new int[]{480, 660, 1}, new int[]{480, 720, 0});
        // Period 1's end set to 10:00 makes it 08:00-10:00 like the enabled period 0.
        assertTrue(CustomTimePickerDialog.isTaken(periods, 1, false, 600));
        // Period 0's end set to 12:00 matches only the disabled period 2.
        assertFalse(CustomTimePickerDialog.isTaken(periods, 0, false, 720));
        // Changing the start leaves the end; 07:00-10:00 matches nothing.
        assertFalse(CustomTimePickerDialog.isTaken(periods, 1, true, 420));
    }

    @Test
    public void okReportsTheMinuteTimesTheIntervalOrStaysOpenWhenTaken() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<int[]> picked = new ArrayList<>();
            TimePickerDialog.OnTimeSetListener listener = (view, h, m) -> picked.add(new int[]{h, m});
            // Starts at 09:30 in 24-hour mode.
            CustomTimePickerDialog dialog = new CustomTimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT,
                    listener, 9, 30, true, "");
            List<DeviceDetailModel.TimePeriod> list = Arrays.asList(period(8, 0, 10, 0, 1), period(8, 0, 11, 0, 1));
            // The dialog edits the end of period 1, so a 10:00 end would make it 08:00-10:00, the
            // same as the enabled period 0.
            dialog.setTimerOtherTwo(list, 1, false);
            dialog.show();
            ShadowLooper.idleMainLooper();

            Resources sys = Resources.getSystem();
            // The hour and minute pickers are framework views, so their ids come from the system
            // resources under the "android" package.
            TimePicker picker = dialog.findViewById(sys.getIdentifier("timePicker", "id", "android"));
            NumberPicker minutes = picker.findViewById(sys.getIdentifier("minute", "id", "android"));
            // Six slots, indexes 0 to 5, stand for minutes 0, 10, …, 50; the starting 30 minutes
            // is therefore index 30/10 = 3.
            assertEquals(5, minutes.getMaxValue());
            assertEquals(3, minutes.getValue());

            // 10:00 would copy period 0: refused, the dialog stays.
            picker.setCurrentHour(10);
            minutes.setValue(0);
            // Refused: the listener adds nothing to picked, and the dialog stays showing.
            dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            assertTrue(picked.isEmpty());
            assertTrue(dialog.isShowing());

            // 10:40 is free: index 4 is reported as minute 40.
            minutes.setValue(4);
            // Index 4 times 10 is reported as minute 40, with hour 10 unchanged.
            dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
            assertEquals(1, picked.size());
            assertEquals(10, picked.get(0)[0]);
            assertEquals(40, picked.get(0)[1]);
            assertFalse(dialog.isShowing());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
