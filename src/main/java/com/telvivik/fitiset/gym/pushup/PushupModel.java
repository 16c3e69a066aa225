/*
 * Holds one push-up exercise as five strings, set once by the constructor and read through
 * getters.
 */
package com.telvivik.fitiset.gym.pushup;

public class PushupModel {

    private String gTitle;
    private String gSteps;
    private String gBody;
    private String gImage;
    private String gVideo;

    /**
     * Body is taken before steps, unlike the field order, so callers must pass arguments in this
     * order.
     */
    public PushupModel(String gTitle, String gBody, String gSteps, String gImage, String gVideo) {
        this.gTitle = gTitle;
        this.gSteps = gSteps;
        this.gBody = gBody;
        this.gImage = gImage;
        this.gVideo = gVideo;
    }

    public String getgTitle() {
        return gTitle;
    }

    public String getgImage() {
        return gImage;
    }

    public String getgBody() {
        return gBody;
    }

    public String getgSteps() {
        return gSteps;
    }

    public String getgVideo() {
        return gVideo;
    }
}
