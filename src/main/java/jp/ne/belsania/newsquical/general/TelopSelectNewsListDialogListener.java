/*
 * Records the tapped list position in prevNewsListIdx without applying it;
 * TelopApplyNewsListDialogListener later copies it into newsListIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopSelectNewsListDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopSelectNewsListDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.prevNewsListIdx = which;
    }
}
