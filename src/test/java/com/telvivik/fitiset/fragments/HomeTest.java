/*
 * Robolectric tests of the Home tab in MainActivity and the StepService walk that it starts and
 * stops. TestSupport.fix feeds a GPS speed and idleFor moves the clock forward. The tests then
 * read the time, steps and speed views, notification 102 and the values stored under
 * Users/<number>. setUp resets StepService's static pauseOffset and loadStep, grants location
 * permission and enables GPS, because those statics outlive a single activity. Other tests cover
 * switching tabs during a walk, Volley threads left running after tab switches, the refusal to
 * start while TaskService runs, and the intro dialogs, slider, tips and photo mail. The last test
 * covers the weekday clean-up of Home.
 */
package com.telvivik.fitiset.fragments;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static com.telvivik.fitiset.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.StepService;
import com.telvivik.fitiset.TaskService;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.register.MainActivity;
import com.telvivik.fitiset.slider.SliderModel;
import com.telvivik.fitiset.tip.DailyTip;
import com.telvivik.fitiset.tip.TipsClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotification;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's Calendar.DAY_OF_WEEK as a string, 1 for Sunday through 7 for Saturday. It is the key
     * under Home that holds the day's saved distance.
     */
    private final String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
    /**
     * This is replaced in setUp, and again inside weekdayCleanUpOfTheHomeData, so each scenario
     * writes under a user with no earlier data.
     */
    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        FirebaseAuth.getInstance().signOut();
        // A fresh process: the service's totals and paused time start at zero.
        StepService.pauseOffset = 0;
        StepService.loadStep = 0;
        number = TestSupport.newNumber();
        // The walk tests need location permission and an enabled GPS provider. One walk test later
        // turns GPS off to check how the screen reacts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(TestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void aWalkIsTimedMeasuredAndSavedForTheSignedInUser() throws Exception {
        // signInWith takes alternating keys and values. Distance 1000 and DistCoins 40 already
        // exist, so the save can be checked as additions to them.
        TestSupport.signInWith(number, "Distance", "1000", "DistCoins", "40");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<? extends Service> walk = TestSupport.startService(main, R.id.start_btn, StepService.class);
        // A first fix at 2 m/s starts the count. After 100 s a fix at 1.5 m/s gives 1.5 × 100 =
        // 150 as the distance, and the time shows 01:40.
        TestSupport.fix(2f);
        idleFor(100_000);
        TestSupport.fix(1.5f);
        assertEquals("1.5 m/s", text(main, R.id.speed));
        assertEquals("01:40", text(main, R.id.time));
        assertEquals("150", text(main, R.id.steps));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification, id 102, shows the time as its title and the distance as its
        // text.
        ShadowNotification shown = shadowOf(shadowOf(notifications).getNotification(102));
        assertEquals("150", shown.getContentText());
        assertEquals("01:40", shown.getContentTitle());

        // 8 m/s and faster pauses the count (as under 1 m/s does); the distance is the latest speed
        // times the seconds counted, so after the pause 1 m/s over 100 s gives 100.
        TestSupport.fix(8f);
        // The 50 s spent at 8 m/s are not counted, so the time stays at 01:40. The next fix, 1
        // m/s, then gives 1 × 100 = 100.
        idleFor(50_000);
        TestSupport.fix(1f);
        assertEquals("01:40", text(main, R.id.time));
        assertEquals("100", text(main, R.id.steps));
        // A speed under 1 m/s also pauses the count: the 50 s at 0.9 m/s add no time, and the
        // distance stays at 100.
        TestSupport.fix(0.9f);
        idleFor(50_000);
        TestSupport.fix(0.9f);
        assertEquals("100", text(main, R.id.steps));
        // GPS off shows the gps view and drops the notification.
        shadowOf(TestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idleFor(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.gps).getVisibility());
        assertNull(shadowOf(notifications).getNotification(102));

        main.findViewById(R.id.stop_btn).performClick();
        idleFor(100);
        // The walk's 100 is stored for today, and both totals grow by the same amount: Distance
        // 1000 + 100 = 1100 and DistCoins 40 + 100 = 140.
        assertEquals("100", stored("Users/" + number + "/Home/" + day));
        assertEquals("1100", stored("Users/" + number + "/Distance"));
        assertEquals("140", stored("Users/" + number + "/DistCoins"));
        // Pressing stop also stops the service.
        assertNotNull(shadowOf(app).getNextStoppedService());

        // The next walk's time starts from zero, not from where this one last paused.
        walk.destroy();
        shadowOf(TestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TestSupport.startService(main, R.id.start_btn, StepService.class);
        TestSupport.fix(2f);
        idleFor(10_000);
        TestSupport.fix(2f);
        // The time restarts at 00:10, but the distance is 120: the previous walk's 100 plus 2 m/s
        // × 10 s. The distance therefore carries over between walks while the time does not.
        assertEquals("00:10", text(main, R.id.time));
        assertEquals("120", text(main, R.id.steps));
    }

    @Test
    public void comingBackToHomeDuringAWalkKeepsCounting() throws Exception {
        TestSupport.signInWith(number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.startService(main, R.id.start_btn, StepService.class);
        TestSupport.fix(2f);
        idleFor(100_000);
        TestSupport.fix(2f);
        // Here 100 s at 2 m/s gives 01:40. The visit to the spin tab and the return to Home must
        // not reset the clock, so 20 s later the time reads 02:00.
        assertEquals("01:40", text(main, R.id.time));
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav);
        nav.setSelectedItemId(R.id.nav_spin);
        idleFor(100);
        nav.setSelectedItemId(R.id.nav_home);
        idleFor(20_000);
        TestSupport.fix(2f);
        assertEquals("02:00", text(main, R.id.time));
        // The Tasks tab broadcasts only its own time, so the walk's time carries on.
        nav.setSelectedItemId(R.id.nav_tasks);
        idleFor(8_000);
        TestSupport.fix(2f);
        nav.setSelectedItemId(R.id.nav_home);
        idleFor(5_000);
        TestSupport.fix(2f);
        // Here 120 + 8 + 5 = 133 s shows as 02:13, so the 8 s spent on the Tasks tab still count
        // toward the walk.
        assertEquals("02:13", text(main, R.id.time));

        // The helper leaves for the spin tab and comes back to Home before pressing stop, so the
        // save runs from a Home tab that has been shown again.
        TestSupport.stopAfterComingBack(main, R.id.nav_spin, R.id.nav_home, R.id.stop_btn);
        // The saved 266 is the latest speed, 2 m/s, times the 133 s counted.
        assertEquals("266", stored("Users/" + number + "/Home/" + day));
    }

    @Test
    public void tabsStopTheirRequestQueues() throws Exception {
        TestSupport.signInWith(number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Volley threads that are alive before any tab switch form the baseline.
        int before = volleyThreads();
        for (int i = 0; i < 3; i++) {
            TestSupport.switchTab(main, R.id.nav_tasks);
            idleFor(100);
            TestSupport.switchTab(main, R.id.nav_home);
            idleFor(100);
        }
        // Only the shown tab's queue (four network threads) may still run.
        TestSupport.waitUntil(() -> volleyThreads() <= before + 4);
    }

    private static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Volley's NetworkDispatcher is a Thread subclass, so each live queue thread is
            // counted here.
            count += thread instanceof NetworkDispatcher && thread.isAlive() ? 1 : 0;
        }
        return count;
    }

    @Test
    public void stopSignedOutSavesNothingAndStartWaitsForTheTaskService() throws Exception {
        // Nobody is signed in here, so the walk runs but stop must save nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.startService(main, R.id.start_btn, StepService.class);
        TestSupport.fix(2f);
        idleFor(10_000);
        TestSupport.fix(2f);
        main.findViewById(R.id.stop_btn).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(main, "Please join us to save data"));

        // With TaskService marked as running, pressing start must show the "Service Info" dialog
        // instead of starting StepService.
        TestSupport.running(TaskService.class);
        main.findViewById(R.id.start_btn).performClick();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Service Info", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void homeExtrasSliderTipsIntroDialogsAndPhotoMail() throws Exception {
        TestSupport.signInWith(number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first run, the Welcome dialog opens as the activity is created. Its positive button
        // leads to a second dialog about the daily step task.
        AlertDialog intro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogText(intro).startsWith("Welcome!"));
        intro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(dialogText(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Finish the daily step task"));

        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // sliderModels is private and is filled after a load, so it is read by reflection and
        // polled until it is no longer null.
        Field slides = HomeFragment.class.getDeclaredField("sliderModels");
        slides.setAccessible(true);
        TestSupport.waitUntil(() -> slidesOf(slides, home) != null);
        // Each slide is named by its image file name, cut to the part after the last '/' and
        // without the last four characters.
        assertEquals("walk cobra dumb push covid", slidesOf(slides, home));
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.image_slider)).getChildAt(0);
        // Clicking the first slide opens TipsClass, and the tips card opens DailyTip; each check
        // takes the next activity that was started.
        pager.getChildAt(0).performClick();
        assertEquals(TipsClass.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tips_card).performClick();
        assertEquals(DailyTip.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The photo button asks for confirmation first. Confirming opens a chooser that wraps a
        // mail intent, which the test reads through EXTRA_INTENT.
        main.findViewById(R.id.send_photos).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Ann", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The intro shows on the first run only; signed out, the photo mail finds no user.
        FirebaseAuth.getInstance().signOut();
        // The dialog record is reset here, so a null latest dialog proves the second activity
        // showed no intro.
        ShadowAlertDialog.reset();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        later.findViewById(R.id.send_photos).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(later, "Unable to find user !"));
    }

    @Test
    public void weekdayCleanUpOfTheHomeData() throws Exception {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // This is the weekday number after today, wrapping from Saturday (7) to Sunday (1),
        // computed as 7 % 7 + 1.
        String next = String.valueOf(today % 7 + 1);
        // No HomeSave marker and an entry for the next weekday (last week's): Home goes, except
        // on Saturday.
        TestSupport.signInWith(number, "Home/" + next, "500");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(100);
        // Home survives only when today is Saturday.
        assertEquals(today == Calendar.SATURDAY, stored("Users/" + number + "/Home") != null);

        // The marker and no entry for the next weekday: Home stays; the marker goes, except on Sunday.
        number = TestSupport.newNumber();
        TestSupport.signInWith(number, "HomeSave", "1", "Home/" + day, "300");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(100);
        assertEquals("300", stored("Users/" + number + "/Home/" + day));
        assertEquals(today == Calendar.SUNDAY, stored("Users/" + number + "/HomeSave") != null);
    }

    /**
     * The helper returns null while the list is unset, so waitUntil keeps polling. Otherwise it
     * joins the shortened image names, so an image URL ending in /walk.jpg gives "walk".
     */
    private static String slidesOf(Field slides, HomeFragment home) {
        try {
            List<?> models = (List<?>) slides.get(home);
            if (models == null) {
                return null;
            }
            StringBuilder names = new StringBuilder();
            for (Object model : models) {
                String url = ((SliderModel) model).getImg();
                names.append(names.length() == 0 ? "" : " ").append(url.substring(url.lastIndexOf('/') + 1, url.length() - 4));
            }
            return names.toString();
        } catch (IllegalAccessException e) {
            // The checked exception is wrapped in an AssertionError so that the lambda given to
            // waitUntil needs no throws clause.
            throw new AssertionError(e);
        }
    }

    private static String dialogText(AlertDialog dialog) {
        // The intro dialogs use a custom view, and the message is read from that view's first
        // child, a TextView.
        return ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).getText().toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
