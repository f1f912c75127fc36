/*
 * Records the tapped list position in savedReloadTimeIdx without applying it;
 * ApplyReloadTimeDialogListener later copies it into reloadTimeIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SelectReloadTimeDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    SelectReloadTimeDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position of the item that was tapped.
        this.activity.savedReloadTimeIdx = which;
    }
}
