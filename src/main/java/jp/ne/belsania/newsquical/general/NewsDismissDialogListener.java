/*
 * Dialog button handler that keeps a reference to the activity, while its onClick body is empty
 * and changes no state.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class NewsDismissDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    NewsDismissDialogListener(final NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
