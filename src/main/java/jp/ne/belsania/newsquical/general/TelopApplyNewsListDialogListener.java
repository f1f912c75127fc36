/*
 * On a dialog button press, copies prevNewsListIdx into newsListIdx on the configure object,
 * committing the position TelopSelectNewsListDialogListener stored from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopApplyNewsListDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopApplyNewsListDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.newsListIdx = configure.prevNewsListIdx;
    }
}
