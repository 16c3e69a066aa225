package com.telvivik.fitiset.tip;

/**
 * One tile of the tips grid: its image URL and title from the "data" feed.
 */
public class TipsModel {
    private String img, title;

    public TipsModel(String img, String title) {
        this.img = img;
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
