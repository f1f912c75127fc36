/*
 * View click handler that delegates to the activity's saveSettings on each click; the clicked view
 * is not consulted.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

final class NewsActionClickListener implements View.OnClickListener {
    final NewsConfigureActivity activity;

    NewsActionClickListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.saveSettings();
    }
}
