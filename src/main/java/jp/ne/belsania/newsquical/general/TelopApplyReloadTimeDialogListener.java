/*
 * On a dialog button press, copies prevReloadTimeIdx into reloadTimeIdx on the configure object,
 * committing the staged index whichever button was pressed.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class TelopApplyReloadTimeDialogListener implements DialogInterface.OnClickListener {
    final TelopWidgetConfigure configure;

    TelopApplyReloadTimeDialogListener(TelopWidgetConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        configure.reloadTimeIdx = configure.prevReloadTimeIdx;
    }
}
