/*
 * On a dialog button press, copies prevNewsNumIdx into newsNumIdx on the configure object,
 * committing the position TelopSelectNewsNumDialogListener stored from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopApplyNewsNumDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopApplyNewsNumDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.newsNumIdx = configure.prevNewsNumIdx;
    }
}
