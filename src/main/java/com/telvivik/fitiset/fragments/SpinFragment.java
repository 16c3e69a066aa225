/*
 * Runs a prize wheel screen: a free spin or an ad-earned spin turns the wheel image to a random
 * angle, maps the resting angle to a prize and adds it to the signed-in user's total in Firebase
 * Realtime Database. onStart disables the spin button and, when a network and a signed-in user are
 * present, attaches live listeners on Users/<phone> and FreeSpin/<phone> that re-enable the button
 * and fill savedRs and loadCount. The spin button grants one spin only while FreeSpin/<phone> has
 * no FreeSpin child, then writes that child. The ad button shows the loaded interstitial and, for
 * a signed-in user below four counted ad spins, saves the incremented count and spins once that
 * write succeeds. Each prize is added to savedRs and written back as Total Rs, which the live
 * listener then reads into savedRs again.
 */
package com.telvivik.fitiset.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Random;

public class SpinFragment extends Fragment {

    @BindView(R.id.wheel_img)
    ImageView spinImage;
    /**
     * Half of one of six equal 60-degree sectors, so 30 degrees; getSector uses odd multiples of
     * it as sector edges.
     */
    private static final float HALF_SECTOR = 360f / 6f / 2f;
    private static final Random random = new Random();
    /**
     * Prize labels indexed by getSector's sector number; each must parse as an int, and "00"
     * parses to 0.
     */
    private static final String[] sectors = {"500", "00", "1000", "00", "250", "00"};

    private FirebaseAuth auth;
    private TextView resultTv;
    private Button spinBtn;
    private LottieAnimationView spinAds;
    private int winningRs = 0;
    /**
     * Target angle of the last spin, in 10000..10359 after any spin; its remainder mod 360 is the
     * angle the wheel rests at.
     */
    private int degree = 0;
    private int degreeOld = 0;
    private int count = 0;
    private CoordinatorLayout coordinatorLayout;
    private LottieAnimationView loader;
    private String winning;
    private RewardedAd ad;
    /**
     * Count saveCount writes: the loadCount seen at the ad click plus one.
     */
    private int totalCount = 0;
    /**
     * Ad spins already recorded in FreeSpin/<phone>/spinCount, kept current by loadSpinCount's
     * listener; it stays 0 until a snapshot holding that child arrives.
     */
    private int loadCount;
    private String phoneId;
    private DatabaseReference reference, referenceForSpin;
    /**
     * savedRs is the stored Total Rs read by the listener; totalRs is savedRs plus the last prize
     * and is the value saveData writes.
     */
    private long totalRs, savedRs;
    private boolean today;
    private InterstitialAd interstitialAd;
    /** The live listeners of the last start, replaced on the next one and removed in onDestroy. */
    private ValueEventListener coinsListener, spinCountListener;
    private SharedPreferences sharedPreferences;
    private static final String PREFS = "prefs";

