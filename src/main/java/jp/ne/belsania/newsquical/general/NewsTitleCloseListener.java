/*
 * Dialog button handler that sets the activity's result to RESULT_OK; it does not finish the
 * activity, so the caller receives the result only when the activity ends.
 */
package jp.ne.belsania.newsquical.general;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ニュースフラッシュ内部クラス（ダイアログClose）
 */
final class NewsTitleCloseListener implements DialogInterface.OnClickListener {
    final NewsTitleActivity activity;

    NewsTitleCloseListener(NewsTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.setResult(Activity.RESULT_OK);
    }
}
