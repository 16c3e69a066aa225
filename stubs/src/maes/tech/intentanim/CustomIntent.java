// Stand-in for the IntentAnim transitions (not served): "fadein-to-fadeout" gives the activity
// the platform's fade in and fade out; other names leave the default transition.
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {
    public static void customType(Context context, String animType) {
        if ("fadein-to-fadeout".equals(animType)) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
