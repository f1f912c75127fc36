/*
 * Tests the start screen: the first-launch terms and country picker, the language menu, the update
 * and info dialogs, the return from a source's title screen, and the picker's locale fallback and
 * cached source list. dialogTitled finds dialogs by title. rows renders an adapter as one
 * comma-separated string, so one assertion can check a whole list. The stored values after each
 * pick show the country indices: 0 is Japan, 1 is the United States and 2 is the United Kingdom.
 */
package jp.ne.belsania.newsquical.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import java.util.ArrayList;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class NewsSelectActivityTest extends AppTestBase {

    static String rows(final ListAdapter adapter) {
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are trimmed and joined with ", ", e.g. three sources give "A, B, C". An empty
            // adapter gives "".
            text.append(i == 0 ? "" : ", ").append(String.valueOf(adapter.getItem(i)).trim());
        }
        return text.toString();
    }

    static AlertDialog picker() {
        // Matches by title prefix and returns null when no such dialog is showing.
        return dialogTitled("Country");
    }

    void clearPrefs() {
        // commit writes at once, so the next startScreen finds no stored version or country and
        // behaves as a first launch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
    }

    @Test
    public void firstLaunch() {
        final NewsSelectActivity first = startScreen().get();
        // On first launch the picker offers two countries, with the United States checked and no
        // visible negative button.
        assertEquals("United Kingdom, United States", rows(picker().getListView().getAdapter()));
        assertEquals(1, picker().getListView().getCheckedItemPosition());
        assertEquals(android.view.View.GONE, picker().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Accepting the terms stores the current version, 2.1.
        dialogTitled("Terms of use").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2.1f, AppUtils.getExeVersion(app, -1f), 0f);
        // Row 0, the United Kingdom, is stored as country 2. The screen then finishes and starts
        // itself again.
        pick(picker(), 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, AppUtils.getCountryAll(app, -1));
        assertTrue(first.isFinishing());

        // open asserts that the finishing screen started a fresh NewsSelectActivity.
        final NewsSelectActivity restarted = open(first, NewsSelectActivity.class).get();
        assertEquals("BBC News, BBC World, The Guardian UK", rows(restarted.getListAdapter()));
        assertNull(dialogTitled("Terms of use"));
        assertNull(picker());

        clearPrefs();
        final NewsSelectActivity dismissed = startScreen().get();
        // With the prefs cleared, tapping the United Kingdom and then cancelling the picker still
        // leaves country 2 stored. A neutral press on the latest dialog then finishes the screen.
        tapRow(picker().getListView(), 0);
        picker().cancel();
        idle();
        assertEquals(2, AppUtils.getCountryAll(app, -1));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(dismissed.isFinishing());
    }

    @Test
    public void languageMenu() {
        agreedUser();
        final NewsSelectActivity start = startScreen().get();
        // From the menu, the picker lists four countries with the stored country checked.
        shadowOf(start).clickMenuItem(R.id.menu_language);
        assertEquals("United Kingdom, United States, Japan, Egypt", rows(picker().getListView().getAdapter()));
        assertEquals(1, picker().getListView().getCheckedItemPosition());
        // The negative button discards the Japan tap, so the country stays 1.
        pick(picker(), 2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, AppUtils.getCountryAll(app, -1));

        // Even the negative path restarts the screen, as open asserts.
        final NewsSelectActivity same = open(start, NewsSelectActivity.class).get();
        shadowOf(same).clickMenuItem(R.id.menu_language);
        pick(picker(), 2, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AppUtils.getCountryAll(app, -1));
        final NewsSelectActivity japan = open(same, NewsSelectActivity.class).get();
        assertEquals("NHK Top stories, NHK Society, NHK Politics", rows(japan.getListAdapter()));
        assertEquals(new Locale("ja", "JP"), Locale.getDefault());
    }

    @Test
    public void upgradeNotice() {
        agreedUser();
        // Starting from version 1.5, the country is expected to become 0. Starting from 2.0 below,
        // it stays 1. Both cases show the update notice.
        AppUtils.saveExeVersion(app, 1.5f);
        final NewsSelectActivity start = startScreen().get();
        assertEquals(0, AppUtils.getCountryAll(app, -1));
        final AlertDialog notice = dialogTitled("NewsQuical\nVersion 2.1");
        assertEquals("The app has been updated.", shadowOf(notice).getMessage().toString());
        // The review button opens the app's store page through a market: URI.
        notice.findViewById(R.id.button_info_review).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK on the notice stores the current version, 2.1.
        assertEquals(2.1f, AppUtils.getExeVersion(app, -1f), 0f);

        agreedUser();
        AppUtils.saveExeVersion(app, 2.0f);
        startScreen();
        assertTrue(dialogTitled("NewsQuical\nVersion 2.1").isShowing());
        assertEquals(1, AppUtils.getCountryAll(app, -1));
    }

    @Test
    public void infoDialog() {
        agreedUser();
        final NewsSelectActivity start = startScreen().get();
        shadowOf(start).clickMenuItem(R.id.menu_info);
        final AlertDialog info = dialogTitled("NewsQuical\nVersion 2.1");
        info.findViewById(R.id.button_info_review).performClick();
        // getNextStartedActivity takes the intents in the order they were started. They are a
        // market view, a mail with the version in the subject, and a share text that ends with the
        // package id.
        final Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        info.findViewById(R.id.button_info_mail).performClick();
        final Intent mail = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("NewsQuical Ver2.1", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        info.findViewById(R.id.button_info_share).performClick();
        final Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));
    }

    @Test
    public void openSourceAndComeBack() {
        agreedUser();
        final ActivityController<NewsSelectActivity> controller = startScreen();
        final NewsSelectActivity start = controller.get();
        serveSources(2);
        tapRow(start.getListView(), 1);
        // peek leaves the request queued, so open can still take it below. The request carries
        // position 1 and all three sources.
        final Intent request = shadowOf(start).peekNextStartedActivityForResult().intent;
        assertEquals(1, request.getIntExtra("POSITION", -1));
        assertEquals(3, ((ArrayList<?>) request.getSerializableExtra("ITEM")).size());
        final NewsTitleActivity title = open(start, NewsTitleActivity.class).get();
        // Back finishes the title screen with a result. That result is handed to the start screen
        // by hand, as the system would deliver it to onActivityResult.
        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(start).receiveResult(request, shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());
        // Both screens share one static list, and it keeps the 2 items fetched for source 1.
        assertSame(NewsTitleActivity.newsItems, NewsSelectActivity.newsItems);
        assertEquals(2, ((FeedState) NewsSelectActivity.newsItems.get(1)).getItems().size());
        // A pause and resume without a change flag leaves the picker closed.
        controller.pause().resume();
        idle();
        assertNull(picker());

        // A result with CHANGEFLG true makes the next resume show the country picker.
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("ITEM", new ArrayList<>()).putExtra("CHANGEFLG", true));
        controller.pause().resume();
        idle();
        assertTrue(picker().isShowing());
        // Expects both onPause and onStop to call through to Activity's methods.
        assertEquals("[paused, stopped]", stop(controller));
    }

    @Test
    public void pickerFilterFallbackAndCache() {
        AppUtils.saveExeVersion(app, 2.1f);
        // A Japanese locale selects Japan (0) without showing the picker and restarts the screen.
        // French, which matches no country, falls back to the United States (1).
        Locale.setDefault(Locale.JAPANESE);
        final NewsSelectActivity japanese = startScreen().get();
        assertNull(picker());
        assertEquals(0, AppUtils.getCountryAll(app, -1));
        assertTrue(japanese.isFinishing());

        clearPrefs();
        AppUtils.saveExeVersion(app, 2.1f);
        Locale.setDefault(Locale.FRENCH);
        startScreen();
        assertNull(picker());
        assertEquals(1, AppUtils.getCountryAll(app, -1));

        // Deleting the cached source list file makes the next start rebuild it from the stored
        // country and write it again. Because a country is already stored, the screen stays open.
        app.deleteFile("NewsQuical_Activity");
        final NewsSelectActivity rebuilt = startScreen().get();
        assertEquals("NYT Home, NYT World, NPR News", rows(rebuilt.getListAdapter()));
        assertTrue(app.getFileStreamPath("NewsQuical_Activity").exists());
        assertFalse(rebuilt.isFinishing());
    }
}
