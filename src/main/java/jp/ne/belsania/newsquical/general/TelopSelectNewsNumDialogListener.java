/*
 * Records the tapped list position in prevNewsNumIdx without applying it;
 * TelopApplyNewsNumDialogListener later copies it into newsNumIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopSelectNewsNumDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopSelectNewsNumDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.prevNewsNumIdx = which;
    }
}
