/*
 * Checks the content screens that list fetched feeds. Hub screens show tiles in a two-column grid
 * and open one screen per position, while list screens fill a RecyclerView from a feed and show
 * fields of each entry. hubOpens builds a hub, gets its list through TestSupport.list with one
 * entry per target screen, checks the grid and the last title, then taps each tile in turn and
 * reads the started activity. Field checks go through TestSupport.text by position and view id.
 * The last test replaces two feeds with TestSupport.serve to show how an incomplete entry ends
 * reading.
 */
package com.telvivik.fitiset.tip;

import static com.telvivik.fitiset.TestSupport.list;
import static com.telvivik.fitiset.TestSupport.text;
import static com.telvivik.fitiset.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.covid.Covid;
import com.telvivik.fitiset.covid.prevent.CovidPrevent;
import com.telvivik.fitiset.covid.update.CovidUpdate;
import com.telvivik.fitiset.covid.vaccine.CovidVaccine;
import com.telvivik.fitiset.exercise.ExerciseActivity;
import com.telvivik.fitiset.gym.Gym;
import com.telvivik.fitiset.gym.curl.Curl;
import com.telvivik.fitiset.gym.pushup.PushUp;
import com.telvivik.fitiset.gym.triceps.Triceps;
import com.telvivik.fitiset.homeexercise.HomeExercise;
import com.telvivik.fitiset.register.ContactUs;
import com.telvivik.fitiset.user.Faq;
import com.telvivik.fitiset.yoga.YogaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
    }

    @After
    public void tearDown() {
        // Runs after every test, including the one that swaps in its own feed bodies with serve.
        TestSupport.serveStandIn();
    }

    @Test
    public void tipsHubOpensEachSectionByPosition() throws Exception {
        // Tile order is position order: position 0 opens ExerciseActivity, and position 4, titled
        // COVID-19, opens Covid.
        hubOpens(TipsClass.class, R.id.recycler_view, "COVID-19", ExerciseActivity.class,
                YogaActivity.class, Gym.class, HomeExercise.class, Covid.class);
    }

    @Test
    public void gymHubOpensItsListsAndEachListsItsFeed() throws Exception {
        hubOpens(Gym.class, R.id.g_recycle, "Curls", PushUp.class, Triceps.class, Curl.class);
        // Each list screen is asked for two entries; the checks on index 1 fail if the second
        // entry is absent or its fields land in the wrong title, steps or body views.
        RecyclerView pushUps = list(Robolectric.buildActivity(PushUp.class).setup().get(), R.id.p_recycle, 2);
        assertEquals("Knee push-up", text(pushUps, 1, R.id.gym_title));
        assertEquals("Keep knees on the floor and push up.", text(pushUps, 1, R.id.gym_steps));
        assertEquals("An easier start.", text(pushUps, 1, R.id.gym_body));
        RecyclerView triceps = list(Robolectric.buildActivity(Triceps.class).setup().get(), R.id.t_recycle, 2);
        assertEquals("Bench dips", text(triceps, 0, R.id.gym_title));
        assertEquals("Back of the arms.", text(triceps, 0, R.id.gym_body));
        RecyclerView curls = list(Robolectric.buildActivity(Curl.class).setup().get(), R.id.c_recycle, 2);
        assertEquals("Curl with palms facing in.", text(curls, 1, R.id.gym_steps));
    }

    @Test
    public void covidHubOpensItsListsAndEachListsItsFeed() throws Exception {
        hubOpens(Covid.class, R.id.c_recycle, "Vaccines", CovidUpdate.class, CovidPrevent.class, CovidVaccine.class);
        RecyclerView prevent = list(Robolectric.buildActivity(CovidPrevent.class).setup().get(), R.id.p_recycle, 2);
        assertEquals("Keep your distance", text(prevent, 1, R.id.covid_title));
        assertEquals("Stay two metres apart in crowded places.", text(prevent, 1, R.id.covid_body));
        RecyclerView vaccine = list(Robolectric.buildActivity(CovidVaccine.class).setup().get(), R.id.v_recycle, 2);
        assertEquals("Book your dose", text(vaccine, 0, R.id.covid_title));
        assertEquals("Rest and drink water; a mild fever can last a day.", text(vaccine, 1, R.id.covid_body));
    }

    @Test
    public void exerciseYogaAndHomeExerciseListTheirFeeds() throws Exception {
        RecyclerView exercise = list(Robolectric.buildActivity(ExerciseActivity.class).setup().get(), R.id.e_recycle, 2);
        assertEquals("Jumping jacks", text(exercise, 1, R.id.exercise_title));
        assertEquals("Warms up the whole body.", text(exercise, 1, R.id.exercise_benefits));
        // HomeExercise reuses the e_recycle id and exercise_* views of ExerciseActivity but lists
        // three entries.
        RecyclerView home = list(Robolectric.buildActivity(HomeExercise.class).setup().get(), R.id.e_recycle, 3);
        assertEquals("Plank", text(home, 1, R.id.exercise_title));
        assertEquals("Hold a straight line on forearms and toes for 30 seconds.", text(home, 1, R.id.exercise_steps));
        RecyclerView yoga = list(Robolectric.buildActivity(YogaActivity.class).setup().get(), R.id.y_recycle, 2);
        assertEquals("Tree pose", text(yoga, 1, R.id.yoga_title));
        assertEquals("A standing balance.", text(yoga, 1, R.id.yoga_body));
        assertEquals("Stand on one leg with the other foot on the inner thigh.", text(yoga, 1, R.id.yoga_steps));
        assertEquals("Improves balance and focus.", text(yoga, 1, R.id.yoga_benefits));
    }

    @Test
    public void dailyTipShowsTheLastTip() throws Exception {
        DailyTip activity = Robolectric.buildActivity(DailyTip.class).setup().get();
        TextView title = activity.findViewById(R.id.daily_title);
        // The title is filled only once the feed arrives, so the test waits for non-empty text
        // before comparing; the loader must then be INVISIBLE, not GONE.
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("Take the stairs", title.getText().toString());
        assertEquals("Small climbs add up", ((TextView) activity.findViewById(R.id.daily_desc)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loader_1).getVisibility());
    }

    @Test
    public void contactUsOpensTheFaqWhichListsEachAnswer() throws Exception {
        ContactUs contactUs = Robolectric.buildActivity(ContactUs.class).setup().get();
        // The FAQ button only starts Faq, so a separate Faq instance is built to read its three
        // answers.
        contactUs.findViewById(R.id.faq_btn).performClick();
        assertEquals(Faq.class.getName(), shadowOf(contactUs).getNextStartedActivity().getComponent().getClassName());
        RecyclerView faq = list(Robolectric.buildActivity(Faq.class).setup().get(), R.id.f_recycle, 3);
        assertEquals("When can I withdraw?", text(faq, 1, R.id.ques));
        assertEquals("Once your balance reaches 20.", text(faq, 1, R.id.ans));
    }

    @Test
    public void anEntryMissingAKeyEndsAHubOrAListAndHidesTheLoader() throws Exception {
        // The second entry lacks imageurl while the third is complete, yet only Push-ups is
        // listed: reading stops at the first incomplete entry rather than skipping it.
        TestSupport.serve("content.example/yoga/master/gymdata.json",
                "{\"gym\":[{\"title\":\"Push-ups\",\"imageurl\":\"x\"},{\"title\":\"Triceps\"},{\"title\":\"Curls\",\"imageurl\":\"x\"}]}");
        Gym gym = Robolectric.buildActivity(Gym.class).setup().get();
        assertEquals("Push-ups", text(list(gym, R.id.g_recycle, 1), 0, R.id.title));
        assertEquals(View.INVISIBLE, gym.findViewById(R.id.loader_1).getVisibility());

        // Here the second entry lacks videoUrl, so only Cobra is listed; in both cases the loader
        // still ends hidden.
        TestSupport.serve("data.example/yoga/master/db.json", "{\"yoga\":["
                + "{\"title\":\"Cobra\",\"body\":\"b\",\"steps\":\"s\",\"benefits\":\"e\",\"imageurl\":\"x\",\"videoUrl\":\"v\"},"
                + "{\"title\":\"Tree\",\"body\":\"b\",\"steps\":\"s\",\"benefits\":\"e\",\"imageurl\":\"x\"}]}");
        YogaActivity yoga = Robolectric.buildActivity(YogaActivity.class).setup().get();
        assertEquals("Cobra", text(list(yoga, R.id.y_recycle, 1), 0, R.id.yoga_title));
        assertEquals(View.INVISIBLE, yoga.findViewById(R.id.loader_1).getVisibility());
    }

    /** The hub shows its tiles in two columns, and tapping each opens the screen at its position. */
    @SafeVarargs
    private static void hubOpens(Class<? extends Activity> hub, int listId, String lastTitle,
                                 Class<? extends Activity>... screens) throws Exception {
        Activity activity = Robolectric.buildActivity(hub).setup().get();
        // One tile per screen is asked for, so a hub with an extra or missing tile fails here.
        RecyclerView list = list(activity, listId, screens.length);
        // Two spans are expected on every hub passed in, not only on the tips hub.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(lastTitle, text(list, screens.length - 1, R.id.title));
        for (int i = 0; i < screens.length; i++) {
            // Each tile is found by adapter position and clicked, and the started activity is
            // compared with screens[i]; checking after every tap means each tap consumes exactly
            // one started intent.
            list.getLayoutManager().findViewByPosition(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
