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
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static MotionEvent event(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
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
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pointChosenOnAnotherScreenShowsItsCurveAndLevelBar() throws Exception {
        EquipmentActivity equipment = start(EquipmentActivity.class);
        ListView list = equipment.findViewById(R.id.otherListView);
        waitFor(() -> list.getAdapter().getCount() == 6);
        org.robolectric.Shadows.shadowOf(list).performItemClick(3);
        BrokenLineActivity curve = next(equipment, BrokenLineActivity.class);
        assertEquals("石家庄站", ((TextView) curve.findViewById(R.id.tv_point_name)).getText().toString());

        View myView = curve.findViewById(R.id.my_view);
        MycusorView cursor = curve.findViewById(R.id.cursor_view);
        waitFor(() -> field(myView, "sourceTimeValues") != null && cursor.getLineList() != null);
        assertEquals(48, ((Object[]) field(myView, "sourceTimeValues")).length);
        assertEquals(3, cursor.getLineList().size());
        // WP004's level line: 0-600 level 0, 600-660 level 3 + 3 % 3, 660-1440 level 1
        assertEquals(660, cursor.getLineList().get(2).getStartMinute());
        assertEquals(1, cursor.getLineList().get(2).getLevel());
    }

    @Test
    public void dragMovesAndPinchScalesTheCurve() throws Exception {
        BrokenLineActivity curve = start(BrokenLineActivity.class);
        View myView = curve.findViewById(R.id.my_view);
        myView.layout(0, 0, 480, 600);
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 400));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 200, 405));
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, 405));
        assertEquals(-100f, (Float) field(myView, "curDeltaX"), 0.01f);

        // a second tap at once is a double tap: the curve goes back to its start
        myView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 200, 300));
        assertEquals(0f, (Float) field(myView, "curDeltaX"), 0.01f);
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 250));
        myView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250));
        assertEquals(150, (int) (Integer) field(myView, "curZoomDeltaX"));
    }
}
