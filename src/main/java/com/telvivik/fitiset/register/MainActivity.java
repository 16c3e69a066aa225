/*
 * Switches the bottom navigation's fragments and relays the elapsed seconds that its receiver
 * collects into the Home and Tasks fragments it creates. The receiver is registered in onCreate
 * and removed in onDestroy, so values arrive only while the activity exists; until then both stay
 * 0. The home tab is shown only on a fresh start, and the user tab opens sign-up instead when
 * nobody is signed in.
 */
package com.telvivik.fitiset.register;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.fragments.AnalyticsFragment;
import com.telvivik.fitiset.fragments.HomeFragment;
import com.telvivik.fitiset.fragments.SpinFragment;
import com.telvivik.fitiset.fragments.TasksFragment;
import com.telvivik.fitiset.fragments.UserFragment;

/**
 * Hosts the five tabs. It keeps the elapsed seconds that StepService ("time") and TaskService
 * ("t12") broadcast, and hands them to each new Home and Tasks fragment, which send them back to
 * the running service.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Action shared by both services' broadcasts and this activity's filter.
     */
    public static final String SEND_TIME = "com.telvivik.fitiset.register";
    private long time, taskTime;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each extra defaults to the value already held, so a broadcast carrying only one key
            // leaves the other as it was.
            time = intent.getLongExtra("time", time);
            taskTime = intent.getLongExtra("t12", taskTime);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Not exported, so only broadcasts from inside the app reach it.
        ContextCompat.registerReceiver(this, timeReceiver, new IntentFilter(SEND_TIME), ContextCompat.RECEIVER_NOT_EXPORTED);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);
        bottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                return showTab(item.getItemId());
            }
        });
        // After recreation the fragment manager restores the fragment that was shown, so it is not
        // replaced.
        if (savedInstanceState == null) {
            showTab(R.id.nav_home);
        }
    }

    private boolean showTab(int itemId) {
        Fragment fragment;
        if (itemId == R.id.nav_tasks) {
            // A new fragment each time, built with the latest seconds as a string.
            fragment = TasksFragment.newInstance(String.valueOf(taskTime));
        } else if (itemId == R.id.nav_spin) {
            fragment = new SpinFragment();
        } else if (itemId == R.id.nav_analytics) {
            fragment = new AnalyticsFragment();
        } else if (itemId == R.id.nav_user) {
            // UserFragment reads the signed-in user's record, so without one the tab leads to
            // sign-up instead.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                startActivity(new Intent(MainActivity.this, SignUpActivity.class));
                // Returning false leaves the tab unselected.
                return false;
            }
            fragment = new UserFragment();
        } else {
            fragment = HomeFragment.newInstance(String.valueOf(time), "");
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        return true;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(timeReceiver);
        super.onDestroy();
    }
}
