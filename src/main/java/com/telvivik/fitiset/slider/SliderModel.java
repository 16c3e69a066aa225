/*
 * Wraps one slide's image source, which SliderAdapter hands to Glide.
 */
package com.telvivik.fitiset.slider;

// model for slider
public class SliderModel {
    private String img;
    public SliderModel(String img){
        this.img=img;
    }


    public String getImg() {
        return img;
    }
}
