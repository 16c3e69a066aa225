// Stand-in for the image slider's indicator animations (not served): the stand-in's indicator is
// plain dots, so the type is kept only for the call.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    FILL
}
