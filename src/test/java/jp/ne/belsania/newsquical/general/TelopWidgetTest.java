/*
 * Drives the ticker home-screen widget end to end under Robolectric: adding and configuring it,
 * paging through feed items on a simulated clock, opening a tapped item, reconfiguring, deleting,
 * recovering a cleared in-memory list, and redrawing on a size change. Most tests start from
 * addTicker, which sets widget ID to the shortest display and reload times and points its feed at
 * a local test server, so each later(5) steps one item and later(600) refetches. The shared state
 * checked throughout is TelopWidget.telopItems, the stored widget values read through AppUtils,
 * and the view HomeScreen renders for ID.
 */
package jp.ne.belsania.newsquical.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

public class TelopWidgetTest extends AppTestBase {
    /**
     * Widget id used by every test; only the size loop in addWidget uses 20 to 23, which keeps
     * those widgets apart from this one.
     */
    static final int ID = 7;

    /**
     * Provider info of the widget added at ID; widget() and send() read it, so a test must add the
     * widget before calling either.
     */
    AppWidgetProviderInfo info;

    /** Adds a 4x1 ticker, sets it up with the rows chosen before OK, and points its feed at the local server. */
    TelopWidgetConfigure addTicker(final int items) throws Exception {
        agreedUser();
        info = HomeScreen.addWidget(TelopWidget.class, ID);
        final TelopWidgetConfigure configure = (TelopWidgetConfigure) HomeScreen.configure(info, ID).get();
        // Rows follow the order addWidget reads back, so row 5 is display time and row 6 is reload
        // time; item 0 of each gives the 5-second step and 600-second reload the tests time
        // against.
        tapRow(configure.getListView(), 5);
        choose(0, DialogInterface.BUTTON_POSITIVE);
        tapRow(configure.getListView(), 6);
        choose(0, DialogInterface.BUTTON_POSITIVE);
        click(configure, R.id.button_widget_conf_ok);
        // Replaces the URL stored by OK with the local server and sets the in-memory entry's link
        // too, so both the saved settings and the live entry fetch from the server.
        AppUtils.setWidgetNewsURL(app, ID, serve("/ticker", items));
        entry().setLink(url("/ticker"));
        return configure;
    }

    /**
     * Finds the in-memory feed entry whose getSelectedIndex equals ID; returns null when none
     * matches, which remove and drawingRules assert.
     */
    static FeedState entry() {
        for (final Object item : TelopWidget.telopItems) {
            if (((FeedState) item).getSelectedIndex() == ID) {
                return (FeedState) item;
            }
        }
        return null;
    }

    /**
     * Renders the widget for ID at the provider's minimum width, so each call reflects the latest
     * update.
     */
    View widget() {
        return HomeScreen.widgetView(ID, info.minWidth);
    }

