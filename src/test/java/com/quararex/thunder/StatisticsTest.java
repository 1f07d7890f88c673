/*
 * Checks the yearly warning statistics screen against five fixed warnings. It covers the per-month
 * counts, the pie of months with warnings, the twelve-row month table whose swatches match the
 * pie, and the detail list that opens the curve screen for a chosen warning. The data is loaded
 * once for the class. Each test starts InformationInquiryActivity and waits for its asynchronous
 * query before reading cells. The year buttons, the point dropdown and the query button change
 * what the next query counts, and the month detail list empties when the year or point changes.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quararex.thunder.charting.charts.PieChart;
import com.quararex.thunder.charting.utils.ColorTemplate;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.tabhostactivity.InformationInquiryActivity;
import com.quararex.thunder.xinbo.utils.SpUtils;

import org.junit.BeforeClass;
import org.robolectric.annotation.GraphicsMode;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest extends AppTestBase {
    /**
     * Set once by ownData and read by the tests, so the expected years and the data agree.
     */
    static int year;

    /**
     * Start and end time are equal, and level 2 and direction 3 are fixed; only point and date
     * vary between warnings.
     */
    private static JsonObject warning(String point, String start) {
        JsonObject w = new JsonObject();
        w.addProperty("warningPointId", point);
        w.addProperty("level", 2);
        w.addProperty("direction", 3);
        w.addProperty("startTime", start);
        w.addProperty("endTime", start);
        return w;
    }

    /** Three warnings in March and one in July of this year, one last year. */
    @BeforeClass
    public static void ownData() throws Exception {
        // The year is taken in GMT+8; near the turn of the year it can differ from the UTC year by
        // one.
        year = java.time.ZonedDateTime.now(java.time.ZoneId.of("GMT+8")).getYear();
        JsonObject data = defaultData();
        JsonArray warnings = new JsonArray();
        warnings.add(warning("WP001", year + "-03-05 10:00:00"));
        warnings.add(warning("WP001", year + "-03-20 15:30:00"));
        warnings.add(warning("WP002", year + "-03-28 09:00:00"));
        warnings.add(warning("WP001", year + "-07-02 16:00:00"));
        // This warning from the previous year must not appear in any count for the current year.
        warnings.add(warning("WP001", (year - 1) + "-03-01 12:00:00"));
        data.add("warnings", warnings);
        startBackend(data);
    }

    private static String cell(InformationInquiryActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int swatch(ListView months, int row) {
        // Builds a fresh row with no convert view. The swatch's background must be a ColorDrawable
        // for the cast to hold.
        return ((android.graphics.drawable.ColorDrawable) months.getAdapter().getView(row, null, months)
                .findViewById(R.id.iv_color).getBackground()).getColor();
    }

    @Test
    public void queryFillsMonthsPieAndMonthListAndAWarningOpensTheCurve() throws Exception {
        InformationInquiryActivity a = start(InformationInquiryActivity.class);
        PieChart chart = a.findViewById(R.id.chart1);
        waitFor(() -> chart.getData() != null);
        // March holds three warnings and July one; a month without warnings, such as June, shows
        // 0.
        assertEquals("3", cell(a, R.id.tv_Mar_conuts));
        assertEquals("1", cell(a, R.id.tv_July_count));
        assertEquals("0", cell(a, R.id.tv_Jun_count));
        // Only months with warnings become pie entries, so March and July give two, with March
        // first.
        assertEquals(2, chart.getData().getDataSet().getEntries().size());
        assertEquals("3月", chart.getData().getXVals().get(0));
        // the pie is drawn: three quarters for March from 0 degrees, the last quarter for July
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        chart.layout(0, 0, 300, 200);
        android.graphics.Bitmap pie = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
        chart.draw(new android.graphics.Canvas(pie));
        // The centre is (150, 100). March's 3 of 4 warnings span 270 degrees clockwise from 3
        // o'clock, so (207, 157), 45 degrees down-right, is March. (190, 30), about 60 degrees
        // above the right-hand axis, falls in July's last 90 degrees.
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], pie.getPixel(150 + 57, 100 + 57));
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[1], pie.getPixel(150 + 40, 100 - 70));
        ListView months = a.findViewById(R.id.lv_table);
        assertEquals(12, months.getAdapter().getCount());
        // a month's swatch has the colour of its own slice
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[0], swatch(months, 2));
        assertEquals(ColorTemplate.VORDIPLOM_COLORS[1], swatch(months, 6));

        a.findViewById(R.id.tv_Mar_conuts).performClick();
        ListView details = a.findViewById(R.id.query_message_list);
        waitFor(() -> details.getAdapter().getCount() == 3);
        // Index 2 is the third March warning, the one at WP002. Choosing it stores its id and name
        // and starts the curve screen.
        shadowOf(details).performItemClick(2);
        assertEquals(BrokenLineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WP002", SpUtils.getStringSP(a, "id", "id"));
        assertEquals("海淀二号", SpUtils.getStringSP(a, "name", "name"));

        // the next year empties the month's list, and the list knows it
        a.findViewById(R.id.bt_add).performClick();
        assertEquals(0, details.getCount());
    }

    @Test
    public void onePointChosenFromTheDropdownCountsOnlyItsWarnings() throws Exception {
        InformationInquiryActivity a = start(InformationInquiryActivity.class);
        waitFor(() -> ((PieChart) a.findViewById(R.id.chart1)).getData() != null);
        a.findViewById(R.id.tv_Mar_conuts).performClick();
        ListView details = a.findViewById(R.id.query_message_list);
        waitFor(() -> details.getCount() == 3);
        // The dropdown opened after but_warning lists eight points, and item 1 is WP002.
        a.findViewById(R.id.but_warning).performClick();
        a.findViewById(R.id.bt_dropdown).performClick();
        ListView dropdown = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(8, dropdown.getAdapter().getCount());
        shadowOf(dropdown).performItemClick(1);
        assertEquals("海淀二号", cell(a, R.id.tv_value));
        // choosing a point empties the month's list, and the list knows it
        assertEquals(0, details.getCount());
        a.findViewById(R.id.bt_query).performClick();
        // With only WP002 counted, July drops to 0 and March keeps its one WP002 warning.
        waitFor(() -> "0".equals(cell(a, R.id.tv_July_count)));
        assertEquals("1", cell(a, R.id.tv_Mar_conuts));
    }

    @Test
    public void yearGoesUpAndDownButNotBelow2014() throws Exception {
        InformationInquiryActivity a = start(InformationInquiryActivity.class);
        a.findViewById(R.id.bt_add).performClick();
        assertEquals(String.valueOf(year + 1), cell(a, R.id.tv_year));
        // Each click lowers the year by one. The loop makes year minus 2014 clicks, which leaves
        // 2015 with the button still enabled.
        for (int y = year + 1; y > 2015; y--) {
            a.findViewById(R.id.bt_delete).performClick();
            assertTrue(a.findViewById(R.id.bt_delete).isEnabled());
        }
        // One more click reaches 2014, the lowest year, which disables the button and shows a
        // toast.
        a.findViewById(R.id.bt_delete).performClick();
        assertEquals("2014", cell(a, R.id.tv_year));
        assertFalse(a.findViewById(R.id.bt_delete).isEnabled());
        assertEquals("当前为最晚查看年份", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.bt_query).performClick();
        // No warning falls in 2014, so the query sets March to 0.
        waitFor(() -> "0".equals(cell(a, R.id.tv_Mar_conuts)));
    }
}
