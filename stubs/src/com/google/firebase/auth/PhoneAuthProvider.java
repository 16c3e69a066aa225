// Stand-in for Firebase Authentication's phone verification (a sign-in service that is not
// rebuilt here). No SMS leaves the machine: each code is logged and kept in an outbox that a test
// or a run reads as the phone would, through codeSentTo(number). The code reaches the app after
// the delay in milliseconds set by the system property fitiset.sms.delay.ms (none by default).
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Verification id to number, and verification id to the last code sent for it. */
    private static final Map<String, String> NUMBERS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> OUTBOX = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** The last code "sent" by SMS to this number, or null. */
    public static synchronized String codeSentTo(String phoneNumber) {
        return OUTBOX.get(phoneNumber);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null) {
            throw new IllegalArgumentException("A credential needs the verification id of a sent code");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    static synchronized String numberFor(PhoneAuthCredential credential) {
        String code = CODES.get(credential.verificationId);
        return code != null && code.equals(credential.getSmsCode())
                ? NUMBERS.get(credential.verificationId) : null;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit,
                                  Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            throw new IllegalArgumentException("A phone number is required");
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!phoneNumber.matches("\\+[0-9]{8,15}")) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException(
                            "The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            NUMBERS.put(verificationId, phoneNumber);
            CODES.put(verificationId, code);
            OUTBOX.put(phoneNumber, code);
        }
        Log.i("PhoneAuthProvider", "SMS to " + phoneNumber + ": your code is " + code);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        }, Long.getLong("fitiset.sms.delay.ms", 0));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}
