/*
 * Exercises the home map screen in the state the app reaches it. The main menu has already stored
 * the eight points, and the location the login saves is written straight into preferences. Static
 * helpers build that screen, fetch its map, list marker titles and grab the newest popup. The
 * tests then cover several paths: marker clicks and their popups, choosing a point from the list,
 * the search box or the area picker, the seven-day warning list, the periodic level refresh, the
 * menu, the location button and a forecast path. Tests that stop or change the shared backend
 * restart it with data afterwards.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.otheractivity.HelpActivity;
import com.quararex.thunder.otheractivity.SetActivity;
import com.quararex.thunder.tabhostactivity.HomeActivity;
import com.quararex.thunder.tabhostactivity.InformationInquiryActivity;
import com.quararex.thunder.xinbo.utils.SpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTestBase {

    /** Home as the app reaches it: after the main menu has stored the points and the login the location. */
    static HomeActivity home(Intent intent) throws Exception {
        // Starting the menu and waiting for eight stored points gives Home the same database
        // contents it sees in the app.
        start(com.quararex.thunder.MainListActivity.class);
        waitFor(() -> com.quararex.thunder.query.DBUtils.getSearchWarningPointList("").size() == 8);
        Context app = RuntimeEnvironment.getApplication();
        // Writes the lonlat preferences the login would store, lon 116.4 and lat 39.9, so Home has
        // a location when it starts.
        SpUtils.saveStringSP(app, "lonlat", "lon", "116.4");
        SpUtils.saveStringSP(app, "lonlat", "lat", "39.9");
        // setup runs create, start and resume, so the views and map exist before the draw.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // the map signals it is loaded only from a draw
        home.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // The left list fills asynchronously, so the helper returns only once all eight points are
        // shown.
        ListView list = home.findViewById(R.id.list_yjxxb_left);
        waitFor(() -> list.getAdapter().getCount() == 8);
        return home;
    }

    static AMap map(HomeActivity home) {
        return ((MapView) home.findViewById(R.id.map)).getMap();
    }

    /**
     * Titles keep the order of getMapScreenMarkers, so an index found here also indexes that
     * marker list. Tests use this to pick a marker by title.
     */
    static List<String> markerTitles(HomeActivity home) {
        List<String> titles = new ArrayList<String>();
        for (Marker m : map(home).getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /**
     * This returns the most recently shown popup, so callers read it right after the action that
     * opens the one they want.
     */
    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void homeClosedBeforeItsPointsArriveReleasesItsMap() throws Exception {
        // With the backend down, Home never receives its points. The activity goes through its
        // whole lifecycle and is destroyed before any data arrives.
        backend.stop();
        try {
            Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().pause().stop().destroy();
        } finally {
            // The backend is restarted with default data even if the lifecycle throws, so later
            // tests can reach it.
            startBackend(defaultData());
        }
        // aMap is static, so it is read by reflection with a null receiver. The test requires it
        // to be null after destroy.
        java.lang.reflect.Field map = HomeActivity.class.getDeclaredField("aMap");
        map.setAccessible(true);
        assertNull(map.get(null));
    }

    @Test
    public void mapShowsPointMarkersAndAMarkerOpensThePointPopup() throws Exception {
        HomeActivity home = home(new Intent());
        List<String> titles = markerTitles(home);
        // getMapScreenMarkers returns only markers in view. The first three points near 39.9,
        // 116.4 appear, while WP004 does not.
        assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("WP001", "WP002", "WP003")));
        assertFalse(titles.contains("WP004"));

        // titles.indexOf finds WP002's position, which is the same position in the marker list.
        Marker marker = map(home).getMapScreenMarkers().get(titles.indexOf("WP002"));
        home.onMarkerClick(marker);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // tv_item_3 replaces the marker popup with a table popup for the same point, so
        // latestPopup is read again.
        popup.getContentView().findViewById(R.id.tv_item_3).performClick();
        View table = latestPopup().getContentView();
        assertEquals("海淀二号", ((TextView) table.findViewById(R.id.tv_pointname)).getText().toString());
        assertEquals("WP002", ((TextView) table.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("关闭", ((TextView) table.findViewById(R.id.tv_zhangtai)).getText().toString());
    }

    @Test
    public void choosingAPointCentresTheMapAndLoadsItsEnvironment() throws Exception {
        HomeActivity home = home(new Intent());
        ListView list = home.findViewById(R.id.list_yjxxb_left);
        // Row 0 is 海淀一号. Tapping it moves the camera to about 39.96, 116.30 and requests that
        // point's environment data.
        shadowOf(list).performItemClick(0);
        LatLng target = map(home).getCameraPosition().target;
        assertEquals(39.96, target.latitude, 0.01);
        assertEquals(116.30, target.longitude, 0.01);
        TextView temperature = home.findViewById(R.id.tv_temperature);
        // Environment values arrive asynchronously. Once the temperature is filled, the other
        // fields are checked with their units ℃, % and s/m.
        waitFor(() -> temperature.getText().length() > 0);
        assertEquals("26℃", temperature.getText().toString());
        assertEquals("东北", ((TextView) home.findViewById(R.id.tv_direction)).getText().toString());
        assertEquals("65%", ((TextView) home.findViewById(R.id.tv_humidity)).getText().toString());
        assertEquals("3s/m", ((TextView) home.findViewById(R.id.tv_speed)).getText().toString());

        ((EditText) home.findViewById(R.id.et_search)).setText("海淀");
        assertEquals(2, list.getAdapter().getCount());

        AutoCompleteTextView search = home.findViewById(R.id.actv_search);
        search.setText("海淀");
        // The AutoCompleteTextView's filter publishes its results through the main looper, so the
        // looper is idled before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, search.getAdapter().getCount());
        // the second row tapped in the box's own dropdown, which writes its name into the box first
        ListView dropdown = (ListView) latestPopup().getContentView();
        // Row 1 is 海淀二号 at latitude about 40.02, unlike row 0's 39.96. The camera latitude
        // therefore proves the dropdown choice was followed.
        shadowOf(dropdown).performItemClick(1);
        assertEquals("海淀二号", search.getText().toString());
        target = map(home).getCameraPosition().target;
        assertEquals(40.02, target.latitude, 0.01);

        // the area picker: a point chosen there is centred and its environment loaded
        home.findViewById(R.id.tv_swift).performClick();
        ListView picked = home.pop.getContentView().findViewById(R.id.lv_point);
        // 自定义 lists the virtual points alone
        shadowOf((ListView) home.pop.getContentView().findViewById(R.id.lv_area)).performItemClick(1);
        assertEquals(List.of("虚拟一号", "虚拟二号"), names(picked, R.id.tv_name));
        // Back under 全国, row 3 of the six real points is 石家庄站. It is centred near latitude 38.04,
        // and its environment then shows 28℃.
        shadowOf((ListView) home.pop.getContentView().findViewById(R.id.lv_area)).performItemClick(0);
        shadowOf(picked).performItemClick(3);
        assertEquals(38.04, map(home).getCameraPosition().target.latitude, 0.01);
        waitFor(() -> "28℃".equals(temperature.getText().toString()));
    }

    @Test
    public void popupOpensStatisticsEnvironmentAndCurveOfThePoint() throws Exception {
        HomeActivity home = home(new Intent());
        // The WP001 marker's popup holds four actions: statistics, environment, table and curve.
        // Three of them are checked here.
        home.onMarkerClick(map(home).getMapScreenMarkers().get(markerTitles(home).indexOf("WP001")));
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.tv_item_1).performClick();
        // tv_item_1 starts the statistics screen and passes the point's id and name as intent
        // extras.
        Intent statistics = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationInquiryActivity.class.getName(), statistics.getComponent().getClassName());
        assertEquals("WP001", statistics.getStringExtra("id"));
        assertEquals("海淀一号", statistics.getStringExtra("name"));

        // tv_item_2 loads this point's environment and shows lay_environment.
        popup.findViewById(R.id.tv_item_2).performClick();
        TextView humidity = home.findViewById(R.id.tv_humidity);
        waitFor(() -> "65%".equals(humidity.getText().toString()));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_environment).getVisibility());

        // tv_item_4 opens the curve screen. It hands the point over through the SpUtils "id" and
        // "name" files, not through extras.
        popup.findViewById(R.id.tv_item_4).performClick();
        assertEquals(BrokenLineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WP001", SpUtils.getStringSP(home, "id", "id"));
        assertEquals("海淀一号", SpUtils.getStringSP(home, "name", "name"));
    }

    @Test
    public void weekListHoldsTheLastSevenDaysAndARowOpensTheCurve() throws Exception {
        HomeActivity home = home(new Intent());
        TextView times = home.findViewById(R.id.tv_times);
        // The week count arrives after the home helper returns, so it is awaited. Only warnings
        // within seven days count: 1, 3 and 6 days ago give 3, and 20 days ago drops out.
        waitFor(() -> times.getText().length() > 0);
        // the data has warnings 1, 3, 6, 20 and more days ago
        assertEquals("3次", times.getText().toString());
        home.findViewById(R.id.rl_week).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_week).getVisibility());
        ListView week = home.findViewById(R.id.list_yjxxb_right);
        // The week list has the same three rows as the count. Row 1 is WP004, and like the popup's
        // curve action it passes the point through SpUtils.
        assertEquals(3, week.getAdapter().getCount());
        shadowOf(week).performItemClick(1);
        assertEquals(BrokenLineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WP004", SpUtils.getStringSP(home, "id", "id"));
        assertEquals("石家庄站", SpUtils.getStringSP(home, "name", "name"));
    }

    @Test
    public void warningLevelIsRefreshedEveryMinute() throws Exception {
        HomeActivity home = home(new Intent());
        ImageView icon = home.findViewById(R.id.img_level_icon);
        // The level icon is set after an asynchronous load. With the default level line it shows
        // xinhao_2.
        waitFor(() -> icon.getDrawable() != null);
        assertEquals(R.drawable.xinhao_2, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Raising the last entry of the default level line to 5 and restarting the backend changes
        // what the next refresh fetches.
        JsonObject data = defaultData();
        JsonArray line = data.getAsJsonObject("levelLines").getAsJsonArray("default");
        line.get(line.size() - 1).getAsJsonObject().addProperty("level", 5);
        startBackend(data);
        // Advancing the main looper by one minute fires the periodic refresh. For level 5 the icon
        // must switch to xinhao_6.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.xinhao_6);
    }

    @Test
    public void menuOpensSettingsHelpAndLogoutDialogAndTheTableHides() throws Exception {
        HomeActivity home = home(new Intent());
        // Settings, help and logout are all clicked on the one menu content view taken here.
        home.findViewById(R.id.bt_workbench_menu).performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.lay_set).performClick();
        assertEquals(SetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.getContentView().findViewById(R.id.lay_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        menu.getContentView().findViewById(R.id.lay_out).performClick();
        // The logout dialog may not show at once, so the test waits for it. Pressing bt_quxiao
        // must close it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.bt_tuichu));
        dialog.findViewById(R.id.bt_quxiao).performClick();
        assertFalse(dialog.isShowing());

        View table = home.findViewById(R.id.lay_home_showtable);
        // bt_showtable toggles lay_home_showtable between GONE and VISIBLE.
        home.findViewById(R.id.bt_showtable).performClick();
        assertEquals(View.GONE, table.getVisibility());
        home.findViewById(R.id.bt_showtable).performClick();
        assertEquals(View.VISIBLE, table.getVisibility());
        // the area picker hides the table; one press shows it again
        home.findViewById(R.id.tv_swift).performClick();
        assertEquals(View.GONE, table.getVisibility());
        // home.pop is the area picker opened by tv_swift. Dismissing it leaves the table hidden
        // until the button is pressed.
        home.pop.dismiss();
        home.findViewById(R.id.bt_showtable).performClick();
        assertEquals(View.VISIBLE, table.getVisibility());
    }

    @Test
    public void locationButtonPutsTheDeviceLocationOnTheMap() throws Exception {
        HomeActivity home = home(new Intent());
        // Idling after the click lets the location request register before a fix is simulated.
        home.findViewById(R.id.bt_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.35);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // A network fix at 39.95, 116.35 is fed through the shadow LocationManager and must reach
        // the map as its my-location.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        Location shown = map(home).getMyLocation();
        assertNotNull(shown);
        assertEquals(39.95, shown.getLatitude(), 1e-6);
    }

    @Test
    public void forecastIdDrawsTheStormPathFromItsFirstTrackPoint() throws Exception {
        // The "id" extra F1 makes Home load that forecast's storm path.
        HomeActivity home = home(new Intent().putExtra("id", "F1"));
        // Each poll recentres at zoom 10 on 40.10, 116.10 and looks for an untitled marker. That
        // is how the path's start marker is told apart from the titled point markers.
        waitFor(() -> {
            map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.10, 116.10), 10));
            return markerTitles(home).contains(null);
        });
        // The untitled marker must sit exactly on the first track point, within 1e-4 degrees.
        LatLng star = map(home).getMapScreenMarkers().get(markerTitles(home).indexOf(null)).getPosition();
        assertEquals(40.10, star.latitude, 1e-4);
        assertEquals(116.10, star.longitude, 1e-4);
    }
}
