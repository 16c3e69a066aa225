/*
 * Holds one triceps exercise as five strings, set once by the constructor and read through
 * getters.
 */
package com.telvivik.fitiset.gym.triceps;

public class TricepsModel {
    private String tTitle;
    private String tSteps;
    private String tBody;
    private String tImage;
    private String tVideo;

    /**
     * Body precedes steps in this parameter list, unlike the field order, so callers must pass
     * arguments in this order.
     */
    public TricepsModel(String tTitle, String tBody, String tSteps, String tImage, String tVideo) {
        this.tTitle = tTitle;
        this.tSteps = tSteps;
        this.tBody = tBody;
        this.tImage = tImage;
        this.tVideo = tVideo;
    }

    public String gettTitle() {
        return tTitle;
    }

    public String gettBody() {
        return tBody;
    }

    public String gettSteps() {
        return tSteps;
    }

    public String gettImage() {
        return tImage;
    }

    public String gettVideo() {
        return tVideo;
    }
}
