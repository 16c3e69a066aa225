/*
 * Starts the app as a user would and records what appears. The launcher activity is looked up from
 * the package manager, built and set up, the main looper is advanced past the splash delay, and
 * the activity the splash started is built in turn. The selected bottom-navigation tab is printed,
 * and the whole window is drawn to a PNG.
 */
package com.telvivik.fitiset;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvivik.fitiset.register.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (see README): launches the app from its launcher activity in Robolectric with the
 * content stand-in running, lets the splash time pass, prints what shows and saves a screenshot
 * as target/start.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startContent();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Robolectric does not launch activities itself, so each one is built from the intent that
        // named it.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Launcher: " + splash.getClass().getSimpleName());
        TestSupport.idleFor(SplashScreen.SPLASH_TIME_OUT);
        // The intent the splash started once its delay ran out; null if it started none.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        TestSupport.idleFor(1000);
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        System.out.println("Showing: " + main.getClass().getSimpleName() + ", tab "
                + nav.getMenu().findItem(nav.getSelectedItemId()).getTitle());

        View root = main.getWindow().getDecorView();
        // Sized from the decor view, which setup() has laid out; drawing needs native graphics
        // mode to produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
