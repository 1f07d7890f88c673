/*
 * Covers two update paths: the check LoginActivity runs on start, which offers a newer version in
 * a dialog, and UpgradeManager's own check against the upgrade URL. The class's data puts version
 * 2 on the server with a 4096-byte package. Tests that swap or stop the backend call newerVersion
 * again to restore that data. Downloads go through AsyncTask, so each test installs a paused
 * executor before accepting the offer and runs it when ready. This lets the test see the
 * notification both before and after the bytes arrive.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.base.HttpUtils;
import com.quararex.thunder.otheractivity.LoginActivity;
import com.quararex.thunder.xinbo.utils.UpgradeManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase {

    /** Version 2 on the server; its package is not this app's signed package. */
    @BeforeClass
    public static void newerVersion() throws Exception {
        // 4096 zero bytes give a package whose length is easy to check after the download.
        Files.write(Paths.get("target/other.apk").toAbsolutePath(), new byte[4096]);
        JsonObject data = defaultData();
        data.getAsJsonObject("update").addProperty("version", 2);
        // The backend's apk entry is the absolute path of that file.
        data.getAsJsonObject("update").addProperty("apk", Paths.get("target/other.apk").toAbsolutePath().toString());
        startBackend(data);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void newerVersionIsOfferedAndAPackageOfAnotherSignatureIsNotInstalled() throws Exception {
        start(LoginActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(offer).getMessage().toString());
        PausedExecutorService download = new PausedExecutorService();
        // The executor is swapped before the button is clicked, so the download task is queued and
        // held rather than started.
        ShadowPausedAsyncTask.overrideExecutor(download);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The update notification is already posted while no bytes have been downloaded.
        android.app.Notification shown = shadowOf(notifications()).getNotification(Constants.NOTIFY_UPDATE);
        assertNotNull(shown);
        download.runAll();
        // the package is kept in the app's own folder, where no other app can rewrite it
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Thunder.apk");
        // The full 4096 bytes are written to Thunder.apk in the files folder before the
        // notification goes away.
        assertEquals(4096, apk.length());
        waitFor(() -> shadowOf(notifications()).getNotification(Constants.NOTIFY_UPDATE) == null);
        // the progress bar went up to the whole package as it came in
        android.widget.ProgressBar bar = shown.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(com.quararex.thunder.R.id.pro_update);
        assertEquals(4096, bar.getMax());
        assertEquals(4096, bar.getProgress());
        // Once the notification is gone, the downloaded file has been removed from the files
        // folder.
        assertFalse(apk.exists());
    }

    @Test
    public void noOfferOnceTheLoginScreenIsClosed() throws Exception {
        PausedExecutorService http = new PausedExecutorService();
        // The HTTP client runs its requests on a paused executor, so the version check stays
        // pending until after the back key has finished the login screen.
        HttpUtils.getClient().setThreadPool(http);
        try {
            LoginActivity login = start(LoginActivity.class);
            login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(login.isFinishing());
            http.runAll();
            Thread.sleep(500);
            waitFor(() -> true);
        } finally {
            // A cached thread pool is put back even on failure, so later tests make real requests.
            HttpUtils.getClient().setThreadPool(Executors.newCachedThreadPool());
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        // The default data carries the same version, so no dialog is expected.
        startBackend(defaultData());
        LoginActivity login = start(LoginActivity.class);
        // A fixed wait, since the expected result is an absence.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
        // Restores the version-2 data for the tests that follow.
        newerVersion();
    }

    /** UpgradeManager's offer of the newer version, accepted; the download waits for the caller. */
    private static PausedExecutorService acceptUpgradeManagerOffer() throws Exception {
        // Waiting for the dialog with the title checked here tells UpgradeManager's offer apart
        // from any other dialog the login screen shows.
        UpgradeManager.getInstance().checkUpgrade(start(LoginActivity.class), Constants.URL + "/update/upgrade.json");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("修复若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // UpgradeManager posts its progress under notification id 12345.
        assertNotNull(shadowOf(notifications()).getNotification(12345));
        return download;
    }

    @Test
    public void upgradeManagerOffersTheNewerVersionAndDownloadsWithProgress() throws Exception {
        acceptUpgradeManagerOffer().runAll();
        waitFor(() -> "下载完成，点击通知栏更新".equals(ShadowToast.getTextOfLatestToast()));
        // After the completion toast, notification 12345 is still present and carries a content
        // intent.
        assertNotNull(shadowOf(notifications()).getNotification(12345).contentIntent);
        // in the app's own folder, where no other app can rewrite it
        assertEquals(4096, new File(RuntimeEnvironment.getApplication().getFilesDir(), "lashou.apk").length());
    }

    @Test
    public void aFailedUpgradeManagerDownloadIsNotOfferedForInstall() throws Exception {
        PausedExecutorService download = acceptUpgradeManagerOffer();
        // Stopping the backend before the queued download runs makes the download's request fail.
        backend.stop();
        try {
            download.runAll();
            waitFor(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarts the backend with version-2 data even when the wait fails.
            newerVersion();
        }
        // A failed download leaves no notification 12345 behind.
        assertNull(shadowOf(notifications()).getNotification(12345));
    }
}
