// Stand-in for MPAndroidChart's data set: entries, colours (used in turn) and value text style;
// the label is not drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DataSet<E extends Entry> {

    private final List<E> entries;
    private int[] colors = {Color.GRAY};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 12;

    /**
     * The label is dropped here, while MPAndroidChart keeps it for the legend.
     */
    DataSet(List<E> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public void setColors(int... colors) {
        this.colors = colors.clone();
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public E getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
