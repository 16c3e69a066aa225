// Stand-in for MPAndroidChart's chart description: the plain charts draw none, so hiding it
// changes nothing.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
