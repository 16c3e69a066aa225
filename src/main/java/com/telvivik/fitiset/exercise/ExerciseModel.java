/*
 * Holds a single exercise's title, steps, benefits and image URL as strings fixed at construction.
 * The adapter reads them through the getters when it binds a row.
 */
package com.telvivik.fitiset.exercise;

public class ExerciseModel {
    private String eTitle, eSteps, eBenefits, eImage;

    public ExerciseModel(String eTitle, String eSteps, String eBenefits, String eImage) {
        this.eTitle = eTitle;
        this.eSteps = eSteps;
        this.eBenefits = eBenefits;
        this.eImage = eImage;
    }

    public String geteImage() {
        return eImage;
    }

    public String geteTitle() {
        return eTitle;
    }

    public String geteSteps() {
        return eSteps;
    }

    public String geteBenefits() {
        return eBenefits;
    }
}
