/*
 * On a dialog button press, copies the activity's savedReloadTimeIdx into reloadTimeIdx,
 * committing the position SelectReloadTimeDialogListener staged from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class ApplyReloadTimeDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    ApplyReloadTimeDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored here.
        this.activity.reloadTimeIdx = this.activity.savedReloadTimeIdx;
    }
}
