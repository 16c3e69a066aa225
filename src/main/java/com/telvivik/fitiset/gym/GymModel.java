/*
 * Holds one exercise's title and image URL, both fixed at construction.
 */
package com.telvivik.fitiset.gym;

public class GymModel {
    private String gTitle,gImage;

    public GymModel(String gTitle, String gImage) {
        this.gTitle = gTitle;
        this.gImage = gImage;
    }
    public String getgTitle() {
        return gTitle;
    }


    public String getgImage() {
        return gImage;
    }


}
