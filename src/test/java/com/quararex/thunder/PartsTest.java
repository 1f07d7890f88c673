/*
 * Exercises a set of app widgets and helpers one at a time under Robolectric with native graphics,
 * so drawing lands in real bitmaps whose pixels can be sampled. Each test builds the part inside
 * HelpActivity or the application context. It then drives the part with synthetic touches,
 * animation time or looper idling, and checks text, visibility, colours or animation fields read
 * by reflection. Only the level bar test needs backend data: it replaces the default level lines
 * before starting the backend and the curve screen.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.thunder.base.MycusorView;
import com.quararex.thunder.component.SzEditText;
import com.quararex.thunder.customview.IndicatorView;
import com.quararex.thunder.customview.LineToast;
import com.quararex.thunder.customview.SelectPicPopupWindow;
import com.quararex.thunder.customview.ToastUtils;
import com.quararex.thunder.otheractivity.HelpActivity;
import com.quararex.thunder.spinerwindow.PopupWindowAdapter;
import com.quararex.thunder.tabhostactivity.AnimationUtils;
import com.quararex.thunder.tabhostactivity.WarningPoint;
import com.quararex.thunder.xinbo.utils.NetUtils;
import com.quararex.thunder.xinbo.utils.ShowTimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartsTest extends AppTestBase {

    /**
     * Builds a bare ACTION_UP at (x, y) whose down time and event time are both now and whose meta
     * state is 0. The controls tested here react to this lift alone, so no matching ACTION_DOWN is
     * sent.
     */
    private static MotionEvent up(float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
    }

    /**
     * Reads a private field from the object's own runtime class. getDeclaredField does not search
     * superclasses, so the name must be declared on that exact class, or NoSuchFieldException
     * fails the test.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void applyRotationTurnsTheViewAwayThenBack() throws Exception {
        Activity activity = start(HelpActivity.class);
        TextView view = new TextView(activity);
        ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // The view is laid out at 200 by 100, and the rotation's centre is taken from that size:
        // the asserted centre X of 100 is half of 200.
        view.layout(0, 0, 200, 100);
        new AnimationUtils().applyRotation(0, 90, view);
        Animation first = view.getAnimation();
        assertEquals(90f, (Float) field(first, "mToDegrees"), 0f);
        assertEquals(100f, (Float) field(first, "mCenterX"), 0f);
        assertTrue((Boolean) field(first, "mReverse"));
        // Initializing at the same 200 by 100 size with a start time of 0 puts the transformation
        // calls below on a clock the test controls.
        first.initialize(200, 100, 200, 100);
        first.setStartTime(0);
        Transformation t = new Transformation();
        first.getTransformation(0, t);
        // Asking for the state at 600 ms takes the first animation past its end. Idling the main
        // looper then runs whatever its end handling posted, which the assertions show is a second
        // animation from 90 back to 0 with the reverse flag cleared.
        first.getTransformation(600, t);
        shadowOf(Looper.getMainLooper()).idle();
        Animation second = view.getAnimation();
        assertNotSame(first, second);
        assertEquals(90f, (Float) field(second, "mFromDegrees"), 0f);
        assertEquals(0f, (Float) field(second, "mToDegrees"), 0f);
        assertFalse((Boolean) field(second, "mReverse"));
    }

    @Test
    public void controlsShowTheirContent() throws Exception {
        Activity activity = start(HelpActivity.class);
        ToastUtils.showToast(activity, "你好", 0);
        // The toast carries its own layout, so the text is read from tv_toast in its view rather
        // than from a plain toast message.
        assertEquals("你好", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        TextView inside = new TextView(activity);
        SelectPicPopupWindow popup = new SelectPicPopupWindow(activity, inside);
        // The constructor puts the given view inside pop_layout, so the view's parent must be that
        // container.
        assertEquals(popup.getContentView().findViewById(R.id.pop_layout), inside.getParent());
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        // A lift at y 5 lies inside the content's top edge and leaves the popup open. A lift at y
        // -5 is above that edge and dismisses the popup.
        popup.getContentView().dispatchTouchEvent(up(10, 5));
        assertTrue(popup.isShowing());
        popup.getContentView().dispatchTouchEvent(up(10, -5));
        assertFalse(popup.isShowing());

        SzEditText edit = new SzEditText(activity);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        // The icon is 20 pixels wide, so on the 200-pixel field it occupies about the last 20
        // pixels at the right.
        icon.setBounds(0, 0, 20, 20);
        edit.setCompoundDrawables(null, null, icon, null);
        edit.setText("abc");
        edit.layout(0, 0, 200, 40);
        // x 50 is well left of the icon and keeps the text. x 190 falls on the icon and clears the
        // field to empty.
        edit.onTouchEvent(up(50, 20));
        assertEquals("abc", edit.getText().toString());
        edit.onTouchEvent(up(190, 20));
        assertEquals("", edit.getText().toString());

        ArrayList<WarningPoint> points = new ArrayList<WarningPoint>();
        WarningPoint point = new WarningPoint();
        point.setName("保定站");
        points.add(point);
        // The adapter builds the row with no convert view and no parent, and shows the point's
        // name in tv_content.
        View row = new PopupWindowAdapter(activity, points).getView(0, null, null);
        assertEquals("保定站", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void indicatorAndLineDrawWhereThePageIs() {
        Activity activity = start(HelpActivity.class);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        IndicatorView indicator = new IndicatorView(activity, null);
        // Three dots, with the current page at index 1 and no scroll offset.
        indicator.setNum(3);
        indicator.setPositionOffset(1, 0f);
        Bitmap dots = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        // The dots are 24 pixels apart and centred, so the first sits at the width minus two gaps,
        // halved. With a width of 480, start is 216, the current dot is sampled white at 240, and
        // the third dot's position at 264 must be fully transparent at y 8.
        int start = (width - 2 * 24) / 2;
        assertEquals(Color.WHITE, dots.getPixel(start + 24, 8));
        assertEquals(0, Color.alpha(dots.getPixel(start + 48, 8)));

        LineToast line = new LineToast(activity, null);
        line.setNum(4);
        // Four equal segments with page 2 current, sampled at width/2 plus width/8. With a width
        // of 480 that is x 300, which must be green. x 60, the middle of the first segment, must
        // stay transparent.
        line.setPositionOffset(2, 0f);
        Bitmap bar = Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bar));
        assertEquals(Color.rgb(50, 205, 50), bar.getPixel(width / 2 + width / 8, 1));
        assertEquals(0, Color.alpha(bar.getPixel(width / 8, 1)));
    }

    @Test
    public void levelBarDrawsEachPeriodInItsLevelsColour() throws Exception {
        com.google.gson.JsonObject data = defaultData();
        // Replaces the default level lines with three periods covering the whole day, minutes 0 to
        // 1440, at levels 0, 4 and 2.
        data.getAsJsonObject("levelLines").add("default", com.google.gson.JsonParser.parseString(
                "[{startMinute:0,endMinute:300,level:0},{startMinute:300,endMinute:420,level:4},{startMinute:420,endMinute:1440,level:2}]"));
        startBackend(data);
        com.quararex.thunder.otheractivity.BrokenLineActivity curve = start(com.quararex.thunder.otheractivity.BrokenLineActivity.class);
        MycusorView bar = curve.findViewById(R.id.cursor_view);
        // The bar's lines arrive from the backend asynchronously, so drawing waits until they are
        // set.
        waitFor(() -> bar.getLineList() != null);
        // A width of 1900 pixels leaves room past the bar's end, which lies at about 60 plus 1770.
        Bitmap drawn = Bitmap.createBitmap(1900, 10, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(drawn));
        // from x 60 at 1.2291666 px a minute: 0-300 level 0, 300-420 level 4, 420-1440 level 2
        assertEquals(Color.parseColor("#3a946b"), drawn.getPixel(60 + 150, 2));
        // Minute 360 lands at 60 + 442 in the level 4 colour. Minute 1000 lands at 60 + 1229 in
        // the same colour as the first period, so levels 0 and 2 share one colour here.
        assertEquals(Color.parseColor("#ff8601"), drawn.getPixel(60 + (int) (360 * 1.2291666f), 2));
        assertEquals(Color.parseColor("#3a946b"), drawn.getPixel(60 + (int) (1000 * 1.2291666f), 2));
        // Nothing is drawn five pixels past minute 1440 or ten pixels left of x 60, so the bar
        // stays between its start and the end of the day.
        assertEquals(0, Color.alpha(drawn.getPixel(60 + (int) (1440 * 1.2291666f) + 5, 2)));
        assertEquals(0, Color.alpha(drawn.getPixel(50, 2)));
    }

    @Test
    public void timesAndNetwork() {
        // getTimeStr takes seconds, not milliseconds, so the current time is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        assertEquals("刚刚", ShowTimeUtils.getTimeStr(now - 30));
        // 300 seconds shows as 5 minutes and 7300 seconds as 2 hours; the 100 seconds past the
        // second hour are dropped.
        assertEquals("5分钟之前", ShowTimeUtils.getTimeStr(now - 300));
        assertEquals("2小时之前", ShowTimeUtils.getTimeStr(now - 7300));
        // 200000 seconds, a little over two days, falls back to a month-day hour-minute date in
        // the JVM's default time zone.
        assertEquals(new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date((now - 200000) * 1000)),
                ShowTimeUtils.getTimeStr(now - 200000));

        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Robolectric starts with an active network, so the first check is true. Clearing the
        // active network info makes both checks false.
        assertTrue(NetUtils.isNetConnected(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetConnected(app));
        assertFalse(NetUtils.isWIFI(app));
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = start(HelpActivity.class);
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(activity);
        for (Field layout : R.layout.class.getFields()) {
            // The layout's field name is the assertion message, so a failure names the layout.
            // Inflating against a LinearLayout parent without attaching gives each root layout
            // params, as in real use.
            assertTrue(layout.getName(), inflater.inflate(layout.getInt(null), new LinearLayout(activity), false) != null);
        }
    }
}
