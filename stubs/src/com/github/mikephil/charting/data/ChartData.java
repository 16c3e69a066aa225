// Stand-in for MPAndroidChart's chart data: here always one data set.
package com.github.mikephil.charting.data;

public class ChartData<S extends DataSet<?>> {

    private final S dataSet;

    ChartData(S dataSet) {
        this.dataSet = dataSet;
    }

    public S getDataSet() {
        return dataSet;
    }
}
