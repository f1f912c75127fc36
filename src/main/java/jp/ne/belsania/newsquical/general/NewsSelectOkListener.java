/*
 * OK button handler for the country dialog: it calls restartWithCountry and leaves
 * selectedCountryPos at whatever the choice listener last stored.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

/** ニュース選択画面内部クラス（確定ボタンリスナ） */
final class NewsSelectOkListener implements DialogInterface.OnClickListener {
    final NewsSelectActivity activity;

    NewsSelectOkListener(NewsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.restartWithCountry();
    }
}
