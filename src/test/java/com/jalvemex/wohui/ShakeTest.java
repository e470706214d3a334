/*
 * Checks the main screen's shake feature by feeding accelerometer events through Robolectric's
 * sensor manager shadow. A shake must vibrate for 300 ms and open the shaken coupon's page in a
 * dialog, and a second shake must load the next coupon. Switching shaking off on the home screen,
 * or finishing the activity mid-shake, must leave no page shown.
 */
package com.jalvemex.wohui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.webkit.WebView;

import com.jalvemex.wohui.activity.DiscountMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shaking the phone on the main screen. */
@RunWith(HostRunner.class)
public class ShakeTest {

    private DiscountMainActivity main;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void setUp() {
        freshProcess();
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        // Added before the activity is built, so an accelerometer exists whenever the activity
        // looks for one.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        // Waits for the recommended list to fill, so every shake test starts from a loaded screen.
        waitFor(() -> !((android.widget.ListView) view(main, R.id.fragment_recomment_discount_lv)).getAdapter().isEmpty());
    }

    /** Two accelerometer readings 100 ms apart that differ by 40 on x. */
    /** The shaken coupon's page is on show in WebViewDialog. */
    private boolean couponPageShown() {
        return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_web_view) != null;
    }

    /**
     * Sends x readings of 0 and then 40, with 100 ms of run time after each, a jump of 40 between
     * the two readings.
     */
    private void shake() {
        for (float x : new float[]{0, 40}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, 0, 0}).build());
            run(100);
        }
    }

    @Test
    public void aHardShakeVibratesAndOpensTheShakenCoupon() {
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        shake();
        waitFor(this::couponPageShown);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        WebView page = (WebView) dialog().findViewById(R.id.dialog_web_view);
        assertEquals("https://shake-api.example/page/coupon/1", shadowOf(page).getLastLoadedUrl());
        dialog().dismiss();
        run(100);
        // After the dismissal, a second shake must load coupon 2's page into the same WebView
        // found above.
        shake();
        waitFor(() -> "https://shake-api.example/page/coupon/2".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void theHomeSwitchTurnsShakingOff() {
        click(main, R.id.recommend_discount_yao_iv);
        shake();
        // Eighty steps of 100 ms give eight seconds for any coupon page to appear.
        for (int i = 0; i < 80; i++) {
            run(100);
        }
        assertFalse(couponPageShown());
    }

    @Test
    public void leavingTheScreenMidShakeAsksForNothing() {
        shake();
        // Finishing right after the shake, before any answer arrives, must not open a page later.
        main.finish();
        for (int i = 0; i < 80; i++) {
            run(100);
        }
        assertFalse(couponPageShown());
    }
}