    public SpinFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_spin, container, false);

        //set view here
        spinImage = view.findViewById(R.id.wheel_img);
        resultTv = view.findViewById(R.id.result_ps);
        spinBtn = view.findViewById(R.id.spin_btn);
        spinAds = view.findViewById(R.id.spin_ads);
        coordinatorLayout = view.findViewById(R.id.c_l);
        loader = view.findViewById(R.id.loader);

        //init Audience
        AudienceNetworkAds.initialize(getActivity());

        //handle clicks here
        handleClicks();

        //init ads here
        adsInterFac();

        return view;
    }

    /**
     * Wires both buttons; neither calls spin() straight from the click, since each first waits on
     * a database read or write.
     */
    private void handleClicks() {
        spinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //spin once if the free spin was not used yet
                checkNodeForSpin();

            }
        });

        spinAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Signed-in users are capped on ad spins; guests may still watch the ad, but
                // showAds then only asks them to join and no spin follows.
                if (auth.getCurrentUser() != null) {

                    // Caps ad spins at four: with 3 saved, the click writes 4, the listener raises
                    // loadCount to 4, and the next click falls into the limit branch, which stops
                    // the ad button animation.
                    if (loadCount < 4) {
                        // A click while the interstitial is still loading does nothing.
                        if (interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                            // Set before showAds because saveCount writes totalCount.
                            totalCount = loadCount + 1;
                            showAds();


                        }
                    } else {
                        //stop ad animation loop
                        spinAds.loop(false);
                        //show snack
                        Snackbar.make(resultTv, "Daily Limit Reached", Snackbar.LENGTH_LONG).show();
                    }
                } else {

                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        showAds();

                    }

                }


            }
        });
    }

    /**
     * Animates the wheel and, when the animation ends, turns its resting angle into a prize and
     * saves the new total for a signed-in user.
     */
    private void spin() {

        // Starts from the angle the last spin left visible, since setFillAfter keeps the end
        // state; e.g. a previous degree of 10123 starts this spin at 43.
        degreeOld = degree % 360;
        // About 28 full turns plus a random 0..359 offset that decides where the wheel rests.
        degree = random.nextInt(360) + 10000;
        RotateAnimation rotateAnimation = new RotateAnimation(degreeOld, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3600);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Shows the stored total while the wheel turns, replacing the coin text loadData
                // put there.
                if (auth.getCurrentUser() != null) {
                    resultTv.setText(String.valueOf(savedRs));
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {

                    // The input runs from 1 to 360; e.g. degree 10123 rests at 43, 360 - 43 = 317,
                    // which is index 4, so the prize is 250. An input below 30 gives null from
                    // getSector, Integer.parseInt(null) throws NumberFormatException and the catch
                    // skips the save.
                    int i = Integer.parseInt(getSector(360 - degree % 360));

                    winningRs = i;

                    if (auth.getCurrentUser() != null) {
                        long resultRs = winningRs;
                        // Uses savedRs as last read by the listener, not the text on screen.
                        totalRs = resultRs + savedRs;
                        //save data here
                        saveData();
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        spinImage.startAnimation(rotateAnimation);

    }

    /**
     * Sector i covers [(2i+1)*30, (2i+3)*30), so index 0 covers 30..89 and index 5 covers
     * 330..389, which includes 360; angles 0..29 match no sector and the method returns null.
     */
    private String getSector(int degree) {

        String temp = null;
        int i = 0;

        // The loop ends at the first match or after all six sectors.
        do {
            if (degree >= (i * 2 + 1) * HALF_SECTOR && degree < (i * 2 + 3) * HALF_SECTOR) {
                temp = sectors[i];
            }
            i++;

        } while (temp == null && i < sectors.length);
        return temp;


    }

    private void dailyAward() {

        Calendar calendar = Calendar.getInstance();
        String date = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DATE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        today = sharedPreferences.getBoolean(date, false);
        if (!today) {

            spin();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(date, true);
            editor.apply();

        } else {
            spinBtn.setEnabled(false);
        }

    }

    /**
     * Overwrites Users/<phone>/Total Rs with totalRs as a string; the loadData listener on that
     * node then fires and refreshes savedRs from it.
     */
    private void saveData() {
        phoneId = auth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference().child("Users");
        reference.child(phoneId).child("Total Rs").setValue(String.valueOf(totalRs)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                // Only a failed write is reported to the user; success changes nothing on screen
                // by itself.
                Snackbar.make(resultTv, e.getMessage(), Snackbar.LENGTH_LONG).show();

            }
        });


    }

    /**
     * Attaches the live listener on Users/<phone>, first removing the one from an earlier onStart
     * so repeated starts keep a single listener; each change shows the coins, hides the loader and
     * refreshes savedRs.
     */
    private void loadData() {

        phoneId = auth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference().child("Users");
        if (coinsListener != null) {
            reference.child(phoneId).removeEventListener(coinsListener);
        }
        coinsListener = reference.child(phoneId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                //load coin  here
                if (dataSnapshot.exists() && dataSnapshot.hasChild("Total Coins")) {
                    // Shows Total Coins, a different child from the Total Rs that spins add to.
                    String res = dataSnapshot.child("Total Coins").getValue(String.class);
                    resultTv.setText(res);
                    loader.setVisibility(View.INVISIBLE);
                    spinBtn.setEnabled(true);
                } else {
                    //set zero value here
                    resultTv.setText("0");
                    loader.setVisibility(View.INVISIBLE);
                    spinBtn.setEnabled(true);
                }

                //load saved responses here
                if (dataSnapshot.exists() && dataSnapshot.hasChild("Total Rs")) {
                    winning = dataSnapshot.child("Total Rs").getValue(String.class);
                    // saveData stores Total Rs as a decimal string, which parses back here.
                    savedRs = Long.parseLong(winning);
                    loader.setVisibility(View.INVISIBLE);
                    spinBtn.setEnabled(true);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

                Snackbar.make(resultTv, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();

            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadData and loadSpinCount always run together.
        if (coinsListener != null) {
            reference.child(phoneId).removeEventListener(coinsListener);
            // referenceForSpin points at FreeSpin/<phone>, the same path loadSpinCount attached
            // to, because each method that sets it builds that path for the current user.
            referenceForSpin.removeEventListener(spinCountListener);
        }
        // Releases the interstitial created in onCreateView.
        interstitialAd.destroy();
    }

    /**
     * Runs on every start; the loader shows and the spin button stays disabled until loadData's
     * first snapshot arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        loader.setVisibility(View.VISIBLE);
        spinBtn.setEnabled(false);
        // Fetched here because every later step reads auth, including the click handlers set in
        // onCreateView.
        auth = FirebaseAuth.getInstance();
        checkNetwork();
    }

    /**
     * With no active network, or with no signed-in user, no listener is attached, so the spin
     * button stays disabled.
     */
    private void checkNetwork() {

        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; a non-null result is taken
        // as online.
        if (networkInfo == null) {

            Snackbar.make(resultTv, " Network Error !", Snackbar.LENGTH_LONG).show();
            loader.setVisibility(View.INVISIBLE);

        } else {
            if (auth.getCurrentUser() != null) {

                loadData();
                loadSpinCount();
            } else {
                //reset loader here
                loader.setVisibility(View.INVISIBLE);
                Snackbar.make(resultTv, "Please join us before to get spin !", Snackbar.LENGTH_LONG).show();
            }


        }


    }

    private void ads() {

        ad = new RewardedAd(getActivity(), getString(R.string.admob_reward));
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

                Snackbar.make(coordinatorLayout, "Ads loaded", Snackbar.LENGTH_SHORT).show();
                spinAds.loop(true);
                spinAds.playAnimation();

            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                Snackbar.make(coordinatorLayout, loadAdError.getMessage(), Snackbar.LENGTH_SHORT).show();

            }
        };

        ad.loadAd(new AdRequest.Builder().build(), callback);


    }

    /**
     * Writes totalCount as a string to FreeSpin/<phone>/spinCount; loadSpinCount's listener then
     * raises loadCount, which enforces the cap on the next ad click.
     */
    private void saveCount() {
        phoneId = auth.getCurrentUser().getPhoneNumber();
        referenceForSpin = FirebaseDatabase.getInstance().getReference("FreeSpin").child(phoneId);
        referenceForSpin.child("spinCount").setValue(String.valueOf(totalCount)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The ad's one rewarded spin, given only once the count that limits it is saved.
                if (task.isSuccessful()) {
                    spin();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Snackbar.make(coordinatorLayout, e.getMessage(), Snackbar.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Live listener on FreeSpin/<phone>, replaced on each start like coinsListener; a snapshot
     * without spinCount leaves loadCount unchanged.
     */
    private void loadSpinCount() {

        phoneId = auth.getCurrentUser().getPhoneNumber();
        referenceForSpin = FirebaseDatabase.getInstance().getReference("FreeSpin").child(phoneId);
        if (spinCountListener != null) {
            referenceForSpin.removeEventListener(spinCountListener);
        }
        spinCountListener = referenceForSpin.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists() && dataSnapshot.hasChild("spinCount")) {
                    String res = dataSnapshot.child("spinCount").getValue(String.class);
                    // saveCount stores the count as a string, which parses back here.
                    loadCount = Integer.parseInt(res);
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    /**
     * Marks the free spin as used by writing "1" to FreeSpin/<phone>/FreeSpin, the child
     * checkNodeForSpin tests; it sits beside spinCount under the same node.
     */
    private void createNodeForSpin() {

        phoneId = auth.getCurrentUser().getPhoneNumber();
        referenceForSpin = FirebaseDatabase.getInstance().getReference("FreeSpin").child(phoneId);
        referenceForSpin.child("FreeSpin").setValue("1").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

            }
        });

    }

    /**
     * Reads FreeSpin/<phone> once per click; only when the FreeSpin child is missing does it spin
     * and then write the marker, and the spin starts before that write completes.
     */
    private void checkNodeForSpin() {
        phoneId = auth.getCurrentUser().getPhoneNumber();
        referenceForSpin = FirebaseDatabase.getInstance().getReference("FreeSpin").child(phoneId);
        referenceForSpin.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists() && dataSnapshot.hasChild("FreeSpin")) {
                    Snackbar.make(resultTv, "Already Received Reward", Snackbar.LENGTH_LONG).show();

                } else {

                    spin();
                    createNodeForSpin();

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Called right after the interstitial is shown; for a signed-in user it saves the count whose
     * successful write starts the spin, and for a guest it only prompts to join.
     */
    private void showAds() {

        if (auth.getCurrentUser() != null) {
            saveCount();
            Snackbar.make(coordinatorLayout, "You won a rewarded spin", Snackbar.LENGTH_LONG).show();

        } else {

            Snackbar.make(coordinatorLayout, "Join us to get reward", Snackbar.LENGTH_SHORT).show();

        }


    }

    /**
     * Creates and loads the interstitial; onAdLoaded is the only callback that acts, looping the
     * ad button animation as the cue that the ad can be shown.
     */
    private void adsInterFac() {

        interstitialAd = new InterstitialAd(getActivity(), "YOUR_FB_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback; the rewarded spin comes from saveCount.

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                spinAds.loop(true);
                spinAds.playAnimation();

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback

            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

}
