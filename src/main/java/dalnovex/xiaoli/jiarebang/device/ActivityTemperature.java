/*
 * Reads the device id, title, optional type and optional limit extras from the Intent, asks
 * UserPresenter for the statistics, and waits for the reply as an Observer. On success the JSON
 * array is parsed into Point records. These feed both the text list (formatted time plus value)
 * and the HistoryChart built in onCreate. On failure the message is shown. The chart redraws from
 * the whole list whenever setPoints replaces it.
 */
package dalnovex.xiaoli.jiarebang.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmenix.pondteam.base.BaseActivity;
import com.dalmenix.pondteam.presenter.UserPresenter;
import com.dalmenix.pondteam.utils.EmptyUtil;
import com.dalmenix.pondteam.utils.StatisticalDataType;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.ResultEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import dalnovex.xiaoli.jiarebang.R;

/**
 * The history of one device as a line chart with its records below: water temperature (tenths of
 * a degree, with the alarm limits "topValue"/"bottomValue" as lines) or, for feeders, the portions
 * fed ("dataType" STATISTICAL_DATA_TYPE_PET_FEED).
 */
public class ActivityTemperature extends BaseActivity implements Observer {

    /** One record of the history: unix seconds and the value. */
    static class Point {
        /**
         * Gson fills these fields by name; time arrives as a string of whole seconds.
         */
        String time;
        int value;
    }

    ImageView img_back;
    TextView txt_title;
    TextView txt_nodata;
    FrameLayout fl_chart;
    ListView listview_history;
    UserPresenter userPresenter;
    StatisticalDataType dataType;
    /**
     * Created in onCreate with the limits, then given data by update.
     */
    HistoryChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        txt_title.setText(getIntent().getStringExtra("title"));
        // A missing type defaults to temperature, so show() divides by 10.
        dataType = (StatisticalDataType) getIntent().getSerializableExtra("dataType");
        if (dataType == null) {
            dataType = StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE;
        }
        // Limits stay fixed for the chart's lifetime; only the points change later.
        chart = new HistoryChart(this, limit("topValue"), limit("bottomValue"));
        fl_chart.addView(chart);
        userPresenter = new UserPresenter(this);
        showProgressDialog(getString(R.string.loading), true);
        userPresenter.getStatisticalData(getIntent().getStringExtra("did"), EmptyUtil.getSp("id"), dataType.name());
    }

    /** A limit line in tenths, or null when the caller gave none. */
    private Integer limit(String key) {
        // A missing extra makes Integer.valueOf(null) throw NumberFormatException, as non-numeric
        // text does. Both cases yield null, and no limit line is drawn.
        try {
            return Integer.valueOf(getIntent().getStringExtra(key));
        } catch (Exception e) {
            return null;
        }
    }

    boolean isTemperature() {
        return dataType == StatisticalDataType.STATISTICAL_DATA_TYPE_TEMPERATURE;
    }

    /** The value as shown: tenths of a degree as degrees, portions as they are. */
    String show(int value) {
        // Locale.ROOT keeps a dot as the decimal sign, so 253 shows as 25.3℃.
        return isTemperature() ? String.format(Locale.ROOT, "%.1f℃", value / 10f)
                : getString(R.string.feed_portions, value);
    }

    @Override
    public void onClick(View v) {
        if (v == img_back) {
            finish();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        closeProgressDialog();
        ResultEntity result = handlerError(data);
        // Only the two statistics events are acted on; any other event only closes the progress
        // dialog.
        if (result.getEventType() == UserPresenter.getStatisticalData_success) {
            List<Point> points = new Gson().fromJson((String) result.getData(), new TypeToken<ArrayList<Point>>() {
            }.getType());
            // The pattern has no year and uses the device's time zone. Seconds are multiplied by
            // 1000 to get Date's milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.ROOT);
            List<String> rows = new ArrayList<>();
            for (Point p : points) {
                rows.add(format.format(new Date(Long.parseLong(p.time) * 1000)) + "    " + show(p.value));
            }
            listview_history.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            // An empty array shows the no-data text and leaves the chart blank, because onDraw
            // returns early.
            txt_nodata.setVisibility(points.isEmpty() ? View.VISIBLE : View.GONE);
            chart.setPoints(points);
        } else if (result.getEventType() == UserPresenter.getStatisticalData_fail) {
            MAlert.alert(result.getData());
        }
    }

    /** The values joined by a line, scaled to the view with the limit lines in view. */
    static class HistoryChart extends View {
        private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Integer top;
        private final Integer bottom;
        private List<Point> points = new ArrayList<>();

        HistoryChart(Context context, Integer top, Integer bottom) {
            super(context);
            this.top = top;
            this.bottom = bottom;
            line.setColor(Color.rgb(0x2d, 0xb5, 0x6b));
            line.setStrokeWidth(4);
            limitPaint.setColor(Color.RED);
            limitPaint.setStrokeWidth(2);
        }

        void setPoints(List<Point> points) {
            this.points = points;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (points.isEmpty()) {
                return;
            }
            // The vertical range is the data's min and max, widened to include each limit so its
            // line stays on screen.
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            for (Point p : points) {
                min = Math.min(min, p.value);
                max = Math.max(max, p.value);
            }
            if (top != null) max = Math.max(max, top);
            if (bottom != null) min = Math.min(min, bottom);
            // A floor of 1 avoids dividing by zero when every value and limit is equal. Example:
            // values 240 and 260 with limits 280 and 220 give min 220 and span 60, so a value of
            // 250 sits at h/2.
            float span = Math.max(1, max - min);
            float w = getWidth();
            float h = getHeight();
            // Points are spread evenly across the full width, whatever their times. With one point
            // no segment is drawn, because the loop starts at 1.
            float stepX = points.size() > 1 ? w / (points.size() - 1) : 0;
            for (int i = 1; i < points.size(); i++) {
                // y is flipped because canvas y grows downward: min maps to h and max maps to 0.
                canvas.drawLine((i - 1) * stepX, h - (points.get(i - 1).value - min) / span * h,
                        i * stepX, h - (points.get(i).value - min) / span * h, line);
            }
            if (top != null) canvas.drawLine(0, h - (top - min) / span * h, w, h - (top - min) / span * h, limitPaint);
            if (bottom != null) canvas.drawLine(0, h - (bottom - min) / span * h, w, h - (bottom - min) / span * h, limitPaint);
        }
    }
}
