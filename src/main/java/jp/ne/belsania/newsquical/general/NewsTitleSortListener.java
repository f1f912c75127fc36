/*
 * Click handler that advances the NewsTitleActivity to its next item by calling showNextItem; it
 * holds only the activity reference.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

/**
 * ニュースフラッシュ内部クラス（ボタンクリックリスナ）
 */
final class NewsTitleSortListener implements View.OnClickListener {
    final NewsTitleActivity activity;

    NewsTitleSortListener(NewsTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showNextItem();
    }
}
