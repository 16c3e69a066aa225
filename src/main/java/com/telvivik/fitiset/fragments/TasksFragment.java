/*
 * Shows today's step target, the week's done and missed marks and the current step count, and
 * starts or stops the step-counting TaskService. Each onStart fetches the weekly limits over HTTP,
 * and only that response runs getDay. getDay picks today's limit and attaches one live Realtime
 * Database listener on the user's Task node; that listener draws each day's mark and enables or
 * disables the start button. Alongside this, dailyStepCount either reloads the stored StepCount or
 * clears it on the day's first start, and clearTask manages the Save marker that limits week
 * resets. Every database path hangs under Users/<phone number>, which fireHandle rebuilds before
 * each access, and the static views and counters are shared by all instances.
 */
package com.telvivik.fitiset.fragments;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.StepService;
import com.telvivik.fitiset.TaskService;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create it through newInstance, or with an argument bundle, so that onCreate has a value to parse
 * and broadcast; without arguments that step is skipped.
 */
public class TasksFragment extends Fragment {

    //views
    public static LottieAnimationView loader;
    /**
     * Each day has two animations: the plain one plays when the Task node holds that day's key,
     * and the one ending in 1 is made visible when the key is missing for a day already past this
     * week.
     */
    private LottieAnimationView sun, sun1, mon, mon1, tue, tue1,
            wed, wed1, thu, thu1, fri, fri1, sat, sat1;
    public static LottieAnimationView gps1, coins, fire, celebration;
    /**
     * tStep shows the stored step count and rStep shows today's limit; both also serve as Snackbar
     * anchors.
     */
    public static TextView tStep,rStep, tSpeed, tTime;
    /**
     * Raw text read from StepCount, which is stored as a String and parsed from here.
     */
    private String stepCountText;
    /**
     * Static, so they refer to the buttons of the most recently inflated layout. The submit button
     * is only ever disabled here, by checkButton.
     */
    public static Button taskStartBtn, taskStopBtn, taskSubmitBtn;

    /**
     * Its maximum is set to today's limit in getDay, and its current value to the loaded step
     * count in loadSteps.
     */
    public static CircleSeekBar circleSeekBar;
    /**
     * Held in a field so that the dialog's own button callback can dismiss it.
     */
    private AlertDialog alert;
    public static Chronometer ch;

    /**
     * loadSteps is the last count read from StepCount and is passed to TaskService as the
     * "stepCount" extra. DAILY_LIMIT is today's target, chosen by getDay from the parsed limits.
     */
    public static long loadSteps, DAILY_LIMIT;

    /**
     * Per-weekday targets; they stay 0 until limitJson parses a response and are read only by
     * getDay.
     */
    private int sunLimit, monLimit, tueLimit, wedLimit, thuLimit, friLimit,
            satLimit;
    private static final String ARG_PARAM1 = "param1";
    private String mParam1;
    /**
     * The numeric form of the argument string; sendTask broadcasts it.
     */
    private long realTime;
    private FirebaseAuth auth;
    /**
     * Points at Users/<phone number>; fireHandle replaces it on every call.
     */
    private DatabaseReference reference;
    private String phoneId;
    private Intent intent;
    /**
     * Static, so an unreleased binding made by an earlier instance also counts. It is set true
     * right after bindService, before the connection arrives, and set false on unbind or
     * disconnect.
     */
    public static boolean serviceBound = false;

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    private TaskService taskService;

    /**
     * Recreated by each limitJson call and stopped in onStop.
     */
    private RequestQueue requestQueue;
    /** The live listener on Task from getDay's last call; onDestroy removes it. */
    private ValueEventListener taskListener;

    /**
     * When the framework re-creates the fragment it uses this constructor and restores the
     * argument bundle, so onCreate parses and broadcasts again.
     */
    public TasksFragment() {
        // Required empty public constructor
    }


