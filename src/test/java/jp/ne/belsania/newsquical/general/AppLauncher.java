/*
 * Drives the app end to end under Robolectric as a launcher and home screen would. It resolves the
 * package's launch intent to its activity class and starts it, then uses HomeScreen to bind a
 * ticker widget, open the widget's configure activity, accept it, fire the widget's alarm three
 * times and lay out the resulting widget view. Each screen, and each dialog that screen owns, is
 * printed as its visible text and drawn to a PNG under target/. HomeScreen.idle runs after each
 * step, so work posted to the main looper has finished before anything is read.
 */
package jp.ne.belsania.newsquical.general;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test: does what Android does when the app icon is tapped and when a ticker
 * widget is added to the home screen, then prints each screen and saves it as a PNG under target/.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the launcher activity by class name, and reflection turns that
        // name into the class to build. If the manifest has no launcher activity, launch is null
        // and this line fails.
        final Class<Activity> main = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity start = Robolectric.buildActivity(main, launch).setup().get();
        HomeScreen.idle();
        show("start", start);

        // Any id works as long as addWidget, configure, tick and widgetView all get the same one.
        // tick finds the widget's alarm by this id in the alarm's data URI.
        final int appWidgetId = 1;
        final AppWidgetProviderInfo info = HomeScreen.addWidget(TelopWidget.class, appWidgetId);
        final Activity configure = HomeScreen.configure(info, appWidgetId).get();
        show("widget-configure", configure);
        // the user accepts the settings as they are
        configure.findViewById(R.id.button_widget_conf_ok).performClick();
        HomeScreen.idle();
        // Any code other than RESULT_OK prints as not kept. That includes the default
        // RESULT_CANCELED when setResult was never called.
        System.out.println("configure result: " + (org.robolectric.Shadows.shadowOf(configure).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "not kept"));
        for (int i = 0; i < 3; i++) {
            HomeScreen.tick(appWidgetId);
        }
        // info.minWidth is the dp number parsed from the provider XML, and widgetView scales it by
        // screen density.
        final View widget = HomeScreen.widgetView(appWidgetId, info.minWidth);
        System.out.println("== widget " + appWidgetId + " (" + info.provider.getShortClassName() + ")");
        printTexts(widget, "  ");
        save("widget", widget);
    }

    private static void show(final String name, final Activity activity) throws Exception {
        System.out.println("== screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        final View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        save(name, root);
        // Dialogs are numbered from 1 so each one gets its own file, e.g. start-dialog-1.png and
        // start-dialog-2.png.
        int n = 0;
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            // A dialog's context may be a wrapper such as a themed context. Unwrapping until the
            // activity or a non-wrapper is reached lets this loop skip dialogs of other activities
            // that are still in the global shown list.
            while (owner instanceof ContextWrapper && owner != activity) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                System.out.println("-- dialog " + (++n));
                final View decor = dialog.getWindow().getDecorView();
                printTexts(decor, "  ");
                save(name + "-dialog-" + n, decor);
            }
        }
    }

    private static void printTexts(final View view, final String indent) {
        // An invisible or gone view is skipped along with its whole subtree, so hidden rows and
        // placeholders don't print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            final String text = ((TextView) view).getText().toString().trim();
            if (text.length() > 0) {
                // Multi-line text is printed on one line, e.g. "a\nb" prints as "a | b".
                System.out.println(indent + text.replace("\n", " | "));
            }
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(final String name, final View view) throws Exception {
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects a zero
        // dimension. Such a view is printed but not saved.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target/ must already exist, as it does after a Maven build. A file from an earlier run
        // is overwritten.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved target/" + name + ".png)");
    }
}
