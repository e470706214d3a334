package com.jalvemex.wohui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvemex.wohui.activity.LoginActivity;
import com.jalvemex.wohui.ar.Utils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.utils.SystemUtils;
import com.jalvemex.wohui.utils.UIPublisher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh app process per test, running the main looper while the stand-in
 * server answers, and the user's taps and typing.
 */
final class Host {

    static final String USER = "13800000001";
    static final String PASS = "123456";

    private Host() {
    }

    /** The app's static state as a new process has it. */
    static void freshProcess() {
        PublicStaticData.id = "";
        PublicStaticData.cityId = "";
        PublicStaticData.cityName = "";
        PublicStaticData.longitude = "";
        PublicStaticData.latitude = "";
        PublicStaticData.codeType = "-1";
        PublicStaticData.isResh = false;
        Utils.isVideoPlaying = false;
        UIPublisher.getInstance().list.clear();
        try {
            Field progress = SystemUtils.class.getDeclaredField("progressDialog");
            progress.setAccessible(true);
            progress.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, at most 500 steps: a count,
     * as Robolectric's clock moves by the steps themselves, and the server's real time with them.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out", step < 500);
            run(100);
        }
    }

    /** Runs the main looper for a while of app time (and a little real time for the server). */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.callshow.wohui_system_config", Context.MODE_PRIVATE);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    static Intent waitForStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the latest shown dialog to be the one holding the view. */
    static Dialog waitForDialog(int id) {
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id) != null);
        return dialog();
    }

    static View view(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return v;
    }

    static void click(Object root, int id) {
        assertTrue(view(root, id).performClick());
    }

    static void type(Object root, int id, String text) {
        ((EditText) view(root, id)).setText(text);
    }

    static String text(Object root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** A tap on a row or cell of a list or grid. */
    static void item(Object root, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(root, id);
        assertTrue(list.performItemClick(null, position, position));
    }

    /** Logs the seeded user in through LoginActivity, as the user would. */
    static void logIn() {
        assertTrue(logIn(USER, PASS));
    }

    /** Logs in through LoginActivity; false when the stand-in refuses. */
    static boolean logIn(String user, String pass) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_activity_use_name_edit, user);
        type(login, R.id.login_activity_use_pass_edit, pass);
        int toasts = ShadowToast.shownToastCount();
        click(login, R.id.login_activity_login_tv);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        nextStarted();
        return login.isFinishing();
    }
}
