package dalnovex.xiaoli.jiarebang.utils;

import android.content.Context;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.List;

/**
 * Line charts of the merchant figures.
 */
public class ChartUtil {

    /** Shows one line of the points on the chart, with x label n under point n, and redraws it. */
    public static void showChart(Context context, LineChart chart, List<String> xValues, List<Entry> entries, String label) {
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
        chart.setData(new LineData(new LineDataSet(entries, label)));
        chart.invalidate();
    }
}
