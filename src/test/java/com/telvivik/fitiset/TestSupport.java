package com.telvivik.fitiset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telvivik.fitiset.register.UserDataClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.FirebaseException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.ContentServer;

/** Shared steps: the content stand-in, and waiting for Volley's and Glide's own threads. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startContent() throws Exception {
        ContentServer.start();
        // Robolectric keeps SnackbarManager's singleton between tests but drops the timeouts that
        // end its snackbars, so one left by the last test would hold back the next, which it holds
        // weakly and can lose. A new process starts with none.
        Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
        Method getInstance = manager.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        for (String record : new String[] {"currentSnackbar", "nextSnackbar"}) {
            Field field = manager.getDeclaredField(record);
            field.setAccessible(true);
            field.set(getInstance.invoke(null), null);
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }

    /** Serves body at https://hostAndPath in place of the stand-in's files, until reset. */
    public static void serve(String hostAndPath, String body) throws IOException {
        Path dir = Files.createTempDirectory("content");
        Path file = dir.resolve(hostAndPath);
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
        System.setProperty("fitiset.content.dir", dir.toString());
    }

    public static void serveStandIn() {
        System.clearProperty("fitiset.content.dir");
    }

    /** A number no other test uses, so the database's listeners of other tests stay quiet. */
    public static String newNumber() {
        return "+4477" + (10000000 + new Random().nextInt(89999999));
    }

    /** Signs in through the phone sign-in stand-in as a user of the app would. */
    public static void signIn(String number) throws InterruptedException {
        String[] verificationId = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 30, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }
                });
        waitUntil(() -> verificationId[0] != null);
        FirebaseAuth.getInstance().signInWithCredential(
                PhoneAuthProvider.getCredential(verificationId[0], PhoneAuthProvider.codeSentTo(number)));
        waitUntil(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
    }

    /** Signs in as a user with a complete record (Ann) and the given Users/number keys and values. */
    public static void signInWith(String number, String... keysAndValues) throws InterruptedException {
        signIn(number);
        store(number, "", new UserDataClass(number, "Ann", "ann@mail.example", null));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            store(number, keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /**
     * Taps the start button, playing the system's part: the service is built and bound, started
     * with the intent the app started it with, and listed as running. Returns its controller.
     */
    public static ServiceController<? extends Service> startService(Activity activity, int button, Class<? extends Service> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(activity, serviceClass);
        ServiceController<? extends Service> service = Robolectric.buildService(serviceClass, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(activity, serviceClass), service.get().onBind(intent));
        activity.findViewById(button).performClick();
        // As the system would, the service gets its start before the bind connects.
        // Robolectric lists each bind as a start too; the tap's own start comes last.
        List<Intent> starts = shadowOf(app).getAllStartedServices();
        Intent started = starts.get(starts.size() - 1);
        assertEquals(serviceClass.getName(), started.getComponent().getClassName());
        shadowOf(app).clearStartedServices();
        service.get().onStartCommand(started, 0, 1);
        running(serviceClass);
        idleFor(100);
        return service;
    }

    /**
     * Leaves for another tab and comes back to the service's tab, whose start binds the running
     * service again. A Stop tap before that bind connects does nothing; the one after stops.
     */
    public static void stopAfterComingBack(Activity activity, int otherTab, int tab, int stop) {
        switchTab(activity, otherTab);
        idleFor(100);
        switchTab(activity, tab);
        activity.findViewById(stop).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        idleFor(100);
        activity.findViewById(stop).performClick();
        idleFor(100);
    }

    /** Taps a tab and runs its fragment's start, but no more: a service bind has not connected. */
    public static void switchTab(Activity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_nav)).setSelectedItemId(item);
        ((FragmentActivity) activity).getSupportFragmentManager().executePendingTransactions();
    }

    /** Plays the system's part: these services are the ones running. */
    public static void running(Class<?>... serviceClasses) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        for (Class<?> serviceClass : serviceClasses) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, serviceClass);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** A GPS fix at this speed, delivered to the location listeners. */
    public static void fix(float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(location);
        idleFor(10);
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Stores value at Users/number/key, as the app would have. */
    public static void store(String number, String key, Object value) {
        FirebaseDatabase.getInstance().getReference("Users").child(number).child(key).setValue(value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object stored(String path) throws InterruptedException {
        Object[] value = new Object[1];
        boolean[] read = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        value[0] = snapshot.getValue(Object.class);
                        read[0] = true;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        waitUntil(() -> read[0]);
        return value[0];
    }

    /** Waits for the list's feed, then lays it out tall enough to hold every row. */
    public static RecyclerView list(Activity activity, int id, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Whether a snackbar with this text shows in the activity's window within 5 s (one shown
     * before it may first have to slide out).
     */
    public static boolean snackbarShows(Activity activity, String text) {
        for (int i = 0; i < 50 && !snackbars(activity).contains(text); i++) {
            idleFor(100);
        }
        return snackbars(activity).contains(text);
    }

    private static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
