/*
 * Records the tapped list position in savedWallpaperIdx without applying it;
 * ApplyWallpaperDialogListener later copies it into wallpaperIdx.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class SelectWallpaperDialogListener implements DialogInterface.OnClickListener {
    final NewsConfigureActivity activity;

    SelectWallpaperDialogListener(NewsConfigureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the position of the item that was tapped.
        this.activity.savedWallpaperIdx = which;
    }
}
