/*
 * Stores whichButton, which for a list-item click is the item position, in prevReloadTimeIdx on
 * the configure screen.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SetReloadTimeChoiceListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	SetReloadTimeChoiceListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.prevReloadTimeIdx = whichButton;
	}
}
