/*
 * Writes NewsTitleActivity's static newsItems to storage under the name NewsQuical_Activity on a
 * background thread, the same name NewsTitleLoadTask and NewsSelectLoadTask read from; the empty
 * pre and post hooks give callers no completion signal.
 */
package jp.ne.belsania.newsquical.general;

import android.os.AsyncTask;

/**
 * ニュースフラッシュキャッシュセーブタスククラス
 */
public final class NewsTitleSaveTask extends AsyncTask {
    final NewsTitleActivity activity;

    public NewsTitleSaveTask(NewsTitleActivity activity) {
        this.activity = activity;
    }

    private Boolean saveCache() {
        AppUtils.saveList(this.activity, NewsTitleActivity.newsItems, "NewsQuical_Activity");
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
