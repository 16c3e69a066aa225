/*
 * Lets the signed-in user request a payout of their money balance to a PayPal ID. onStart attaches
 * a live listener to Users/<phone> that loads the balance from I2, the last payout and the stored
 * mail, prefilling both input fields. The button validates the input, then checks whether any
 * user's mail equals the entered ID. With a match, the amount is recorded in lastPayout and the
 * remaining balance is written back as coins; otherwise the ID is passed to the confirmation
 * screen. Each database step except that mail check rebuilds reference to the same user node from
 * the phone number.
 */
package com.telvivik.fitiset.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class WithDraw extends AppCompatActivity {

    // views
    private TextView wAmount, lastPay;
    private EditText wAvailableRs;
    private EditText wPaypalId;
    private Button wWithDrawBtn;
    private LottieAnimationView lottieAnimationView, coin;
    private ImageView back;

    //firebase
    private FirebaseAuth auth;
    private DatabaseReference reference;
    private ValueEventListener rsListener;

    // var
    private float balance, lastPayoutAmount;
    /**
     * amountInput and id hold the trimmed text of the two fields at the last button press;
     * withDraw writes amountInput as the payout.
     */
    private String id, phoneId,amountInput;
    /**
     * pendingAmount is the balance left after the last payout; totalRsCoins is that remainder
     * turned back into coins, 10000 per unit.
     */
    private float pendingAmount;
    private long totalRsCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        wAmount = findViewById(R.id.w_total_amount);
        wAvailableRs = findViewById(R.id.w_amount);
        wPaypalId = findViewById(R.id.w_paypal_id);
        wWithDrawBtn = findViewById(R.id.w_button);
        lottieAnimationView = findViewById(R.id.loader);
        lastPay = findViewById(R.id.last_payout);
        back = findViewById(R.id.back);
        coin = findViewById(R.id.coins);
        //firebase
        auth = FirebaseAuth.getInstance();


        wWithDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayment();
            }
        });
        // The back button starts a fresh Wallet and finishes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithDraw.this, Wallet.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        loadRs();
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rsListener != null) {
            reference.removeEventListener(rsListener);
        }
    }

    /**
     * Validates the two fields in a fixed order and only on success moves on to checkUser; each
     * failing case puts an error on one field and hides the loader.
     */
    private void requestPayment() {
        amountInput = wAvailableRs.getText().toString().trim();
        id = wPaypalId.getText().toString().trim();
        // An amount that is no number, a lone "." say, counts as none.
        try {
            Float.parseFloat(amountInput);
        } catch (NumberFormatException e) {
            amountInput = "";
        }
        // validation
        if (!TextUtils.isEmpty(amountInput) && !TextUtils.isEmpty(id) && Float.parseFloat(amountInput) >= 20.0 && Float.parseFloat(amountInput) <= balance) {
            // set value to null
            wAvailableRs.setError(null);
            // Stale errors are cleared before the mail check, which decides between payout and
            // confirmation.
            wPaypalId.setError(null);
            checkUser();
        } else if (TextUtils.isEmpty(amountInput)) {
            wAvailableRs.setError("Amount can not be empty");
            lottieAnimationView.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(id)) {
            wPaypalId.setError("Invalid Paypal ID");
            lottieAnimationView.setVisibility(View.INVISIBLE);
        } else if (Float.parseFloat(amountInput) > balance) {
            // With balance 25.0, an input of "30" lands here and shows "Amount must be less than
            // 25.0"; "15" falls through to the next branch, while "20" and "25" pass above.
            wAvailableRs.setError("Amount must be less than " + balance);
            lottieAnimationView.setVisibility(View.INVISIBLE);
        } else if (Float.parseFloat(amountInput) < 20) {
            wAvailableRs.setError("Amount must be greater than 20");
            lottieAnimationView.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(amountInput) && TextUtils.isEmpty(id)) {
            wAvailableRs.setError("Invalid amount");
            wPaypalId.setError("Invalid Paypal Id");
            lottieAnimationView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Records the requested amount as lastPayout, and only after that write succeeds derives the
     * remaining coins and starts the follow-up writes; a failed write shows the exception message
     * and changes nothing else.
     */
    private void withDraw() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        // for tracking purpose create lastPayout which store last payout data
        reference.child("lastPayout").setValue(amountInput).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                    // For example balance 50.0 and lastPayoutAmount 20.0 give pendingAmount 30.0
                    // and totalRsCoins Math.round(300000.0) = 300000, a whole coin count.
                    pendingAmount = balance - lastPayoutAmount;
                    totalRsCoins = Math.round(pendingAmount * 10000);
                    // delWithdraw and remainCoins are started without waiting for each other, and
                    // the success message shows as soon as they are started, not when they finish.
                    delWithdraw();
                    remainCoins();
                    coin.setVisibility(View.VISIBLE);
                    Snackbar.make(wAmount, "Your request will be completed within 2 working days", Snackbar.LENGTH_LONG).show();
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                } else {
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                    Snackbar.make(wAmount, task.getException().getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Saves the coin remainder under Total Rs as a string and resets DistCoins only once that
     * write has succeeded, so a failed save leaves DistCoins as it was.
     */
    private void remainCoins() {
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        reference.child("Total Rs").setValue(String.valueOf(totalRsCoins)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    removeDistCoins();
                }
            }
        });

    }

    private void removeDistCoins() {
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        // DistCoins is written as the string "0", like the other string values this screen stores
        // on the node.
        reference.child("DistCoins").setValue("0");


    }

    /**
     * Listens to the user's whole node, so writes made by this screen (lastPayout, Total Rs,
     * DistCoins) refresh the fields too.
     */
    private void loadRs() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        // Each start replaces the last one's listener; onDestroy removes it.
        if (rsListener != null) {
            reference.removeEventListener(rsListener);
        }
        rsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.hasChild("I2")) {
                    String rs = dataSnapshot.child("I2").getValue(String.class);
                    balance = Float.parseFloat(rs);
                    wAmount.setText(rs);

                    // The amount field is prefilled with the full balance, so pressing the button
                    // unchanged requests everything when that is at least 20.
                    wAvailableRs.setText(String.valueOf(balance));
                    // The loader only hides once I2 or lastPayout is present, or the read is
                    // cancelled.
                    lottieAnimationView.setVisibility(View.GONE);
                }

                if (dataSnapshot.exists() && dataSnapshot.hasChild("lastPayout")) {
                    String lastPayout = dataSnapshot.child("lastPayout").getValue(String.class);
                    lastPayoutAmount = Float.parseFloat(lastPayout);
                    lastPay.setText(lastPayout);
                    lottieAnimationView.setVisibility(View.GONE);
                } else {
                    lastPay.setText("$ 0");
                }

                if (dataSnapshot.exists() && dataSnapshot.hasChild("mail")) {
                    String mailId = dataSnapshot.child("mail").getValue(String.class);
                    // The stored mail prefills the PayPal field, which checkUser then matches
                    // against every user's mail.
                    wPaypalId.setText(mailId);


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(WithDraw.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                lottieAnimationView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs a one-time query over all users for a mail equal to the entered ID; any match leads to
     * withDraw for the signed-in user, and no match hands the ID to Confirmation under the extra
     * "id" and closes this screen.
     */
    private void checkUser() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        DatabaseReference referenceC = FirebaseDatabase.getInstance().getReference("Users");
        Query checkUserDatabase = referenceC.orderByChild("mail").equalTo(id);


        checkUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    withDraw();
                    lottieAnimationView.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(WithDraw.this, Confirmation.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                    lottieAnimationView.setVisibility(View.GONE);

                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                lottieAnimationView.setVisibility(View.GONE);
                Snackbar.make(wAmount, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Deletes the user's withdraw child; nothing waits on or reports the result.
     */
    private void delWithdraw() {
        phoneId = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        reference.child("withdraw").removeValue();
    }
}
