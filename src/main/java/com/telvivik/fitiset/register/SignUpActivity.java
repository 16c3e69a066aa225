/*
 * Signs a user in by phone number in two taps on the register button. The first tap builds the
 * full number from the picker's country code and asks Firebase phone auth to send a one-time code,
 * while a 30-second countdown locks the button and the resend link. onCodeSent stores the
 * verification id and sets verificationProgress, so later taps turn the typed code into a
 * credential and sign in. After sign-in, checkUser looks up the Users node by number and opens
 * MainActivity for a known number or DetailsActivity otherwise.
 */
package com.telvivik.fitiset.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

import maes.tech.intentanim.CustomIntent;

public class SignUpActivity extends AppCompatActivity {

    private String phone;
    private String fullNo;
    /**
     * Set only in onCodeSent; the credential built from the typed code on a later tap needs it.
     */
    private String verificationId;
    private PhoneAuthCredential credential;
    private TextInputEditText etPhone,etOtp;
    private CountryCodePicker ccp;

    private Button registerBtn;
    private LottieAnimationView loader;
    private ImageView refreshBtn;
    private TextView resendOtp;
    private TextInputLayout otpLayout;

    /**
     * False until a code is sent; it decides whether a register tap requests a code or checks one.
     */
    private boolean verificationProgress = false;
    private FirebaseAuth auth;
    private PhoneAuthProvider.ForceResendingToken token;

