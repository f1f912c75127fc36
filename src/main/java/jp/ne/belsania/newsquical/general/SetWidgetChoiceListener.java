/*
 * Stores the tapped item index in prevStyleIdx; CommitWidgetChoiceListener later copies it into
 * styleIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SetWidgetChoiceListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	SetWidgetChoiceListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.prevStyleIdx = whichButton;
	}
}
