/*
 * Click handler that steps the NewsTitleActivity back one item through showPrevItem; it holds no
 * state beyond the activity reference.
 */
package jp.ne.belsania.newsquical.general;

import android.view.View;

/**
 * ニュースフラッシュ内部クラス（ボタンクリックリスナ）
 */
final class NewsTitleSettingsListener implements View.OnClickListener {
    final NewsTitleActivity activity;

    NewsTitleSettingsListener(NewsTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showPrevItem();
    }
}
