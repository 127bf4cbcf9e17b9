package dalnovex.xiaoli.jiarebang.sunsunlingshou.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalmenix.pondteam.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Picks when the store may contact or deliver: a slot of today or the next two days. Returns
 * result code 302 with "send_time", such as "2024-05-01 09:00-12:00".
 */
public class ChooseTimeActivity extends BaseActivity {

    static final String[] SLOTS = {"09:00-12:00", "12:00-18:00", "18:00-21:00"};

    /** The slots from now on: today's slots that have not ended, then every slot of the next two days. */
    static List<String> times(Calendar now) {
        List<String> out = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        Calendar c = (Calendar) now.clone();
        for (int d = 0; d < 3; d++) {
            for (String slot : SLOTS) {
                int endHour = Integer.parseInt(slot.substring(6, 8));
                if (d == 0 && now.get(Calendar.HOUR_OF_DAY) >= endHour) continue;
                out.add(day.format(c.getTime()) + " " + slot);
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> times = times(Calendar.getInstance());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, times));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(302, new Intent().putExtra("send_time", times.get(position)));
            finish();
        });
        setContentView(list);
    }

    @Override
    public void onClick(View v) {
    }
}
