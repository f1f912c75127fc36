/*
 * Tests the screen that lists one source's headlines, fed by the local server. startWithLocalFeeds
 * sets up an agreed United States user, opens the start screen and points its three sources at
 * /feed0, /feed1 and /feed2. openSource taps a row and starts the title screen the start screen
 * asked for. The per-path hit counts show whether a move or a reload fetched a feed again or
 * reused what was loaded. Other tests cover back and menu results, the ad banner, the AppUtils
 * date and text helpers, and the cache read when the screen starts without extras.
 */
package jp.ne.belsania.newsquical.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.robolectric.Robolectric;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;

public class NewsTitleActivityTest extends AppTestBase {

    /** Start screen with the United States' three sources pointed at the local server. */
    NewsSelectActivity startWithLocalFeeds(final int items) {
        agreedUser();
        final NewsSelectActivity start = startScreen().get();
        serveSources(items);
        return start;
    }

    NewsTitleActivity openSource(final NewsSelectActivity start, final int row) {
        // tapRow idles the looper, so the start intent is already queued when open reads it.
        tapRow(start.getListView(), row);
        return open(start, NewsTitleActivity.class).get();
    }

    @Test
    public void readFeed() throws Exception {
        final NewsSelectActivity start = startWithLocalFeeds(12);
        // Of 12 served items, at most 10 rows are expected. The item whose link now points to
        // another host is expected to be left out, so row 1 is Story 3.
        feeds.put("/feed0", feeds.get("/feed0").replace("http://example.com/feed0/2", "http://www.corriere.it/2"));
        final NewsTitleActivity title = openSource(start, 0);

        final ListView list = title.getListView();
        assertEquals(10, list.getAdapter().getCount());
        final View row = list.getAdapter().getView(0, null, list);
        // The row title comes from the description's text with its tags removed, not from the item
        // title: <p>Story 1</p> gives Story 1.
        assertEquals("Story 1", ((TextView) row.findViewById(R.id.item_title_unread)).getText().toString().trim());
        // The time is expected in English month, day and year form with a 12-hour clock, in the
        // default time zone.
        final String date = new SimpleDateFormat("MMM d, yyyy h:mm a", new Locale("en")).format(published());
        assertEquals(date, ((TextView) row.findViewById(R.id.item_time_unread)).getText().toString());
        final View second = list.getAdapter().getView(1, null, list);
        assertEquals("Story 3", ((TextView) second.findViewById(R.id.item_title_unread)).getText().toString().trim());
        assertEquals("NYT Home", ((TextView) title.findViewById(R.id.text_title)).getText().toString());
        assertTrue(((TextView) title.findViewById(R.id.text_reload_time)).getText().toString().trim().length() > 0);
    }

