// Stand-in for the image cropper's guideline setting (not served): the stand-in crops without a
// screen, so guidelines are never drawn.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        ON
    }
}
