/*
 * Robolectric tests of the analytics tab in MainActivity. A signed-in user's Home/<day> values
 * feed a seven-bar chart and Task/<day> values feed a seven-slice pie chart. The bars and slices
 * helpers read each chart back as space-separated integers in day order. Values stored after the
 * tab is shown must appear when the same chart objects are read again, so the charts follow
 * database changes. Signed out, the tab shows a snackbar and the bar chart keeps no data.
 */
package com.telvivik.fitiset.fragments;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.register.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        // The user is signed out before each test; the first test signs in on its own, and the
        // second relies on staying signed out.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void chartsHoldTheWeekAndFollowItsChanges() throws Exception {
        String number = TestSupport.newNumber();
        TestSupport.signIn(number);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This lets the Home tab's startup work, including its weekly clean-up, finish before
        // anything is stored.
        idleFor(100);
        // The app opens on Home, whose weekly clean-up can clear Home (on a Sunday, or when it holds
        // the next day's entry), so the week is stored once that has run.
        TestSupport.store(number, "Home/2", "1200");
        TestSupport.store(number, "Home/5", "800");
        TestSupport.store(number, "Task/mon", "5000");
        showAnalytics(main);
        BarChart bars = main.findViewById(R.id.bar_chart);
        PieChart pie = main.findViewById(R.id.pie_chart);
        // The bars run from day 1 to day 7, with missing days as 0. Home/2 = 1200 is the second
        // bar and Home/5 = 800 is the fifth.
        assertEquals("0 1200 0 0 800 0 0", bars(bars));
        // Slices run from Sunday to Saturday, and a day with no Task value shows as 1, not 0.
        // Task/mon = 5000 is the second slice.
        assertEquals("1 5000 1 1 1 1 1", slices(pie));

        // These stores come after the tab is shown, and the test reads the same chart objects
        // again. Home/7 becomes the last bar and Task/sat the last slice.
        TestSupport.store(number, "Home/7", "300");
        TestSupport.store(number, "Task/sat", "4000");
        assertEquals("0 1200 0 0 800 0 300", bars(bars));
        assertEquals("1 5000 1 1 1 1 4000", slices(pie));
    }

    @Test
    public void signedOutThereIsNoData() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        showAnalytics(main);
        assertTrue(TestSupport.snackbarShows(main, "Please join us to see Data"));
        assertNull(((BarChart) main.findViewById(R.id.bar_chart)).getData());
    }

    private static void showAnalytics(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_analytics);
        idleFor(100);
    }

    private static String bars(BarChart chart) {
        BarDataSet set = chart.getData().getDataSet();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Each bar's x must be its index plus 1, so the bar at index i belongs to day i + 1.
            // The y value is cut to an int for the string.
            assertEquals(i + 1, set.getEntryForIndex(i).getX(), 0);
            values.append(i == 0 ? "" : " ").append((int) set.getEntryForIndex(i).getY());
        }
        return values.toString();
    }

    private static String slices(PieChart chart) {
        PieDataSet set = chart.getData().getDataSet();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Pie entries are compared by value only, so the order of the slices alone ties each
            // one to a day.
            values.append(i == 0 ? "" : " ").append((int) set.getEntryForIndex(i).getValue());
        }
        return values.toString();
    }
}
