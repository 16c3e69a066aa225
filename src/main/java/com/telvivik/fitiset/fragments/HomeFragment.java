/*
 * Builds the home screen. It starts, binds and stops the step-counting StepService and blocks
 * starting it while TaskService runs. It fills an image slider from a remote JSON file and runs a
 * per-weekday cleanup of the signed-in user's "Home" and "HomeSave" nodes in Firebase.
 * onCreateView must run before onStart, because onStart and checkConnection use the buttons, views
 * and auth that it assigns. Firebase work is keyed by the user's phone number, which fireHandle
 * loads into shared fields that removeNode and getName use later.
 */
package com.telvivik.fitiset.fragments;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.StepService;
import com.telvivik.fitiset.TaskService;
import com.telvivik.fitiset.slider.SliderAdapter;
import com.telvivik.fitiset.slider.SliderModel;
import com.telvivik.fitiset.tip.DailyTip;
import com.telvivik.fitiset.tip.ItemClick;
import com.telvivik.fitiset.tip.TipsClass;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ItemClick listener for the slider adapter, so a tap on any slide lands in
 * onTipClick.
 */
public class HomeFragment extends Fragment implements ItemClick {

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private FirebaseAuth auth;
    private String name;
    private String phoneId;
    private Intent intent;
    /**
     * Both constants hold the same string, so the flag written under CHECK_DIALOG in oneTimeDialog
     * is the one read under PREFS in onCreateView, from a preferences file with that same name.
     */
    public static final String PREFS = "com.telvivik.fitiset.fragments";
    public static final String CHECK_DIALOG = "com.telvivik.fitiset.fragments";
    /**
     * Stays null from the moment bindService is asked for until onServiceConnected runs, and again
     * after a disconnect.
     */
    private StepService stepService;
    /**
     * Set to true as soon as a bind is requested, not when it connects, so it can be true while
     * stepService is still null; the stop button checks for that case.
     */
    private boolean serviceBound = false;
    /**
     * Binding connects asynchronously, so the service reference is only usable inside this
     * callback or after it has run.
     */
    private ServiceConnection boundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {

            // The cast assumes the binder comes from StepService, which holds as long as this
            // connection is only used to bind StepService.
            StepService.ServiceBinder binder = (StepService.ServiceBinder) iBinder;
            stepService = binder.getService();
            serviceBound = true;
            // fireHandle is called on every connection; loadMtr only when a user is signed in.
            stepService.fireHandle();
            if (auth.getCurrentUser() != null) {
                stepService.loadMtr();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service's process goes away, not on unbindService, so the flag
            // is also cleared by hand wherever this fragment unbinds.
            serviceBound = false;
            stepService = null;
        }
    };

    /**
     * Being static, these views can be reached through the class itself; every onCreateView
     * reassigns them to the newest layout's widgets.
     */
    public static TextView tvSpeed;
    public static TextView mock;
    public static TextView tvTime;
    /**
     * Parsed from param1 in onCreate and sent as the "t" extra of the SEND_STEP broadcast.
     */
    private long realTime;

    public static TextView tvStep;
    public static Chronometer chronometer;
    /**
     * Image URLs for the five slides, taken from the last element of the JSON array in imgJson.
     */
    private String walk, push, dumb, cobra, covid;

    private ArrayList<SliderModel> sliderModels;
    private RequestQueue requestQueue;
    private SliderAdapter adapter;
    /**
     * Stored in fields so the positive button of the service-info dialog can dismiss the dialog it
     * belongs to.
     */
    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog alert;
    public static LottieAnimationView gps;
    public static LottieAnimationView loader;

    private SliderView sliderView;
    public static LottieAnimationView lottie1;
    public static LottieAnimationView lottie2;

    private Button startBtn;
    private Button stopBtn;
    private FloatingActionButton floatingActionButton;

    private SharedPreferences preferences;
    private CardView tipsCard;

    /**
     * Points at the "Users" node once fireHandle has run; removeNode and getName use it without
     * setting it themselves.
     */
    private DatabaseReference reference;

