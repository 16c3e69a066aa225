/*
 * Robolectric tests of the Tasks tab and TaskService, which count steps toward a daily target. The
 * target comes from TARGETS indexed by today's weekday, and TestSupport.fix speeds with idleFor
 * advance the count. The tests check submitting a finished day to Task/<day> and Total Rs, and
 * saving StepCount on stop and restoring it on the same day. They also cover the weekly clean-up
 * of Task with its Save marker, and the refusal to start when signed out or while StepService
 * runs. setUp resets the TasksFragment statics serviceBound and loadSteps, because they survive
 * from one activity to the next.
 */
package com.telvivik.fitiset.fragments;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static com.telvivik.fitiset.TestSupport.stored;
import static com.telvivik.fitiset.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.StepService;
import com.telvivik.fitiset.TaskService;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.register.MainActivity;

import io.feeeei.circleseekbar.CircleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    /** DailyLimit.json's targets, Sunday first. */
    private static final int[] TARGETS = {3000, 5000, 5500, 6000, 6500, 7000, 4000};
    /**
     * The weekday keys are indexed by DAY_OF_WEEK - 1, so Sunday (1) is "sun".
     */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * The target is indexed the same way; on a Wednesday, DAY_OF_WEEK 4 gives TARGETS[3] = 6000.
     */
    private final int target = TARGETS[today - 1];
    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        FirebaseAuth.getInstance().signOut();
        TasksFragment.serviceBound = false;
        TasksFragment.loadSteps = 0;
        number = TestSupport.newNumber();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(TestSupport.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void todaysTargetAndWeekMarksShowAndStartWaitsForThem() throws Exception {
        TestSupport.signInWith(number);
        // Days before today are done (even) or missed (odd).
        for (int day = 1; day < today; day += 2) {
            TestSupport.store(number, "Task/" + DAYS[day - 1], "1");
        }
        MainActivity main = openTasks();
        // The start button is enabled only after the day's data has loaded, so the test waits for
        // that before reading the target.
        waitUntil(() -> main.findViewById(R.id.task_start_btn).isEnabled());
        assertEquals(String.valueOf(target), text(main, R.id.r_step));
        assertEquals(target, ((CircleSeekBar) main.findViewById(R.id.task_progress)).getMaxProcess());
        // Stored days (odd) hide their check_<day>_1 view, while the even days, which have nothing
        // stored, show it.
        for (int day = 1; day < today; day++) {
            int missed = main.getResources().getIdentifier("check_" + DAYS[day - 1] + "_1", "id", main.getPackageName());
            assertEquals(DAYS[day - 1], day % 2 == 0 ? View.VISIBLE : View.INVISIBLE, main.findViewById(missed).getVisibility());
        }
    }

    @Test
    public void theCountRunsToTheTargetAndSubmitClaimsTheReward() throws Exception {
        TestSupport.signInWith(number, "Total Rs", "100");
        MainActivity main = openTasks();
        waitUntil(() -> main.findViewById(R.id.task_start_btn).isEnabled());
        TestSupport.startService(main, R.id.task_start_btn, TaskService.class);
        // The count is the speed times the seconds counted: 5 m/s for 300 s gives 1500.
        TestSupport.fix(5f);
        // 1500 steps: short of every day's target, the lowest being Sunday's 3000.
        idleFor(300_000);
        TestSupport.fix(5f);
        assertEquals("1500", text(main, R.id.t_step));
        assertEquals(1500, ((CircleSeekBar) main.findViewById(R.id.task_progress)).getCurProcess());
        assertEquals("05:00", text(main, R.id.t_time));
        main.findViewById(R.id.task_submit_btn).performClick();
        idleFor(100);
        // Submitting below the target stores nothing for today.
        assertNull(stored("Users/" + number + "/Task/" + DAYS[today - 1]));

        // At 5 m/s the target needs target / 5 seconds, which is target × 200 ms. For example,
        // 6000 steps take 1,200,000 ms, less the 300,000 ms already run.
        idleFor(target * 200L - 300_000);
        TestSupport.fix(5f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.celebration).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fire).getVisibility());
        main.findViewById(R.id.task_submit_btn).performClick();
        idleFor(100);
        assertEquals(String.valueOf(target), stored("Users/" + number + "/Task/" + DAYS[today - 1]));
        // The reward adds the target to Total Rs: 100 + target.
        assertEquals(String.valueOf(100 + target), stored("Users/" + number + "/Total Rs"));
        assertFalse(main.findViewById(R.id.task_submit_btn).isEnabled());
        assertFalse(main.findViewById(R.id.task_start_btn).isEnabled());
        assertTrue(TestSupport.snackbarShows(main, "Today task is complete, come back tomorrow for 'Next Task'"));

        // A day already done disables both buttons when the tab opens.
        MainActivity again = openTasks();
        idleFor(1000);
        waitUntil(() -> !again.findViewById(R.id.task_submit_btn).isEnabled());
        assertFalse(again.findViewById(R.id.task_start_btn).isEnabled());
    }

    @Test
    public void stopSavesTheCountWhichComesBackTheSameDayOnly() throws Exception {
        TestSupport.signInWith(number);
        MainActivity main = openTasks();
        waitUntil(() -> main.findViewById(R.id.task_start_btn).isEnabled());
        ServiceController<? extends Service> count = TestSupport.startService(main, R.id.task_start_btn, TaskService.class);
        TestSupport.fix(2f);
        idleFor(100_000);
        TestSupport.fix(2f);
        TestSupport.stopAfterComingBack(main, R.id.nav_home, R.id.nav_tasks, R.id.task_stop_btn);
        // 2 m/s for 100 s gives 200, saved as StepCount after a trip to Home and back.
        assertEquals("200", stored("Users/" + number + "/StepCount"));
        assertEquals(TaskService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        count.destroy();

        TestSupport.running();
        MainActivity sameDay = openTasks();
        waitUntil(() -> "200".equals(text(sameDay, R.id.t_step)));
        // The restored count goes into the static loadSteps. Counting then resumes from it: 200 +
        // 2 × 10 = 220.
        assertEquals(200, TasksFragment.loadSteps);
        TestSupport.startService(sameDay, R.id.task_start_btn, TaskService.class);
        TestSupport.fix(2f);
        idleFor(10_000);
        TestSupport.fix(2f);
        assertEquals("220", text(sameDay, R.id.t_step));

        // A new day has no flag in the preferences yet, so the count starts again from zero.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().clear().commit();
        openTasks();
        idleFor(1000);
        assertNull(stored("Users/" + number + "/StepCount"));
    }

    @Test
    public void sundayClearsTheWeekOnceAndOtherDaysDropTheMarker() throws Exception {
        // An entry for the day after today is last week's: the week goes and Save marks it,
        // except on Saturday, which has no next day to check and only drops Save.
        TestSupport.signInWith(number, "Task/" + DAYS[today % 7], "1", "Save", "1");
        openTasks();
        idleFor(1000);
        assertEquals(today != Calendar.SATURDAY, stored("Users/" + number + "/Save") != null);
        assertEquals(today == Calendar.SATURDAY, stored("Users/" + number + "/Task") != null);

        // Without Save, Sunday clears the week and writes Save; other days leave both alone.
        number = TestSupport.newNumber();
        // DAYS[(today + 1) % 7] is two days ahead, not tomorrow, so this entry does not count as
        // last week's.
        TestSupport.signInWith(number, "Task/" + DAYS[(today + 1) % 7], "1");
        openTasks();
        idleFor(1000);
        assertEquals(today == Calendar.SUNDAY, stored("Users/" + number + "/Save") != null);
        assertEquals(today != Calendar.SUNDAY, stored("Users/" + number + "/Task") != null);
    }

    @Test
    public void startIsRefusedSignedOutAndWhileAWalkRuns() throws Exception {
        MainActivity main = openTasks();
        main.findViewById(R.id.task_start_btn).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(main, "Please join us first !!"));

        TestSupport.signInWith(number);
        MainActivity signedIn = openTasks();
        waitUntil(() -> signedIn.findViewById(R.id.task_start_btn).isEnabled());
        // With StepService marked as running, task start must show the "Service Info" dialog and
        // start no service.
        TestSupport.running(StepService.class);
        signedIn.findViewById(R.id.task_start_btn).performClick();
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Service Info", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
    }

    private MainActivity openTasks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_tasks);
        idleFor(100);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
