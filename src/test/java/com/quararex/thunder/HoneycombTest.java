/*
 * Checks the screen that shows point groups beside their points, with markers on a map and a table
 * popup per marker. The first test waits for both lists to fill and checks that the first group's
 * points show once on the list and the map. It then opens a marker's table, switches group and
 * centres on a point. The second test recreates the screen and reads the static strokeStep and the
 * instance's timer by reflection. Through them it checks two things: the marker pulse advances
 * only when the main looper runs, and its Timer is cancelled on destroy.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.quararex.thunder.tabhostactivity.HoneycombActivity;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HoneycombTest extends AppTestBase {

    @Test
    public void groupsTheirPointsMarkersTableAndCentring() throws Exception {
        // Writes the location the screen starts from before it is created.
        SpUtils.saveStringSP(RuntimeEnvironment.getApplication(), "lonlat", "lon", "116.4");
        SpUtils.saveStringSP(RuntimeEnvironment.getApplication(), "lonlat", "lat", "39.9");
        HoneycombActivity a = start(HoneycombActivity.class);
        // Drawing the decor view lets the map report it is loaded, as on the home screen.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        ListView groups = a.findViewById(R.id.list_fw_left_new);
        ListView points = a.findViewById(R.id.list_fw_right_new);
        waitFor(() -> groups.getAdapter().getCount() == 2 && points.getAdapter().getCount() >= 3);
        // After both lists fill, a short sleep and one more wait let any later asynchronous update
        // land before the names are read.
        Thread.sleep(500);
        waitFor(() -> true);
        // Group order is padded to three digits and counts from 1.
        assertEquals(List.of("001", "002"), names(groups, R.id.tv_honey_order));
        assertEquals("一组", names(groups, R.id.tv_honey_gropname).get(0));
        // the highlighted first group's points, each once, on the list and the map
        assertEquals(List.of("海淀一号", "海淀二号", "朝阳站"), names(points, R.id.tv_honey_right_pointname));

        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        // Scans every on-screen marker, keeping the WP003 one and counting WP001, which must
        // appear exactly once.
        Marker marker = null;
        int wp001 = 0;
        for (Marker m : map.getMapScreenMarkers()) {
            if ("WP003".equals(m.getTitle())) {
                marker = m;
            }
            wp001 += "WP001".equals(m.getTitle()) ? 1 : 0;
        }
        assertEquals(1, wp001);
        // The WP003 table (朝阳站) shows the radius with a km unit, the date, the place and the state
        // from the default data.
        a.onMarkerClick(marker);
        View table = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("朝阳站", ((TextView) table.findViewById(R.id.tv_pointname)).getText().toString());
        assertEquals("10km", ((TextView) table.findViewById(R.id.tv_banjing)).getText().toString());
        assertEquals("2015-03-10", ((TextView) table.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("朝阳区望京", ((TextView) table.findViewById(R.id.tv_place)).getText().toString());
        assertEquals("维护", ((TextView) table.findViewById(R.id.tv_zhangtai)).getText().toString());

        // Selecting the second group loads its three points asynchronously. Tapping row 1, 保定站,
        // centres near 38.87, 115.46.
        shadowOf(groups).performItemClick(1);
        waitFor(() -> names(points, R.id.tv_honey_right_pointname).equals(List.of("石家庄站", "保定站", "雄安站")));
        shadowOf(points).performItemClick(1);
        LatLng target = map.getCameraPosition().target;
        assertEquals(38.87, target.latitude, 0.01);
        assertEquals(115.46, target.longitude, 0.01);
    }

    /**
     * strokeStep is static, so it is read with a null receiver. Its value tracks the pulse's
     * progress.
     */
    private static int pulse() throws Exception {
        java.lang.reflect.Field step = HoneycombActivity.class.getDeclaredField("strokeStep");
        step.setAccessible(true);
        return step.getInt(null);
    }

    @Test
    public void aRecreatedScreenDrawsOnItsOwnMapAndPulsesOnTheMainThreadUntilClosed() throws Exception {
        SpUtils.saveStringSP(RuntimeEnvironment.getApplication(), "lonlat", "lon", "116.4");
        SpUtils.saveStringSP(RuntimeEnvironment.getApplication(), "lonlat", "lat", "39.9");
        org.robolectric.android.controller.ActivityController<HoneycombActivity> screen =
                org.robolectric.Robolectric.buildActivity(HoneycombActivity.class).setup();
        // The first instance loads its three points before recreate, so the check covers a screen
        // replaced after its data arrived.
        waitFor(() -> ((ListView) screen.get().findViewById(R.id.list_fw_right_new)).getAdapter().getCount() == 3);
        screen.recreate();
        HoneycombActivity a = screen.get();
        // The recreated activity has its own MapView, so the three markers must appear on that
        // map, not on the first instance's.
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        AMap map = ((MapView) a.findViewById(R.id.map)).getMap();
        waitFor(() -> map.getMapScreenMarkers().size() == 3);

        // the pulse moves only when the main thread runs
        int step = pulse();
        // A 200 ms sleep with the looper not running leaves the step as it was. Only the following
        // wait lets it advance.
        Thread.sleep(200);
        assertEquals(step, pulse());
        waitFor(() -> pulse() != step);
        // The instance's Timer is kept before destroy. java.util.Timer throws
        // IllegalStateException from schedule once cancelled, which the last assertion relies on.
        java.lang.reflect.Field timer = HoneycombActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        java.util.Timer pulses = (java.util.Timer) timer.get(a);
        screen.pause().stop().destroy();
        // closed, its pulse timer is stopped and takes no more work
        org.junit.Assert.assertThrows(IllegalStateException.class, () -> pulses.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
