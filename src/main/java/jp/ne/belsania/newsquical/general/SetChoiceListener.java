/*
 * Stores the tapped item index in prevFontSizeIdx without applying it; CommitChoiceListener later
 * copies it to fontSizeIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SetChoiceListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	SetChoiceListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.prevFontSizeIdx = whichButton;
	}
}
