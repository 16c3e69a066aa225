/*
 * Drives the app's entry screens under Robolectric. The splash hands over to MainActivity on a
 * timer, and MainActivity swaps fragments into fragment_container as bottom-navigation tabs are
 * picked. Each test starts from content prepared by TestSupport.startContent and is signed out of
 * FirebaseAuth, so the User tab's signed-out branch is the one taken first. The helpers select and
 * shown read the fragment manager after a short idle, which the tab switch needs before the new
 * fragment is attached.
 */
package com.telvivik.fitiset.register;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.fragments.AnalyticsFragment;
import com.telvivik.fitiset.fragments.HomeFragment;
import com.telvivik.fitiset.fragments.SpinFragment;
import com.telvivik.fitiset.fragments.TasksFragment;
import com.telvivik.fitiset.fragments.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        // Signing out matters because the User tab's result depends on whether anyone is signed
        // in; a user left over from another test would skip the sign-up branch.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void splashOpensMainActivityOnceItsTimeHasPassed() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        // The logo stands out from the splash's background.
        ImageView logo = splash.findViewById(R.id.img);
        // Pixel (24, 24) lies inside the logo bitmap, so comparing it with the parent's
        // ColorDrawable colour checks that the logo is not drawn in the background's own colour.
        assertNotEquals(((ColorDrawable) ((View) logo.getParent()).getBackground()).getColor(),
                ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(24, 24));
        // Idling to 100 ms short of SPLASH_TIME_OUT and then the last 100 ms pins the hand-over at
        // both ends: nothing may start early, and by the full time MainActivity must have started
        // and the splash must be finishing.
        idleFor(SplashScreen.SPLASH_TIME_OUT - 100);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, shown(main).getClass());
        assertEquals(TasksFragment.class, select(main, R.id.nav_tasks).getClass());
        assertEquals(SpinFragment.class, select(main, R.id.nav_spin).getClass());
        assertEquals(AnalyticsFragment.class, select(main, R.id.nav_analytics).getClass());

        // Signed out, the User tab leads to sign-up; signed in with a record, it shows the user.
        select(main, R.id.nav_user);
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        String number = TestSupport.newNumber();
        TestSupport.signInWith(number);
        assertEquals(UserFragment.class, select(main, R.id.nav_user).getClass());
        assertEquals("Ann", ((TextView) main.findViewById(R.id.txt)).getText().toString());
    }

    /**
     * Picks a tab, idles 100 ms so the fragment transaction runs, then returns whatever fragment
     * now sits in the container.
     */
    private static Fragment select(MainActivity main, int tab) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(tab);
        idleFor(100);
        return shown(main);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
