/*
 * On any button it copies prevStyleIdx, which SetWidgetChoiceListener sets from the tapped item,
 * into styleIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class CommitWidgetChoiceListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	CommitWidgetChoiceListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.styleIdx = configure.prevStyleIdx;
	}
}
