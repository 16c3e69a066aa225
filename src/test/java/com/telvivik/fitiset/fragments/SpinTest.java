/*
 * Robolectric tests of the spin tab. It allows one free spin, then up to four spins a day, each
 * earned by watching an ad. Every spin adds the prize of the sector it lands on to
 * Users/<number>/Total Rs, and the counts are kept under FreeSpin/<number>. The private fields
 * degree and degreeOld and the private method getSector of SpinFragment are reached by reflection.
 * won() recomputes each prize from the wheel's final angle with the same sector table, so the
 * expected total follows wherever a spin lands. Signed out, the spin button stays disabled and
 * both kinds of spin show a snackbar.
 */
package com.telvivik.fitiset.fragments;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static com.telvivik.fitiset.TestSupport.stored;
import static com.telvivik.fitiset.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    /**
     * Prizes of the six 60-degree sectors, starting at 30 degrees. A "00" sector parses to 0, so
     * landing there wins nothing.
     */
    private static final String[] SECTORS = {"500", "00", "1000", "00", "250", "00"};
    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        FirebaseAuth.getInstance().signOut();
        number = TestSupport.newNumber();
    }

    @Test
    public void theFreeSpinOnceThenRewardedSpinsUpToFourADay() throws Exception {
        TestSupport.signInWith(number, "Total Rs", "40", "Total Coins", "70");
        MainActivity main = openSpin();
        waitUntil(() -> main.findViewById(R.id.spin_btn).isEnabled());
        // result_ps shows Total Coins (70), not Total Rs (40).
        assertEquals("70", text(main, R.id.result_ps));
        long rs = 40;
        main.findViewById(R.id.spin_btn).performClick();
        // The 4 s idle lets the spin finish and its prize be stored before the totals are read.
        idleFor(4000);
        rs += won(main);
        assertEquals(String.valueOf(rs), stored("Users/" + number + "/Total Rs"));
        assertEquals("1", stored("FreeSpin/" + number + "/FreeSpin"));

        // The free spin is already used, so a second press only shows the snackbar, and the total
        // is unchanged after the spin time has passed.
        main.findViewById(R.id.spin_btn).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(main, "Already Received Reward"));
        idleFor(4000);
        assertEquals(String.valueOf(rs), stored("Users/" + number + "/Total Rs"));

        // Each visit loads one ad; watching it gives one spin, counted in spinCount.
        for (int ad = 1; ad <= 4; ad++) {
            // The first ad uses the current activity; each later ad opens the tab again, because
            // each visit loads one ad.
            MainActivity visit = ad == 1 ? main : openSpin();
            int before = degree(visit, "degree");
            visit.findViewById(R.id.spin_ads).performClick();
            idleFor(4000);
            // Each spin starts from the previous angle brought within one turn: degreeOld equals
            // the previous degree % 360.
            assertEquals(before % 360, degree(visit, "degreeOld"));
            rs += won(visit);
            assertEquals(String.valueOf(ad), stored("FreeSpin/" + number + "/spinCount"));
            assertEquals(String.valueOf(rs), stored("Users/" + number + "/Total Rs"));
        }
        // A fifth ad spin is refused. spinCount stays at 4 and the total stays the same.
        MainActivity fifth = openSpin();
        fifth.findViewById(R.id.spin_ads).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(fifth, "Daily Limit Reached"));
        idleFor(4000);
        assertEquals("4", stored("FreeSpin/" + number + "/spinCount"));
        assertEquals(String.valueOf(rs), stored("Users/" + number + "/Total Rs"));
    }

    @Test
    public void signedOutThereIsNoSpin() throws Exception {
        MainActivity main = openSpin();
        assertTrue(TestSupport.snackbarShows(main, "Please join us before to get spin !"));
        assertFalse(main.findViewById(R.id.spin_btn).isEnabled());
        main.findViewById(R.id.spin_ads).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(main, "Join us to get reward"));
    }

    @Test
    public void theWheelStopsInSixSectorsOf60Degrees() throws Exception {
        Method sector = SpinFragment.class.getDeclaredMethod("getSector", int.class);
        sector.setAccessible(true);
        SpinFragment fragment = new SpinFragment();
        // The angles are the low and high edges of each sector in turn, so degrees[i] maps to
        // SECTORS[i / 2]. For example, 89 and 90 fall in the sectors for index 0 (500) and index 1
        // (00).
        int[] degrees = {30, 89, 90, 149, 150, 209, 210, 269, 270, 329, 330, 360};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals(String.valueOf(degrees[i]), SECTORS[i / 2], sector.invoke(fragment, degrees[i]));
        }
        // Below 30 degrees no sector matches, and the spin wins nothing.
        assertNull(sector.invoke(fragment, 29));
    }

    /** What the last spin won: the sector that the wheel's final angle points at. */
    private static long won(MainActivity main) throws Exception {
        // For example, degree 1000: 1000 % 360 = 280, so the pointer is at 80, and (80 - 30) / 60
        // = 0 wins "500". A degree that is a multiple of 360 gives a pointer of 360, which is
        // index 5 and wins "00".
        int pointer = 360 - degree(main, "degree") % 360;
        return pointer < 30 ? 0 : Long.parseLong(SECTORS[(pointer - 30) / 60]);
    }

    private MainActivity openSpin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_spin);
        idleFor(100);
        return main;
    }

    private static int degree(MainActivity main, String name) throws Exception {
        Field degree = SpinFragment.class.getDeclaredField(name);
        degree.setAccessible(true);
        // The field is read from the fragment currently in fragment_container, so after openSpin
        // it belongs to that visit's SpinFragment.
        return degree.getInt(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
