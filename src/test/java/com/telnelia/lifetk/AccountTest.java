/*
 * Robolectric test of the account page. A newly registered, signed-in user opens the more tab and
 * sees their name, number, mobile, district and app version, then opens the notice screen. The
 * version check is driven three ways against the test backend. A newer version downloads to
 * external storage under a progress dialog and is handed to the package installer. A download cut
 * off by stopping the backend ends with a failure toast and a closed dialog. An equal version
 * reports that the app is up to date. Finally, logging out through the confirm dialog returns to
 * login, clears APP.user and turns auto login off.
 */
package com.telnelia.lifetk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.github.fenlaza.util.PreferencesUtils;
import com.telnelia.lifetk.activity.LoginActivity;
import com.telnelia.lifetk.activity.NoticeActivity;
import com.telnelia.lifetk.application.APP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class AccountTest extends Screens {

    @Test
    public void accountShowsTheAgentNoticeUpdatesAndLogsOut() throws Exception {
        String number = register("沈七");
        signIn(number, "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_more);
        waitFor(() -> main.findViewById(R.id.ll_logout) != null);
        assertEquals("沈七", text(main, R.id.tv_name));
        assertEquals(number, text(main, R.id.tv_number));
        assertEquals(APP.user.userMobile, text(main, R.id.tv_phone));
        assertEquals("城东区", text(main, R.id.tv_address));
        assertEquals("当前版本1.0", text(main, R.id.tv_current_version));

        click(main, R.id.ll_notice);
        NoticeActivity notice = next(main, NoticeActivity.class);
        waitFor(() -> text(notice, R.id.tv_notice).contains("本周六网点开放日"));

        // A newer version is downloaded with a progress dialog and handed to the installer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.versionNo = "1.1";
        click(main, R.id.ll_check_version);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent[] install = new Intent[1];
        // Polls until the next started activity is captured. The one-element array lets the lambda
        // store it.
        waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "lifetk-1.1.apk"), apk);
        // The saved file must equal the backend's bytes exactly, and the progress dialog must be
        // closed by then.
        assertArrayEquals(backend.file("gstk/files/lifetk-1.1.apk"), Files.readAllBytes(apk.toPath()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A download that can't reach the server closes the progress dialog and says so.
        backend.versionNo = "1.2";
        // Drains main-thread work left over from the first download before the next check starts.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.ll_check_version);
        // Waits until the main looper has work queued again, so the backend goes down only after
        // the second download has begun.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        backend.stop();
        // restart sits in finally, so a missing toast still brings the backend back up for the
        // rest of the test run.
        try {
            toast("下载失败");
        } finally {
            backend.restart();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        backend.versionNo = "1.0";
        click(main, R.id.ll_check_version);
        toast("当前已是最新版本！");

        // Auto login is switched on first, so the assertion at the end shows that logout clears
        // it.
        PreferencesUtils.putBoolean(main, Common.SP_AUTO_LOGIN, true);
        click(main, R.id.ll_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        next(main, LoginActivity.class);
        assertNull(APP.user);
        assertFalse(PreferencesUtils.getBoolean(main, Common.SP_AUTO_LOGIN));
        assertTrue(main.isFinishing());
    }
}
