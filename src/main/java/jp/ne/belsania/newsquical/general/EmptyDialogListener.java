/*
 * No-op dialog click handler; the held configure reference is never used by onClick.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	final TelopWidgetConfigure configure;

	EmptyDialogListener(final TelopWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int whichButton) {
		return;
	}
}
