/*
 * Dialog click handler that does nothing for any button; its configure reference is stored but
 * never read.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	CancelDialogListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		return;
	}
}