    static Date published() throws Exception {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH).parse(PUB_DATE);
    }

    @Test
    public void moveBetweenFeeds() {
        final NewsTitleActivity title = openSource(startWithLocalFeeds(3), 0);
        // At the first source, the prev button is gone and its visible dummy takes its place.
        assertEquals(View.GONE, title.findViewById(R.id.button_title_prev).getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.button_title_prev_dmy).getVisibility());

        click(title, R.id.button_title_next);
        assertEquals("NYT World", text(title, R.id.text_title));
        // Each source is fetched once, the first time it is shown.
        assertEquals(1, hits("/feed1"));
        click(title, R.id.button_title_next);
        assertEquals("NPR News", text(title, R.id.text_title));
        assertEquals(View.GONE, title.findViewById(R.id.button_title_next).getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.button_title_next_dmy).getVisibility());

        click(title, R.id.button_title_prev);
        assertEquals("NYT World", text(title, R.id.text_title));
        // Going back to a source that is already loaded doesn't fetch it again; only the reload
        // button does.
        assertEquals(1, hits("/feed1"));
        click(title, R.id.button_title_reload);
        assertEquals(2, hits("/feed1"));
    }

    @Test
    public void openArticle() {
        final NewsTitleActivity title = openSource(startWithLocalFeeds(3), 0);
        final ListView list = title.getListView();
        // Tapping row 1 shows a toast with the description and then the title, marks the row read,
        // and opens the item's link with a view intent.
        tapRow(list, 1);

        assertEquals("Story 2\n\nHeadline 2", ShadowToast.getTextOfLatestToast());
        final View row = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_layout_read).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.linear_layout_unread).getVisibility());
        final Intent view = shadowOf(title).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/feed0/2", view.getDataString());
    }

    @Test
    public void noNetworkOrFailedFetch() {
        final NewsSelectActivity start = startWithLocalFeeds(3);
        // With its body removed, /feed1 now answers 404.
        feeds.remove("/feed1");
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the title screen shows a Network error dialog, shows Reload
        // failed, and sends no request for /feed0.
        shadowOf(cm).setActiveNetworkInfo(null);
        final NewsTitleActivity title = openSource(start, 0);

        assertEquals("Network error", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("Reload failed", text(title, R.id.text_reload_time));
        assertEquals(0, hits("/feed0"));
        latestDialog().dismiss();

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, moving to /feed1 does request it. The 404 shows Reload failed
        // without opening a dialog, and only the explicit reload below shows one.
        click(title, R.id.button_title_next);
        assertEquals(1, hits("/feed1"));
        assertEquals("Reload failed", text(title, R.id.text_reload_time));
        assertFalse(latestDialog().isShowing());

        click(title, R.id.button_title_reload);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void backAndMenu() {
        final NewsTitleActivity title = openSource(startWithLocalFeeds(3), 0);
        shadowOf(title).clickMenuItem(R.id.menu_setting);
        assertEquals(NewsConfigureActivity.class.getName(), shadowOf(title).getNextStartedActivity().getComponent().getClassName());
        shadowOf(title).clickMenuItem(R.id.menu_info);
        assertEquals("NewsQuical\nVersion 2.1", shadowOf(latestDialog()).getTitle().toString());

        // Back finishes the screen with RESULT_OK, CHANGEFLG false and all three sources in ITEM
        // for the start screen.
        title.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(title.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(title).getResultCode());
        final Intent back = shadowOf(title).getResultIntent();
        assertFalse(back.getBooleanExtra("CHANGEFLG", true));
        assertEquals(3, ((ArrayList<?>) back.getSerializableExtra("ITEM")).size());

        final NewsTitleActivity again = openSource(startWithLocalFeeds(3), 0);
        // Choosing the language menu here finishes the screen with CHANGEFLG true, the flag that
        // makes the start screen show the picker on resume.
        shadowOf(again).clickMenuItem(R.id.menu_language);
        assertTrue(again.isFinishing());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("CHANGEFLG", false));
    }

    @Test
    public void adBanner() {
        final NewsSelectActivity start = startWithLocalFeeds(3);
        tapRow(start.getListView(), 0);
        final ActivityController<NewsTitleActivity> controller = open(start, NewsTitleActivity.class);
        final NewsTitleActivity title = controller.get();
        final ViewGroup ad = title.findViewById(R.id.layout_ad_detail);
        assertEquals(View.VISIBLE, ad.getVisibility());
        final View banner = ad.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // A failed ad load is expected to leave the banner showing.
        title.onFailedToReceiveAd();
        assertEquals(View.VISIBLE, banner.getVisibility());

        banner.performClick();
        // Tapping the banner hides the ad area. It stays hidden across a quick resume and returns
        // on a resume 16 minutes later.
        assertEquals(View.GONE, ad.getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, ad.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        controller.pause().resume();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("[paused, stopped]", stop(controller));
    }

    @Test
    public void datesLinesAndCache() throws Exception {
        // Format 3 gives day, month and year with a 24-hour clock, and format 0 gives a
        // slash-separated year/month/day date. A date that can't be parsed gives an empty string.
        assertEquals(new SimpleDateFormat("d MMM yyyy HH:mm", Locale.ENGLISH).format(published()), AppUtils.formatNewsDate(app, PUB_DATE, 3));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm", new Locale("ja")).format(published()), AppUtils.formatNewsDate(app, PUB_DATE, 0));
        assertEquals("", AppUtils.formatNewsDate(app, "yesterday", 1));

        // The longest text among the tagged pieces is returned, and empty input gives an empty
        // string.
        assertEquals("the longest line", AppUtils.extractLongestLine("<p>short</p>\t<p>the longest line</p>"));
        assertEquals("", AppUtils.extractLongestLine(""));

        // Finishing after one fetch leaves a cache behind. A title screen started without intent
        // extras shows NYT Home with its 4 rows and sends no new request, so /feed0 stays at 1
        // hit.
        openSource(startWithLocalFeeds(4), 0).finish();
        final NewsTitleActivity cached = Robolectric.buildActivity(NewsTitleActivity.class).setup().get();
        idle();
        assertEquals("NYT Home", text(cached, R.id.text_title));
        assertEquals(4, cached.getListView().getAdapter().getCount());
        assertEquals(1, hits("/feed0"));
    }
}
