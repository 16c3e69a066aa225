// Stand-in for Firebase Authentication (a sign-in service that is not rebuilt here): keeps the
// signed-in phone user in memory for this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds only with the last code sent for the credential's verification id. */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final String number = PhoneAuthProvider.numberFor(credential);
        if (number == null) {
            source.setException(new FirebaseException("The SMS verification code is invalid."));
        } else {
            currentUser = new FirebaseUser(number);
            source.setResult(new AuthResult() {
                @Override
                public FirebaseUser getUser() {
                    return currentUser;
                }
            });
        }
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
