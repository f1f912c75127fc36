/*
 * On any button it copies prevFontSizeIdx, which SetChoiceListener sets from the tapped item, into
 * fontSizeIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class CommitChoiceListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	CommitChoiceListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.fontSizeIdx = configure.prevFontSizeIdx;
	}
}
