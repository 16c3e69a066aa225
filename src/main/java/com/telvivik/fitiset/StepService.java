/*
 * Runs as a foreground service that estimates walking distance from GPS speed and pushes it into
 * HomeFragment's static views, its own notification and Firebase. onStartCommand registers a
 * receiver that takes earlier elapsed seconds, starts GPS updates and posts the notification. Each
 * genuine fix with a walking speed runs the chronometer, multiplies the speed by the total elapsed
 * seconds to get this walk's meters, and adds them to bases read from the database (loadStep via
 * fireHandle and loadData, setMTR and setDist via loadMtr). The writers saveStep (through getDay),
 * addValue and addValueCoin store the sums under Users, keyed by the signed-in user's phone
 * number.
 */
package com.telvivik.fitiset;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.telvivik.fitiset.fragments.HomeFragment;
import com.telvivik.fitiset.register.MainActivity;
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
import java.util.concurrent.TimeUnit;

/**
 * The public static fields are shared with other classes and keep their values across service
 * instances.
 */
public class StepService extends Service {

    private static final String CHANNEL_ID = "com.telvivik.fitiset";
    private static final String CHANNEL_NAME = "com.telvivik.fitiset";
    /**
     * Differs from MessagingService's id 101, so the walk notification and pushed messages never
     * replace each other.
     */
    private static final int NOTIFICATION_ID = 102;

    private final IBinder iBinder = new ServiceBinder();
    private NotificationManager notificationManager;
    private float mCurrentSpeed;
    private BroadcastReceiver broadcastReceiver;
    private String format;
    private boolean running;
    /**
     * Seconds shown by HomeFragment's chronometer, recomputed on each counted fix.
     */
    public static long runSeconds;
    private long totalSeconds, stepCount;
    /**
     * Seconds from earlier, set by the SEND_STEP broadcast, added to the chronometer time.
     */
    private long setTime = 0;
    private LocationManager locationManager;
    private GpsStatus.Listener listener;
    public static LocationListener locationListener;
    public static final String SEND_STEP = "com.telvivik.fitiset";
    /**
     * Mtr is this walk's estimated meters, loadStep today's stored value, and totalStep their sum.
     */
    public static long Mtr, loadStep = 0, totalStep = 0;
    /**
     * pauseOffset is the chronometer time in milliseconds at the last pause; setMTR1 and
     * setMTRDist are the stored Distance and DistCoins plus Mtr.
     */
    public static long pauseOffset, setMTR, setMTR1, setMTRDist;
    private FirebaseAuth mAuth;
    private DatabaseReference reference;
    private String phoneId, distanceText, distCoinsText;
    /**
     * Calendar.DAY_OF_WEEK, 1 to 7, used as the child key under Home; 0 until onStartCommand sets
     * it.
     */
    private int day;
    private long setDist;
    private ValueEventListener mtrListener;

    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Any exception during setup is printed and the service still returns START_STICKY.
        try {
            // A repeated start replaces the receiver and the location listener of the last one.
            if (broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
                locationManager.removeUpdates(locationListener);
            }
            // Must run before registering, since it creates the receiver object that is registered
            // next.
            setData();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SEND_STEP);
            // Not exported, so only broadcasts from within the app reach the receiver.
            ContextCompat.registerReceiver(this, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

            checkLocation();
            // Calls startForeground, which the service needs to keep running as a foreground
            // service.
            createNotification();

            Calendar calendar = Calendar.getInstance();
            // Taken once per start, so a walk that passes midnight keeps writing under the day it
            // began.
            day = calendar.get(Calendar.DAY_OF_WEEK);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Called on start, on every counted fix and when GPS is enabled. Re-creating a channel with an
     * existing id does not add a second one. The title shows the latest mm:ss text and the body
     * the total.
     */
    public void createNotification() {

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
            );

            notificationChannel.setDescription("New Notification");
            notificationChannel.setLightColor(getResources().getColor(R.color.theme));
            notificationChannel.enableLights(true);

            notificationManager.createNotificationChannel(notificationChannel);

        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(String.valueOf(format))
                .setContentText(String.valueOf(totalStep))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(Color.CYAN, 2000, 5000)
                .setSmallIcon(R.drawable.ic_walk)
                .setColor(getResources().getColor(R.color.theme))
                .setAutoCancel(true)
                .build();

        // Reusing id 102 updates the shown notification in place.
        startForeground(NOTIFICATION_ID, notification);
    }

