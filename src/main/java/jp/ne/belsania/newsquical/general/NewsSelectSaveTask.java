/*
 * Writes the static NewsSelectActivity.newsItems to storage under the name NewsQuical_Activity on
 * a background thread, the same name NewsSelectLoadTask reads from; the pre and post hooks are
 * empty, so callers get no completion signal.
 */
package jp.ne.belsania.newsquical.general;

import android.os.AsyncTask;

/**
 * ニュース選択キャッシュセーブタスククラス
 */
public final class NewsSelectSaveTask extends AsyncTask {
    final NewsSelectActivity activity;

    public NewsSelectSaveTask(NewsSelectActivity activity) {
        this.activity = activity;
    }

    private Boolean saveCache() {
        AppUtils.saveList(this.activity, NewsSelectActivity.newsItems, "NewsQuical_Activity");
        return true;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return saveCache();
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected final void onPostExecute(Object result) {

    }
}
