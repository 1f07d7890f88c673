/*
 * Robolectric tests for the curve screen, run against the default data. The first test picks a
 * point in the equipment list, waits for its samples and level bars, drags the cursor to 01:00 and
 * records what the view draws. The second test checks drag, double-tap reset and pinch zoom
 * through MyView's private fields.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.thunder.base.MycusorView;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.tabhostactivity.EquipmentActivity;

import java.lang.reflect.Field;

import org.junit.Test;

public class CurveTest extends AppTestBase {

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Single-pointer event whose down time and event time are both the current uptime.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static MotionEvent twoFingers(int action, float gap) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 200;
        coords[0].y = 300;
        coords[1].x = 200 + gap;
        coords[1].y = 300;
        // Two pointers, ids 0 and 1, on the same row and gap px apart from x 200. The arguments
        // after coords are meta state, button state, x and y precision, device id, edge flags,
        // source and flags.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pointChosenOnAnotherScreenShowsItsCurveAndLevelBar() throws Exception {
        EquipmentActivity equipment = start(EquipmentActivity.class);
        ListView list = equipment.findViewById(R.id.otherListView);
        // The default data gives eight rows. The row at position 3 is the point whose name the
        // curve screen must show.
        waitFor(() -> list.getAdapter().getCount() == 8);
        org.robolectric.Shadows.shadowOf(list).performItemClick(3);
        BrokenLineActivity curve = next(equipment, BrokenLineActivity.class);
        assertEquals("石家庄站", ((TextView) curve.findViewById(R.id.tv_point_name)).getText().toString());

        View myView = curve.findViewById(R.id.my_view);
        MycusorView cursor = curve.findViewById(R.id.cursor_view);
        // Both requests answer independently, so the view's samples and the cursor's bars are
        // awaited together.
        waitFor(() -> field(myView, "sourceTimeValues") != null && cursor.getLineList() != null);
        assertEquals(48, ((Object[]) field(myView, "sourceTimeValues")).length);
        assertEquals(3, cursor.getLineList().size());
        // WP004's level line: 0-600 level 0, 600-660 level 3 + 3 % 3, 660-1440 level 1
        assertEquals(660, cursor.getLineList().get(2).getStartMinute());
        assertEquals(1, cursor.getLineList().get(2).getLevel());

        // the cursor dragged onto the 01:00 line reads the sample there: 1350 px a day is 1/64 px a second
        myView.layout(0, 0, 1400, 600);
        // 3600 s at 1/64 px per second is 56.25 px, so the touch goes to 106.25 px minus half the
        // cursor image's width.
        float x = 50 + 3600 / 64f - ((android.graphics.Bitmap) field(myView, "cursorBitmap")).getWidth() / 2;
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, 20));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, 20));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, 20));
        java.util.List<String> texts = new java.util.ArrayList<String>();
        java.util.List<android.graphics.Rect> bitmaps = new java.util.ArrayList<android.graphics.Rect>();
        // The canvas subclass records the drawn texts and the destination rectangles of the
        // Rect-to-Rect drawBitmap overload, instead of drawing them. All other drawing still
        // reaches the 1400 × 600 bitmap.
        myView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1400, 600, android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawBitmap(android.graphics.Bitmap bitmap, android.graphics.Rect src, android.graphics.Rect dst, android.graphics.Paint paint) {
                bitmaps.add(new android.graphics.Rect(dst));
            }
        });
        org.junit.Assert.assertTrue(texts.toString(), texts.contains("time:1:0:0  value:-5.1"));
        // the cursor's image is drawn at its full height
        assertEquals(((android.graphics.Bitmap) field(myView, "cursorBitmap")).getHeight(), bitmaps.get(0).height());
    }

    @Test
    public void dragMovesAndPinchScalesTheCurve() throws Exception {
        BrokenLineActivity curve = start(BrokenLineActivity.class);
        View myView = curve.findViewById(R.id.my_view);
        myView.layout(0, 0, 480, 600);
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 400));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 405));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 405));
        // Only the horizontal change is checked: 200 - 300 = -100.
        assertEquals(-100f, (Float) field(myView, "curDeltaX"), 0.01f);

        // a second tap at once is a double tap: the curve goes back to its start
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        assertEquals(0f, (Float) field(myView, "curDeltaX"), 0.01f);
        // Pointer index 1 is packed into the action above ACTION_POINTER_INDEX_SHIFT. The fingers
        // spread from 100 px to 250 px apart, so the zoom change read back is 250 - 100 = 150.
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 250));
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250));
        assertEquals(150, (int) (Integer) field(myView, "curZoomDeltaX"));
    }
}
