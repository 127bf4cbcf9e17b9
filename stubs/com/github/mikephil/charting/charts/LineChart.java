// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart): draws the lines of its data as
// plain polylines, with the x-axis labels underneath; no axes, legend or touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Each set is scaled from zero up to its own largest x and y (never below 1) and drawn in one
 * fixed orange, whereas MPAndroidChart fits the axes to the data, draws a grid and legend, and
 * uses each set's own colour.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float w = getWidth(), h = getHeight() - 30;
        paint.setStrokeWidth(3);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> es = set.getEntries();
            float maxX = 1, maxY = 1;
            for (Entry e : es) {
                maxX = Math.max(maxX, e.getX());
                maxY = Math.max(maxY, e.getY());
            }
            paint.setColor(Color.rgb(255, 120, 0));
            for (int i = 1; i < es.size(); i++) {
                Entry a = es.get(i - 1), b = es.get(i);
                canvas.drawLine(a.getX() / maxX * w, h - a.getY() / maxY * h, b.getX() / maxX * w, h - b.getY() / maxY * h, paint);
            }
            if (xAxis.getValueFormatter() != null) {
                paint.setColor(Color.GRAY);
                paint.setTextSize(22);
                List<String> labels = xAxis.getValueFormatter().getValues();
                for (int i = 0; i < labels.size(); i++) canvas.drawText(labels.get(i), i / maxX * w, h + 26, paint);
            }
        }
    }
}
