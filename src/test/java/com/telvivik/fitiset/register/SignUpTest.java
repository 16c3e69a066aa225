/*
 * Exercises phone sign-up and the SMS-code screens against FirebaseAuth and the app's stored
 * records. requestCode drives SignUpActivity by picking country 44, typing the local part and
 * tapping register. enterCode types a code into the same screen and taps register again, and
 * PhoneAuthProvider.codeSentTo reads back which code went to a number. Depending on the record, a
 * good code leads to DetailsActivity or MainActivity. DetailsActivity then writes Users/<number>,
 * and Confirmation saves a payout id under that record once the code sent to the stored number is
 * entered.
 */
package com.telvivik.fitiset.register;

import static com.telvivik.fitiset.TestSupport.idleFor;
import static com.telvivik.fitiset.TestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.TestSupport;
import com.telvivik.fitiset.user.Confirmation;
import com.telvivik.fitiset.user.WithDraw;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private String local;
    private String number;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContent();
        FirebaseAuth.getInstance().signOut();
        number = TestSupport.newNumber();
        // Dropping the first three characters leaves the local part; with the picker set to 44,
        // the screen rebuilds number itself, which is what codeSentTo(number) is queried with.
        local = number.substring(3);
    }

    @After
    public void tearDown() {
        // Only the resend part of one test sets the SMS delay; clearing it keeps later tests from
        // waiting on a delayed code.
        System.clearProperty("fitiset.sms.delay.ms");
    }

    @Test
    public void aNewNumberSignsInWithItsCodeAndGoesOnToDetails() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        Button register = activity.findViewById(R.id.register_btn);
        requestCode(activity);
        // Once a code is sent, the same button turns into Verify and the OTP field shows, which is
        // why enterCode can reuse register_btn.
        assertEquals("Verify", register.getText().toString());
        assertTrue(register.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otp_input_layout).getVisibility());

        enterCode(activity, PhoneAuthProvider.codeSentTo(number));
        assertEquals(number, FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("phone"));
    }

    @Test
    public void aStoredNumberGoesToMainActivity() {
        // A stored num field marks the number as a known user, so the good code leads to
        // MainActivity instead of the details form.
        TestSupport.store(number, "num", number);
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        requestCode(activity);
        enterCode(activity, PhoneAuthProvider.codeSentTo(number));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shortNumbersWrongCodesRefreshAndResend() {
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_input_filled);
        // Nine digits are typed with no country picked; the screen must flag them and send no
        // code, which the null from codeSentTo confirms.
        phone.setText("770090012");
        activity.findViewById(R.id.register_btn).performClick();
        idleFor(100);
        assertEquals("Invalid number!", phone.getError().toString());
        assertNull(PhoneAuthProvider.codeSentTo(number));

        // A wrong code leaves the user signed out on this screen, with the failure shown.
        requestCode(activity);
        String code = PhoneAuthProvider.codeSentTo(number);
        // Choosing whichever of 000000 and 111111 differs from the sent code always gives a wrong
        // code: if 000000 was sent, 111111 is typed, otherwise 000000.
        enterCode(activity, code.equals("000000") ? "111111" : "000000");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(TestSupport.snackbarShows(activity, "The SMS verification code is invalid."));

        // Refresh starts a new SignUpActivity and finishes this one, rather than resetting the
        // fields in place.
        activity.findViewById(R.id.refresh_btn).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // When no code has come by the end of the countdown, Resend asks for another.
        System.setProperty("fitiset.sms.delay.ms", "40000");
        SignUpActivity waiting = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        ((CountryCodePicker) waiting.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        ((EditText) waiting.findViewById(R.id.phone_input_filled)).setText(local);
        waiting.findViewById(R.id.register_btn).performClick();
        TextView resend = waiting.findViewById(R.id.resend_otp);
        // At 10 s both Resend and register are disabled. By 30.5 s in all, Resend reads Resend, so
        // the countdown ends somewhere between those two marks.
        idleFor(10000);
        assertFalse(resend.isEnabled());
        assertFalse(waiting.findViewById(R.id.register_btn).isEnabled());
        idleFor(20500);
        assertEquals("Resend", resend.getText().toString());
        resend.performClick();
        // The fresh request must give a code other than the one from the earlier wrong-code step.
        assertNotEquals(code, PhoneAuthProvider.codeSentTo(number));
    }

    @Test
    public void detailsSaveTheNewUserThenOpenMainActivity() throws Exception {
        TestSupport.signIn(number);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("phone", number)).setup().get();
        EditText name = activity.findViewById(R.id.d_name);
        EditText mail = activity.findViewById(R.id.d_mail);
        // The empty name is flagged first, and the mail check fails only after a name is set;
        // neither failed save writes the record.
        activity.findViewById(R.id.d_save).performClick();
        assertEquals("Name can not be empty", name.getError().toString());
        name.setText("Ann");
        activity.findViewById(R.id.d_save).performClick();
        assertEquals("Email can not be empty", mail.getError().toString());
        idleFor(100);
        assertNull(stored("Users/" + number));

        // Earnings already in the record stay when the form completes it.
        TestSupport.store(number, "DistCoins", "850");
        mail.setText("ann@mail.example");
        activity.findViewById(R.id.d_save).performClick();
        idleFor(100);
        Map<?, ?> user = (Map<?, ?>) stored("Users/" + number);
        assertEquals(number, user.get("num"));
        assertEquals("Ann", user.get("user"));
        assertEquals("ann@mail.example", user.get("mail"));
        assertEquals("850", user.get("DistCoins"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmationSavesTheIdAfterTheCodeSentToTheStoredNumber() throws Exception {
        TestSupport.signIn(number);
        Intent withId = new Intent().putExtra("id", "ann@pay.example");
        // With no stored number, a tap sends nothing, and a code typed before one was sent is
        // not checked.
        Confirmation early = Robolectric.buildActivity(Confirmation.class, withId).setup().get();
        ((EditText) early.findViewById(R.id.c_otp_input_filled)).setText("123456");
        // before is read ahead of the tap, so an unchanged value afterwards shows that no code
        // went out.
        String before = PhoneAuthProvider.codeSentTo(number);
        early.findViewById(R.id.otp_btn).performClick();
        idleFor(100);
        assertEquals(before, PhoneAuthProvider.codeSentTo(number));

        TestSupport.store(number, "num", number);
        // Once num is stored, the screen shows the number, and the first tap sends a code
        // (codeSentTo changes) without marking the typed 123456 as wrong.
        Confirmation activity = Robolectric.buildActivity(Confirmation.class, withId).setup().get();
        idleFor(100);
        assertEquals(number, ((TextView) activity.findViewById(R.id.c_phone_input_filled)).getText().toString());
        EditText otp = activity.findViewById(R.id.c_otp_input_filled);
        otp.setText("123456");
        activity.findViewById(R.id.otp_btn).performClick();
        idleFor(100);
        String code = PhoneAuthProvider.codeSentTo(number);
        assertNotEquals(before, code);
        assertNull(otp.getError());

        // The same wrong-code choice as above; the failure shows a snackbar and leaves mail unset.
        otp.setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.otp_btn).performClick();
        idleFor(100);
        assertTrue(TestSupport.snackbarShows(activity, "Verification Failed!"));
        assertNull(stored("Users/" + number + "/mail"));

        // The code actually sent saves the id as mail and opens WithDraw.
        otp.setText(code);
        activity.findViewById(R.id.otp_btn).performClick();
        idleFor(100);
        assertEquals("ann@pay.example", stored("Users/" + number + "/mail"));
        assertEquals(WithDraw.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void requestCode(SignUpActivity activity) {
        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        ((EditText) activity.findViewById(R.id.phone_input_filled)).setText(local);
        activity.findViewById(R.id.register_btn).performClick();
        idleFor(100);
    }

    private static void enterCode(SignUpActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.otp_input_filled)).setText(code);
        activity.findViewById(R.id.register_btn).performClick();
        idleFor(100);
    }
}