    /**
     * s1 must be a decimal long, because onCreate runs Long.parseLong on it. For example, "1500"
     * gives realTime 1500, which is then broadcast.
     */
    public static TasksFragment newInstance(String s1) {

        TasksFragment fragment = new TasksFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, s1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, realTime stays 0 and nothing is broadcast.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // Text that is not a number throws NumberFormatException here, inside onCreate.
            realTime = Long.parseLong(mParam1);
            sendTask();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Disabled up front so the service can't be started before the Task listener knows whether
        // today's task is done; the listener's "not done" branch enables it again.
        taskStartBtn.setEnabled(false);
        if (auth.getCurrentUser() != null) {
            // Only limitJson() leads to getDay and the day checks. If the request fails or the
            // response is malformed, the start button stays disabled.
            limitJson();
            // Runs on every start, independently of the limits request, so the step count loads
            // even when that request fails.
            dailyStepCount();
            // clearTask reads the Save marker and may reset the week.
            clearTask();
        } else {
            taskStartBtn.setEnabled(true);
            loader.setVisibility(View.INVISIBLE);
            Snackbar.make(tStep, "Please create an account first", Snackbar.LENGTH_LONG).show();
        }
        // Only informs the user and hides the loader; the requests above are already queued either
        // way.
        checkNetwork();
        // Restores the button state after a return to the screen while TaskService is still
        // running from an earlier start.
        boolean isRunning = isMyServiceRunning(getContext(),TaskService.class);
        if (isRunning){
            // Binding is skipped when the static flag is already set, so a second binding is not
            // made.
            if (!serviceBound) {
                intent = new Intent(getActivity(), TaskService.class);
                // Binding alone does not start the service; this only reattaches to the running
                // instance so taskService becomes usable for the stop button.
                getActivity().bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);
                serviceBound = true;
                taskStartBtn.setVisibility(View.INVISIBLE);
                taskStopBtn.setVisibility(View.VISIBLE);
            }
        }else {
            // With no TaskService running, only the start button is shown.
            taskStartBtn.setVisibility(View.VISIBLE);
            taskStopBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tasks, container, false);

        sun = view.findViewById(R.id.check_sun);
        sun1 = view.findViewById(R.id.check_sun_1);
        mon = view.findViewById(R.id.check_mon);
        mon1 = view.findViewById(R.id.check_mon_1);
        tue = view.findViewById(R.id.check_tue);
        tue1 = view.findViewById(R.id.check_tue_1);
        wed = view.findViewById(R.id.check_wed);
        wed1 = view.findViewById(R.id.check_wed_1);
        thu = view.findViewById(R.id.check_thu);
        thu1 = view.findViewById(R.id.check_thu_1);
        fri = view.findViewById(R.id.check_fri);
        fri1 = view.findViewById(R.id.check_fri_1);
        sat = view.findViewById(R.id.check_sat);
        sat1 = view.findViewById(R.id.check_sat_1);



        tStep = view.findViewById(R.id.t_step);
        rStep = view.findViewById(R.id.r_step);
        taskStartBtn = view.findViewById(R.id.task_start_btn);
        taskStopBtn = view.findViewById(R.id.task_stop_btn);
        circleSeekBar = view.findViewById(R.id.task_progress);
        loader = view.findViewById(R.id.loader);
        ch = view.findViewById(R.id.t_timer);
        tSpeed = view.findViewById(R.id.t_speed);
        tTime = view.findViewById(R.id.t_time);

        gps1 = view.findViewById(R.id.gps1);
        coins = view.findViewById(R.id.coins);
        fire = view.findViewById(R.id.fire);
        celebration = view.findViewById(R.id.celebration);

        taskSubmitBtn = view.findViewById(R.id.task_submit_btn);




        // Assigned here, and onStart reads it; that works because the lifecycle runs onCreateView
        // before onStart.
        auth = FirebaseAuth.getInstance();


        //method calls
        handleClick();

