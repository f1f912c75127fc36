package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

/** ニュース選択画面内部クラス（ダイアログキャンセルリスナ） */
final class NewsSelectCancelListener implements DialogInterface.OnCancelListener {
    final NewsSelectActivity activity;
    private final boolean keepPickOnCancel;

    NewsSelectCancelListener(NewsSelectActivity activity, boolean keepPickOnCancel) {
        this.activity = activity;
        this.keepPickOnCancel = keepPickOnCancel;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When keepPickOnCancel is false the saved position is restored; when true the dialog's
        // current pick is kept. Either way the activity restarts.
        if (!keepPickOnCancel) {
            NewsSelectActivity.selectedCountryPos = NewsSelectActivity.savedSelectedPos;
        }
        activity.restartWithCountry();
    }
}
