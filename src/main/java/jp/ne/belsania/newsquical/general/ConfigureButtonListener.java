package jp.ne.belsania.newsquical.general;

import android.view.View;

/**
 * Resets the configure screen to its default sizes.
 */
final class ConfigureButtonListener implements View.OnClickListener {
	final TelopWidgetConfigure configure;

	ConfigureButtonListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

    public final void onClick(final View v) {
        configure.applyDefaultSizes();
    }
}
