/*
 * Tracks a step task while GPS fixes arrive. Each fix from 1 to under 8 m/s keeps a shared
 * chronometer running, recomputes elapsed seconds and steps, refreshes the fragment's views and
 * the foreground notification, and broadcasts the seconds so MainActivity can hand them back
 * later. Slower or faster fixes pause the chronometer and keep its reading in pauseOffset for the
 * next resume. onStartCommand must run first, since it builds and registers the receiver and
 * starts the listener that everything else hangs off. Bound clients reach loadRs and
 * sendToFirebase through ServiceBinder, and onDestroy releases the receiver, the location updates
 * and the "Total Rs" listener.
 */
package com.telvivik.fitiset;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import com.telvivik.fitiset.fragments.TasksFragment;
import com.telvivik.fitiset.register.MainActivity;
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
 * Foreground service for the daily step task, built like StepService: GPS speed turns into
 * elapsed time and a step estimate added to the count already done today ("stepCount"). It writes
 * into TasksFragment's static views and the notification; once the count reaches the day's target,
 * the submit button claims the task under Users/<phone number>/Task.
 */
public class TaskService extends Service {

    private static final String CHANNEL_ID = "com.telvivik.fitiset";
    private static final String CHANNEL_NAME = "com.telvivik.fitiset";
    private static final int NOTIFICATION_ID = 103;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 through
     * Saturday as 7; Wednesday is 4, so index 3 gives "wed".
     */
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private final IBinder iBinder = new ServiceBinder();
    private NotificationManager notificationManager;
    private BroadcastReceiver broadcastReceiver;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private boolean running;
    private String format;
    /**
     * pauseOffset is the chronometer's milliseconds at the last pause; setTime is seconds from
     * earlier sessions; startCount is the count handed in at start, which every estimate adds to;
     * totalRs is 0 until loadRs's listener delivers the stored value.
     */
    private long pauseOffset, setTime, startCount, stepCount, totalSeconds, totalRs;
    private DatabaseReference totalRsReference;
    private ValueEventListener rsListener;

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startCount = intent.getLongExtra("stepCount", 0);
            stepCount = startCount;
            // setData must come first so that the registration below has a receiver to register.
            setData();
            ContextCompat.registerReceiver(this, broadcastReceiver, new IntentFilter(StepService.SEND_STEP),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            // A missing location permission makes requestLocationUpdates throw a
            // SecurityException, which lands in the catch below after the receiver is registered
            // but before the notification is posted.
            checkLocation();
            createNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public void createNotification() {
        // Called on every counted fix and on provider enable; reposting under the same
        // NOTIFICATION_ID replaces the text instead of adding a notification, and recreating an
        // existing channel only updates it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("New Notification");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(String.valueOf(format))
                .setContentText(String.valueOf(stepCount))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setLights(Color.CYAN, 2000, 5000)
                .setSmallIcon(R.drawable.ic_walk)
                .setColor(getResources().getColor(R.color.theme))
                .build();
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Counts fixes from 1 to under 8 m/s, as StepService does: the step estimate is the speed
     * times all the seconds counted today, added to the starting count.
     */
    private void checkLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                float speed = location.getSpeed();
                TasksFragment.tSpeed.setText(speed + " m/s");
                if (speed >= 1 && speed < 8) {
                    start();
                    // Seconds so far are setTime plus the chronometer's reading, which start() has
                    // already rewound by pauseOffset. For example, setTime 30 and a chronometer at
                    // 60 s give 90; at 2 m/s from startCount 1000 that makes 1000 + 180 = 1180
                    // steps.
                    totalSeconds = setTime + (SystemClock.elapsedRealtime() - TasksFragment.ch.getBase()) / 1000;
                    stepCount = startCount + (long) (speed * totalSeconds);
                    long minute = TimeUnit.SECONDS.toMinutes(totalSeconds);
                    // Minutes and leftover seconds, zero-padded: 90 s gives minute 1 and 90 - 60 =
                    // 30, so "01:30".
                    format = String.format("%02d:%02d", minute, totalSeconds - TimeUnit.MINUTES.toSeconds(minute));
                    TasksFragment.tTime.setText(format);
                    TasksFragment.tStep.setText(String.valueOf(stepCount));
                    TasksFragment.circleSeekBar.setCurProcess((int) stepCount);
                    createNotification();
                    sendTime();
                    // A limit of 0 or less never counts as reached; once it is reached, every
                    // later counted fix calls taskReached again.
                    if (TasksFragment.DAILY_LIMIT > 0 && stepCount >= TasksFragment.DAILY_LIMIT) {
                        taskReached();
                    }
                } else {
                    stop();
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {
            }

            @Override
            public void onProviderEnabled(String s) {
                TasksFragment.gps1.setVisibility(View.INVISIBLE);
                createNotification();
            }

            @Override
            public void onProviderDisabled(String s) {
                TasksFragment.gps1.setVisibility(View.VISIBLE);
                notificationManager.cancel(NOTIFICATION_ID);
                stop();
            }
        };
        // Zero minimum time and distance, so every GPS fix is delivered.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
    }

    private void start() {
        if (!running) {
            // Rewinds the base by the paused time so the chronometer resumes where stop() left it:
            // paused at 45 s means pauseOffset 45000 ms and a base 45 s before now. The running
            // flag makes repeated calls no-ops.
            TasksFragment.ch.setBase(SystemClock.elapsedRealtime() - pauseOffset);
            TasksFragment.ch.start();
            running = true;
        }
    }

    private void stop() {
        if (running) {
            TasksFragment.ch.stop();
            // Stores the reading so that the next start() resumes from it.
            pauseOffset = SystemClock.elapsedRealtime() - TasksFragment.ch.getBase();
            running = false;
        }
    }

    /**
     * Shows the celebration and lets the submit button claim today's task: Task/<day> gets the
     * target, which is also added to Total Rs.
     */
    private void taskReached() {
        TasksFragment.fire.setVisibility(View.VISIBLE);
        TasksFragment.coins.setVisibility(View.VISIBLE);
        TasksFragment.celebration.setVisibility(View.VISIBLE);
        TasksFragment.celebration.playAnimation();
        TasksFragment.taskSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String day = DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
                // Both values are stored as strings; with Total Rs at 250 and a limit of 100, a
                // Wednesday tap writes Task/wed "100" and Total Rs "350".
                userReference().child("Task").child(day).setValue(String.valueOf(TasksFragment.DAILY_LIMIT));
                userReference().child("Total Rs").setValue(String.valueOf(totalRs + TasksFragment.DAILY_LIMIT));
            }
        });
    }

    private void sendTime() {
        Intent intent = new Intent();
        intent.setAction(MainActivity.SEND_TIME);
        // MainActivity keeps this as taskTime and passes it to the next TasksFragment, which sends
        // it back here as setTime.
        intent.putExtra("t12", totalSeconds);
        sendBroadcast(intent);
    }

    private void setData() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Earlier elapsed seconds, from TasksFragment.sendTask.
                setTime = intent.getLongExtra("t12", setTime);
            }
        };
    }

    private DatabaseReference userReference() {
        // Needs a signed-in user with a phone number, which becomes the record's key.
        return FirebaseDatabase.getInstance().getReference("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }

    /**
     * Keeps totalRs in step with the stored "Total Rs". Each connection replaces the last one's
     * listener, and onDestroy removes it.
     */
    public void loadRs() {
        // Detaches the previous listener so that repeated calls leave only one attached.
        if (rsListener != null) {
            totalRsReference.removeEventListener(rsListener);
        }
        totalRsReference = userReference().child("Total Rs");
        rsListener = totalRsReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The value is stored as a string, so it is parsed; an absent key leaves
                    // totalRs unchanged.
                    totalRs = Long.parseLong(snapshot.getValue(String.class));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Shown against tStep, so TasksFragment's views must exist.
                Snackbar.make(TasksFragment.tStep, error.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    public void sendToFirebase() {
        // Saves the current estimate as a string under StepCount.
        userReference().child("StepCount").setValue(String.valueOf(stepCount));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the notification along with leaving the foreground state.
        stopForeground(true);
        unregisterReceiver(broadcastReceiver);
        locationManager.removeUpdates(locationListener);
        if (rsListener != null) {
            totalRsReference.removeEventListener(rsListener);
        }
    }

    public class ServiceBinder extends Binder {

        /**
         * Gives bound clients this instance so they can call loadRs and sendToFirebase directly.
         */
        public TaskService getService() {
            return TaskService.this;
        }
    }
}
