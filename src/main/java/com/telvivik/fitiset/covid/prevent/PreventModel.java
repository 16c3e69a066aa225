package com.telvivik.fitiset.covid.prevent;

/**
 * Immutable holder for one row's title, body text and image URL, stored as the strings read from
 * the JSON.
 */
public class PreventModel {

    private String pTitle;
    private String pBody;
    private String pImage;

    public PreventModel(String pTitle, String pBody, String pImage) {
        this.pTitle = pTitle;
        this.pBody = pBody;
        this.pImage = pImage;
    }

    public String getpTitle() {
        return pTitle;
    }

    public String getpBody() {
        return pBody;
    }

    public String getpImage() {
        return pImage;
    }
}