    private String mParam1;
    private String mParam2;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * param1 must be a decimal long, because onCreate parses it with Long.parseLong; param2 is
     * only stored.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // A null or non-numeric param1 throws NumberFormatException here, for example "abc";
            // "1500" gives realTime = 1500.
            realTime = Long.parseLong(mParam1);
            // Runs only when arguments were supplied, so a fragment built with the empty
            // constructor sends no broadcast.
            sendStep();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the slider JSON, the weekday cleanup and the user name are
        // fetched again each time the fragment becomes visible with a network.
        checkConnection();
        // If the service is running and not yet bound, the fragment binds to it without starting
        // it again, and the stop button is shown.
        if (isMyServiceRunning(getActivity(), StepService.class)) {
           if (!serviceBound) {
               intent = new Intent(getActivity(), StepService.class);
               getActivity().bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
               // Set before the connection exists; stop-button presses until then return early.
               serviceBound = true;
               startBtn.setVisibility(View.INVISIBLE);
               stopBtn.setVisibility(View.VISIBLE);

           }
        }else {
            // With no running service the start button is shown; when the service runs and is
            // already bound, the buttons are left as they are.
            startBtn.setVisibility(View.VISIBLE);
            stopBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        sliderView = view.findViewById(R.id.image_slider);

        lottie1 = view.findViewById(R.id.lottie);
        lottie2 = view.findViewById(R.id.lottie_1);
        loader = view.findViewById(R.id.loader_1);
        tipsCard = view.findViewById(R.id.tips_card);
        tvSpeed = view.findViewById(R.id.speed);
        tvStep = view.findViewById(R.id.steps);
        chronometer = view.findViewById(R.id.timer);
        gps = view.findViewById(R.id.gps);
        tvTime = view.findViewById(R.id.time);
        mock = view.findViewById(R.id.mock);
        startBtn = view.findViewById(R.id.start_btn);
        stopBtn = view.findViewById(R.id.stop_btn);
        floatingActionButton = view.findViewById(R.id.send_photos);

        // Reads the first-run flag, which defaults to true, so the intro dialog shows once and
        // oneTimeDialog then stores false.
        preferences = getActivity().getSharedPreferences(CHECK_DIALOG, Context.MODE_PRIVATE);
        boolean dialog = preferences.getBoolean(PREFS, true);
        if (dialog) {
            oneTimeDialog();
        }
        // Assigned after the views, but before onStart, which uses it through checkConnection.
        auth = FirebaseAuth.getInstance();
        handleClicks();
        return view;
    }

