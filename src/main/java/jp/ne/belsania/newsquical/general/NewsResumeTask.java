/*
 * Refreshes the news title screen. doInBackground reads the news-count option into newsNum. When
 * isWidgetMatch is false, it only sets that flag; otherwise it reloads newsList from the
 * NewsQuical_Widget file that WidgetSaveTask writes. onPostExecute then redraws on the UI thread
 * and restores the list position.
 */
package jp.ne.belsania.newsquical.general;

import android.os.AsyncTask;
import android.widget.ListView;

public final class NewsResumeTask extends AsyncTask {
	final TelopNewsTitleActivity activity;

	public NewsResumeTask(final TelopNewsTitleActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(final Object... params) {
		final int newsNumIdx = AppUtils.getActivityNewsNumIndex(activity, activity.getResources().getInteger(R.integer.news_num_idx_init), AppConstants.newsNumOptions);
		TelopNewsTitleActivity.newsNum = AppConstants.newsNumOptions[newsNumIdx];
		if (TelopNewsTitleActivity.isWidgetMatch == false) {
			TelopNewsTitleActivity.isWidgetMatch = true;
		} else {
			TelopNewsTitleActivity.newsList = AppUtils.loadList(activity, "NewsQuical_Widget");
		}
		return true;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		activity.refreshNewsView();

		try {
			final ListView lv = activity.getListView();
			// A negative selectedNewsNum means no item is selected, so the saved scroll offset is
			// restored. Any exception resets both offsets to 0.
			if (TelopNewsTitleActivity.selectedNewsNum < 0) {
				lv.setSelectionFromTop(TelopNewsTitleActivity.scrollPos, TelopNewsTitleActivity.scrollTop);
			} else {
				lv.setSelection(TelopNewsTitleActivity.selectedNewsNum);
			}
		} catch (final Exception ee) {
			TelopNewsTitleActivity.scrollPos = TelopNewsTitleActivity.scrollTop = 0;
		}
	}
}
