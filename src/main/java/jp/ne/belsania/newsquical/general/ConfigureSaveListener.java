/*
 * View click handler that calls the configure screen's saveAndFinish and adds no logic of its own.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

final class ConfigureSaveListener implements View.OnClickListener {
	final TelopWidgetConfigure configure;

	ConfigureSaveListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

    public final void onClick(final View v) {
    	configure.saveAndFinish();
    }
}
