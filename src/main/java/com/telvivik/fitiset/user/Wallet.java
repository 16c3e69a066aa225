/*
 * Shows the signed-in user's coin balance and its money value, and routes to withdrawal. onStart
 * attaches a live listener to Users/<phone>. Each snapshot converts the Total Coins child to
 * money, shows both figures and writes the money value to the I2 child, which the withdrawal
 * screen reads as its balance. onDestroy removes the listener.
 */
package com.telvivik.fitiset.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.register.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class Wallet extends AppCompatActivity {

    private TextView pAmount, pCoin;
    private float fAmount;
    private ImageView back;
    private LottieAnimationView loader;
    private CircleImageView cPaypal, bank;

    //firebase
    private FirebaseAuth auth;
    /**
     * reference is the Users root; coinsReference is the current user's node under it, kept so the
     * same listener can be removed later.
     */
    private DatabaseReference reference, coinsReference;
    private ValueEventListener coinsListener;
    private float rupeeAmount;

    private void initUI() {
        back = findViewById(R.id.lottie_1);
        pAmount = findViewById(R.id.p_amount);
        pCoin = findViewById(R.id.p_coin);
        loader = findViewById(R.id.loader);
        cPaypal = findViewById(R.id.c_paypal);
        bank = findViewById(R.id.c_bank);
        //Firebase
        auth = FirebaseAuth.getInstance();
        reference = FirebaseDatabase.getInstance().getReference("Users");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initUI();
        handleClicks();
    }

    private void handleClicks() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Wallet.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        cPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wallet is not finished here, so leaving the withdrawal screen with the system
                // back key returns to it.
                startActivity(new Intent(Wallet.this, WithDraw.class));
            }
        });

        bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bank option only shows a notice and opens nothing.
                Snackbar.make(pAmount, "You clicked on Under Development Section", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        loader.setVisibility(View.VISIBLE);
        // Without a signed-in user the loader is hidden and no figures are shown.
        if (auth.getCurrentUser() != null) {
            setData();
        } else {
            loader.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coinsListener != null) {
            coinsReference.removeEventListener(coinsListener);
        }
    }

    /**
     * Builds coinsReference from the phone number and listens to the whole user node, so any
     * change under it, not only Total Coins, reruns the conversion.
     */
    private void setData() {
        // Each start replaces the last one's listener; onDestroy removes it.
        if (coinsListener != null) {
            coinsReference.removeEventListener(coinsListener);
        }
        coinsReference = reference.child(auth.getCurrentUser().getPhoneNumber());
        coinsListener = coinsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.hasChild("Total Coins")) {
                    // Total Coins is stored as a string: for example "25000" parses to 25000.0,
                    // giving a money value of 2.5, which is shown in pAmount and saved to I2 as
                    // "2.5".
                    String price = dataSnapshot.child("Total Coins").getValue(String.class);


                    // parse the coin count
                    fAmount = Float.parseFloat(price);
                    // 10000 coins make one unit of money
                    rupeeAmount = fAmount / 10000;

                    //save the amount in I2
                    saveI2();

                    // set data
                    pAmount.setText(String.valueOf(rupeeAmount));
                    pCoin.setText(price);
                    loader.setVisibility(View.GONE);
                } else {
                    // With no Total Coins child the figures are left unchanged and only the loader
                    // goes away.
                    loader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Snackbar.make(pAmount, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                loader.setVisibility(View.GONE);
            }
        });


    }

    // save the amount in I2
    private void saveI2() {
        // Stored as the string form of the float, which WithDraw parses back with
        // Float.parseFloat.
        reference.child(auth.getCurrentUser().getPhoneNumber()).child("I2").setValue(String.valueOf(rupeeAmount));
    }
}
