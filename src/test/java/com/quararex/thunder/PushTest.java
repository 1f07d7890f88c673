/*
 * Drives the push path end to end. HomeActivity starts, the PushService it requested is built from
 * that very intent and connects, and then the backend publishes warning-start, relief and news
 * messages on per-point topics. Each test waits for the home screen's panels, the popup list of
 * current warnings, notification 123 and broadcasts to reflect those messages. Switches saved
 * through SpUtils change what is shown or announced. The service is created per test and destroyed
 * in @After, so its connection does not carry into the next test.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.thunder.base.PushService;
import com.quararex.thunder.tabhostactivity.HomeActivity;
import com.quararex.thunder.xinbo.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends AppTestBase {
    /**
     * Holds the service built by homeWithPush. It stays null in a test that never calls
     * homeWithPush, which stopService checks.
     */
    private ServiceController<PushService> service;

    /** Home up with its points, and the push service it asked for running as the system would. */
    private HomeActivity homeWithPush() throws Exception {
        HomeActivity home = HomeTest.home(new Intent());
        // Home must have asked to start PushService. The next started service intent is that
        // request, so the service sees exactly the intent Home sent.
        Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        // create is followed by startCommand with flags 0 and start id 1, the order the system
        // uses.
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // Waits until the backend sees one client, then pauses a further 300 ms before any message
        // is published.
        waitFor(() -> backend.connectedClients() == 1);
        Thread.sleep(300);
        return home;
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    private static String start(String point, int level, int direction) {
        // The JSON is built by concatenation without escaping, so point must not contain quotes or
        // backslashes. Level and direction go in as bare numbers.
        return "{\"deviceId\":\"" + point + "\",\"level\":" + level + ",\"startTime\":\"2026-07-01 14:00:00\",\"direction\":" + direction + "}";
    }

    @Test
    public void warningsReliefsAndNewsReachTheHomeScreen() throws Exception {
        // the sound switch on: Robolectric has no ringtone to play
        SpUtils.saveBooleanSP(org.robolectric.RuntimeEnvironment.getApplication(), "isbtsy", "isbtsy", true);
        HomeActivity home = homeWithPush();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        View warning = home.findViewById(R.id.lay_yujing);

        backend.publish("warningStart_WP001", start("WP001", 3, 2));
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        // Level 3 is shown as its level text, and direction 2 selects the north-east arrow
        // drawable.
        assertEquals("WP001", ((TextView) home.findViewById(R.id.tv_deviceId)).getText().toString());
        assertEquals("3级预警", ((TextView) home.findViewById(R.id.tv_level_now)).getText().toString());
        ImageView direction = home.findViewById(R.id.img_direction_warn);
        assertEquals(R.drawable.warningnortheast, shadowOf(direction.getDrawable()).getCreatedFromResId());
        // 123 is the notification id checked for both warnings and news in this test.
        assertNotNull(shadowOf(notifications).getNotification(123));

        backend.publish("warningStart_WP004", start("WP004", 5, 0));
        View listButton = home.findViewById(R.id.bt_animation);
        // A second active warning replaces the single-warning panel with the list button.
        waitFor(() -> listButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, warning.getVisibility());
        backend.publish("warningStart_WP002", start("WP002", 4, 7));
        listButton.performClick();
        ListView list = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.window_list);
        // Waiting on the child count as well makes sure the rows are laid out before they are read
        // below.
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3);

        // after a relief the window's rows are the warnings still on; WP004's direction 0 shows no arrow
        backend.publish("warningStart_WP001", "{\"deviceId\":\"WP001\",\"endTime\":\"2026-07-01 14:30:00\"}");
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The adapter shrinks before the list re-binds its rows, so the main looper is idled
        // before the children are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After WP001 is relieved, the remaining warnings keep their arrival order: WP004, then
        // WP002.
        assertEquals(java.util.List.of("WP004", "WP002"), java.util.List.of(
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_groupname)).getText().toString(),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_groupname)).getText().toString()));
        assertEquals(null, ((ImageView) list.getChildAt(0).findViewById(R.id.img_direction)).getDrawable());

        backend.publish("warningStart_WP004", "{\"deviceId\":\"WP004\",\"endTime\":\"2026-07-01 14:30:00\"}");
        View relief = home.findViewById(R.id.lay_jiechu);
        // Relieving WP004 shows the relief panel with its device id, while WP002 stays in the
        // list.
        waitFor(() -> relief.getVisibility() == View.VISIBLE);
        assertEquals("WP004", ((TextView) home.findViewById(R.id.tv_relieveDeviceId)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());

        // Cancelling first means that a notification 123 seen afterwards can only come from the
        // news message.
        notifications.cancelAll();
        backend.publish("warningStart_WP002", "{\"title\":\"雷电预报更新\"}");
        waitFor(() -> shadowOf(notifications).getNotification(123) != null);

        // 关闭普通通知 on: news comes in and stays silent
        SpUtils.saveBooleanSP(home, "isbtpt", "isbtpt", true);
        notifications.cancelAll();
        backend.publish("warningStart_WP002", "{\"title\":\"雷电预报更新\"}");
        // PushService broadcasts from the broker's thread, so the list may grow while it is read
        waitFor(() -> {
            try {
                // Broadcasts of type three count news messages. A count of two means both this
                // news message and the earlier one were handled, so the missing notification is
                // checked only after the second news message arrived.
                return shadowOf(home.getApplication()).getBroadcastIntents().stream()
                        .filter(i -> "three".equals(i.getStringExtra("type"))).count() == 2;
            } catch (java.util.ConcurrentModificationException growing) {
                return false;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(notifications).getNotification(123));
    }

    @Test
    public void theLightningSwitchSilencesWarnings() throws Exception {
        SpUtils.saveBooleanSP(org.robolectric.RuntimeEnvironment.getApplication(), "isbtld", "isbtld", true);
        HomeActivity home = homeWithPush();
        backend.publish("warningStart_WP001", start("WP001", 3, 2));
        // The expected result is an absence, with nothing to poll for, so the test waits a fixed
        // time before checking.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(View.GONE, home.findViewById(R.id.lay_yujing).getVisibility());
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the lightning switch on, the warning shows no panel and posts no notification at
        // all.
        assertEquals(0, shadowOf(notifications).size());
    }
}
