/*
 * Dialog click handler whose onClick returns at once, so the dialog simply closes with nothing
 * changed.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	DismissDialogListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
        return;
	}
}
