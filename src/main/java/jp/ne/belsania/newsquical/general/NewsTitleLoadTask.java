/*
 * Prepares NewsTitleActivity on a background thread and restores its list position afterwards.
 * doInBackground sets the static newsNum from the stored index and, except on its first run,
 * replaces the shared newsItems with the cached copy; onPostExecute then shows the current item
 * and scrolls back to the saved row.
 */
package jp.ne.belsania.newsquical.general;

import android.os.AsyncTask;

/** ニュースフラッシュキャッシュロードタスククラス */
public final class NewsTitleLoadTask extends AsyncTask {
    final NewsTitleActivity activity;

    public NewsTitleLoadTask(NewsTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... obj) {
        // The index returned by AppUtils must be 0 to 5, or the lookup into the six
        // newsNumOptions values below throws.
        int idx = AppUtils.getActivityNewsNumIndex(this.activity,
                this.activity.getResources().getInteger(R.integer.news_num_idx_init),
                AppConstants.newsNumOptions
        );
        NewsTitleActivity.newsNum = AppConstants.newsNumOptions[idx];
        // 初回はキャッシュを読み込まず、2回目以降はキャッシュから読み込む
        if (!NewsTitleActivity.fromStart) {
            NewsTitleActivity.fromStart = true;
        } else {
            NewsTitleActivity.newsItems = AppUtils.loadList(activity,
                    "NewsQuical_Activity"
            );
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.showCurrentItem();
        try {
            activity.getListView().setSelectionFromTop(
                    NewsTitleActivity.savedListPos,
                    NewsTitleActivity.savedListTop
            );
        } catch (Exception e) {
            // If restoring the scroll position throws, the saved row and offset reset to 0, so the
            // next restore starts at the top.
            NewsTitleActivity.savedListPos = 0;
            NewsTitleActivity.savedListTop = 0;
        }
    }

    @Override
    protected final void onPreExecute() {
    }
}
