/*
 * Dialog button handler that keeps a reference to the activity, but its onClick body is empty and
 * changes no state.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class NewsIgnoreDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    NewsIgnoreDialogListener(final NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
