/*
 * Stands in for the home screen and the widget service in Robolectric tests. providerInfo reads
 * the receiver's appwidget meta-data XML into an AppWidgetProviderInfo. addWidget installs and
 * binds that info and sends the first update broadcast. configure starts the activity the XML
 * names, tick fires the widget's scheduled alarm, and widgetView lays out the view the shadow
 * manager built. configure and widgetView need the info or id from addWidget, and tick only finds
 * alarms the widget has already scheduled.
 */
package jp.ne.belsania.newsquical.general;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays the home screen's part for the widget, as Android's widget service does: reads the
 * provider info from the receiver's meta-data, binds an id, sends the widget's broadcasts and
 * starts its configure activity.
 */
final class HomeScreen {
    /**
     * Namespace of the android: attributes, which the XmlResourceParser lookups below need.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private HomeScreen() {
    }

    static void idle() {
        // Runs every task on the main looper that is due now, such as delivered broadcasts and
        // posted runnables.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AppWidgetProviderInfo providerInfo(final Class<?> provider) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final PackageManager pm = app.getPackageManager();
        final ComponentName cn = new ComponentName(app, provider);
        final ActivityInfo receiver = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
        final XmlResourceParser xml = receiver.loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips the document start and any text before the root element, whose attributes hold the
        // provider settings.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        final AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = cn;
        // If initialLayout is missing, the value reads as 0.
        info.initialLayout = xml.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0);
        // The configure value is joined to the package name, e.g. ".Foo" gives "pkg/.Foo", which
        // unflattenFromString expands to pkg.Foo. A fully qualified name also works.
        info.configure = ComponentName.unflattenFromString(app.getPackageName() + "/" + xml.getAttributeValue(ANDROID_NS, "configure"));
        // minWidth is a dimension string, and stripping everything but digits and dots leaves its
        // number, e.g. "250dp" becomes 250. The unit is dropped, so the value is treated as dp.
        info.minWidth = (int) Float.parseFloat(xml.getAttributeValue(ANDROID_NS, "minWidth").replaceAll("[^0-9.]", ""));
        return info;
    }

    /**
     * Binds the id to the provider and sends the update the widget service sends on binding. The
     * widget is drawn afresh from each update, as a home screen does when it is re-created.
     */
    static AppWidgetProviderInfo addWidget(final Class<?> provider, final int appWidgetId) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Set before any update, so each RemoteViews rebuilds the widget view instead of being
        // applied on top of the old one.
        shadowOf(AppWidgetManager.getInstance(app)).setAlwaysRecreateViewsDuringUpdate(true);
        final AppWidgetProviderInfo info = providerInfo(provider);
        // The provider must be installed before bindAppWidgetId can tie the id to it.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(appWidgetId, info.provider);
        final Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
        // The update targets the provider component and carries the new id, as the system's first
        // update after binding does.
        app.sendBroadcast(update);
        idle();
        return info;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> configure(final AppWidgetProviderInfo info, final int appWidgetId) throws Exception {
        // EXTRA_APPWIDGET_ID carries the widget id, as in the system's configure intent.
        final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        final Class<Activity> cls = (Class<Activity>) Class.forName(info.configure.getClassName());
        final ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    /** Fires the widget's repeating alarm once, as AlarmManager does every 5 s. */
    static void tick(final int appWidgetId) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (final ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getDataString().equals("foowidget://update/" + appWidgetId)) {
                // send() delivers the intent at once without advancing the clock, so each call is
                // exactly one tick.
                alarm.operation.send();
            }
        }
        idle();
    }

    /** The widget as the home screen shows it, laid out at its provider's size. */
    static View widgetView(final int appWidgetId, final int widthDp) {
        final Application app = RuntimeEnvironment.getApplication();
        final View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(appWidgetId);
        final float density = app.getResources().getDisplayMetrics().density;
        // The width is exactly the provider's minWidth in pixels and the height is at most 72 dp.
        // For example, 250 dp at density 1.5 gives 375 px wide and at most 108 px high.
        view.measure(MeasureSpec.makeMeasureSpec((int) (widthDp * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) (72 * density), MeasureSpec.AT_MOST));
        // Layout gives the view a non-zero size, which drawing or saving it requires.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }
}
