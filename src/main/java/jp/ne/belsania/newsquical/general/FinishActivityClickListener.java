/*
 * View click handler that closes the NewsConfigureActivity it was built with by calling finish on
 * it, whichever view was clicked.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener {
    final NewsConfigureActivity activity;

    FinishActivityClickListener(final NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
