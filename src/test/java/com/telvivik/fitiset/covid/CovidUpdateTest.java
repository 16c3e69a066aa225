/*
 * Robolectric tests of the CovidUpdate screen, which fills a RecyclerView with one row per
 * country. Each test builds the activity with setup() and reads the rows through TestSupport.list
 * and TestSupport.text. Each test then checks that the loader view is invisible once loading ends.
 * The first test uses the content that TestSupport.startContent prepares. The second serves its
 * own update.json body first, so the load made during setup reads that body.
 */
package com.telvivik.fitiset.covid;

import static com.telvivik.fitiset.TestSupport.list;
import static com.telvivik.fitiset.TestSupport.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.covid.update.CovidUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CovidUpdateTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
    }

    @After
    public void tearDown() {
        TestSupport.serveStandIn();
    }

    @Test
    public void listsEachCountryWithItsFigures() throws Exception {
        CovidUpdate activity = Robolectric.buildActivity(CovidUpdate.class).setup().get();
        // The 3 passed to list is the number of rows expected, and rows are zero-based, so row 1
        // is the second country.
        RecyclerView list = list(activity, R.id.u_recycle, 3);
        assertEquals("Borduria", text(list, 1, R.id.country));
        assertEquals("80750", text(list, 1, R.id.t_case));
        assertEquals("1750", text(list, 1, R.id.a_case));
        assertEquals("79000", text(list, 1, R.id.r_rate));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void anEntryMissingAKeyEndsTheListAndHidesTheLoader() throws Exception {
        // This body is served before buildActivity because the fetch happens while the activity is
        // set up. Borduria has no "rec case", so the list stops at that entry: only Avalon shows
        // (one row), and Carpania never shows even though its entry is complete. The loader still
        // hides.
        TestSupport.serve("fitness-data.example/yoga/master/update.json", "{\"covid\":["
                + "{\"country\":\"Avalon\",\"total case\":\"9\",\"rec case\":\"7\",\"active case\":\"2\"},"
                + "{\"country\":\"Borduria\",\"total case\":\"5\",\"active case\":\"1\"},"
                + "{\"country\":\"Carpania\",\"total case\":\"4\",\"rec case\":\"3\",\"active case\":\"1\"}]}");
        CovidUpdate activity = Robolectric.buildActivity(CovidUpdate.class).setup().get();
        RecyclerView list = list(activity, R.id.u_recycle, 1);
        assertEquals("Avalon", text(list, 0, R.id.country));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loader).getVisibility());
    }
}
