/*
 * Covers the main menu tiles and its two-press back exit, and the tab host with its five screens
 * and two switch buttons. It also covers the forecast list's column layout and path launch, the
 * persisted settings switches with the logout dialog, and the help and about texts. The texts
 * helper walks the view tree depth first, collecting the text of every visible TextView and
 * skipping hidden subtrees. That lets help and about be checked for their content strings.
 */
package com.quararex.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.thunder.otheractivity.AboutActivity;
import com.quararex.thunder.otheractivity.BrokenLineActivity;
import com.quararex.thunder.otheractivity.HelpActivity;
import com.quararex.thunder.otheractivity.SetActivity;
import com.quararex.thunder.query.DBUtils;
import com.quararex.thunder.tabhostactivity.EquipmentActivity;
import com.quararex.thunder.tabhostactivity.ForecastActivity;
import com.quararex.thunder.tabhostactivity.HomeActivity;
import com.quararex.thunder.tabhostactivity.InformationInquiryActivity;
import com.quararex.thunder.tabhostactivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void menuStoresThePointsItsTilesOpenTheScreensAndBackTwiceLeaves() throws Exception {
        MainListActivity menu = start(MainListActivity.class);
        // The tiles are pressed only once the menu has stored all eight points.
        waitFor(() -> DBUtils.getSearchWarningPointList("").size() == 8);
        int[] tiles = {R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6};
        Class<?>[] screens = {MainActivity.class, InformationInquiryActivity.class, BrokenLineActivity.class,
                EquipmentActivity.class, ForecastActivity.class, HelpActivity.class};
        // Each tile must start the screen at the same index of the parallel array.
        // getNextStartedActivity consumes the intent, so each check sees only its own tile's
        // start.
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The first back press is handled, returning true, shows the press-again toast and keeps
        // the menu open. A second press finishes it.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("在按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void tabsHoldTheFiveScreensAndTheHomeAndSettingsButtonsSwitch() throws Exception {
        MainActivity main = start(MainActivity.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        Class<?>[] screens = {HomeActivity.class, InformationInquiryActivity.class, BrokenLineActivity.class,
                EquipmentActivity.class, SetActivity.class};
        String[] names = {"首页", "统计", "曲线", "设备", "设置"};
        for (int i = 0; i < 5; i++) {
            // Tabs are tagged by their index as a string, "0" to "4". Each launches its screen by
            // intent and carries a tv_tab label.
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(String.valueOf(i));
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
            assertEquals(names[i], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tv_tab)).getText().toString());
        }
        // fl_set jumps to the last tab, 4, and fl_home returns to 0.
        main.findViewById(R.id.fl_set).performClick();
        assertEquals(4, tabs.getCurrentTab());
        main.findViewById(R.id.fl_home).performClick();
        assertEquals(0, tabs.getCurrentTab());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void forecastRowsOpenHomeWithTheStormPath() throws Exception {
        // Native graphics mode gives real text measurement, which the column width check below
        // needs.
        ForecastActivity forecast = start(ForecastActivity.class);
        ListView list = forecast.findViewById(R.id.lv);
        // The adapter is set only once the forecasts load, so its presence is awaited. The data
        // holds two forecasts.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        TextView path = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_place);
        assertEquals("西向东", path.getText().toString());
        // on a 320-px screen every column has room, the last one too
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row is measured at exactly 320 px wide with an unspecified height (spec 0), then
        // laid out at the measured size.
        row.measure(android.view.View.MeasureSpec.makeMeasureSpec(320, android.view.View.MeasureSpec.EXACTLY), 0);
        row.layout(0, 0, 320, row.getMeasuredHeight());
        TextView detail = row.findViewById(R.id.tv_detail);
        // tv_detail must keep a left padding, end within 320 px, and have a content width no
        // smaller than its text's measured width.
        assertTrue(detail.getPaddingLeft() > 0 && detail.getRight() <= 320 && detail.getWidth() - detail.getPaddingLeft()
                - detail.getPaddingRight() >= detail.getPaint().measureText(detail.getText().toString()));
        // Row 0 opens Home with the forecast id F1, the id whose storm path the home tests draw.
        shadowOf(list).performItemClick(0);
        Intent home = shadowOf(forecast).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("F1", home.getStringExtra("id"));
    }

    @Test
    public void settingsSwitchesPersistAboutOpensAndLogoutAsks() throws Exception {
        SetActivity set = start(SetActivity.class);
        // bt_ldnotify starts unselected and one press turns it on, while two presses leave bt_sy
        // off. A second SetActivity must read these states back, with bt_ptnotify untouched.
        assertFalse(set.findViewById(R.id.bt_ldnotify).isSelected());
        set.findViewById(R.id.bt_ldnotify).performClick();
        set.findViewById(R.id.bt_sy).performClick();
        set.findViewById(R.id.bt_sy).performClick();
        SetActivity again = start(SetActivity.class);
        assertTrue(again.findViewById(R.id.bt_ldnotify).isSelected());
        assertFalse(again.findViewById(R.id.bt_sy).isSelected());
        assertFalse(again.findViewById(R.id.bt_ptnotify).isSelected());

        // lay_about opens AboutActivity, and lay_quit shows the logout dialog, which bt_quxiao
        // closes.
        again.findViewById(R.id.lay_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.lay_quit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_quxiao).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpAndAboutShowTheirTextAndGoBack() {
        HelpActivity help = start(HelpActivity.class);
        // Each screen must show its content string in some visible TextView and finish when
        // img_back is pressed.
        assertTrue(texts(help.getWindow().getDecorView()).contains(help.getString(R.string.help_content)));
        help.findViewById(R.id.img_back).performClick();
        assertTrue(help.isFinishing());
        AboutActivity about = start(AboutActivity.class);
        assertTrue(texts(about.getWindow().getDecorView()).contains(about.getString(R.string.about_content)));
        about.findViewById(R.id.img_back).performClick();
        assertTrue(about.isFinishing());
    }

    /** The text of every shown TextView under v. */
    static java.util.List<String> texts(android.view.View v) {
        java.util.List<String> all = new java.util.ArrayList<String>();
        // A view that is not visible hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return all;
        }
        // A TextView ends the walk at that node. Subclasses such as Button and EditText are
        // collected the same way.
        if (v instanceof TextView) {
            all.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            // Children are visited in index order, so the list follows the layout's order.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return all;
    }
}
