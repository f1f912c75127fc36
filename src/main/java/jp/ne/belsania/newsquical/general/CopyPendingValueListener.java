/*
 * On any button it copies the pending background index prevBgIdx into bgIdx on the configure
 * screen.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class CopyPendingValueListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	CopyPendingValueListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		configure.bgIdx = configure.prevBgIdx;
	}
}