    /**
     * Replaced on each requestOTP call, so the callbacks cancel the countdown of the latest
     * request.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initUI();
        handleBtn();

    }

    private void initUI(){
        registerBtn = findViewById(R.id.register_btn);
        etPhone = findViewById(R.id.phone_input_filled);
        etOtp = findViewById(R.id.otp_input_filled);
        otpLayout = findViewById(R.id.otp_input_layout);
        resendOtp = findViewById(R.id.resend_otp);
        ccp = findViewById(R.id.ccp);
        loader = findViewById(R.id.loader);
        refreshBtn = findViewById(R.id.refresh_btn);
        auth = FirebaseAuth.getInstance();

        // Resend stays off until a countdown reaches onFinish.
        resendOtp.setEnabled(false);
        etOtp.setError(null);
        etPhone.setError(null);
    }
    private void handleBtn(){
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = etPhone.getText().toString().trim();
                // The code check below runs on the taps after a code was sent.
                if (!verificationProgress) {
                    // Needs at least 10 characters after trimming, so "9876543210" passes and the
                    // 9-character "987654321" gets the error instead.
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 10) {
                        registerBtn.setEnabled(true);
                        // Example: a picker code of "+1" and a phone of "5551234567" give
                        // "+15551234567", which resend reuses later.
                        fullNo = ccp.getSelectedCountryCodeWithPlus() + phone;
                        requestOTP(fullNo);
                    } else {
                        etPhone.setError("Invalid number!");
                    }
                    // Returning here keeps the first tap from reading the still hidden code field.
                    return;
                }
                String otp = etOtp.getText().toString().trim();
                // Needs a non-empty code, and the field must hold six or more characters.
                if (!TextUtils.isEmpty(otp) && etOtp.length()>=6){
                    etOtp.setError(null);
                    // Pairs the typed code with the id from onCodeSent; Firebase checks the pair
                    // when signInWithCredential runs.
                    credential = PhoneAuthProvider.getCredential(verificationId, otp);
                    loader.setVisibility(View.VISIBLE);
                    verifyCredential(credential);
                }else{
                    loader.setVisibility(View.GONE);
                    etOtp.setError("OTP not matched !");
                }

            }
        });


        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Sends to the number stored by the last valid first tap; the link is only enabled
                // after a countdown finishes.
                requestOTP(fullNo);
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting a new instance and finishing this one clears verificationProgress, the
                // stored id and the typed text.
                startActivity(new Intent(SignUpActivity.this,SignUpActivity.class));
                CustomIntent.customType(SignUpActivity.this, "fadein-to-fadeout");
                finish();
            }
        });

    }

    //request for otp authentication

    private void requestOTP(String phoneNumber) {
        // Runs 30000 ms with a tick every 1000 ms, matching the 30-second timeout passed to
        // verifyPhoneNumber.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loader.setVisibility(View.VISIBLE);
                registerBtn.setEnabled(false);
                // Integer division shows whole seconds left, so 12500 ms shows "12".
                resendOtp.setText(""+millisUntilFinished / 1000);
                resendOtp.setEnabled(false);

            }

            @Override
            public void onFinish() {
                // Reached only if no callback cancelled the timer, so resend opens when no code
                // has come within 30 seconds.
                resendOtp.setText("Resend");
                loader.setVisibility(View.GONE);
                resendOtp.setEnabled(true);
            }
        }.start();

        // Passing this activity ties the callbacks to it; the 30-second timeout limits how long
        // the code is waited for.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,30, TimeUnit.SECONDS,this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks(){

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        loader.setVisibility(View.GONE);
                        // Cancelling stops the ticks, so onFinish does not run and resend stays
                        // hidden.
                        timer.cancel();
                        resendOtp.setVisibility(View.INVISIBLE);
                        otpLayout.setVisibility(View.VISIBLE);
                        registerBtn.setText("Verify");
                        registerBtn.setEnabled(true);
                        verificationId = s;
                        token = forceResendingToken;
                        // From here on, register taps go to the code check.
                        verificationProgress = true;
                    }

                    @Override
                    public void onCodeAutoRetrievalTimeOut(String s) {
                        super.onCodeAutoRetrievalTimeOut(s);
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // An instant or auto-retrieved verification signs in as a typed code would.
                        verifyCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Cancelling skips onFinish, so resend keeps its last countdown text and
                        // stays disabled; the refresh button is the way to retry.
                        Snackbar.make(resendOtp,e.getMessage(),Snackbar.LENGTH_LONG).show();
                        loader.setVisibility(View.GONE);
                        timer.cancel();
                    }
                });
    }

    //signs in with the otp credential
    private void verifyCredential(PhoneAuthCredential credentials){
        // onComplete fires on both outcomes, but it only continues on success; the failure
        // listener below shows the error.
        auth.signInWithCredential(credentials).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Runs only after a successful sign-in, so the lookup below happens while a
                    // user is signed in.
                    checkUser();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                loader.setVisibility(View.GONE);
                Log.v("tag", e.getMessage());
                Snackbar.make(resendOtp,e.getMessage(),Snackbar.LENGTH_LONG).show();
            }
        });
    }


     //Checks user in db firebase

    private void checkUser() {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        DatabaseReference ref = db.getReference("Users");
        // Rebuilds the number in the same "+code" plus digits form as fullNo and matches it
        // against each user's "num" child.
        Query query = ref.orderByChild("num").equalTo(ccp.getSelectedCountryCodeWithPlus()+phone);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If a record exists, the user goes straight to MainActivity; otherwise the user
                // is sent to DetailsActivity to enter their details.
                if(snapshot.exists()){
                    etPhone.setError(null);
                    startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                    loader.setVisibility(View.GONE);
                    finish();
                }else{
                    Snackbar.make(resendOtp,"Verification Successful!",Snackbar.LENGTH_LONG).show();
                    Intent intent = new Intent(SignUpActivity.this, DetailsActivity.class);
                    // Hands over the number Firebase holds for the signed-in user, not the typed
                    // text.
                    intent.putExtra("phone", auth.getCurrentUser().getPhoneNumber());
                    loader.setVisibility(View.GONE);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled query the message is shown and the user stays on this screen.
                Snackbar.make(refreshBtn,error.getMessage(),Snackbar.LENGTH_SHORT).show();
                loader.setVisibility(View.GONE);
            }
        });
    }

}
