/*
 * Holds one vaccine entry's title, body text and image URL as strings, set once in the constructor
 * and read by the adapter.
 */
package com.telvivik.fitiset.covid.vaccine;

public class VaccineModel {
    private String vTitle, vBody, vImage;
    public VaccineModel(String vTitle, String vBody, String vImage) {
        this.vTitle=vTitle;
        this.vBody=vBody;
        this.vImage=vImage;
    }
    public String getvTitle() {
        return vTitle;
    }
    public String getvBody() {
        return vBody;
    }
    public String getvImage() {
        return vImage;
    }
}
