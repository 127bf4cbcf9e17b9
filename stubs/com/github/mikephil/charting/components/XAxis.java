// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart): only the label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public class XAxis {
    private IndexAxisValueFormatter formatter;

    /**
     * A null formatter stays null here, where MPAndroidChart substitutes a default.
     */
    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return formatter;
    }
}
