package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

/** ニュース選択画面内部クラス（ダイアログキャンセルリスナ） */
final class NewsSelectCancelListener implements DialogInterface.OnCancelListener {
    final NewsSelectActivity activity;
    private final boolean resetOnCancel;

    NewsSelectCancelListener(NewsSelectActivity activity, boolean resetOnCancel) {
        this.activity = activity;
        this.resetOnCancel = resetOnCancel;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When resetOnCancel is false the saved position is restored; when true the dialog's
        // current pick is kept. Either way the activity restarts.
        if (!resetOnCancel) {
            NewsSelectActivity.selectedCountryPos = NewsSelectActivity.savedSelectedPos;
        }
        activity.restartWithCountry();
    }
}
