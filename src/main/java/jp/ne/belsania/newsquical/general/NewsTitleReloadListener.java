/*
 * Click handler that calls reloadCurrent on the owning NewsTitleActivity; all of the reload work
 * happens in the activity.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

/**
 * ニュースフラッシュ内部クラス（ボタンクリックリスナ）
 */
final class NewsTitleReloadListener implements View.OnClickListener {
    final NewsTitleActivity activity;

    NewsTitleReloadListener(NewsTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reloadCurrent();
    }
}
