/*
 * Tests the update prompt LoadingActivity shows when StubServer reports version 2. Yes swaps the
 * prompt for a progress dialog, downloads wh.apk and hands it to the installer, after which the
 * app ends its process with status 0. No ends the process without starting anything. An APK whose
 * signature differs from the installed app's is neither handed to the installer nor followed by an
 * exit.
 */
package com.jalvemex.wohui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;

import com.jalvemex.wohui.activity.LoadingActivity;
import com.jalvemex.wohui.utils.Definition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubhost.HostRunner;
import stubhost.ProcessEnd;
import stubserver.StubServer;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the stand-in opens the update prompt. */
@RunWith(HostRunner.class)
public class UpdateTest {

    private LoadingActivity loading;

    @Before
    public void setUp() {
        freshProcess();
        // First use is turned off so the loading screen goes on to its version check rather than
        // routing to the guide.
        prefs().edit().putBoolean("com.callshow.wohui_is_first_use", false).commit();
        StubServer.setLatestVersion("2");
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals("发现新版本，是否立即更新？", text(dialog(), R.id.ask_call_dialog_layout_text));
    }

    /** "yes", then the download's end; returns the installer's intent or null. */
    private Intent download() {
        Dialog prompt = dialog();
        click(prompt, R.id.ask_call_dialog_layout_yes);
        Dialog progress = dialog();
        // The progress dialog must be a new dialog, not the prompt reused.
        assertNotSame(prompt, progress);
        waitFor(() -> !progress.isShowing());
        // The dialog must have closed at 100%, leaving a non-empty file at the download path.
        assertEquals("100%", text(progress, R.id.load_apk_dialog_layout_update_percentage));
        assertTrue(new File(Definition.S_APP_DOWNLOAD_PATH + "wh.apk").length() > 0);
        return nextStarted();
    }

    @Test
    public void yesDownloadsTheApkAndHandsItToTheInstaller() {
        Intent install = download();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Integer.valueOf(0), ProcessEnd.status());
    }

    @Test
    public void anApkSignedByAnotherKeyIsRefused() {
        String me = RuntimeEnvironment.getApplication().getPackageName();
        // Gives the installed app a signature other than the developer key's, so the downloaded
        // APK no longer matches it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(me).signatures =
                new Signature[]{new Signature("0102")};
        assertNull(download());
        assertNull(ProcessEnd.status());
    }

    @Test
    public void noEndsTheApp() {
        click(dialog(), R.id.ask_call_dialog_layout_no);
        assertEquals(Integer.valueOf(0), ProcessEnd.status());
        assertTrue(loading.isFinishing());
        assertNull(nextStarted());
    }
}
