/*
 * Immutable holder for one tile's title and image URL, both set only in the constructor.
 */
package com.telvivik.fitiset.covid;

public class CovidModel {

    private String cTitle;
    private String cImage;

    public CovidModel(String cTitle, String cImage) {
        this.cTitle = cTitle;
        this.cImage = cImage;
    }

    public String getcTitle() {
        return cTitle;
    }

    public String getcImage() {
        return cImage;
    }
}
