package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quararex.thunder.base.Constants;
import com.quararex.thunder.otheractivity.LoginActivity;
import com.quararex.thunder.xinbo.utils.UpgradeManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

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
        Files.write(Paths.get("target/other.apk").toAbsolutePath(), new byte[4096]);
        JsonObject data = defaultData();
        data.getAsJsonObject("update").addProperty("version", 2);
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
        ShadowPausedAsyncTask.overrideExecutor(download);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Notification shown = shadowOf(notifications()).getNotification(Constants.NOTIFY_UPDATE);
        assertNotNull(shown);
        download.runAll();
        waitFor(() -> shadowOf(notifications()).getNotification(Constants.NOTIFY_UPDATE) == null);
        // the progress bar went up to the whole package as it came in
        android.widget.ProgressBar bar = shown.contentView.apply(RuntimeEnvironment.getApplication(), null).findViewById(com.quararex.thunder.R.id.pro_update);
        assertEquals(4096, bar.getMax());
        assertEquals(4096, bar.getProgress());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Thunder/download/Thunder.apk").exists());
    }

    @Test
    public void theSameVersionIsNotOffered() throws Exception {
        startBackend(defaultData());
        LoginActivity login = start(LoginActivity.class);
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
        newerVersion();
    }

    @Test
    public void upgradeManagerOffersTheNewerVersionAndDownloadsWithProgress() throws Exception {
        UpgradeManager.getInstance().checkUpgrade(start(LoginActivity.class), Constants.URL + "/update/upgrade.json");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "升级".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("修复若干问题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PausedExecutorService download = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(download);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications()).getNotification(12345));
        download.runAll();
        waitFor(() -> "下载完成，点击通知栏更新".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(shadowOf(notifications()).getNotification(12345).contentIntent);
        assertEquals(4096, new File(Environment.getExternalStorageDirectory(), "lashou/upgrade/lashou.apk").length());
    }
}
