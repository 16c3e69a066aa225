/*
 * Sends an SMS code to the phone number stored for the signed-in user, then writes an id passed in
 * the intent under that user's record. On each start, loadPh reads Users/<auth phone number> once
 * to fill phoneNum and the phone field, and the "id" extra is read. The button works in two modes,
 * switched by verificationProgress. The first tap calls requestOTP, which starts a 30-second
 * countdown and asks PhoneAuthProvider to send a code. Once onCodeSent has stored verificationId,
 * later taps verify the typed code. On a successful sign-in, saveId stores the id and opens
 * WithDraw.
 */
package com.telvivik.fitiset.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;

import java.util.concurrent.TimeUnit;

public class Confirmation extends AppCompatActivity {
    private CountryCodePicker ccp;
    private TextInputEditText etOtp;
    private TextView resendOtp,phone;
    /**
     * verificationId is set only by onCodeSent. fullNo is copied from phoneNum on the first tap.
     * phoneId is the FirebaseAuth number used as the database key. id is the intent extra that
     * saveId writes.
     */
    private String verificationId, fullNo, phoneNum, phoneId, id;
    private FirebaseAuth auth;
    private PhoneAuthCredential credential;
    private Button sendOTPBtn;
    private LottieAnimationView loader;
    /**
     * Starts false and is set true only in onCodeSent; nothing shown sets it back to false.
     */
    private boolean verificationProgress = false;
    private CountDownTimer timer;
    private PhoneAuthProvider.ForceResendingToken token;

    private DatabaseReference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        initUI();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadPh dereferences the current FirebaseAuth user, so a user must already be signed in
        // when this screen starts.
        loadPh();
        id = getIntent().getStringExtra("id");
        // Resend stays disabled until a countdown finishes.
        resendOtp.setEnabled(false);
        etOtp.setError(null);
    }

    private void initUI() {
        sendOTPBtn = findViewById(R.id.otp_btn);
        etOtp = findViewById(R.id.c_otp_input_filled);
        resendOtp = findViewById(R.id.resend_otp);
        ccp = findViewById(R.id.ccp);
        loader = findViewById(R.id.loader);
        phone = findViewById(R.id.c_phone_input_filled);
        auth = FirebaseAuth.getInstance();
        handleBtn();

    }

    private void handleBtn() {
        sendOTPBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap requests the code using phoneNum from the database. If that
                // snapshot has not arrived yet, or holds no number, the tap sends nothing.
                if (!verificationProgress) {
                    sendOTPBtn.setEnabled(true);
                    fullNo = phoneNum;
                    if (fullNo != null) {
                        requestOTP(fullNo);
                    }
                    return;
                }
                // This check runs on the taps after a code was sent. Codes of six or more
                // characters are passed on unchanged.
                String enteredOtpCode = etOtp.getText().toString().trim();
                // The emptiness test uses the trimmed text, but the length test uses the raw
                // field. So " 12345" (length 6) passes, and the five-character trimmed code is
                // sent.
                if (!TextUtils.isEmpty(enteredOtpCode) && etOtp.length() >= 6) {
                    etOtp.setError(null);
                    // verificationId comes from onCodeSent, which has always run by now, because
                    // this branch needs verificationProgress to be true.
                    credential = PhoneAuthProvider.getCredential(verificationId, enteredOtpCode);
                    loader.setVisibility(View.VISIBLE);
                    verifyCredential(credential);
                } else {
                    loader.setVisibility(View.GONE);
                    etOtp.setError("OTP not matched !");
                }
            }
        });
        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend reuses the number chosen on the first tap, restarting the countdown and
                // the verification request.
                requestOTP(fullNo);
            }
        });
    }

    private void requestOTP(String number) {


        // Counts down 30000 ms in 1000 ms ticks. Each tick shows the whole seconds left, so 29500
        // ms displays "29". Each tick also shows the loader and disables both buttons.
        timer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loader.setVisibility(View.VISIBLE);
                sendOTPBtn.setEnabled(false);

                resendOtp.setText("" + millisUntilFinished / 1000);
                resendOtp.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Reached only if onCodeSent has not cancelled the timer first.
                resendOtp.setText("Resend");
                loader.setVisibility(View.GONE);
                resendOtp.setEnabled(true);
            }
        }.start();

        // Asks for a code with a 30-second auto-retrieval timeout. Passing this activity scopes
        // the callbacks to it.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 30, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeAutoRetrievalTimeOut(String s) {
                        super.onCodeAutoRetrievalTimeOut(s);
                    }

                    @Override
                    public void onCodeSent(String verifyId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(verifyId, forceResendingToken);

                        loader.setVisibility(View.GONE);

                        // Cancelling is needed because every tick disables sendOTPBtn. Without it,
                        // the Confirm button enabled below would be disabled again on the next
                        // tick.
                        timer.cancel();
                        resendOtp.setVisibility(View.INVISIBLE);
                        sendOTPBtn.setText("Confirm");
                        sendOTPBtn.setEnabled(true);
                        verificationId = verifyId;
                        token = forceResendingToken;
                        verificationProgress = true;

                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // An instant or auto-retrieved verification signs in as a typed code would.
                        verifyCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // The countdown keeps running after a failure, so resend becomes available
                        // when it ends.
                        loader.setVisibility(View.GONE);
                        Snackbar.make(resendOtp, e.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });

    }

    private void verifyCredential(PhoneAuthCredential credential) {
        // onComplete fires for both outcomes but acts only on success; a failed sign-in reaches
        // onFailure, which shows the message.
        auth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            saveId();
                        }
                    }
                }).
                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        loader.setVisibility(View.GONE);
                        Snackbar.make(resendOtp, "Verification Failed!", Snackbar.LENGTH_LONG).show();
                    }
                });
    }
    private void loadPh() {
        // The signed-in user's phone number is used as the record key in the database.
        phoneId=auth.getCurrentUser().getPhoneNumber();
        // Users are keyed by the phone number FirebaseAuth reports: Users/<number>. Read once on
        // each start.
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Without a record or a "num" child, phoneNum and the phone field stay as they
                // were.
                if (snapshot.exists())
                {
                    if (snapshot.hasChild("num")){
                        phoneNum=snapshot.child("num").getValue(String.class);
                        phone.setText(phoneNum);
                    }

                }
            }
            // A cancelled read leaves phoneNum unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    private void saveId() {
        // Re-read after sign-in, so the key is the number of the user who just verified.
        phoneId = auth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        // The intent's id is stored under the "mail" child. The screen moves on only when the
        // write succeeds, and finish removes this screen from the back stack.
        reference.child("mail").setValue(id).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    startActivity(new Intent(Confirmation.this, WithDraw.class));
                    finish();
                }
            }
        });
    }

}
