/*
 * Loads NewsSelectActivity's shared news list behind a progress dialog. onPreExecute shows the
 * dialog on the UI thread, doInBackground reads the cached list or rebuilds it, and onPostExecute
 * refreshes the list, restores the scroll position and dismisses the dialog.
 */
package jp.ne.belsania.newsquical.general;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/** ニュース選択キャッシュロードタスククラス */
public final class NewsSelectLoadTask extends AsyncTask {
    final NewsSelectActivity activity;
    NewsSelectActivity dialogContext;
    ProgressDialog progressDialog;

    public NewsSelectLoadTask(NewsSelectActivity activity, NewsSelectActivity dialogContext
                              ) {
        this.activity = activity;
        this.dialogContext = dialogContext;
    }

    @Override
    protected final Object doInBackground(Object... obj) {
        // The cache is read only when the in-memory list is empty; a list that already holds items
        // is kept as it is.
        if (NewsSelectActivity.newsItems.size() == 0) {
            NewsSelectActivity.newsItems = AppUtils.loadList(activity,
                    "NewsQuical_Activity"
            );
        }

        // キャッシュが読めなければ読み直す
        if (NewsSelectActivity.newsItems == null) {
            // loadList may return null; in that case the list is rebuilt for the current country
            // and saved.
            activity.loadNewsItems(NewsSelectActivity.countryIdx);
            activity.saveNewsItems();
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        activity.refreshList();
        activity.restoreScroll();
        // progressDialog is non-null here because onPreExecute created it before the background
        // work started.
        progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = new ProgressDialog(dialogContext);
        progressDialog.setMessage(dialogContext.getString(R.string.label_title_loading));
        progressDialog.show();
    }
}