    /**
     * Advances the simulated clock, then runs the widget's timed update; paging and reloading
     * happen only when this is called.
     */
    static void later(final int seconds) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        HomeScreen.tick(ID);
    }

    /**
     * Delivers the action straight to the provider with ID as the widget id, then idles the main
     * looper so it has been handled before the caller asserts.
     */
    void send(final String action) {
        app.sendBroadcast(new Intent(action).setComponent(info.provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
        idle();
    }

    @Test
    public void addWidget() throws Exception {
        // Each row holds a provider class, the configure activity it must open, and that
        // activity's default font-size and style indexes.
        final Object[][] sizes = {
            {TelopWidget.class, TelopWidgetConfigure.class, 1, 1}, {TelopWidget_1x1.class, TelopWidgetConfigureSmall.class, 0, 3},
            {TelopWidget_5x1.class, TelopWidgetConfigureLarge.class, 2, 2}, {TelopWidget_5x2.class, TelopWidgetConfigureExtLarge.class, 3, 4},
        };
        agreedUser();
        for (int i = 0; i < sizes.length; i++) {
            final TelopWidgetConfigure configure = (TelopWidgetConfigure) HomeScreen.configure(
                    HomeScreen.addWidget((Class<?>) sizes[i][0], 20 + i), 20 + i).get();
            assertEquals(sizes[i][1], configure.getClass());
            assertEquals(sizes[i][2], configure.fontSizeIdx);
            assertEquals(sizes[i][3], configure.styleIdx);
        }

        info = HomeScreen.addWidget(TelopWidget.class, ID);
        final TelopWidgetConfigure configure = (TelopWidgetConfigure) HomeScreen.configure(info, ID).get();
        // The cancel button is hidden on first setup; reconfigure shows it is visible when opened
        // again.
        assertEquals(View.GONE, configure.findViewById(R.id.button_widget_conf_cancel).getVisibility());
        // For each of the seven rows, picking item 2 and cancelling must leave the default checked
        // (0 for rows 0 and 2, else 1); item 2 is then confirmed, and the array below lists the
        // fields in row order.
        for (int row = 0; row < 7; row++) {
            tapRow(configure.getListView(), row);
            choose(2, DialogInterface.BUTTON_NEGATIVE);
            tapRow(configure.getListView(), row);
            assertEquals("row " + row, row == 0 || row == 2 ? 0 : 1, latestDialog().getListView().getCheckedItemPosition());
            choose(2, DialogInterface.BUTTON_POSITIVE);
        }
        final int[] chosen = {configure.newsListIdx, configure.newsNumIdx, configure.bgIdx, configure.fontSizeIdx,
            configure.styleIdx, configure.dispTimeIdx, configure.reloadTimeIdx};
        assertEquals("[2, 2, 2, 2, 2, 2, 2]", java.util.Arrays.toString(chosen));

        click(configure, R.id.button_widget_conf_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(ID, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // News-list item 2 maps to this title, URL and charset; country 1 is stored alongside the
        // other choices.
        assertEquals("NPR News", AppUtils.getWidgetNewsTitle(app, ID, ""));
        assertEquals("https://feeds.npr.org/1001/rss.xml", AppUtils.getWidgetNewsURL(app, ID, ""));
        assertEquals("UTF-8", AppUtils.getWidgetNewsCharset(app, ID, ""));
        assertEquals(2, AppUtils.getWidgetNewsNum(app, ID, -1));
        assertEquals(2, AppUtils.getWidgetBgColor(app, ID, -1));
        assertEquals(2, AppUtils.getWidgetFontSize(app, ID, -1));
        assertEquals(2, AppUtils.getWidgetSpeed(app, ID, -1));
        assertEquals(2, AppUtils.getWidgetDispTime(app, ID, -1));
        assertEquals(2, AppUtils.getWidgetReloadTime(app, ID, -1));
        assertEquals(1, AppUtils.getWidgetCountry(app, ID, -1));

        // The first update shows the list title, and background index 2 shows the white base and
        // hides the black one.
        HomeScreen.tick(ID);
        assertEquals("NPR News", text(widget(), R.id.text_telop_newlist));
        assertEquals(View.VISIBLE, widget().findViewById(R.id.linear_telop_base_white).getVisibility());
        assertEquals(View.GONE, widget().findViewById(R.id.linear_telop_base_black).getVisibility());
    }

    @Test
    public void ticker() throws Exception {
        addTicker(3);
        // The first update shows a loading title and fetches the feed once.
        HomeScreen.tick(ID);
        assertTrue(text(widget(), R.id.text_telop_title).startsWith("Loading news"));
        assertEquals(1, hits("/ticker"));

        // With three items the counter runs 1, 2, 3 and wraps back to 1, one step per 5 seconds.
        for (final int n : new int[] {1, 2, 3, 1}) {
            later(5);
            assertEquals("NYT Home(" + n + "/3)", text(widget(), R.id.text_telop_newlist));
            assertTrue(text(widget(), R.id.text_telop_title).contains("Headline " + n));
            assertEquals("Story " + n, text(widget(), R.id.text_telop_descr));
        }
        assertFalse(text(widget(), R.id.text_telop_reload_time).isEmpty());
        // 600 seconds reaches the shortest reload time, so the feed is fetched a second time.
        later(600);
        assertEquals(2, hits("/ticker"));

        // While the screen is off, two steps leave the shown item unchanged; after screen on, the
        // next step moves on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        final String shown = text(widget(), R.id.text_telop_newlist);
        later(5);
        later(5);
        assertEquals(shown, text(widget(), R.id.text_telop_newlist));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        later(5);
        assertFalse(shown.equals(text(widget(), R.id.text_telop_newlist)));
    }

    @Test
    public void tapTheTicker() throws Exception {
        addTicker(3);
        HomeScreen.tick(ID);
        // Two steps show item 2, so the tap below opens item 2.
        later(5);
        later(5);
        widget().findViewById(R.id.linear_telop_base).performClick();
        final Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TelopNewsTitleActivity.class.getName(), tap.getComponent().getClassName());
        final TelopNewsTitleActivity title = Robolectric.buildActivity(TelopNewsTitleActivity.class, tap).setup().get();
        idle();
        // The toast joins description and headline with a blank line, and the item's link is
        // opened.
        assertEquals("Story 2\n\nHeadline 2", ShadowToast.getTextOfLatestToast());
        assertEquals("http://example.com/ticker/2", shadowOf(title).getNextStartedActivity().getDataString());
        assertEquals("NYT Home", text(title, R.id.text_title));
        assertEquals(3, title.getListView().getAdapter().getCount());
        final ViewGroup ad = title.findViewById(R.id.layout_ad_detail);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // When no ad arrives, the first child of the ad area is shown, and clicking it hides the
        // whole ad area.
        title.onFailedToReceiveAd();
        assertEquals(View.VISIBLE, ad.getChildAt(0).getVisibility());
        ad.getChildAt(0).performClick();
        assertEquals(View.GONE, ad.getVisibility());

        // Back finishes with RESULT_OK and leaves the widget web setting at -1.
        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(title.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(title).getResultCode());
        assertEquals(-1, AppUtils.getWidgetWeb(app));

        // A fresh instance from the same intent: leaving the app finishes it, and stop() reports
        // the lifecycle steps that followed.
        final ActivityController<TelopNewsTitleActivity> leaving = Robolectric.buildActivity(TelopNewsTitleActivity.class, tap).setup();
        leaving.get().onUserLeaveHint();
        assertTrue(leaving.get().isFinishing());
        assertEquals("[paused, stopped]", stop(leaving));

        final TelopNewsTitleActivity menu = Robolectric.buildActivity(TelopNewsTitleActivity.class, tap).setup().get();
        // The settings menu opens the configure activity for ID under the APPWIDGETID extra and
        // finishes the title screen.
        shadowOf(menu).clickMenuItem(R.id.menu_setting_telop);
        final Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(TelopWidgetConfigure.class.getName(), settings.getComponent().getClassName());
        assertEquals(ID, settings.getIntExtra("APPWIDGETID", 0));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void reconfigure() throws Exception {
        addTicker(3);
        HomeScreen.tick(ID);
        // The settings area starts the configure activity; dispTimeIdx 0 shows it loaded the
        // choice saved by addTicker.
        widget().findViewById(R.id.linear_telop_setting).performClick();
        final Intent intent = shadowOf(app).getNextStartedActivity();
        final TelopWidgetConfigure configure = Robolectric.buildActivity(TelopWidgetConfigure.class, intent).setup().get();
        assertEquals(0, configure.dispTimeIdx);
        assertEquals(View.VISIBLE, configure.findViewById(R.id.button_widget_conf_cancel).getVisibility());
        // Row 2 is background; item 4 switches the widget to the blue base.
        tapRow(configure.getListView(), 2);
        choose(4, DialogInterface.BUTTON_POSITIVE);
        click(configure, R.id.button_widget_conf_ok);
        assertTrue(configure.isFinishing());
        assertEquals(View.VISIBLE, widget().findViewById(R.id.linear_telop_base_blue).getVisibility());
        assertEquals(View.GONE, widget().findViewById(R.id.linear_telop_base_black).getVisibility());

        // A second open from the same intent reads the saved background 4; cancel then closes it.
        final TelopWidgetConfigure again = Robolectric.buildActivity(TelopWidgetConfigure.class, intent).setup().get();
        assertEquals(4, again.bgIdx);
        click(again, R.id.button_widget_conf_cancel);
        assertTrue(again.isFinishing());
    }

    @Test
    public void remove() throws Exception {
        addTicker(3);
        HomeScreen.tick(ID);
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // One alarm drives the updates; deleting the widget cancels it, clears its stored values
        // and removes its in-memory entry.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        send(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(-1, AppUtils.getWidgetVal(app, ID, -1));
        assertEquals("", AppUtils.getWidgetNewsURL(app, ID, ""));
        assertEquals(-1, AppUtils.getWidgetDispTime(app, ID, -1));
        assertNull(entry());
    }

    @Test
    public void afterRestart() throws Exception {
        addTicker(3);
        HomeScreen.tick(ID);
        later(5);
        assertEquals("NYT Home(1/3)", text(widget(), R.id.text_telop_newlist));

        // With only the in-memory list dropped, the next step shows item 1 of 3 without a second
        // fetch, so the list comes back from the file deleted below.
        TelopWidget.telopItems = null;
        later(5);
        assertEquals("NYT Home(1/3)", text(widget(), R.id.text_telop_newlist));
        assertEquals(1, hits("/ticker"));

        // With the file deleted as well, the feed URL is set again and three steps lead to a
        // second fetch and item 1 of 3 once more.
        TelopWidget.telopItems = null;
        app.deleteFile("TelopWidget_mTelopItems_test000");
        AppUtils.setWidgetNewsURL(app, ID, url("/ticker"));
        later(5);
        later(5);
        later(5);
        assertEquals("NYT Home(1/3)", text(widget(), R.id.text_telop_newlist));
        assertEquals(2, hits("/ticker"));
    }

    @Test
    public void tickerInAnotherLanguage() throws Exception {
        agreedUser();
        // Country 0 is set for all before adding, so OK stores that country's defaults; the start
        // screen must leave the locale as US.
        AppUtils.setCountryAll(app, 0);
        info = HomeScreen.addWidget(TelopWidget.class, ID);
        click(HomeScreen.configure(info, ID).get(), R.id.button_widget_conf_ok);
        agreedUser();
        startScreen();
        final Locale shown = app.getResources().getConfiguration().locale;
        assertEquals(Locale.US, shown);
        AppUtils.setWidgetNewsURL(app, ID, serve("/ticker", 0));
        entry().setLink(url("/ticker"));
        // Neither the update nor a step may change the app locale; with an empty feed the title
        // stays on loading.
        HomeScreen.tick(ID);
        assertEquals(shown, app.getResources().getConfiguration().locale);
        later(5);
        assertTrue(text(widget(), R.id.text_telop_title).startsWith("Loading news"));
        assertEquals(shown, app.getResources().getConfiguration().locale);
    }

    @Test
    public void drawingRules() throws Exception {
        addTicker(3);
        HomeScreen.tick(ID);
        later(5);
        later(5);
        assertTrue(text(widget(), R.id.text_telop_title).contains("Headline 2"));
        // The size-change broadcast redraws the widget without moving off item 2.
        send("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE");
        assertTrue(text(widget(), R.id.text_telop_title).contains("Headline 2"));

        // The server now returns no items; after the reload and one step, the title falls back to
        // loading and the entry for ID is gone.
        serve("/ticker", 0);
        later(600);
        later(5);
        assertTrue(text(widget(), R.id.text_telop_title).startsWith("Loading news"));
        assertNull(entry());

        // With no list, no saved file and no reload time, a size change must not recreate the
        // entry.
        TelopWidget.telopItems = null;
        app.deleteFile("TelopWidget_mTelopItems_test000");
        AppUtils.removeWidgetReloadTime(app, ID);
        send("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE");
        assertNull(entry());
    }
}
