/*
 * On a dialog button press, copies the activity's savedWallpaperIdx into wallpaperIdx, committing
 * the position SelectWallpaperDialogListener staged from a list tap.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class ApplyWallpaperDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    ApplyWallpaperDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored here.
        this.activity.wallpaperIdx = this.activity.savedWallpaperIdx;
    }
}