    public void checkLocation() {

        checkPermission();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Each callback writes straight into HomeFragment's static views.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                if (location == null){
                    HomeFragment.tvSpeed.setText("-.- m/s");
                } else if (location.isFromMockProvider()) {
                    HomeFragment.mock.setVisibility(View.VISIBLE);
                } else {
                    HomeFragment.mock.setVisibility(View.INVISIBLE);
                    HomeFragment.lottie2.loop(true);
                    HomeFragment.lottie2.playAnimation();
                    mCurrentSpeed = location.getSpeed();
                    HomeFragment.tvSpeed.setText(mCurrentSpeed+" m/s");
                    // count only walking/running speeds
                    if (mCurrentSpeed >= 1 && mCurrentSpeed < 8) {
                        start();
                        // The chronometer's base moves with pauses, so this is running time only,
                        // in whole seconds.
                        runSeconds = (SystemClock.elapsedRealtime() - HomeFragment.chronometer.getBase()) / 1000;
                        totalSeconds = setTime + runSeconds;
                        // The latest speed times all elapsed seconds, not a sum over fixes.
                        // Example: setTime 20, runSeconds 40, speed 1.5 gives totalSeconds 60 and
                        // Mtr 90.
                        Mtr = (long)(mCurrentSpeed * totalSeconds);
                        setMTR1 = setMTR + Mtr;
                        setMTRDist = setDist + Mtr;
                        // With loadStep 300 and Mtr 90, totalStep is 390.
                        totalStep = loadStep + Mtr;
                        sendSpeed();
                        long millis = TimeUnit.SECONDS.toMillis(totalSeconds);
                        long minute = TimeUnit.MILLISECONDS.toMinutes(millis);
                        // Example: 125 seconds gives minute 2 and seconds 5, shown as 02:05.
                        // Minutes are not wrapped into hours, so 3725 seconds shows 62:05.
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));
                        format = String.format("%02d:%02d", minute, seconds);
                        createNotification();
                        HomeFragment.tvTime.setText(format);
                        HomeFragment.tvStep.setText(String.valueOf(totalStep));
                    } else {
                        // Slow or fast fixes pause the chronometer and let the animation finish
                        // its current loop.
                        stop();
                        HomeFragment.lottie2.loop(false);
                        HomeFragment.lottie2.setRepeatCount(0);
                    }
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {
                HomeFragment.lottie2.setVisibility(View.VISIBLE);
                HomeFragment.lottie1.setVisibility(View.VISIBLE);
                HomeFragment.gps.setVisibility(View.INVISIBLE);
                createNotification();
            }

            @Override
            public void onProviderDisabled(String s) {
                HomeFragment.gps.setVisibility(View.VISIBLE);
                HomeFragment.lottie2.setVisibility(View.INVISIBLE);
                HomeFragment.lottie1.setVisibility(View.INVISIBLE);
                // Removes the walk notification while GPS is off; onProviderEnabled posts it
                // again.
                notificationManager.cancel(NOTIFICATION_ID);
                stop();
                HomeFragment.tvSpeed.setText("Null m/s");
            }
        };

        // minTime and minDistance of 0 deliver every GPS fix. Without a granted location
        // permission this call throws, and onStartCommand catches it.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

    }

    /**
     * The running guard keeps the base from being reset on every fix. Setting the base pauseOffset
     * back makes the chronometer resume where it paused rather than at zero.
     */
    private void start() {
        if (!running) {
            HomeFragment.chronometer.setBase(SystemClock.elapsedRealtime() - pauseOffset);
            HomeFragment.chronometer.start();
            running = true;
        }
    }

    private void stop() {
        if (running) {
            HomeFragment.chronometer.stop();
            // Saves the elapsed time so the next start resumes from it.
            pauseOffset = SystemClock.elapsedRealtime() - HomeFragment.chronometer.getBase();
            running = false;
        }
    }

    /**
     * True only when both fine and coarse location are granted; it stops at the first missing one.
     */
    private boolean checkPermission(){
        for (String permission: PERMISSIONS){
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    private void saveStep(){

         // Writes only once the walk has more than 1 estimated meter.
         if (Mtr > 1) {
            // Sets phoneId and reference, which the write below needs.
            fireHandle();
            // Stored as text under Users, phone number, Home, day, replacing that day's earlier
            // value.
            reference.child(phoneId).child("Home").child(String.valueOf(day))
                    .setValue(String.valueOf(totalStep))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Errors appear as a snackbar anchored to HomeFragment's speed view,
                            // as in the other callbacks.
                            Snackbar.make(HomeFragment.tvSpeed, e.getMessage(), Snackbar.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Reads today's stored steps once into loadStep, the base this walk's estimate is added to.
     * Long.parseLong throws if the stored text is not a number.
     */
    public void loadData(){
        reference.child(phoneId).child("Home")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists() && snapshot.hasChild(String.valueOf(day))){
                            String loadSteps = snapshot.child(String.valueOf(day)).getValue(String.class);
                            loadStep = Long.parseLong(loadSteps);
                            HomeFragment.tvStep.setText(String.valueOf(loadStep));
                        } else {
                            // No stored value for today leaves loadStep as it was, 0 at first.
                            HomeFragment.tvStep.setText("0");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Snackbar.make(HomeFragment.tvSpeed, error.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Undoes each registration made in onStartCommand and loadMtr.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        unregisterReceiver(broadcastReceiver);
        locationManager.removeUpdates(locationListener);
        if (mtrListener != null) {
            // The same Users node loadMtr attached the listener to.
            FirebaseDatabase.getInstance().getReference("Users").child(phoneId).removeEventListener(mtrListener);
        }
        // The next walk's chronometer starts from zero, not from this walk's last pause.
        pauseOffset = 0;
    }

    /**
     * MainActivity.SEND_TIME carries the elapsed seconds as "time" and stepCount as "step".
     */
    private void sendSpeed(){
        Intent intent = new Intent();
        intent.setAction(MainActivity.SEND_TIME);
        intent.putExtra("time", totalSeconds);
        intent.putExtra("step", stepCount);
        sendBroadcast(intent);
    }

    /**
     * Only creates the receiver; onStartCommand registers it.
     */
    private void setData(){
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context != null && intent != null){
                    // Earlier elapsed seconds added to the chronometer time; a missing extra keeps
                    // the last value.
                    setTime = intent.getLongExtra("t", setTime);
                }
            }
        };
    }

    /**
     * Each day value 1 to 7 leads to checkUser; any other value, such as 0 before onStartCommand
     * runs, saves nothing.
     */
    public void getDay(){

        switch (day){

            case 1:
                checkUser();
                break;

            case 2:
                checkUser();
                break;

            case 3:
                checkUser();
                break;

            case 4:
                checkUser();
                break;

            case 5:
                checkUser();
                break;

            case 6:
                checkUser();
                break;

            case 7:
                checkUser();
                break;
        }
    }

    /**
     * mAuth must already be set by fireHandle, addValue, addValueCoin or loadMtr, since this
     * method does not fetch it.
     */
    private void checkUser(){
        if (mAuth.getCurrentUser() != null) {
            saveStep();
        }
    }

    /**
     * Reads the base from the database only when a user is signed in; otherwise it only shows a
     * snackbar.
     */
    public void fireHandle(){
        mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() != null) {
            // Only the first call reads the base: a later one (from saveStep) would read back this
            // walk's own saved total and count the walk twice.
            boolean firstCall = phoneId == null;
            phoneId = mAuth.getCurrentUser().getPhoneNumber();
            reference = FirebaseDatabase.getInstance().getReference("Users");
            if (firstCall) {
                loadData();
            }
        } else {
            Snackbar.make(HomeFragment.tvSpeed, "User not found", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires a signed-in user with a phone number, used as the key of the Users child.
     */
    public void addValue(){
        mAuth = FirebaseAuth.getInstance();
        phoneId = mAuth.getCurrentUser().getPhoneNumber();

        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        if (Mtr > 1 ){
            // Stores the stored distance plus this walk's meters, setMTR1, as text in Distance.
            reference.child("Distance").setValue(String.valueOf(setMTR1))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Snackbar.make(HomeFragment.tvSpeed, "Coins saved !", Snackbar.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Snackbar.make(HomeFragment.tvSpeed, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Same pattern as addValue, but for DistCoins.
     */
    public void addValueCoin(){
        mAuth = FirebaseAuth.getInstance();
        phoneId = mAuth.getCurrentUser().getPhoneNumber();

        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);

        if (Mtr > 1 ){
            // Stores setMTRDist, the stored DistCoins plus this walk's meters.
            reference.child("DistCoins").setValue(String.valueOf(setMTRDist))
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Snackbar.make(HomeFragment.tvSpeed, e.getMessage(), Snackbar.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    public void loadMtr(){

        mAuth = FirebaseAuth.getInstance();
        phoneId = mAuth.getCurrentUser().getPhoneNumber();

        reference = FirebaseDatabase.getInstance().getReference("Users").child(phoneId);
        // Keeps setMTR and setDist in step with the stored Distance and DistCoins. A missing node
        // leaves the previous value, 0 at first. Each connection replaces the last one's listener,
        // and onDestroy removes it.
        if (mtrListener != null) {
            reference.removeEventListener(mtrListener);
        }
        mtrListener = reference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists() && snapshot.hasChild("Distance")) {
                            distanceText = snapshot.child("Distance").getValue(String.class);
                            // Long.parseLong throws if the stored text is not a number.
                            setMTR = Long.parseLong(distanceText);
                        }

                        if (snapshot.exists() && snapshot.hasChild("DistCoins")) {
                            distCoinsText = snapshot.child("DistCoins").getValue(String.class);
                            setDist = Long.parseLong(distCoinsText);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Snackbar.make(HomeFragment.tvSpeed, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hands a bound component this service instance through getService, so it can call the public
     * methods directly.
     */
    public class ServiceBinder extends Binder {

        public StepService getService() {
            return StepService.this;
        }
    }
}
