/*
 * On a dialog button press, copies prevDispTimeIdx into dispTimeIdx on the configure object,
 * committing the position TelopSelectDispTimeDialogListener stored from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopApplyDispTimeDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopApplyDispTimeDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.dispTimeIdx = configure.prevDispTimeIdx;
    }
}
