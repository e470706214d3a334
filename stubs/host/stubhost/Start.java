package stubhost;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.jalvemex.wohui.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import arengine.ArEngine;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the servers' stand-in (started by HostRunner), then the app launched from
 * LoadingActivity under Robolectric as Android starts it. It prints each screen it reaches (the
 * activity, its dialogs and the texts they show) and each toast, and follows the activities the
 * app starts. Optional arguments act as the user, one after the other:
 * a shown text (or an image's description) taps it, "#NAME" taps the view with that resource id
 * (or the first shown view inside it that takes taps), "hint=text" types into the field with that
 * hint, "back" presses back, "pull-down" and "pull-up" drag the pull-to-refresh view of the
 * screen, "shake" shakes the phone, "ar:URL" shows the AR camera a target that carries that page,
 * "at:LNG,LAT" gives the device that location fix, "restart" launches the app again (the device
 * keeps its data), and "-" reads further steps from standard input, one a line, until it ends.
 * Only enabled views take taps and typing, as under a finger. Once the app shows no screen (its
 * last one finished, or it ended its process), only "restart" goes on, as the launcher would.
 */
@RunWith(HostRunner.class)
public class Start {

    private static final String PACKAGE = "com.jalvemex.wohui";
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Each activity started for a result: its request, and the activity that asked. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Deque<String> steps = new ArrayDeque<>();
    private BufferedReader input;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private String shown = "";
    private int toasts;

    public static void main(String[] args) {
        System.setProperty("wohui.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("[host] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The install-time grant: the app targets SDK 22, so Android grants what its manifest asks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        launch();
        String given = System.getProperty("wohui.steps", "");
        steps.addAll(given.isEmpty() ? List.of() : Arrays.asList(given.split("\n")));
        while (true) {
            boolean gone = ProcessEnd.status() != null || stack.isEmpty();
            if (gone) {
                System.out.println("[host] the app shows no screen");
            }
            String step = nextStep();
            if (step == null || gone && !step.equals("restart")) {
                return;
            }
            System.out.println("> " + step);
            if (step.equals("restart")) {
                ProcessEnd.reset();
                for (ActivityController<? extends Activity> controller : stack) {
                    controller.get().finish();
                }
                settle();
                launch();
            } else {
                act(step);
                settle();
            }
        }
    }

    /** The next given step; from "-" on, the next line of standard input; null when none is left. */
    private String nextStep() throws IOException {
        String step = !steps.isEmpty() ? steps.poll() : input != null ? input.readLine() : null;
        if ("-".equals(step)) {
            input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            return nextStep();
        }
        return step;
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(PACKAGE, LoadingActivity.class.getName());
        RuntimeEnvironment.getApplication().startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /** Runs the app until nothing changes for two seconds (at most 15 s), following started activities. */
    private void settle() {
        long quietSince = System.currentTimeMillis(), start = quietSince;
        while (ProcessEnd.status() == null && System.currentTimeMillis() - quietSince < 2000
                && System.currentTimeMillis() - start < 15000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = follow();
            if (!stack.isEmpty()) {
                frame(top().get().getWindow().getDecorView());
            }
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                changed = true;
            }
            String screen = screen();
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.print(screen);
                changed = true;
            }
            if (changed) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activities the app asked for and drops the finished ones. */
    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(PACKAGE)) {
                System.out.println("[host] handed to another app: " + next.getAction() + " " + next.getDataString());
                continue;
            }
            Activity caller = stack.isEmpty() ? null : top().get();
            if (caller != null) {
                top().pause().stop();
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                stack.add(Robolectric.buildActivity(type, next).setup());
                ShadowActivity.IntentForResult forResult;
                do {
                    forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                } while (forResult != null && forResult.intent != next);
                if (forResult != null && forResult.requestCode >= 0) {
                    requests.put(top().get(), next);
                    callers.put(top().get(), caller);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                changed = true;
                Activity caller = callers.remove(controller.get());
                Intent request = requests.remove(controller.get());
                if (caller != null && !caller.isDestroyed()) {
                    shadowOf(caller).receiveResult(request, shadowOf(controller.get()).getResultCode(),
                            shadowOf(controller.get()).getResultIntent());
                }
                if (i == stack.size() - 1) {
                    controller.pause().stop();
                }
                controller.destroy();
                stack.remove(i);
                if (i == stack.size() && !stack.isEmpty()) {
                    top().restart().resume();
                }
            }
        }
        return changed;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private String screen() {
        if (stack.isEmpty()) {
            return "";
        }
        StringBuilder out = new StringBuilder("== " + top().get().getClass().getSimpleName() + " ==\n");
        texts(top().get().getWindow().getDecorView(), out);
        for (Dialog dialog : showing()) {
            out.append("  -- dialog --\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** What a drawn frame does for scrolling views: their scrollers move on. */
    private static void frame(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The dialogs on screen, the topmost last. */
    private static List<Dialog> showing() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialogs.remove(dialog);
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof WebView) {
            out.append("  [web page] ").append(((WebView) view).getUrl()).append('\n');
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String value = text.getText().length() > 0 ? text.getText().toString()
                    : text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            if (!value.isEmpty() && at[0] >= 0 && at[0] < view.getRootView().getWidth()) {
                out.append("  ").append(value.replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap on a shown text, typing into a field by its hint, back, a pull, a shake or an AR target. */
    private void act(String step) {
        if (step.equals("shake")) {
            SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            for (float x : new float[]{0, 40}) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            return;
        }
        if (step.startsWith("at:")) {
            String[] at = step.substring(3).split(",");
            fix(Double.parseDouble(at[0]), Double.parseDouble(at[1]));
            return;
        }
        if (step.startsWith("ar:")) {
            if (!ArEngine.recognise("target", step.substring(3))) {
                System.out.println("[host] no AR scan is running");
            }
            return;
        }
        if (step.startsWith("pull-")) {
            PullToRefreshBase<?> pull = find(top().get().getWindow().getDecorView(), PullToRefreshBase.class);
            if (step.equals("pull-up")) {
                View scrolled = pull.getRefreshableView();
                for (int i = 0; i < 100; i++) {
                    if (scrolled instanceof ListView) {
                        ((ListView) scrolled).scrollListBy(100);
                    } else {
                        scrolled.scrollBy(0, 100);
                    }
                }
            }
            drag(pull, 10, step.equals("pull-up") ? 400 : 50, 10, step.equals("pull-up") ? 50 : 400);
            return;
        }
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : showing()) {
            roots.add(0, dialog.getWindow().getDecorView());
        }
        if (step.equals("back")) {
            List<Dialog> dialogs = showing();
            Window window = dialogs.isEmpty() ? top().get().getWindow() : dialogs.get(dialogs.size() - 1).getWindow();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                window.getCallback().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
            return;
        }
        roots.add(top().get().getWindow().getDecorView());
        int eq = step.indexOf('=');
        for (View root : roots) {
            View found = step.startsWith("#") ? byId(root, step.substring(1))
                    : find(root, eq > 0 ? step.substring(0, eq) : step, eq > 0);
            if (found instanceof EditText && eq > 0) {
                if (found.isEnabled() && found.isFocusable()) {
                    ((EditText) found).setText(step.substring(eq + 1));
                } else {
                    System.out.println("[host] " + step + " does not respond");
                }
                return;
            }
            if (found != null) {
                if (!tap(found)) {
                    System.out.println("[host] " + step + " does not respond");
                }
                return;
            }
        }
        System.out.println("[host] nothing shows " + step);
    }

    /** The shown view with that resource id, or where it takes no taps, the first shown view inside it that does. */
    private static View byId(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", PACKAGE);
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null || !onScreen(view)) {
            return null;
        }
        View inside = view.isClickable() ? view : firstTappable(view);
        return inside != null ? inside : view;
    }

    private static View firstTappable(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            View found = !onScreen(child) ? null : child.isClickable() ? child : firstTappable(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shown, and not scrolled off the screen's sides (as the pages of a pager beside the current one are). */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return view.isShown() && at[0] + view.getWidth() > 0 && at[0] < view.getRootView().getWidth();
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The device's GPS gets this fix, its last known location. */
    public static void fix(double longitude, double latitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** A finger drags over the view from one point to another, as a pull or a swipe. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, fromY + (toY - fromY) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static View find(View view, String text, boolean byHint) {
        if (!view.isShown()) {
            return null;
        }
        if (!byHint && view.getContentDescription() != null && view.getContentDescription().toString().equals(text)) {
            return view;
        }
        if (view instanceof TextView) {
            CharSequence shownText = byHint ? ((TextView) view).getHint() : ((TextView) view).getText();
            return shownText != null && shownText.toString().equals(text) ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view or its nearest clickable ancestor, if that is enabled; a row of a list is
     * clicked as an item. False when nothing takes the tap.
     */
    private static boolean tap(View view) {
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                return v.isEnabled() && v.performClick();
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                return list.isEnabled() && list.performItemClick(v, position, list.getItemIdAtPosition(position));
            }
            v = parent instanceof View ? (View) parent : null;
        }
        return false;
    }
}
