/*
 * Shows a splash screen: the window goes fullscreen, the upper and lower images slide and fade
 * over 4000 ms, and the logo plays its animation resource. After SPLASH_TIME_OUT a posted runnable
 * opens MainActivity and finishes this activity, so Back does not return to the splash.
 */
package com.telvivik.fitiset.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivik.fitiset.R;

public class SplashScreen extends AppCompatActivity {
    private ImageView uprImg,lwrImg,logoImg;
    /**
     * 4300 ms leaves about 300 ms after the 4000 ms image slides end before moving on.
     */
    public static long SPLASH_TIME_OUT=4300;
    private Animation logoAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        logoAnim = AnimationUtils.loadAnimation(SplashScreen.this, R.anim.logo_anim);
        uprImg = findViewById(R.id.upper_img);
        lwrImg = findViewById(R.id.lower_img);
        logoImg = findViewById(R.id.img);

        // The upper image moves 2000 px down while fading to alpha 0, and the lower image moves
        // 2000 px up.
        uprImg.animate().translationYBy(2000).alpha(0).setDuration(4000);
        lwrImg.animate().translationYBy(-2000).alpha(0).setDuration(4000);
        logoImg.startAnimation(logoAnim);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent=new Intent(SplashScreen.this,MainActivity.class);
                startActivity(intent);
                // Finishing takes the splash off the back stack.
                finish();
            }
        },SPLASH_TIME_OUT);

    }
}
