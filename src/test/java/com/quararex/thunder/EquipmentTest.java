/*
 * Drives the equipment screen through the main menu and checks three things: its point list, the
 * search box that filters it, and the area picker popup that narrows the points by area and writes
 * a chosen point into the search. Every test reaches the screen the same way. The menu stores the
 * eight points first, then its fourth tile opens the screen, and the list is read only once it
 * also holds eight rows. The search helper sets the input text and reads the names from the
 * separate result list, which replaces the full list while a query is active.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.thunder.base.App;
import com.quararex.thunder.query.DBUtils;
import com.quararex.thunder.query.DataArea;
import com.quararex.thunder.spinerwindow.PopWinShare;
import com.quararex.thunder.tabhostactivity.EquipmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EquipmentTest extends AppTestBase {

    /** The equipment tile of the main menu, once the menu has stored the points. */
    private static EquipmentActivity equipment() throws Exception {
        MainListActivity menu = start(MainListActivity.class);
        // The menu stores the points asynchronously, so the test waits for all eight before
        // pressing the tile that lists them.
        waitFor(() -> DBUtils.getSearchWarningPointList("").size() == 8);
        menu.findViewById(R.id.rl_4).performClick();
        // The screen is the one started by the tile click, taken from the menu rather than built
        // fresh.
        EquipmentActivity a = next(menu, EquipmentActivity.class);
        ListView list = a.findViewById(R.id.otherListView);
        // The adapter fills after the screen opens, so its count is waited for rather than read at
        // once.
        waitFor(() -> list.getAdapter().getCount() == 8);
        return a;
    }

    /**
     * Setting the text alone runs the filter. Results are read from auto_list, not otherListView,
     * because matches show in their own list.
     */
    private static List<String> search(EquipmentActivity a, String text) {
        ((EditText) a.findViewById(R.id.input_edit)).setText(text);
        return names((ListView) a.findViewById(R.id.auto_list), R.id.tv_equipment_name);
    }

    @Test
    public void listsThePointsWithPaddedOrderAndSearchesByNamePinyinInitialsAndId() throws Exception {
        EquipmentActivity a = equipment();
        ListView all = a.findViewById(R.id.otherListView);
        // A null convertView inflates a fresh row. The order column is the position plus one,
        // padded to three digits: position 0 gives "001".
        View row = all.getAdapter().getView(0, null, all);
        assertEquals("001", ((TextView) row.findViewById(R.id.tv_equipment_order)).getText().toString());
        assertEquals("WP001", ((TextView) row.findViewById(R.id.tv_equipment_id)).getText().toString());
        // a row scrolled out and reused further down shows its new point
        row = all.getAdapter().getView(4, row, all);
        // The first row is passed back as convertView for position 4. Every field must be rebound:
        // order "005" and the fifth point's name replace the first point's.
        assertEquals("005", ((TextView) row.findViewById(R.id.tv_equipment_order)).getText().toString());
        assertEquals("保定站", ((TextView) row.findViewById(R.id.tv_equipment_name)).getText().toString());

        // The queries match in turn on the Chinese name, the full pinyin, uppercase pinyin
        // initials and a lowercased id.
        assertEquals(List.of("海淀一号", "海淀二号"), search(a, "海淀"));
        assertEquals(List.of("海淀二号"), search(a, "haidianer"));
        assertEquals(List.of("石家庄站"), search(a, "SJZ"));
        assertEquals(List.of("保定站"), search(a, "wp005"));
        // While any query is active the full list stays hidden, even when nothing matches.
        // Clearing the text shows it again.
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(List.of(), search(a, "上海"));
        search(a, "");
        assertEquals(View.VISIBLE, all.getVisibility());
    }

    @Test
    public void areasComeProvinceFirstAndANameOnlyAreaIsAParent() {
        // Collects area names in the order sortDataArea keeps them, which places each province
        // ahead of its cities.
        List<String> order = new ArrayList<String>();
        for (DataArea area : App.instance.sortDataArea) {
            order.add(area.name);
        }
        assertEquals(List.of("北京", "海淀区", "朝阳区", "河北", "石家庄", "保定"), order);
        // A DataArea with only its name set counts as a parent. The stored second entry, a
        // district under 北京, does not.
        DataArea named = new DataArea();
        named.name = "全国";
        assertEquals(true, named.isParent());
        assertEquals(false, App.instance.sortDataArea.get(1).isParent());
    }

    @Test
    public void areaPickerOpensProvincesCountsAndFillsTheSearch() throws Exception {
        EquipmentActivity a = equipment();
        // tv_swift opens the area picker, which is read back through the static
        // PopWinShare.instance.
        a.findViewById(R.id.tv_swift).performClick();
        PopWinShare pop = PopWinShare.instance;
        View content = pop.getContentView();
        ListView areas = content.findViewById(R.id.lv_area);
        ListView points = content.findViewById(R.id.lv_point);
        // tv_num shows all 8 points. 全国 lists only 6 of them, because the other 2 sit under 自定义.
        // The area list starts with the two fixed entries and the provinces only.
        assertEquals("8", ((TextView) content.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(List.of("全国", "自定义", "北京", "河北"), names(areas, R.id.tv_area));
        assertEquals(6, points.getAdapter().getCount());

        // Clicking a province, index 3 (河北), inserts its cities right after the provinces and
        // lists its three points. Clicking a city, index 5 (保定), narrows the list to two.
        shadowOf(areas).performItemClick(3);
        assertEquals(List.of("全国", "自定义", "北京", "河北", "石家庄", "保定"), names(areas, R.id.tv_area));
        assertEquals(List.of("石家庄站", "保定站", "雄安站"), names(points, R.id.tv_name));
        shadowOf(areas).performItemClick(5);
        assertEquals(List.of("保定站", "雄安站"), names(points, R.id.tv_name));
        // Index 1 shows only the virtual points. Index 0 brings back all six real points in stored
        // order.
        shadowOf(areas).performItemClick(1);
        assertEquals(List.of("虚拟一号", "虚拟二号"), names(points, R.id.tv_name));
        shadowOf(areas).performItemClick(0);
        assertEquals(List.of("海淀一号", "海淀二号", "朝阳站", "石家庄站", "保定站", "雄安站"), names(points, R.id.tv_name));

        ((EditText) content.findViewById(R.id.et_search)).setText("朝阳");
        assertEquals(List.of("朝阳站"), names(points, R.id.tv_name));
        // Picking a point writes its name into the screen's input_edit, which in turn runs the
        // screen's own search.
        shadowOf(points).performItemClick(0);
        assertEquals("朝阳站", ((EditText) a.findViewById(R.id.input_edit)).getText().toString());
        assertEquals(List.of("朝阳站"), names((ListView) a.findViewById(R.id.auto_list), R.id.tv_equipment_name));
    }
}
