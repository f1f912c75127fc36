/*
 * On a dialog button press, restores the activity's wallpaper, news-count and reload-time indices
 * to integer resource defaults and applies each one through AppUtils.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class ResetDefaultsDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    ResetDefaultsDialogListener(final NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Each field is assigned before its AppUtils setter runs with that same value, so field
        // and screen agree; the saved* staging fields are left untouched.
        this.activity.wallpaperIdx = this.activity.getResources().getInteger(R.integer.wallpaper_idx_init);
        AppUtils.setActivityBg(this.activity, this.activity.wallpaperIdx);
        this.activity.newsNumIdx = this.activity.getResources().getInteger(R.integer.news_num_idx_init);
        AppUtils.setActivityNewsNum(this.activity, this.activity.newsNumIdx);
        this.activity.reloadTimeIdx = this.activity.getResources().getInteger(R.integer.reload_time_idx_init);
        AppUtils.setActivityReloadTime(this.activity, this.activity.reloadTimeIdx);
    }
}
