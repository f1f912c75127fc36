/*
 * Undo button for the country dialog: it copies savedSelectedPos back into selectedCountryPos
 * before calling restartWithCountry, so the restart sees the earlier selection instead of the
 * dialog's pick.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

/** ニュース選択画面内部クラス（選択を元に戻すボタンリスナ） */
final class NewsSelectResetListener implements DialogInterface.OnClickListener {
    final NewsSelectActivity activity;

    NewsSelectResetListener(NewsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewsSelectActivity.selectedCountryPos = NewsSelectActivity.savedSelectedPos;
        activity.restartWithCountry();
    }
}
