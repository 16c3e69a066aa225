/*
 * Callback through which the tip list reports a tapped cell's adapter position to its host.
 */
package com.telvivik.fitiset.tip;

public interface ItemClick {
    public void onTipClick(int position);
}
