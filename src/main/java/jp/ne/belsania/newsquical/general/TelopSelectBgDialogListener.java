/*
 * Stores the tapped list position in the configure object's prevBgIdx and changes nothing else
 * when an item is chosen.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopSelectBgDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopSelectBgDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.prevBgIdx = which;
    }
}