    private void handleClicks() {

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // While TaskService runs, starting a walk is refused with a dialog and the start
              // button stays visible.
              if (isMyServiceRunning(getContext(), TaskService.class)){
                  checkService();
                  startBtn.setVisibility(View.VISIBLE);
                  stopBtn.setVisibility(View.INVISIBLE);
              }
              else {
                  // Binding with BIND_AUTO_CREATE creates the service, and startForegroundService
                  // also marks it as started, so it keeps running after the fragment unbinds until
                  // stopService is called.
                  if (!serviceBound) {
                      intent = new Intent(getActivity(), StepService.class);
                      getActivity().bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
                      serviceBound = true;
                      if (getActivity() != null) {
                          // The null check comes after bindService has already used getActivity(),
                          // so only the start and the button swap depend on it.
                          ContextCompat.startForegroundService(getContext(), intent);
                          startBtn.setVisibility(View.INVISIBLE);
                          stopBtn.setVisibility(View.VISIBLE);
                      }
                  }
              }
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bind asked for in onStart may not have connected yet; the walk can be saved
                // and stopped only once it has.
                if (serviceBound && stepService == null) {
                    return;
                }
                if (serviceBound) {
                    // A signed-in user's walk is saved through getDay, addValue and addValueCoin
                    // in that order; a guest only gets a Snackbar and nothing is saved.
                    if (auth.getCurrentUser() != null) {
                        stepService.getDay();
                        stepService.addValue();
                        stepService.addValueCoin();
                    }
                    else {
                        Snackbar.make(tvSpeed, "Please join us to save data", Snackbar.LENGTH_SHORT).show();
                    }
                    // Unbind comes before stopService because a bound service would otherwise keep
                    // running after the stop request.
                    getActivity().unbindService(boundServiceConnection);
                    serviceBound = false;
                }
                // Called even when nothing is bound, so a service this fragment never bound to is
                // stopped too.
                getActivity().stopService(new Intent(getActivity(), StepService.class));
                startBtn.setVisibility(View.VISIBLE);
                stopBtn.setVisibility(View.INVISIBLE);
            }
        });

        tipsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DailyTip; no extras are passed.
                Intent intent = new Intent(getActivity(), DailyTip.class);
                startActivity(intent);
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog();
            }
        });


    }

    private void sliderInit() {

        // A new adapter is built each time, holding the current sliderModels list and this
        // fragment as click listener.
        adapter = new SliderAdapter(sliderModels, getActivity(), this);
        sliderView.setSliderAdapter(adapter);
        sliderView.setIndicatorAnimation(IndicatorAnimationType.FILL);
        sliderView.setSliderTransformAnimation(SliderAnimations.SPINNERTRANSFORMATION);
        sliderView.setAutoCycleDirection(0);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Each slide stays on screen for three seconds before the auto cycle moves on.
        sliderView.setScrollTimeInSec(3);
        sliderView.startAutoCycle();
    }

    @Override
    public void onTipClick(int position) {
        // position is ignored, so every slide opens the same TipsClass screen.
        Intent intent = new Intent(getActivity(), TipsClass.class);
        getActivity().startActivity(intent);
    }

    private void sendStep() {
        Intent broadcast = new Intent();
        // An implicit broadcast with only the action set, carrying realTime under the key "t".
        broadcast.setAction(StepService.SEND_STEP);
        broadcast.putExtra("t", realTime);
        getActivity().sendBroadcast(broadcast);
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A linear scan of the running services that compares fully qualified class names; no
        // match returns false.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }

    private void checkService() {

        // Not cancelable, so the dialog closes only through "Got it".
        alertDialogBuilder = new AlertDialog.Builder(getActivity())
                . setTitle("Service Info")
                .setCancelable(false)
                .setMessage("To enable 'Start Button', first you have to stop 'Daily Routine Task'.")
                .setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alert is assigned by create() below before show(), so it is set by the
                        // time this click can happen.
                        alert.dismiss();
                    }
                });
        // Each call builds a new dialog and overwrites the alert field.
        alert = alertDialogBuilder.create();
        alert.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Stops the queue created by the latest imgJson call; with no network onStart creates
            // none and this is skipped.
            requestQueue.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only once; the flag stops a second unbind after the stop button has already
        // unbound.
        if (serviceBound) {
            getActivity().unbindService(boundServiceConnection);
            serviceBound = false;
        }
    }

    private void checkConnection() {
        ConnectivityManager connectivityManager =(ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts; its connection state is not checked further.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            imgJson();
            // clearTask must run before getName, because its fireHandle call sets reference and
            // phoneId, which getName reads.
            if (auth.getCurrentUser() != null) {
                clearTask();
                getName();
            }
        }
        else {
            loader.setVisibility(View.INVISIBLE);
            Snackbar.make(tvSpeed, "Network Error !", Snackbar.LENGTH_SHORT).show();
        }
    }
    /**
     * Loads phoneId from the current user, so it needs a signed-in user; each caller is reached
     * only after a getCurrentUser() null check.
     */
    private void fireHandle () {
        auth = FirebaseAuth.getInstance();
        reference = FirebaseDatabase.getInstance().getReference("Users");
        phoneId = auth.getCurrentUser().getPhoneNumber();
    }

    private void clearTask() {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers the days from Sunday = 1 to Saturday = 7, and each branch below handles
        // one day.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        fireHandle();
        if (day == 1) {
            // On Sunday HomeSave is read once on each start; homeRemove writes HomeSave = "1",
            // so a later start the same Sunday finds it and leaves "Home" alone.
            reference.child(phoneId).child("HomeSave").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // No HomeSave node means "Home" has not been cleared this Sunday, so it is
                    // cleared now.
                    if (!snapshot.exists()) {
                        homeRemove();
                    }
                    if (snapshot.exists()) {
                        // homeRemove stores HomeSave as the plain string "1", which has no
                        // children, so this check does not match it.
                        if (snapshot.hasChild("2")) {
                            homeRemove();
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else if (day == 2) {
            // Monday to Friday each delete HomeSave so the next Sunday clears "Home" again, then
            // clear "Home" if it holds the child whose key is one more than the day number.
            removeNode();
            reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Monday is day 2, so "Home" is cleared here only when it has a child "3".
                        if (snapshot.hasChild("3")) {
                            homeRemove();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        } else if (day == 3) {
            removeNode();
            reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Example: Tuesday is day 3, so the child checked is "4"; when found,
                        // homeRemove deletes all of "Home".
                        if (snapshot.hasChild("4")) {
                            homeRemove();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else if (day == 4) {
            removeNode();
            reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        if (snapshot.hasChild("5")) {
                            homeRemove();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else if (day == 5) {
            removeNode();
            reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        if (snapshot.hasChild("6")) {
                            homeRemove();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else if (day == 6) {
            removeNode();
            reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        if (snapshot.hasChild("7")) {
                            homeRemove();
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                }
            });
        }else if (day == 7) {
            // Saturday only deletes HomeSave and leaves "Home" as it is.
            removeNode();
        }
    }

    /**
     * Removes the whole "Home" node, if it exists, then writes HomeSave = "1", so Sunday's check
     * clears "Home" only once, even when it found nothing to clear.
     */
    private void homeRemove() {
        // Reloads the Firebase reference and phoneId before reading "Home", since it can be called
        // from any clearTask branch.
        fireHandle();
        reference.child(phoneId).child("Home").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The whole node is removed, not only the matched child.
                    snapshot.getRef().removeValue(new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                            // onComplete runs whether or not the removal succeeded; error is not
                            // checked, so HomeSave is written in both cases.
                            reference.child(phoneId).child("HomeSave").setValue("1");
                        }
                    });
                } else {
                    // With no "Home" node the marker is written anyway, so Sunday's check does not
                    // try again.
                    reference.child(phoneId).child("HomeSave").setValue("1");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void removeNode() {
        // Uses reference and phoneId as fireHandle last set them.
        reference.child(phoneId).child("HomeSave").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing HomeSave node leaves nothing to delete.
                if (snapshot.exists()) {
                    snapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }



    private void imgJson() {
        // Fetches the slider image list over HTTP from a fixed raw file.
        String imgUrl = "https://raw.githubusercontent.com/example-user/yoga/master/slide.json";
        loader.setVisibility(View.VISIBLE);
        // A new queue is created on every call, which means on every onStart with a network;
        // onStop stops it.
        requestQueue = Volley.newRequestQueue(getActivity());
        // A GET with a null body; the response must be a JSON object.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET,
                imgUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("slide");
                            // Each element rebuilds the whole slider, so the last element's five
                            // images are shown. With an empty array, imageLists is never called
                            // and only the loader is hidden.
                            for (int i = 0; i<jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // getString throws JSONException when a key is missing; the catch
                                // then hides the loader, and any slider built from earlier
                                // elements stays.
                                walk = object.getString("walk");
                                push = object.getString("push");
                                dumb = object.getString("dumb");
                                cobra = object.getString("cobra");
                                covid = object.getString("covid");
                                imageLists();
                            }
                            // Also hides the loader when the array is empty.
                            loader.setVisibility(View.INVISIBLE);
                        } catch (JSONException e) {
                            loader.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         // A failed request only logs and hides the loader, so the slider keeps
                         // whatever it showed before.
                         error.printStackTrace();
                         loader.setVisibility(View.INVISIBLE);
                    }
                });
        requestQueue.add(objectRequest);
    }

    private void imageLists() {
        // A new list each time, so slides from an earlier element or an earlier start are not
        // kept.
        sliderModels = new ArrayList<>();
        // Slides are shown in this order: walk, cobra, dumb, push, covid. This differs from the
        // order they are read from JSON.
        sliderModels.add(new SliderModel(walk));
        sliderModels.add(new SliderModel(cobra));
        sliderModels.add(new SliderModel(dumb));
        sliderModels.add(new SliderModel(push));
        sliderModels.add(new SliderModel(covid));
        // Rebuilds the adapter for the new list and restarts the auto cycle.
        sliderInit();
        loader.setVisibility(View.INVISIBLE);
    }

    private void oneTimeDialog() {

        // The "Next" button leads to the task dialog, so the two intro dialogs are shown one after
        // the other.
        new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_DARK)
                .setView(R.layout.custom_alert)
                .setIcon(R.drawable.fetorzo)
                .setPositiveButton("Next ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oneTimeTaskDialog();
                    }
                })
                .create()
                .show();

        // The flag is cleared right after show(), not when Next is pressed, so the intro is
        // offered once however it is closed.
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes in the background; the value in memory is updated at once.
        editor.putBoolean(CHECK_DIALOG, false);
        editor.apply();
    }
    private void sendPhotos() {

       String email = "contact@mail.example";
       // Splitting one address with no comma gives a one-element array, the String[] form
       // EXTRA_EMAIL expects.
       String[] mailto = email.split(",");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, mailto);
        // The subject is the user's name; photoDialog calls this only once name is non-null.
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The message/rfc822 type narrows the chooser to apps that take email messages.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, "Send via"));
    }

    private void getName() {
       // Read once on each start. If the read is cancelled, name stays null and the error shows.
       reference.child(phoneId).addListenerForSingleValueEvent(new ValueEventListener() {
           @Override
           public void onDataChange(@NonNull DataSnapshot snapshot) {
               // If the node or its "user" child is missing, name stays null and photoDialog keeps
               // asking the user to wait.
               if (snapshot.exists()) {
                   if (snapshot.hasChild("user")) {
                       // Once set, name stays set until the fragment is recreated; a later read
                       // does not clear it.
                       name = snapshot.child("user").getValue(String.class);
                   }
               }
           }

           @Override
           public void onCancelled(@NonNull DatabaseError error) {
               Snackbar.make(tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
           }
       });
    }
    private void photoDialog() {

        // "Yes, upload" checks the network, then the user's name, before opening the mail chooser.
        new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_DARK)
                .setView(R.layout.photo_dialog)
                .setIcon(R.drawable.fetorzo)
                .setPositiveButton("Yes, upload", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConnectivityManager manager =(ConnectivityManager)
                                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                        // With no active network nothing is sent and a Snackbar is shown instead.
                        if (networkInfo !=null) {
                            // name is set only by getName's callback, so it is null until that
                            // read has finished.
                            if (name != null) {
                                sendPhotos();
                            } else {
                                // A signed-in user with no name yet is told to wait, since the
                                // read may still be running or may have found no "user" child; a
                                // guest never gets a name, because getName runs only when someone
                                // is signed in.
                                if (auth.getCurrentUser() != null) {
                                    Snackbar.make(tvSpeed, "Please wait while loading.....", Snackbar.LENGTH_SHORT).show();
                                }
                                else {
                                    Snackbar.make(tvSpeed, "Unable to find user !", Snackbar.LENGTH_SHORT).show();
                                }
                                    }
                        }
                       else {
                            Snackbar.make(tvSpeed, "Network Error!!", Snackbar.LENGTH_SHORT).show();
                        }

                    }
                }).setNegativeButton("It's OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    private void oneTimeTaskDialog() {

        // Second intro step, reached only from the first dialog's Next button; its one button just
        // closes it.
        new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_DARK)
                .setView(R.layout.taskcustom)
                .setIcon(R.drawable.fetorzo)
                .setPositiveButton("Yes, I understand ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

}
