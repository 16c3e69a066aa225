/*
 * Covers the signed-in user's screens: the User tab in MainActivity, UserProfile, Wallet and
 * WithDraw, plus the share and sign-out actions. Each test signs in a fresh number through
 * TestSupport, often with extra record fields, then opens a screen and idles so that record reads
 * arrive. It then compares both the views and the values written back under Users/<number>. upload
 * walks the pick-then-crop pair of activity results, request fills and submits the withdraw form,
 * and shared unwraps the chooser intent that carries the share text.
 */
package com.telvivik.fitiset.user;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static com.telvivik.fitiset.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.register.DetailsActivity;
import com.telvivik.fitiset.register.MainActivity;
import com.telvivik.fitiset.register.SignUpActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        FirebaseAuth.getInstance().signOut();
        number = TestSupport.newNumber();
    }

    @Test
    public void userTabShowsTheUserAndSavesTotalCoins() throws Exception {
        // The tab must derive 131 from these record fields, show it and write it back as Total
        // Coins, while Distance shows as steps unchanged.
        TestSupport.signInWith(number, "Total Rs", "120", "DistCoins", "57", "Distance", "900");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        TestSupport.switchTab(main, R.id.nav_user);
        idleFor(100);
        assertEquals("Ann", text(main, R.id.txt));
        assertEquals("900", text(main, R.id.p_steps));
        assertEquals("131", text(main, R.id.p_coins));
        assertEquals("131", stored("Users/" + number + "/Total Coins"));
        // Coming back from another screen keeps the one banner.
        screen.pause().stop().restart().resume();
        LinearLayout banners = main.findViewById(R.id.banner_container);
        assertEquals(1, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof AdView);

        // Once the tab is left, changes to the record no longer reach it.
        TestSupport.switchTab(main, R.id.nav_home);
        idleFor(100);
        TestSupport.store(number, "DistCoins", "100");
        TestSupport.store(number, "mail", null);
        assertEquals("131", stored("Users/" + number + "/Total Coins"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // A record missing its number leads to the details form instead.
        String other = TestSupport.newNumber();
        TestSupport.signIn(other);
        TestSupport.store(other, "user", "Bo");
        TestSupport.store(other, "mail", "bo@mail.example");
        MainActivity incomplete = openUser();
        assertEquals(DetailsActivity.class.getName(), shadowOf(incomplete).getNextStartedActivity().getComponent().getClassName());
        assertTrue(incomplete.isFinishing());
    }

    @Test
    public void shareSendsTheShortLinkAndSignOutLeadsBackToSignUp() throws Exception {
        TestSupport.signInWith(number);
        MainActivity main = openUser();
        main.findViewById(R.id.share).performClick();
        idleFor(100);
        // The share text is read from the chooser, and a second tap must give the same link, so a
        // new link is not made on each tap.
        String link = shared(main);
        assertTrue(link, link.startsWith("https://links.example/"));
        main.findViewById(R.id.share).performClick();
        idleFor(100);
        assertEquals(link, shared(main));

        // Sign-out clears the FirebaseAuth user and restarts MainActivity; a new instance built
        // from that intent then sends the User tab to sign-up.
        main.findViewById(R.id.sign_out).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent reopened = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class, reopened).setup().get();
        ((BottomNavigationView) signedOut.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_user);
        idleFor(100);
        assertEquals(SignUpActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheRecordAndUploadsACroppedPicture() throws Exception {
        TestSupport.signInWith(number, "Distance", "4200");
        UserProfile profile = Robolectric.buildActivity(UserProfile.class).setup().get();
        idleFor(100);
        assertEquals("Ann", text(profile, R.id.user_user_name));
        assertEquals(number, text(profile, R.id.user_phone));
        assertEquals("ann@mail.example", text(profile, R.id.user_email));
        assertEquals("4200", text(profile, R.id.steps));

        // The stored Image link is a file URI whose last segment is number.jpg, so each user's
        // picture goes to one file name.
        File uploaded = new File(Uri.parse(upload(profile, 300, 180, Color.RED)).getPath());
        assertEquals(number + ".jpg", uploaded.getName());
        assertTrue(uploaded.isFile());
        // A second picture replaces the file under a new link, which the view loads.
        upload(profile, 90, 240, Color.BLUE);
        ImageView image = profile.findViewById(R.id.user_image);
        TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5)) > 200);

        // lottie_1 acts as the way back, returning to MainActivity.
        profile.findViewById(R.id.lottie_1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void walletTurnsCoinsIntoMoneyAndOpensWithdraw() throws Exception {
        TestSupport.signInWith(number, "Total Coins", "25000");
        Wallet wallet = Robolectric.buildActivity(Wallet.class).setup().get();
        idleFor(100);
        assertEquals("25000", text(wallet, R.id.p_coin));
        // 25000 coins become 2.5, which is coins divided by 10000; the result is shown and also
        // stored as I2.
        assertEquals("2.5", text(wallet, R.id.p_amount));
        assertEquals("2.5", stored("Users/" + number + "/I2"));
        wallet.findViewById(R.id.c_bank).performClick();
        idleFor(100);
        // The bank option only shows a notice, while PayPal opens WithDraw.
        assertTrue(TestSupport.snackbarShows(wallet, "You clicked on Under Development Section"));
        wallet.findViewById(R.id.c_paypal).performClick();
        assertEquals(WithDraw.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawChecksEachRuleThenPaysOutToAKnownMail() throws Exception {
        // I2, 66.4236, is the balance the form checks against, and Total Rs 664236 is that same
        // amount times 10000.
        TestSupport.signInWith(number, "I2", "66.4236", "Total Rs", "664236", "DistCoins", "50000");
        WithDraw withDraw = Robolectric.buildActivity(WithDraw.class).setup().get();
        idleFor(100);
        assertEquals("66.4236", text(withDraw, R.id.w_total_amount));
        // Before any payout the label reads "$ 0"; after one it shows the bare amount.
        assertEquals("$ 0", text(withDraw, R.id.last_payout));
        EditText amount = withDraw.findViewById(R.id.w_amount);
        EditText id = withDraw.findViewById(R.id.w_paypal_id);
        assertEquals("ann@mail.example", id.getText().toString());

        // Each rule is tried alone. Empty and "." both count as no amount, an empty id fails on
        // the id field, 67 exceeds 66.4236, and 19.5 is under 20; no failed try stores lastPayout.
        assertEquals("Amount can not be empty", request(withDraw, amount, "", id, "ann@mail.example"));
        assertEquals("Amount can not be empty", request(withDraw, amount, ".", id, "ann@mail.example"));
        assertEquals("Invalid Paypal ID", request(withDraw, id, "25", id, ""));
        assertEquals("Amount must be less than 66.4236", request(withDraw, amount, "67", id, "ann@mail.example"));
        assertEquals("Amount must be greater than 20", request(withDraw, amount, "19.5", id, "ann@mail.example"));
        assertNull(stored("Users/" + number + "/lastPayout"));

        // 61.16 passes every rule. Total Rs falls by 61.16 × 10000 = 611600, from 664236 to 52636,
        // DistCoins resets to 0, and lastPayout is both stored and shown.
        request(withDraw, amount, "61.16", id, "ann@mail.example");
        assertEquals("61.16", stored("Users/" + number + "/lastPayout"));
        assertEquals("52636", stored("Users/" + number + "/Total Rs"));
        assertEquals("0", stored("Users/" + number + "/DistCoins"));
        assertEquals("61.16", text(withDraw, R.id.last_payout));
        assertTrue(TestSupport.snackbarShows(withDraw, "Your request will be completed within 2 working days"));

        // An id that is no user's mail goes to the confirmation by SMS code.
        request(withDraw, amount, "20", id, "new@pay.example");
        Intent confirm = shadowOf(withDraw).getNextStartedActivity();
        assertEquals(Confirmation.class.getName(), confirm.getComponent().getClassName());
        assertEquals("new@pay.example", confirm.getStringExtra("id"));
    }

    /** Picks a picture of the given size and colour, crops it, and returns the stored link. */
    private String upload(UserProfile profile, int width, int height, int colour) throws Exception {
        profile.findViewById(R.id.user_add_image).performClick();
        // The first activity started for a result is the GET_CONTENT picker; answering it with a
        // PNG written to the cache dir makes the profile start the cropper.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colour);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The cropper is only created, not resumed, and whatever result it has set by then is
        // passed back as the profile's crop result, after which the upload notice must show.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(TestSupport.snackbarShows(profile, "Profile Image Uploaded Successfully"));
        return (String) stored("Users/" + number + "/Image");
    }

    /** Fills the form, taps Withdraw and returns the error the checked field shows. */
    private static String request(WithDraw withDraw, EditText checked, String amountText, EditText id, String idText) {
        EditText amount = withDraw.findViewById(R.id.w_amount);
        // Both fields' errors are cleared first, so a message left by an earlier call is not
        // returned as this call's result.
        amount.setError(null);
        id.setError(null);
        amount.setText(amountText);
        id.setText(idText);
        withDraw.findViewById(R.id.w_button).performClick();
        idleFor(100);
        // Null means the checked field showed no error.
        return checked.getError() == null ? null : checked.getError().toString();
    }

    private static MainActivity openUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.nav_user);
        idleFor(100);
        return main;
    }

    private static String shared(MainActivity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // ACTION_CHOOSER wraps the send intent in EXTRA_INTENT, and the link is that inner
        // intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
