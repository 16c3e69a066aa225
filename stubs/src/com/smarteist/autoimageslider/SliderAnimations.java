// Stand-in for the image slider's page transformations (not served).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SPINNERTRANSFORMATION
}
