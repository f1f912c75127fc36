package jp.ne.belsania.newsquical.general;

import android.view.View;

/**
 * OK button of the configure screen: saves the settings, draws the widget and returns it to the
 * home screen.
 */
final class ConfigureButtonListener implements View.OnClickListener {
	final TelopWidgetConfigure configure;

	ConfigureButtonListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

    public final void onClick(final View v) {
        TelopWidgetConfigure.applySettings(configure);
    }
}