        return view;
    }


    private void handleClick() {

        taskStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (auth.getCurrentUser() != null) {

                    // While StepService runs, TaskService is not started: the start button stays
                    // visible and a dialog explains why.
                    if (isMyServiceRunning(getContext(),StepService.class)){
                        taskStopBtn.setVisibility(View.INVISIBLE);
                        taskStartBtn.setVisibility(View.VISIBLE);
                        checkService();
                    }else {
                        intent = new Intent(getActivity(),TaskService.class);
                        // Passes whatever loadSteps holds now, which is the value read from
                        // StepCount if that read has finished, and otherwise the earlier static
                        // value (0 at first).
                        intent.putExtra("stepCount",loadSteps);
                        // Binding before starting means onServiceConnected can hand over
                        // taskService. The foreground start keeps the service running after a
                        // later unbind.
                        getActivity().bindService(intent,boundServiceConnection,Context.BIND_AUTO_CREATE);
                        // Set immediately, before the connection arrives, so onStart and onDestroy
                        // treat this as bound.
                        serviceBound = true;
                        ContextCompat.startForegroundService(getActivity(),intent);
                        taskStopBtn.setVisibility(View.VISIBLE);
                        taskStartBtn.setVisibility(View.INVISIBLE);
                    }

                } else {
                    Snackbar.make(rStep, "Please join us first !!", Snackbar.LENGTH_SHORT).show();
                }
            }
        });


        taskStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a connected binding: taskService is only set in onServiceConnected and is
                // null until then, so a tap before that does nothing.
                if (taskService == null) {
                    return;
                }
                // Called before stopService, while the service object is still alive.
                taskService.sendToFirebase();
                getActivity().stopService(new Intent(getActivity(),TaskService.class));
                taskStopBtn.setVisibility(View.INVISIBLE);
                taskStartBtn.setVisibility(View.VISIBLE);
                // Guarded because unbinding a connection that is not bound throws
                // IllegalArgumentException.
                if (serviceBound){
                    getActivity().unbindService(boundServiceConnection);
                    serviceBound = false;
                }
            }
        });

    }

    /**
     * Selects today's limit and animation from the fields set by limitJson, updates the label and
     * progress maximum, and then attaches the matching day's Task listener, which decides the
     * button state.
     */
    private void getDay() {
        loader.setVisibility(View.VISIBLE);
        // Each call (each start, each "week" element) replaces the last call's Task listener.
        if (taskListener != null) {
            reference.child("Task").removeEventListener(taskListener);
        }
        Calendar cal = Calendar.getInstance();
        // Calendar reports SUNDAY as 1 through SATURDAY as 7, in the device's default time zone,
        // so "today" follows the device clock.
        int DAY_OF_WEEK = cal.get(Calendar.DAY_OF_WEEK);

        switch (DAY_OF_WEEK) {
            case Calendar.SUNDAY:
                // The int limit widens into the static long and is cast back to int for the seek
                // bar. For example, a monLimit of 8000 shows "8000" and sets the maximum to 8000.
                DAILY_LIMIT = sunLimit;
                // loop(true) repeats today's mark until the Task listener finds today's key and
                // calls setRepeatCount(1).
                sun.loop(true);
                sun.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);

                // The user is checked again here because fireHandle inside the check method reads
                // the current user's phone number.
                if (auth.getCurrentUser() != null) {
                    checkTaskSun();
                }
                break;
            case Calendar.MONDAY:
                DAILY_LIMIT = monLimit;
                mon.loop(true);
                mon.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);
                if (auth.getCurrentUser() != null) {
                    checkTaskMon();
                }
                break;
            case Calendar.TUESDAY:
                DAILY_LIMIT = tueLimit;
                tue.loop(true);
                tue.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);
                if (auth.getCurrentUser() != null) {
                    checkTaskTue();
                }
                break;
            case Calendar.WEDNESDAY:
                DAILY_LIMIT = wedLimit;
                wed.loop(true);
                wed.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);
                if (auth.getCurrentUser() != null) {
                    checkTaskWed();
                }
                break;
            case Calendar.THURSDAY:
                DAILY_LIMIT = thuLimit;
                thu.loop(true);
                thu.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);
                if (auth.getCurrentUser() != null) {
                    checkTaskThu();
                }
                break;
            case Calendar.FRIDAY:
                DAILY_LIMIT = friLimit;
                fri.loop(true);
                fri.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);

                if (auth.getCurrentUser() != null) {
                    checkTaskFri();
                }
                break;
            case Calendar.SATURDAY:
                DAILY_LIMIT = satLimit;
                sat.loop(true);
                sat.playAnimation();
                rStep.setText(String.valueOf(DAILY_LIMIT));
                circleSeekBar.setMaxProcess((int)DAILY_LIMIT);

                if (auth.getCurrentUser()!=null){
                    checkTaskSat();
                }
                break;
        }
    }

    //check completed Task on sunday
    private void checkTaskSun() {
        fireHandle();
        // addValueEventListener keeps firing on every later change under Task, so the marks update
        // live, until getDay or onDestroy removes it.
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the Task node is absent, snapshot.exists() is false and the else branch
                // enables starting.
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }

                // A "mon" key on a Sunday lies later in the week than today, so it is treated as
                // left over and the whole Task node is cleared. That removal fires this listener
                // again with an empty snapshot, which re-enables the start button.
                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Same pattern as the other days: each earlier day shows a done or missed mark, today's key
     * decides the button state, and the next day's key triggers a reset.
     */
    private void checkTaskMon() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    // Sunday has passed without its key, so the missed variant is shown.
                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }
                // A "tue" key seen on Monday is treated as a later day's leftover and triggers
                // removeTaskData.
                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sunday and Monday are earlier days here; the "wed" key is the leftover check.
     */
    private void checkTaskTue() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    mon1.playAnimation();
                    mon1.setRepeatCount(1);
                    mon1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);

                }

                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    tue.playAnimation();
                    tue.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }

                if (snapshot.exists() && snapshot.hasChild("wed")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sunday to Tuesday are checked as earlier days, and "thu" triggers the reset.
     */
    private void checkTaskWed() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    mon1.playAnimation();
                    mon1.setRepeatCount(1);
                    mon1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);

                }

                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    tue.playAnimation();
                    tue.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    tue1.playAnimation();
                    tue1.setRepeatCount(1);
                    tue1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("wed")) {
                    wed.playAnimation();
                    wed.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }

                if (snapshot.exists() && snapshot.hasChild("thu")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sunday to Wednesday are earlier days, and "fri" triggers the reset.
     */
    private void checkTaskThu() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    mon1.playAnimation();
                    mon1.setRepeatCount(1);
                    mon1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);

                }

                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    tue.playAnimation();
                    tue.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    tue1.playAnimation();
                    tue1.setRepeatCount(1);
                    tue1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("wed")) {
                    wed.playAnimation();
                    wed.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    wed1.playAnimation();
                    wed1.setRepeatCount(1);
                    wed1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("thu")) {
                    thu.playAnimation();
                    thu.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }

                if (snapshot.exists() && snapshot.hasChild("fri")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Sunday to Thursday are earlier days, and "sat" triggers the reset.
     */
    private void checkTaskFri() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    mon1.playAnimation();
                    mon1.setRepeatCount(1);
                    mon1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    tue.playAnimation();
                    tue.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    tue1.playAnimation();
                    tue1.setRepeatCount(1);
                    tue1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("wed")) {
                    wed.playAnimation();
                    wed.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    wed1.playAnimation();
                    wed1.setRepeatCount(1);
                    wed1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("thu")) {
                    thu.playAnimation();
                    thu.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    thu1.playAnimation();
                    thu1.setRepeatCount(1);
                    thu1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("fri")) {
                    fri.playAnimation();
                    fri.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }

                if (snapshot.exists() && snapshot.hasChild("sat")) {
                    removeTaskData();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Saturday is the last day and has no later key to test, so clearing the week is left to
     * clearTask on Sunday.
     */
    private void checkTaskSat() {
        fireHandle();
        taskListener = reference.child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists() && snapshot.hasChild("sun")) {
                    sun.playAnimation();
                    sun.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {

                    sun1.playAnimation();
                    sun1.setRepeatCount(1);
                    sun1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("mon")) {
                    mon.playAnimation();
                    mon.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    mon1.playAnimation();
                    mon1.setRepeatCount(1);
                    mon1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("tue")) {
                    tue.playAnimation();
                    tue.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);

                } else {
                    tue1.playAnimation();
                    tue1.setRepeatCount(1);
                    tue1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("wed")) {
                    wed.playAnimation();
                    wed.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    wed1.playAnimation();
                    wed1.setRepeatCount(1);
                    wed1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("thu")) {
                    thu.playAnimation();
                    thu.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    thu1.playAnimation();
                    thu1.setRepeatCount(1);
                    thu1.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.INVISIBLE);
                }

                if (snapshot.exists() && snapshot.hasChild("fri")) {
                    fri.playAnimation();
                    fri.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                } else {
                    fri1.playAnimation();
                    fri1.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    fri1.setVisibility(View.VISIBLE);
                }

                // Only today's branch calls checkButton; when today's key is absent, starting is
                // allowed.
                if (snapshot.exists() && snapshot.hasChild("sat")) {
                    sat.playAnimation();
                    sat.setRepeatCount(1);
                    loader.setVisibility(View.INVISIBLE);
                    checkButton();
                } else {
                    loader.setVisibility(View.INVISIBLE);
                    taskStartBtn.setEnabled(true);
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Assumes a signed-in user, since getCurrentUser() is dereferenced directly. It is called
     * before every database access because reference may not be set yet, or may belong to an
     * earlier user.
     */
    private void fireHandle() {
        phoneId = auth.getCurrentUser().getPhoneNumber();
        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
    }

    /**
     * Stops the queue that limitJson created; the next onStart builds a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // reference is non-null here because taskListener is only ever set after fireHandle has
        // run.
        if (taskListener != null) {
            reference.child("Task").removeEventListener(taskListener);
        }
        // Releases the binding when the fragment ends, so it is not left tied to the activity.
        if (serviceBound){
            getActivity().unbindService(boundServiceConnection);
            serviceBound = false;
        }
    }

    /**
     * Scans the running services reported by ActivityManager and matches on the fully qualified
     * class name. The first match returns true, and an empty list gives false.
     */
    private boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClass.getName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Tells the user that StepService must be stopped first. The dialog is not cancelable, so only
     * its button closes it.
     */
    private void checkService() {
        alert = new AlertDialog.Builder(getActivity())
                .setTitle("Service Info")
                .setCancelable(false)
                .setMessage("To enable 'Start Button', first you have to stop 'Home Task'.")
                .setPositiveButton("Got it", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alert.dismiss();
                    }
                }).create();
        alert.show();
    }



    /**
     * Sends the task value parsed in onCreate as extra "t12" on action StepService.SEND_STEP. Any
     * receiver registered for that action gets it.
     */
    private void sendTask() {
        Intent intent = new Intent();
        intent.setAction(StepService.SEND_STEP);
        intent.putExtra("t12", realTime);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Called only when today's key exists in Task. It disables both task buttons, so the day can't
     * be started or submitted again.
     */
    private void checkButton() {
        taskSubmitBtn.setEnabled(false);
        taskStartBtn.setEnabled(false);
        Snackbar.make(tSpeed, "Today task is complete, come back tomorrow for 'Next Task'", Snackbar.LENGTH_LONG).show();
    }


    /**
     * Public so that onStart and the click handlers share one connection object, which bindService
     * and unbindService must both receive.
     */
    public ServiceConnection boundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            TaskService.ServiceBinder serviceBinder = (TaskService.ServiceBinder)service;
            taskService = serviceBinder.getService();
            serviceBound = true;
            // loadRs runs on every connection, including the re-bind from onStart while the
            // service is already running.
            taskService.loadRs();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Reached when the service process dies, not on a normal unbind, so the static flag is
            // cleared here too.
            serviceBound = false;
            taskService = null;
        }
    };
    /**
     * Reads StepCount once, with no live listener; an absent node leaves the label, the progress
     * and loadSteps unchanged.
     */
    private void loadSteps() {
        fireHandle();
        reference.child("StepCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    stepCountText = snapshot.getValue(String.class);
                    // The same text is parsed as a long for the service extra and as an int for
                    // the seek bar; text that is not a number throws.
                    loadSteps = Long.parseLong(stepCountText);
                    circleSeekBar.setCurProcess(Integer.parseInt(stepCountText));
                    tStep.setText(stepCountText);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes the whole StepCount node if present, so the first start of a day begins from no
     * stored count.
     */
    private void checkSavedStep() {
        fireHandle();
        reference.child("StepCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    snapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null active network means no default network is connected; in that case the loader is
     * hidden at once.
     */
    private void checkNetwork() {

        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            Snackbar.make(tSpeed, "Network Error !", Snackbar.LENGTH_LONG).show();
            loader.setVisibility(View.INVISIBLE);
        } else {
            Snackbar.make(tSpeed, "Network Found ", Snackbar.LENGTH_LONG).show();
        }

    }

    //save key to shared prefs
    private void dailyStepCount() {
        Calendar calendar = Calendar.getInstance();
        // Builds a per-day preference key from year, zero-based month and day of month. For
        // example, year Y, month index 2 and day 7 give the key "Y-2-7"; the dashes keep month 1
        // day 11 and month 11 day 1 apart.
        String savedDate = "" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Defaults to false, so a day whose key has never been written counts as its first start.
        boolean save = prefs.getBoolean(savedDate, false);
        if (save == true) {
            // On every later start that day, the stored count is shown instead.
            loadSteps();

        } else {

            // On the first start of the day, the previous day's count is removed, then the flag is
            // written; apply() does not wait for that removal to finish.
            checkSavedStep();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(savedDate, true);
            editor.apply();
        }
    }

    /**
     * Removes the whole Task node, meaning every day's mark, then writes Save = "1", also when
     * there was nothing to remove. The marker stops clearTask's Sunday check from clearing again.
     */
    private void removeTaskData() {
        fireHandle();
        reference.child("Task").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Save is written in the completion callback whether or not error is null, so
                    // a failed removal still sets the marker.
                    snapshot.getRef().removeValue(new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                            reference.child("Save").setValue("1");
                        }
                    });
                } else {
                    reference.child("Save").setValue("1");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    //on Sunday clears the week's task data unless already saved; on other days removes the "Save" marker
    private void clearTask() {
        // Runs on every signed-in start, alongside the Task listener that getDay attaches.
        Calendar cal = Calendar.getInstance();
        int DAY_OF_WEEK = cal.get(Calendar.DAY_OF_WEEK);
        switch (DAY_OF_WEEK){
            case Calendar.SUNDAY:
                fireHandle();
                // Read once on each start: removeTaskData writes Save, so on Sunday Task is cleared
                // at most once until another day removes Save.
                reference.child("Save").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // An absent Save means this is the first Sunday start since a weekday
                        // cleared the marker, so the week's marks are wiped.
                        if (!snapshot.exists()){
                            removeTaskData();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
                break;

            // From Monday to Saturday the marker is dropped so the next Sunday can reset. For
            // example, a Saturday start removes Save; the first Sunday start finds none, clears
            // Task and writes Save; a second Sunday start then finds Save and does nothing.
            default:
                fireHandle();
                reference.child("Save").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            snapshot.getRef().removeValue();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Snackbar.make(rStep, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });

        }

              }

    /**
     * Fetches the weekly limits as JSON; the response is delivered on the main thread, where it
     * sets the limit fields and runs getDay.
     */
    private void limitJson() {

        // A new request queue is created on every onStart; onStop stops it.
        requestQueue = Volley.newRequestQueue(getActivity());

        String url = "https://raw.githubusercontent.com/sample-dev/yoga/master/DailyLimit.json";
        // A GET with no request body; the response must be a JSON object.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // A response without a "week" array throws JSONException, which the
                            // catch below only logs.
                            JSONArray week = response.getJSONArray("week");

                            // Each element overwrites all seven limits and then runs getDay, so
                            // with several elements getDay runs once per element and the last
                            // element's values stay. An empty array runs getDay zero times.
                            for (int i = 0; i < week.length(); i++) {

                                JSONObject weeks = week.getJSONObject(i);

                                // getInt throws when a day key is missing or not numeric, which
                                // stops the loop before that element's getDay.
                                sunLimit = weeks.getInt("sun");
                                monLimit = weeks.getInt("mon");
                                tueLimit = weeks.getInt("tue");
                                wedLimit = weeks.getInt("wed");
                                thuLimit = weeks.getInt("thu");
                                friLimit = weeks.getInt("fri");
                                satLimit = weeks.getInt("sat");

                                getDay();
                            }


                        } catch (JSONException e) {
                            // The error is only logged, so the loader and the disabled start
                            // button stay as they are.
                            e.printStackTrace();

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on any request failure, including no connection or a timeout;
                        // the user sees a network error.
                        error.printStackTrace();
                        loader.setVisibility(View.INVISIBLE);
                        Snackbar.make(rStep, "Network Error !", Snackbar.LENGTH_LONG).show();
                    }
                });

        // Queued requests run asynchronously, so onStart goes on to dailyStepCount and clearTask
        // before the limits arrive.
        requestQueue.add(jsonObjectRequest);
    }
}
