package com.belraro.onlineincome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.Backend;

/** Runs the app in Robolectric against the backend stand-in, started fresh for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Given to the backend at start. AdminLoginTest logs in with them.
     */
    static final String ADMIN_PHONE = "01700000000";
    static final String ADMIN_PASSWORD = "admin-pass";
    static Backend backend;

    /**
     * One backend per test class, so data added in one test stays for later tests of the same
     * class. Tests therefore use distinct phones.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(ADMIN_PHONE, ADMIN_PASSWORD);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper, where Volley delivers its answers, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep is about 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Idles before checking, so answers already posted to the main looper are delivered
            // first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // One last check after the final sleep; it fails with this message if the condition still
        // does not hold.
        assertTrue("timed out waiting for the backend", condition.getAsBoolean());
    }

    /** What a user or staff member did before the test: sent straight to the stand-in's endpoint. */
    static String call(String endpoint, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are key, value pairs. An odd count throws on the last key, and a repeated key
        // keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        return backend.answer(endpoint, params, "");
    }

    /** A member who registered through LoginScreen, with that inviter's phone as referral code. */
    static String register(String phone, String referral) {
        // The name is built from the phone, e.g. "01811000001" gives "M01811000001". An empty
        // referral means no inviter.
        call("user_register", "name", "M" + phone, "phone", phone, "referral", referral);
        return phone;
    }

    static Map<String, String> member(String phone) {
        // Null when no member has that phone.
        return backend.members.stream().filter(m -> m.get("phone").equals(phone)).findFirst().orElse(null);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Takes the intent off the queue, so each started activity can be read once.
        // peekNextStartedActivity leaves it in place.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** MainActivity as the user opens it, with that phone stored (as LoginScreen stores it), once Home has loaded. */
    static MainActivity openHome(String phone) throws InterruptedException {
        store("phone", phone);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The balance text starts with "Bal" only once the member's data has arrived.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvBalance).startsWith("Bal"));
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** AdminPanel as AdminLogin opens it for that role, on the tab at that index. */
    static AdminPanel panel(String role, int tab) {
        store("role", role);
        // Sets both the saved role and the "status" extra.
        AdminPanel panel = Robolectric.buildActivity(AdminPanel.class, new Intent().putExtra("status", role)).setup().get();
        panel.tabLayout.getTabAt(tab).select();
        // Idles so the fragment for the selected tab is shown before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Volley's network threads now alive: four for each request queue that is running. */
    static long volleyThreads() {
        // Counts NetworkDispatcher threads across the whole JVM, so a live queue from any test
        // counts too.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** How many requests of that queue have since finished: answered, or dropped once cancelled. */
    static AtomicInteger finishedRequests(RequestQueue queue) {
        AtomicInteger finished = new AtomicInteger();
        // Registered when called, so requests that finished earlier are not counted.
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.incrementAndGet();
        });
        return finished;
    }

    static void store(String prefs, String value) {
        // The file name and the key are the same string: store("role", "admin") writes key "role"
        // in the prefs file "role". commit writes at once, so the value is there before an
        // activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(prefs, value).commit();
    }
}
