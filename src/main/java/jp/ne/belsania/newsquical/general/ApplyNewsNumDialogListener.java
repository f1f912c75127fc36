/*
 * On a dialog button press, copies the activity's savedNewsNumIdx into newsNumIdx, committing the
 * position SelectNewsNumDialogListener staged from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class ApplyNewsNumDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    ApplyNewsNumDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored here.
        this.activity.newsNumIdx = this.activity.savedNewsNumIdx;
    }
}
