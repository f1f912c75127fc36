/*
 * Tests the settings screen that the start screen's menu opens. Each setting is a row that opens a
 * dialog, and openRow returns the option that dialog has checked, so a test can read a value
 * before changing it. Stored choices are read back through the AppUtils getters. Those getters
 * return the stored index, or the given -1 when the index is past its list. The saved settings are
 * also checked by their effect on the start and title screens.
 */
package jp.ne.belsania.newsquical.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

public class NewsConfigureActivityTest extends AppTestBase {

    /**
     * Holds the most recently opened settings screen, so a test can pause and stop it at the end.
     */
    ActivityController<NewsConfigureActivity> controller;

    NewsConfigureActivity openSettings() {
        agreedUser();
        final NewsSelectActivity start = startScreen().get();
        shadowOf(start).clickMenuItem(R.id.menu_setting);
        // open checks that the menu item started the settings activity, then builds that activity
        // from the same intent.
        controller = open(start, NewsConfigureActivity.class);
        return controller.get();
    }

    /** Opens row of the settings list and returns the position its dialog has checked. */
    static int openRow(final NewsConfigureActivity settings, final int row) {
        tapRow(settings.getListView(), row);
        final ListView choices = latestDialog().getListView();
        // A dialog with no list, such as a confirmation, gives -1.
        return choices == null ? -1 : choices.getCheckedItemPosition();
    }

    @Test
    public void chooseAndSave() {
        final NewsConfigureActivity settings = openSettings();
        // A fresh agreed user has option 1 checked in row 1, option 0 in row 0 and option 1 in row
        // 2. Choosing 3 for row 1 is written to storage by the screen's OK button further down.
        assertEquals(1, openRow(settings, 1));
        choose(3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, openRow(settings, 0));
        // Pressing OK without tapping a new row keeps option 0.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, settings.wallpaperIdx);
        openRow(settings, 0);
        // The negative button discards the tap, so the index stays 0.
        choose(2, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, settings.wallpaperIdx);
        openRow(settings, 0);
        choose(2, DialogInterface.BUTTON_POSITIVE);
        // A confirmed choice sets the in-memory index, and the reopened dialog shows it checked.
        assertEquals(2, openRow(settings, 0));
        latestDialog().dismiss();
        assertEquals(1, openRow(settings, 2));
        choose(0, DialogInterface.BUTTON_POSITIVE);

        // The screen's OK stores the three choices: background 2, news count 3 and reload time 0.
        click(settings, R.id.button_conf_ok);
        assertTrue(settings.isFinishing());
        assertEquals(2, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));
        assertEquals(3, AppUtils.getActivityNewsNumIndex(app, -1, AppConstants.newsNumOptions));
        assertEquals(0, AppUtils.getActivityReloadTimeIndex(app, -1, AppConstants.intervalMillis));

        final NewsConfigureActivity again = openSettings();
        assertEquals(2, openRow(again, 0));
        // Cancel leaves the stored background at 2, even though 5 was confirmed in the dialog.
        choose(5, DialogInterface.BUTTON_POSITIVE);
        click(again, R.id.button_conf_cancel);
        assertTrue(again.isFinishing());
        assertEquals(2, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));
        // controller now holds the second settings screen. The steps show that its onPause and
        // onStop both reached Activity's own methods.
        assertEquals("[paused, stopped]", stop(controller));
    }

    @Test
    public void resetToDefaults() {
        // Values 4, 5 and 6 are stored first, so a reset shows up as a change.
        AppUtils.setActivityBg(app, 4);
        AppUtils.setActivityNewsNum(app, 5);
        AppUtils.setActivityReloadTime(app, 6);
        final NewsConfigureActivity settings = openSettings();
        openRow(settings, 3);
        // The neutral button leaves the settings as they are. The positive button below restores
        // the defaults 0, 1 and 1.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(4, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));

        openRow(settings, 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));
        assertEquals(1, AppUtils.getActivityNewsNumIndex(app, -1, AppConstants.newsNumOptions));
        assertEquals(1, AppUtils.getActivityReloadTimeIndex(app, -1, AppConstants.intervalMillis));
    }

    @Test
    public void savedSettingsTakeEffect() {
        final NewsConfigureActivity settings = openSettings();
        openRow(settings, 0);
        // Sets background 3, news count 0 and reload time 7. The start and title screens must then
        // show the green background, and count option 0 must give 5 rows from an 8-item feed.
        choose(3, DialogInterface.BUTTON_POSITIVE);
        openRow(settings, 1);
        choose(0, DialogInterface.BUTTON_POSITIVE);
        openRow(settings, 2);
        choose(7, DialogInterface.BUTTON_POSITIVE);
        click(settings, R.id.button_conf_ok);

        final NewsSelectActivity start = startScreen().get();
        assertEquals(R.drawable.back_title_green,
                shadowOf(start.findViewById(R.id.linear_layout_news_select).getBackground()).getCreatedFromResId());
        serveSources(8);
        tapRow(start.getListView(), 0);
        final NewsTitleActivity title = open(start, NewsTitleActivity.class).get();
        assertEquals(R.drawable.back_title_green,
                shadowOf(title.findViewById(R.id.linear_layout_news_title).getBackground()).getCreatedFromResId());
        assertEquals(5, title.getListView().getAdapter().getCount());

        click(title, R.id.button_title_next);
        // The test expects option 7's interval to fall between 364 and 366 days. After 364 days,
        // going back to feed 0 does not fetch it again. After 2 more days, moving to feed 1
        // fetches it a second time.
        ShadowSystemClock.advanceBy(Duration.ofDays(364));
        click(title, R.id.button_title_prev);
        assertEquals(1, hits("/feed0"));
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        click(title, R.id.button_title_next);
        assertEquals(2, hits("/feed1"));
    }

    @Test
    public void storedIndexPastItsListFallsBack() {
        // Indices 6, 6 and 8 are past the ends of their lists and read back as the -1 default. The
        // indices 5, 5 and 7 are the last valid ones and read back unchanged.
        AppUtils.setActivityBg(app, 6);
        AppUtils.setActivityNewsNum(app, 6);
        AppUtils.setActivityReloadTime(app, 8);
        assertEquals(-1, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));
        assertEquals(-1, AppUtils.getActivityNewsNumIndex(app, -1, AppConstants.newsNumOptions));
        assertEquals(-1, AppUtils.getActivityReloadTimeIndex(app, -1, AppConstants.intervalMillis));
        AppUtils.setActivityBg(app, 5);
        AppUtils.setActivityNewsNum(app, 5);
        AppUtils.setActivityReloadTime(app, 7);
        assertEquals(5, AppUtils.getActivityBgIndex(app, -1, AppConstants.titleBackgroundIds));
        assertEquals(5, AppUtils.getActivityNewsNumIndex(app, -1, AppConstants.newsNumOptions));
        assertEquals(7, AppUtils.getActivityReloadTimeIndex(app, -1, AppConstants.intervalMillis));
    }
}
