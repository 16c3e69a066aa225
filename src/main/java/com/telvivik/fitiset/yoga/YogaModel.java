package com.telvivik.fitiset.yoga;

/**
 * Holds one entry's six strings; there are no setters, so values are fixed at construction.
 */
public class YogaModel
{
    //Taking Six Strings
    private String yTitle, yBody, ySteps, yBenefits, yImg, yVideo;

    //Creating public constructor
    public YogaModel(String yTitle, String ySteps, String yBenefits,String yBody,  String yImg, String yVideo)
    {
        // Parameter order is title, steps, benefits, body, image, video, so body comes fourth,
        // unlike the field order.
        this.yTitle = yTitle;
        this.yBody=yBody;
        this.ySteps = ySteps;
        this.yBenefits = yBenefits;
        this.yImg = yImg;
        this.yVideo=yVideo;
    }

    //Creating public method to get the data value from the creating object
    public String getyTitle() {
        return yTitle;
    }
    public String getySteps() {
        return ySteps;
    }
    public String getyBenefits() {return yBenefits;}
    public String getyBody() {return yBody;}
    public String getyImg() {return yImg;}
    public String getyVideo(){return yVideo;}
}
