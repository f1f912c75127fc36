/*
 * Records the tapped list position in savedNewsNumIdx without applying it;
 * ApplyNewsNumDialogListener later copies it into newsNumIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SelectNewsNumDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    SelectNewsNumDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position of the item that was tapped.
        this.activity.savedNewsNumIdx = which;
    }
}
