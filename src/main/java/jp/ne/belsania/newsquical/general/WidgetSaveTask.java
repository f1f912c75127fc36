/*
 * Writes TelopNewsTitleActivity.newsList off the UI thread to the NewsQuical_Widget file that
 * NewsResumeTask reads back through loadList. saveList drops write failures, and the task always
 * returns true.
 */
package jp.ne.belsania.newsquical.general;

import android.os.AsyncTask;

public final class WidgetSaveTask extends AsyncTask {
    final TelopNewsTitleActivity activity;

    public WidgetSaveTask(final TelopNewsTitleActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(final Object... params) {
        return saveWidgetState();
    }

    protected final void onPostExecute(final Object result) {}

    protected final void onPreExecute() {}

    private Boolean saveWidgetState() {
        AppUtils.saveList(activity, TelopNewsTitleActivity.newsList, "NewsQuical_Widget");
        return true;
    }
}
