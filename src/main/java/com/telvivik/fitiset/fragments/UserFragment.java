/*
 * Shows the signed-in user's profile screen, built from the database node at Users/<phone number>.
 * onCreateView binds the views, starts a listener that sends the user to DetailsActivity when the
 * "user", "mail" or "num" child is missing, and wires the buttons. onStart then checks
 * connectivity before attaching listeners for name, photo and rupee balance and for distance and
 * coins, and before adding the banner ad. The coin listener combines the rupee balance read by the
 * other listener with the distance coins and writes the sum back under "Total Coins". onDestroy
 * detaches the listeners and destroys the banner.
 */
package com.telvivik.fitiset.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.register.ContactUs;
import com.telvivik.fitiset.register.DetailsActivity;
import com.telvivik.fitiset.register.MainActivity;
import com.telvivik.fitiset.user.UserProfile;
import com.telvivik.fitiset.user.Wallet;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragment extends Fragment {

    /**
     * pImage and pUserProfile both show the profile photo; pUserProfile, pWallet and pAboutUs open
     * UserProfile, Wallet and ContactUs when clicked.
     */
    private CircleImageView pImage, pWallet,pAboutUs,pUserProfile;
    private TextView profileName;
    /**
     * setData, loadSteps, saveNode and CheckDetails each reassign phoneId and reference, always to
     * the same Users/<phone> node for the same user, and onDestroy detaches through the last
     * value.
     */
    private String phoneId;
    private FirebaseAuth auth;
    private DatabaseReference reference;
    /**
     * Handles returned by addValueEventListener, kept so the same objects can later be passed to
     * removeEventListener.
     */
    private ValueEventListener userListener, stepsListener, detailsListener;
    /**
     * totalRs is filled by the user listener and distCoins by the steps listener, and totalCoins
     * is derived from both in loadSteps; each keeps its last value when a snapshot lacks its
     * child.
     */
    private long totalCoins,totalRs,distCoins;
    private TextView pSteps,pCoins;
    private AdView bannerView;
    private LinearLayout bannerLayout;
    /**
     * nf is the button for a section that only shows a notice when tapped.
     */
    private LottieAnimationView loader,share,signOutBtn,nf;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        pImage = view.findViewById(R.id.p_image);
        pUserProfile=view.findViewById(R.id.p_user_profile);
        pAboutUs=view.findViewById(R.id.p_about_us);
        pWallet=view.findViewById(R.id.p_wallet);
        profileName=view.findViewById(R.id.txt);
        loader=view.findViewById(R.id.loader);
        signOutBtn=view.findViewById(R.id.sign_out);
        pCoins=view.findViewById(R.id.p_coins);
        pSteps=view.findViewById(R.id.p_steps);
        share=view.findViewById(R.id.share);
        bannerLayout=view.findViewById(R.id.banner_container);
        nf=view.findViewById(R.id.nf);

        // Initialises the ad SDK here so that bannerAds can create a banner later in onStart.
        AudienceNetworkAds.initialize(getActivity());

        auth=FirebaseAuth.getInstance();
        // Needs a signed-in user, since CheckDetails reads the current user's phone number without
        // a null check.
        CheckDetails();
        handleClicks();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners and the ad are attached on every start, after the connectivity check,
        // rather than once at creation.
        checkNetwork();

    }

    /**
     * Listens to the user node and fills in the name, the photo in both image views and totalRs;
     * the loader stays visible until the first snapshot or error arrives.
     */
    private void setData() {
        loader.setVisibility(View.VISIBLE);
        phoneId = auth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        // Each start replaces the last one's listener; onDestroy removes it.
        if (userListener != null) {
            reference.removeEventListener(userListener);
        }
        userListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // The loader is hidden whether or not the name exists, so an incomplete node does
                // not leave it spinning.
                if (snapshot.exists() && snapshot.hasChild("user")) {
                    final String name = snapshot.child("user").getValue(String.class);
                    profileName.setText(name);
                    loader.setVisibility(View.GONE);
                }
                else {
                    loader.setVisibility(View.GONE);
                }
                if (snapshot.exists() && snapshot.hasChild("Image")) {
                    final String imageUrl = snapshot.child("Image").getValue(String.class);
                    // getActivity() returns null once the fragment is detached, so Glide is only
                    // called while the fragment has a host.
                    if (getActivity() != null) {

                        Glide.with(getActivity()).load(imageUrl).into(pImage);
                        Glide.with(getActivity()).load(imageUrl).into(pUserProfile);
                    }
                    loader.setVisibility(View.GONE);
                }
                // Total Rs is stored as a string; a value that is not a whole number makes
                // Long.parseLong throw NumberFormatException.
                if (snapshot.exists() && snapshot.hasChild("Total Rs")) {
                    final String totalR=snapshot.child("Total Rs").getValue(String.class);
                    totalRs=Long.parseLong(totalR);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A read error, such as one caused by the database rules, shows its message and
                // hides the loader.
                Snackbar.make(pUserProfile, error.getMessage(), Snackbar.LENGTH_LONG).show();
                loader.setVisibility(View.GONE);
            }
        });
    }
    private void handleClicks() {
        pUserProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             startActivity(new Intent(getActivity(),UserProfile.class));
            }
        });
        pWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),Wallet.class));
            }
        });
        pAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),ContactUs.class));
            }
        });
        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signs out before leaving, then finishes the host activity so that Back does not
                // return to this screen.
                auth.signOut();
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkCreation();
            }
        });
        nf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(pCoins,"You clicked on under Developement Section", BaseTransientBottomBar.LENGTH_SHORT)
                        .show();

            }
        });
    }
    /**
     * With no active network it only hides the loader and shows a snackbar; with a network it
     * attaches the data listeners when someone is signed in, and adds the banner in either case.
     */
    private void checkNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            loader.setVisibility(View.INVISIBLE);
            Snackbar.make(pSteps, "Network Error", BaseTransientBottomBar.LENGTH_LONG).show();
        }
        else {
            if (auth.getCurrentUser()!=null) {
                setData();
                loadSteps();
            }
            bannerAds();
        }
    }
    private void bannerAds() {
        // One banner for the fragment's life; onDestroy destroys it.
        if (bannerView != null) {
            return;
        }
        bannerView=new AdView(getActivity(),"YOUR_PLACEMENT_ID",AdSize.BANNER_HEIGHT_50);
        bannerLayout.addView(bannerView);
        bannerView.loadAd();
    }

    @Override
    public void onDestroy() {
        if (bannerView!=null)
        {
            bannerView.destroy();
        }
        // No listener calls back into the fragment once it is gone.
        if (detailsListener != null) {
            reference.removeEventListener(detailsListener);
        }
        if (userListener != null) {
            reference.removeEventListener(userListener);
            reference.removeEventListener(stepsListener);
        }
        super.onDestroy();
    }

    /**
     * Listens to the same node for distance and distance coins, and recomputes and saves the coin
     * total on every change.
     */
    private void loadSteps() {
        phoneId=auth.getCurrentUser().getPhoneNumber();
        reference= FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        if (stepsListener != null) {
            reference.removeEventListener(stepsListener);
        }
        stepsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()&&snapshot.hasChild("Distance"))
                {
                    final String steps=snapshot.child("Distance").getValue(String.class);
                    pSteps.setText(steps);

                }
                else {
                    // pCoins is overwritten at the end of this callback by the computed total, so
                    // only pSteps keeps the 0.
                    pSteps.setText("0");
                    pCoins.setText("0");

                }
                if (snapshot.exists()&&snapshot.hasChild("DistCoins"))
                {
                    final String coins=snapshot.child("DistCoins").getValue(String.class);
                    distCoins=Long.parseLong(coins);
                }
                // every five distance coins count as one coin
                totalCoins=totalRs+(distCoins/5);
                // The total is saved before it is shown, as a string such as "16".
                saveNode();
                pCoins.setText(String.valueOf(totalCoins));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Writes totalCoins as a string under the user's "Total Coins" child, which lies inside the
     * node the steps listener watches.
     */
    private void saveNode() {
        auth=FirebaseAuth.getInstance();
        phoneId=auth.getCurrentUser().getPhoneNumber();
        reference=FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        reference.child("Total Coins").setValue(String.valueOf(totalCoins)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                task.isSuccessful();
            }
        });
    }

    /**
     * Builds a long dynamic link for a fixed web address and asks Firebase to shorten it. On
     * success it opens a share chooser with the short link as plain text; on failure nothing is
     * shown.
     */
    private void linkCreation() {

        Uri deepLink = Uri.parse("https://www.google.com/");

        Uri dynamicUri =  FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(deepLink)
                .setDynamicLinkDomain("links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildDynamicLink().getUri();
        Log.e("link",dynamicUri.toString());

        // Shortening is asynchronous, so the share sheet opens only from the completion callback.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicUri)
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful())
                        {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri previewLink = task.getResult().getPreviewLink();

                            Log.e("link", String.valueOf(shortLink));
                            Log.e("link", previewLink.toString());

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_SUBJECT, "This is an amazing app");
                            intent.putExtra(Intent.EXTRA_TITLE, "Share and earn Rs");
                            intent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent,"Share via"));
                        }
                    }
                });



    }
    /**
     * Sends the user to DetailsActivity and closes the host activity when the node is absent or
     * any of user, mail or num is missing. The checks run in that order and each redirect returns,
     * so at most one redirect happens per snapshot. The listener keeps firing until onDestroy
     * removes it.
     */
    private void CheckDetails() {
        phoneId=auth.getCurrentUser().getPhoneNumber();
        reference= FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        detailsListener = reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()&&snapshot.hasChild("user"))
                {
                    final String name=snapshot.child("user").getValue(String.class);
                }
                else {
                    startActivity(new Intent(getActivity(),DetailsActivity.class));
                    getActivity().finish();
                    return;
                }
                if (snapshot.exists()&&snapshot.hasChild("mail"))
                {
                    final String mail=snapshot.child("mail").getValue(String.class);
                }
                else {
                    startActivity(new Intent(getActivity(),DetailsActivity.class));
                    getActivity().finish();
                    return;
                }
                if (snapshot.exists()&&snapshot.hasChild("num"))
                {
                    final String num=snapshot.child("num").getValue(String.class);

                }
                else {
                    startActivity(new Intent(getActivity(),DetailsActivity.class));
                    getActivity().finish();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
}
