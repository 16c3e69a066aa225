/*
 * Shows a signed-in user's weekly step counts as a bar chart and per-day task counts as a pie
 * chart, both read live from the Firebase Realtime Database. onCreateView only finds the views.
 * onStart checks for a user and, if there is one, attaches two value listeners under Users/<phone
 * number>: one on Home for steps and one on Task for tasks. Each listener copies its seven values
 * into the per-day fields and redraws its chart, so the charts follow every change to the stored
 * data. The listeners are kept in fields so that a later start replaces them and onDestroy
 * detaches them.
 */
package com.telvivik.fitiset.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;

public class AnalyticsFragment extends Fragment {
    private PieChart pieChart;
    private BarChart barChart;
    private DatabaseReference reference;
    private FirebaseAuth auth;
    private String phoneId;
    private LottieAnimationView loader;
    /**
     * Seven colours, one per pie slice, applied in the order the slices are added.
     */
    private int colorPalette[]={Color.GRAY,Color.rgb(27, 125, 222), Color.RED,Color.GREEN,Color.MAGENTA,Color.DKGRAY,Color.rgb(189,25,81)};
    private RelativeLayout rootLayout;
    /**
     * day is the current Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for Saturday. The task
     * fields are the slice sizes of the pie chart.
     */
    private int day,taskSun, taskMon,taskTue,taskWed,taskThu,taskFri,taskSat;
    private String sun, mon, tue, wed,thu,fri,sat;
    /**
     * Step totals per weekday, parsed from the Home node and plotted by bChart. A day with no
     * stored value gets 0.
     */
    private int sunSteps, monSteps,tueSteps,wedSteps,thuSteps,friSteps,satSteps;
    /** The live listeners of the last start, replaced on the next one and removed in onDestroy. */
    private ValueEventListener homeListener, taskListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here and used from onStart on, once the view exists.
        View view=inflater.inflate(R.layout.fragment_analytics, container, false);
        pieChart=view.findViewById(R.id.pie_chart);
        barChart=view.findViewById(R.id.bar_chart);
        loader=view.findViewById(R.id.loader);
        rootLayout=view.findViewById(R.id.rr1);
        return view;
    }
    @Override
    public void onStart() {
        // Read on every start, so it reflects the date at which the fragment was last shown.
        day= Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        super.onStart();
        auth= FirebaseAuth.getInstance();
        // Without a signed-in user there is no phone number to key the data by, so no listener is
        // attached and only the prompt is shown.
        if(auth.getCurrentUser()!=null)
        {
            reference= FirebaseDatabase.getInstance().getReference("Users");
            // The user's phone number is the key of their node under Users, and both listeners
            // read below it.
            phoneId=auth.getCurrentUser().getPhoneNumber();
            // Shown here and hidden again by bChart, pChart, a cancelled task read or
            // checkNetwork.
            loader.setVisibility(View.VISIBLE);
            checkAllData();
            loadTaskData();
        }
        else
        {
            Snackbar.make(rootLayout, "Please join us to see Data", Snackbar.LENGTH_SHORT).show();
        }
        // Runs whether or not a user is signed in. With no active network it reports the error and
        // hides the loader that the listeners would otherwise hide.
        checkNetwork();
    }
    private void bChart(){
            //Bar chart code is here
            ArrayList<BarEntry> barEntry=new ArrayList<>();
            // X positions 1 to 7 run Sunday to Saturday, matching the Home keys "1" to "7" read in
            // checkAllData. For example, a sunSteps of 4200 draws a bar of height 4200 at x = 1.
            barEntry.add(new BarEntry(1f,sunSteps));
            barEntry.add(new BarEntry(2f,monSteps));
            barEntry.add(new BarEntry(3f,tueSteps));
            barEntry.add(new BarEntry(4f,wedSteps));
            barEntry.add(new BarEntry(5f,thuSteps));
            barEntry.add(new BarEntry(6f,friSteps));
            barEntry.add(new BarEntry(7f,satSteps));
            BarDataSet barDataSet=new BarDataSet(barEntry, "Steps Analysis (Current Week)");
            barDataSet.setValueTextColor(Color.WHITE);
            barDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
            barDataSet.setValueTextSize(16);
            BarData barData=new BarData(barDataSet);
            // setFitBars fits the x axis to the full width of the bars at x = 1 and x = 7.
            barChart.setFitBars(true);
            barChart.setData(barData);
            barChart.getDescription().setEnabled(false);
            barChart.animateY(2000);
            barChart.setBackgroundResource(R.drawable.d_gb);
            // bChart is called on every change to Home, so each update redraws and re-animates the
            // whole chart.
            loader.setVisibility(View.INVISIBLE);
    }
    private void pChart(){
        //Pie Chart code is here
        ArrayList<PieEntry> pieEntries=new ArrayList<>();
        // Each slice's size is its count relative to the sum. With sun at 3 and the other six days
        // at the default 1, the total is 9 and Sun covers a third of the pie.
        pieEntries.add(new PieEntry(taskSun,"Sun"));
        pieEntries.add(new PieEntry(taskMon,"Mon"));
        pieEntries.add(new PieEntry(taskTue,"Tue"));
        pieEntries.add(new PieEntry(taskWed,"Wed"));
        pieEntries.add(new PieEntry(taskThu,"Thu"));
        pieEntries.add(new PieEntry(taskFri,"Fri"));
        pieEntries.add(new PieEntry(taskSat,"Sat"));
        PieDataSet pieDataSet=new PieDataSet(pieEntries,"");
        pieDataSet.setColors(colorPalette);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTextSize(16);
        PieData pieData=new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.getDescription().setEnabled(false);
        pieChart.animateX(2000);
        pieChart.setCenterText("Task");
        pieChart.setCenterTextColor(getResources().getColor(R.color.colorPrimaryDark));
        pieChart.setCenterTextRadiusPercent(40);
        pieChart.setDrawRoundedSlices(true);
        loader.setVisibility(View.INVISIBLE);
    }
    private void checkAllData() {
        // Removing the previous listener first keeps a restart from adding a second listener that
        // would redraw the chart twice for each change.
        if (homeListener != null) {
            reference.child(phoneId).child("Home").removeEventListener(homeListener);
        }
        homeListener = reference.child(phoneId).child("Home").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // All seven keys are handled the same way. A present value must be a numeric
                // string, because it goes through Integer.parseInt. A missing key, or a missing
                // Home node, gives 0, so that day's bar is empty.
                if (snapshot.exists() && snapshot.hasChild("1")) {
                    sun=snapshot.child("1").getValue(String.class);
                    sunSteps=Integer.parseInt(sun);
                }
                else
                {
                    sunSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("2"))
                {
                    mon=snapshot.child("2").getValue(String.class);
                    monSteps=Integer.parseInt(mon);
                }
                else
                {
                    monSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("3"))
                {
                    tue=snapshot.child("3").getValue(String.class);
                    tueSteps=Integer.parseInt(tue);
                }
                else
                {
                    tueSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("4"))
                {
                    wed=snapshot.child("4").getValue(String.class);
                    wedSteps=Integer.parseInt(wed);
                }
                else
                {
                    wedSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("5"))
                {
                    thu=snapshot.child("5").getValue(String.class);
                    thuSteps=Integer.parseInt(thu);
                }
                else
                {
                    thuSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("6"))
                {
                    fri=snapshot.child("6").getValue(String.class);
                    friSteps=Integer.parseInt(fri);
                }
                else
                {
                    friSteps=0;
                }
                if (snapshot.exists() && snapshot.hasChild("7"))
                {
                    sat=snapshot.child("7").getValue(String.class);
                    satSteps=Integer.parseInt(sat);
                }
                else
                {
                    satSteps=0;
                }
                // The chart is redrawn only after all seven fields are set, so it never shows days
                // from two different updates.
                bChart();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Reports the read error, using TasksFragment.rStep as the view the Snackbar
                // attaches to.
                Snackbar.make(TasksFragment.rStep, error.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }
    private void loadTaskData(){
        // Replaces the previous listener the same way checkAllData does, here for the Task node.
        if (taskListener != null) {
            reference.child(phoneId).child("Task").removeEventListener(taskListener);
        }
        taskListener = reference.child(phoneId).child("Task").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Task values are keyed by short day names, unlike the numbered Home keys. A
                // missing day counts as 1 rather than 0, so an empty Task node still draws seven
                // equal slices.
                if(snapshot.exists() && snapshot.hasChild("sun"))
                {
                    String sunString= snapshot.child("sun").getValue(String.class);
                    taskSun=Integer.parseInt(sunString);
                }
                else
                {
                    taskSun=1;
                }
                if(snapshot.exists() && snapshot.hasChild("mon"))
                {
                    String monString= snapshot.child("mon").getValue(String.class);
                    taskMon=Integer.parseInt(monString);
                }
                else
                {
                    taskMon=1;
                }
                if(snapshot.exists() && snapshot.hasChild("tue"))
                {
                    String tueString= snapshot.child("tue").getValue(String.class);
                    taskTue=Integer.parseInt(tueString);
                }
                else
                {
                    taskTue=1;
                }
                if(snapshot.exists() && snapshot.hasChild("wed"))
                {
                    String wedString= snapshot.child("wed").getValue(String.class);
                    taskWed=Integer.parseInt(wedString);
                }
                else
                {
                    taskWed=1;
                }
                if(snapshot.exists() && snapshot.hasChild("thu"))
                {
                    String thuString= snapshot.child("thu").getValue(String.class);
                    taskThu=Integer.parseInt(thuString);
                }
                else
                {
                    taskThu=1;
                }
                if(snapshot.exists() && snapshot.hasChild("fri"))
                {
                    String friString= snapshot.child("fri").getValue(String.class);
                    taskFri=Integer.parseInt(friString);
                }
                else
                {
                    taskFri=1;
                }
                if(snapshot.exists() && snapshot.hasChild("sat"))
                {
                    String satString= snapshot.child("sat").getValue(String.class);
                    taskSat=Integer.parseInt(satString);
                }
                else
                {
                    taskSat=1;
                }
                // Draws the pie once all seven task counts are set.
                pChart();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Snackbar.make(rootLayout, error.getMessage(), Snackbar.LENGTH_LONG).show();
                // The loader is hidden here because no pie will be drawn after a cancelled read.
                loader.setVisibility(View.INVISIBLE);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // onStart sets both listeners together, so a non-null homeListener means reference,
        // phoneId and taskListener are set too. With no signed-in user nothing was attached and
        // nothing is removed.
        if (homeListener != null) {
            reference.child(phoneId).child("Home").removeEventListener(homeListener);
            reference.child(phoneId).child("Task").removeEventListener(taskListener);
        }
    }
    private void checkNetwork() {
        // getActivity() is available here because this runs from onStart, while the fragment is
        // attached.
        ConnectivityManager manager=(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and only that case is
        // reported.
        if(info==null)
        {
            Snackbar.make(rootLayout, "Network Error !", Snackbar.LENGTH_LONG).show();
            loader.setVisibility(View.INVISIBLE);
        }
    }
}
