package jp.ne.belsania.newsquical.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.Instant;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Shared set-up: a feed server on 127.0.0.1, AsyncTasks run in line, the app's static state
 * cleared, and the app on Robolectric's clock (set to now) so that tests can let time pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "jp.ne.belsania.newsquical.general")
public abstract class AppTestBase {
    static final String PUB_DATE = "Tue, 15 Dec 2026 10:00:00 GMT";

    Application app;
    HttpServer server;
    final Map<String, String> feeds = new ConcurrentHashMap<>();
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** The pause and stop steps that Activity's own onPause and onStop report. */
    final List<String> steps = new ArrayList<>();

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli() - ShadowSystem.currentTimeMillis()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TelopWidget.telopItems = null;
        TelopWidget.receiverRegistered = false;
        TelopWidget.screenOn = true;
        NewsSelectActivity.newsChanged = false;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { steps.add("paused"); }
            public void onActivityStopped(Activity a) { steps.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            final String body = feeds.get(path);
            final byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Serves an RSS 2.0 feed of n items (title, link, description, pubDate) at path; returns its URL. */
    String serve(final String path, final int n) {
        final StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + "<title>Channel</title><link>http://example.com/</link><description>Channel text</description>");
        for (int i = 1; i <= n; i++) {
            rss.append("<item><title>Headline ").append(i).append("</title><link>http://example.com").append(path).append('/').append(i)
                    .append("</link><description>&lt;p&gt;Story ").append(i).append("&lt;/p&gt;</description><pubDate>")
                    .append(PUB_DATE).append("</pubDate></item>");
        }
        feeds.put(path, rss.append("</channel></rss>").toString());
        return url(path);
    }

    String url(final String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    int hits(final String path) {
        final AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    /** Points the start screen's sources at the local server, each serving n items at /feedN. */
    void serveSources(final int n) {
        for (int i = 0; i < NewsSelectActivity.newsItems.size(); i++) {
            ((FeedState) NewsSelectActivity.newsItems.get(i)).setLink(serve("/feed" + i, n));
        }
    }

    /** A user who agreed to the terms of this version and chose the United States. */
    void agreedUser() {
        AppUtils.saveExeVersion(app, 2.1f);
        AppUtils.setCountryAll(app, 1);
    }

    static String text(final View parent, final int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    static String text(final Activity activity, final int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void idle() {
        HomeScreen.idle();
    }

    static ActivityController<NewsSelectActivity> startScreen() {
        final ActivityController<NewsSelectActivity> controller = Robolectric.buildActivity(NewsSelectActivity.class).setup();
        idle();
        return controller;
    }

    /** Opens row of the start screen as a tap does, and starts the activity it asks for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(final Activity from, final Class<T> expected) {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        final ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /** Pauses and stops a screen as the system does when it goes to the background; returns the steps reported. */
    String stop(final ActivityController<?> controller) {
        steps.clear();
        controller.pause().stop();
        return steps.toString();
    }

    static void tapRow(final ListView list, final int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** The showing dialog whose title starts with title, or null. */
    static AlertDialog dialogTitled(final String title) {
        for (final android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith(title)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(final Activity activity, final int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void press(final int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    /** Taps row of a single-choice dialog, then its button. */
    static void pick(final AlertDialog dialog, final int row, final int button) {
        tapRow(dialog.getListView(), row);
        dialog.getButton(button).performClick();
        idle();
    }

    /** Taps item of the open single-choice dialog, then its button. */
    static void choose(final int item, final int button) {
        pick(latestDialog(), item, button);
    }
}
