/*
 * Holds one curl exercise as five strings, set once by the constructor and read through getters.
 */
package com.telvivik.fitiset.gym.curl;

public class CurlModel {
    private String cTitle;
    private String cSteps;
    private String cBody;
    private String cImage;
    private String cVideo;

    /**
     * Body comes before steps here, unlike the field order, so callers must pass them in this
     * order.
     */
    public CurlModel(String cTitle, String cBody, String cSteps, String cImage, String cVideo) {
        this.cTitle = cTitle;
        this.cSteps = cSteps;
        this.cBody = cBody;
        this.cImage = cImage;
        this.cVideo = cVideo;
    }

    public String getcTitle() {
        return cTitle;
    }

    public String getcBody() {
        return cBody;
    }

    public String getcSteps() {
        return cSteps;
    }

    public String getcImage() {
        return cImage;
    }

    public String getcVideo() {
        return cVideo;
    }
}
