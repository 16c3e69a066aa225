package com.telvivik.fitiset.covid;

import static com.telvivik.fitiset.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.covid.update.CovidUpdate;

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

    @Test
    public void listsEachCountryWithItsFigures() throws Exception {
        CovidUpdate activity = Robolectric.buildActivity(CovidUpdate.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.u_recycle);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Borduria", ((TextView) row.findViewById(R.id.country)).getText().toString());
        assertEquals("80750", ((TextView) row.findViewById(R.id.t_case)).getText().toString());
        assertEquals("1750", ((TextView) row.findViewById(R.id.a_case)).getText().toString());
        assertEquals("79000", ((TextView) row.findViewById(R.id.r_rate)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loader).getVisibility());
    }
}
