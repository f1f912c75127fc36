/*
 * Stores the tapped choice index in NewsSelectActivity's static selectedCountryPos without closing
 * the dialog or restarting; the OK, reset and cancel listeners handle it afterwards.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

/** ニュース選択画面内部クラス（選択リスナ） */
final class NewsSelectChoiceListener implements DialogInterface.OnClickListener {
    final NewsSelectActivity activity;

    NewsSelectChoiceListener(NewsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NewsSelectActivity.selectedCountryPos = which;
    }
}
