/*
 * Dialog button handler that keeps a reference to the configure object, but its onClick body is
 * empty and changes no state.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopDismissDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopDismissDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
