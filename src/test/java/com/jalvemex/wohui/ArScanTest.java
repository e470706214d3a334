/*
 * Checks that the AR screen opens from the main screen's icon and that a recognised target shows
 * its page in a web dialog. While that dialog shows, another target changes nothing; once it is
 * closed, by its close icon or by a touch outside, the next target, even the one seen before,
 * opens its page again.
 */
package com.jalvemex.wohui;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.ar.HelloARActivity;
import com.jalvemex.wohui.ar.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import arengine.ArEngine;
import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The AR scan, from the main screen's AR icon. */
@RunWith(HostRunner.class)
public class ArScanTest {

    /**
     * Target pages are told apart only by the suffix the test appends, page 1 and page 7.
     */
    private static final String PAGE = "https://shake-api.example/page/coupon/";

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void eachTargetOpensItsPageUnlessOneShows() {
        DiscountMainActivity main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        click(main, R.id.discount_main_activity_ar_iv);
        assertEquals(HelloARActivity.class.getName(), nextStarted().getComponent().getClassName());
        Robolectric.buildActivity(HelloARActivity.class).setup();

        assertTrue(ArEngine.recognise("hotpot", PAGE + "1"));
        WebView page = (WebView) waitForDialog(R.id.dialog_web_view).findViewById(R.id.dialog_web_view);
        assertEquals(PAGE + "1", shadowOf(page).getLastLoadedUrl());
        assertTrue(Utils.isVideoPlaying);
        // The dialog is still open, so the second target leaves page 1 loaded.
        ArEngine.recognise("ktv", PAGE + "7");
        run(100);
        assertEquals(PAGE + "1", shadowOf(page).getLastLoadedUrl());

        click(dialog(), R.id.web_dialog_cloose_iv);
        assertFalse(dialog().isShowing());
        ArEngine.recognise("ktv", PAGE + "7");
        run(100);
        assertTrue(dialog().isShowing());
        assertEquals(PAGE + "7", shadowOf(page).getLastLoadedUrl());

        dialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        run(100);
        assertFalse(dialog().isShowing());
        // The target from the start is accepted again, so closing the dialog is all it takes to
        // reopen a page.
        ArEngine.recognise("hotpot", PAGE + "1");
        run(100);
        assertTrue(dialog().isShowing());
        assertEquals(PAGE + "1", shadowOf(page).getLastLoadedUrl());
    }
}
