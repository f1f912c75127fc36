/*
 * Records the tapped list position in prevDispTimeIdx without applying it;
 * TelopApplyDispTimeDialogListener later copies it into dispTimeIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopSelectDispTimeDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopSelectDispTimeDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.prevDispTimeIdx = which;
    }
}
