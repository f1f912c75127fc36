/*
 * Shows the headlines of one feed from the list handed over by NewsSelectActivity, with previous
 * and next buttons to step through the feeds, a reload button and a banner ad. The feed list, the
 * current position and the reload state live in static fields, and the load, parser and save tasks
 * are each constructed with this activity. showCurrentItem displays the cached headlines and
 * starts a parser task when the feed is older than the reload interval. onFetchResult stores the
 * result under the index the fetch was for, refreshes the screen if that feed is still shown, and
 * saves the list asynchronously. Leaving by the back key or returnToSelect hands the list back,
 * with flags that tell the select screen what to do next.
 */
package jp.ne.belsania.newsquical.general;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsTitleActivity extends ListActivity implements AdListener {

	//ニュースの一覧をセット
	static ArrayList newsItems;

	// 一覧のポジション
	static int currentIdx;

	// ニュース表示件数
	static int newsNum;

	// ナビゲーションボタン
	ImageButton reloadButton;
	ImageButton prevButton;
	/**
	 * Each real navigation button has a dummy twin that takes its place when the real one is
	 * hidden at either end of the list.
	 */
	ImageButton prevDummyButton;
	ImageButton nextButton;
	ImageButton nextDummyButton;

	// 読み込みタスク
	private NewsTitleParserTask loadTask;

	// 自動リロード間隔と状態フラグ
	static long reloadIntervalMs = 1000L * 60L * 30L;
	/**
	 * reloadIntervalMs starts at 1000*60*30 = 1,800,000 ms, thirty minutes, and is replaced in
	 * onResume. errorShown allows the network error dialog: onFetchResult clears it after showing
	 * the dialog and sets it again after a success, and reloadCurrent also sets it.
	 */
	static boolean errorShown = true;
	/**
	 * True when the intent carried no list; it is set false after the list changes through an
	 * entry click or a returned result.
	 */
	static boolean fromStart = true;

	/**
	 * Scroll position of the headline list, recorded in onPause.
	 */
	static int savedListPos = 0;
	static int savedListTop = 0;

	//　Google AdMob
	private AdView adView;

	/**
	 * Counts ad retries for this instance; onFailedToReceiveAd retries only while the count is
	 * below 3, so there are at most three retries.
	 */
	private int adRetryCount = 0;
	/**
	 * Set when an ad arrives and reset at the start of onResume.
	 */
	private boolean adShown = false;


	@Override
	public final void onReceiveAd() {

		// 広告が取得できたら表示する
		adView.setVisibility(View.VISIBLE);
		((LinearLayout) this.findViewById(R.id.layout_ad_detail)).setVisibility(View.VISIBLE);
		adShown = true;
	}

	/**
	 * Forces a refetch of the current feed. A fetch time of 0 makes the age check in
	 * showCurrentItem exceed any interval, and errorShown lets a failure show the error dialog
	 * again.
	 */
	final void reloadCurrent() {

		((FeedState) newsItems.get(currentIdx)).setFetchedAt(0);
		errorShown = true;
		showCurrentItem();
	}

	@Override
	public final void onFailedToReceiveAd() {

		// 広告が取得出来なかったら3回までリトライ
		if (adRetryCount < 3) {
			adView.setVisibility(View.INVISIBLE);
			// 広告をロードする
			loadAd();
			adRetryCount++;
		}
	}

	@Override
	public final void onLeaveApplication() {

		// Records the time the user left the app; onResume compares the time elapsed since then
		// with the stored duration before it requests another ad.
		AppUtils.setActivityTime(this, System.currentTimeMillis());
		((LinearLayout) this.findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
	}

	private void showReloadTime(long time) {

		// 0 means a fetch is pending and blanks the text, and a negative value means the last
		// fetch failed. Any other value is a time in milliseconds, formatted with the stored
		// country's date pattern and language, both looked up by country index in parallel arrays.
		if (time == 0) {
			((TextView) findViewById(R.id.text_reload_time)).setText(" ");
		} else if (time < 0) {
			((TextView) findViewById(R.id.text_reload_time)).setText(getString(R.string.label_title_reload_fail));
		} else {
			// 表示を言語などの設定にあわせて
			int country = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
			String pattern = getResources().getStringArray(R.array.news_list_date_all)[country];
			String lang = getResources().getStringArray(R.array.news_list_lang_all)[country];
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, new Locale(lang));
			Date date = new Date(time);
			((TextView) findViewById(R.id.text_reload_time)).setText(sdf.format(date));
		}
	}

	private void setProgressVisible(boolean visible) {
		LinearLayout progress = (LinearLayout) findViewById(R.id.linear_layout_title_progress);
		if (visible) {
			progress.setVisibility(View.VISIBLE);
		} else {
			progress.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * CHANGEFLG is always true here, so NewsSelectActivity sets newsChanged and shows its country
	 * picker on resume; COUNTRYFLG carries the argument.
	 */
	private void returnToSelect(boolean changeCountry) {
		Intent intent = new Intent();
		intent.putExtra("ITEM", newsItems);
		intent.putExtra("CHANGEFLG", true);
		intent.putExtra("COUNTRYFLG", changeCountry);
		setResult(RESULT_OK, intent);
		finish();
	}


	private void loadAd() {
		// 広告をロードする
		AdRequest adRequest = new AdRequest();    // 読み込み
		adView.loadAd(adRequest);
	}


	private void updateNavButtons() {

		// With a single feed this first branch wins, so previous is replaced by its dummy and next
		// stays visible; the bound check in showNextItem then ignores presses.
		if (currentIdx == 0) {
			prevButton.setVisibility(View.GONE);
			prevDummyButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			nextDummyButton.setVisibility(View.GONE);
		} else if (currentIdx == newsItems.size() - 1) {
			prevButton.setVisibility(View.VISIBLE);
			prevDummyButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			nextDummyButton.setVisibility(View.VISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			prevDummyButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.VISIBLE);
			nextDummyButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the cached headlines first and only then decides whether to refetch, so older
	 * headlines stay visible while a fetch runs.
	 */
	final void showCurrentItem() {

		String title = ((FeedState) newsItems.get(currentIdx)).getTitle();
		((TextView) findViewById(R.id.text_title)).setText(title);

		// 再取得時間の表示
		showReloadTime(((FeedState) newsItems.get(currentIdx)).getFetchedAt());

		// 初期化が終わっていないリストの場合書きかえ
		if (((FeedState) newsItems.get(currentIdx)).getItems() == null) {
			((FeedState) newsItems.get(currentIdx)).setItems(new ArrayList());
		}

		// リストを表示
		int country = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
		// The null check above ensures the adapter gets a list, even for a feed that has never
		// been fetched.
		setListAdapter(new NewsTitleListAdapter(this, ((FeedState) newsItems.get(currentIdx)).getItems(), country));

		// 自動リロード判定
		long fetchedAt = ((FeedState) newsItems.get(currentIdx)).getFetchedAt();

		// Example: with the default interval of 1,800,000 ms, a feed fetched 31 minutes ago is
		// refetched, and a fetch time of 0 is older than any interval.
		if ((System.currentTimeMillis() - fetchedAt) > reloadIntervalMs) {

			// ネットワーク未接続の場合は結果を直接表示
			if (!AppUtils.isNetworkConnected(this)) {
				// Without a network, the error path of onFetchResult runs at once, as if a fetch
				// had failed.
				onFetchResult(true, null, currentIdx);
			} else {
				// ネットワーク接続済みの場合、ニュースを取得する為のプログレスを表示
				setProgressVisible(true);
				// ローダータスクがあるかつ実行中の場合は起動しない
				boolean needStart = (loadTask == null) || (loadTask.getStatus().equals(AsyncTask.Status.FINISHED));
				// A task that is still pending or running is left alone, so this code never starts
				// a second one alongside it. currentIdx is passed to the task, and onFetchResult
				// takes the index to store under as its last argument.
				if (needStart) {
					loadTask = new NewsTitleParserTask(NewsTitleActivity.this, currentIdx, newsNum);
					// The description field holds the charset set by
					// NewsSelectActivity.loadNewsItems, and it is passed after the link.
					loadTask.execute(((FeedState) newsItems.get(currentIdx)).getLink(), ((FeedState) newsItems.get(currentIdx)).getDescription());
					showReloadTime(0);
				}
			}
		} else {
			// 再取得が不要な場合はプログレスを非表示
			setProgressVisible(false);
		}
	}


	final void showPrevItem() {

		if (currentIdx > 0) {
			currentIdx--;
			showCurrentItem();
			updateNavButtons();
		}
	}

	final void showNextItem() {

		if (currentIdx < newsItems.size() - 1) {
			currentIdx++;
			showCurrentItem();
			updateNavButtons();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// Both flags default to true when they are absent. With CHANGEFLG set the list goes
			// straight back to the select screen; otherwise the ITEM extra replaces the current
			// feed's headlines and the list is saved.
			boolean changeCountry = data.getBooleanExtra("COUNTRYFLG", true);
			boolean changePref = data.getBooleanExtra("CHANGEFLG", true);
			// 設定の状態によって次の処理変更
			if (changePref) {
				returnToSelect(changeCountry);
			} else {
				ArrayList refreshedNewsItems = (ArrayList) data.getSerializableExtra("ITEM");
				((FeedState) newsItems.get(currentIdx)).setItems(refreshedNewsItems);
				saveNewsItems();
				fromStart = false;
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 表示言語の設定
		int country = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
		AppUtils.applyLocale(this, country);


		// ルートレイアウトを設定
		setContentView(R.layout.news_title);

		setProgressVisible(false);

		// インテントから必要な情報を取得して、初期化
		Intent intent = getIntent();
		// The index and the list come from NewsSelectActivity.onListItemClick; position 0 is used
		// when the extra is missing.
		currentIdx = intent.getIntExtra("POSITION", 0);
		newsItems = (ArrayList) intent.getSerializableExtra("ITEM");
		if (newsItems == null) {
			fromStart = true;
		} else {
			fromStart = false;
		}

		// リロードボタンのリスナーを登録
		reloadButton = (ImageButton) findViewById(R.id.button_title_reload);
		reloadButton.setOnClickListener(new NewsTitleReloadListener(this));

		// 前へボタンのリスナーを登録
		prevDummyButton = (ImageButton) findViewById(R.id.button_title_prev_dmy);
		prevButton = (ImageButton) findViewById(R.id.button_title_prev);
		prevButton.setOnClickListener(new NewsTitleSettingsListener(this));

		// 次へボタンのリスナーを登録
		nextDummyButton = (ImageButton) findViewById(R.id.button_title_next_dmy);
		nextButton = (ImageButton) findViewById(R.id.button_title_next);
		nextButton.setOnClickListener(new NewsTitleSortListener(this));

		// Called only after both button pairs have been looked up, since it switches the
		// visibility of all four.
		updateNavButtons();

		// 広告の表示（Admob)
		((LinearLayout) this.findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
		// The ad container stays hidden until onReceiveAd() makes it visible.
		adView = new AdView(this, AdSize.BANNER, AppUtils.getAdId(this));
		// This activity receives the ad callbacks, which control the ad container's visibility and
		// the retries.
		adView.setAdListener(this);

		// 表示場所を作成
		((LinearLayout) this.findViewById(R.id.layout_ad_detail)).addView(adView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is destroyed, and any parser task is cancelled with interruption allowed.
		adView.destroy();

		// キャンセルタスク
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// バックキーが押されたら処理
		if (keyCode == KeyEvent.KEYCODE_BACK) {

	    Intent intent = new Intent();
	    intent.putExtra("ITEM", newsItems);
	    // Back returns the list with both flags false, so NewsSelectActivity clears newsChanged
	    // and reloads its list instead of showing the picker. Any other key returns false.
	    intent.putExtra("CHANGEFLG", false);
	    intent.putExtra("COUNTRYFLG", false);
	    setResult(RESULT_OK, intent);
	    finish();
	    result = true;

		}
		return result;
	}




	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {

		// クリックされた記事の内容を表示してリンクを開く
		((NewsEntryInfo) (((FeedState) newsItems.get(currentIdx)).getItems()).get(position)).expand();
		// expand() runs on the clicked entry before the save task starts, then its subtitle and
		// headline are shown as a toast.
		saveNewsItems();
		fromStart = false;
		Toast.makeText(this, ((String) ((NewsEntryInfo) (((FeedState) newsItems.get(currentIdx)).getItems()).get(position)).getSubtitle() + "\n\n" + (String) ((NewsEntryInfo) (((FeedState) newsItems.get(currentIdx)).getItems()).get(position)).getHeadline()), Toast.LENGTH_LONG).show();
		// The entry's body is parsed as a URI and opened with ACTION_VIEW.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) ((NewsEntryInfo) (((FeedState) newsItems.get(currentIdx)).getItems()).get(position)).getBody())));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		switch (item.getItemId()) {
			case R.id.menu_setting: {
				try {
				startActivity(new Intent(this, NewsConfigureActivity.class));
				} catch (Exception e) {
					// 例外は無視する
				}
				break;
			}
			case R.id.menu_language: {
				try {
				// Switching language goes back to the select screen, which then shows its country
				// picker.
				returnToSelect(true);
				} catch (Exception e) {
					// 例外は無視する
				}
				break;
			}
			case R.id.menu_info: {
				try {
				AppUtils.showInfoDialog(this);
				} catch (Exception e) {
					// 例外は無視する
				}
				break;
			}
			default:
				result = false;
				break;
		}
		return result;
	}

	@Override
	public void onPause() {

		super.onPause();
		// スクロール位置を保持
		try {
			ListView list = getListView();
			savedListPos = list.getFirstVisiblePosition();
			// getChildAt(0) is null when the list shows no rows; getTop then throws, and the
			// position falls back to the top.
			View view = list.getChildAt(0);
			savedListTop = view.getTop();
		}	catch (Exception e) {
			// 失敗時は先頭位置にする
			savedListPos = 0;
			savedListTop = 0;
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// The flag is reset first, so the time check below runs on every resume.
		adShown = false;
		if (!adShown) {
			long time = System.currentTimeMillis();
			long timePrev = AppUtils.getActivityTime(this);
			long timeSpan = time - timePrev;
			long timeDuration = AppUtils.getActivityDuration(this);
			// The ad is requested only when more time than the stored duration has passed since
			// onLeaveApplication() last ran. Otherwise the container stays hidden.
			if (timeSpan > timeDuration) {
				// 広告をロードする
				loadAd();  // 読み込み
			} else {
				((LinearLayout) this.findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
			}
		}

		// 現在の背景を設定
		AppUtils.setWallpaperBackground(this, R.id.linear_layout_news_title);

		// 自動リロード時間を設定
		int reloadTimeIdx = AppUtils.getActivityReloadTimeIndex(this, getResources().getInteger(R.integer.reload_time_idx_init), AppConstants.intervalMillis);
		// The stored reload index selects an entry of intervalMillis. It is read on each resume,
		// so a new choice from the settings screen applies when this screen comes back.
		reloadIntervalMs = AppConstants.intervalMillis[reloadTimeIdx];

		// リストをロード
		AsyncTask<Void, Void, Void> task = new NewsTitleLoadTask(this);
		// The load task starts only after the reload interval has been updated.
		task.execute();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * savedCurrentIndex is the feed the fetch was for, and it can differ from currentIdx if the
	 * user has stepped to another feed in the meantime.
	 */
	public final void onFetchResult(boolean isError, ArrayList refreshedNewsItems, int savedCurrentIndex) {

		// 取得結果を保存
		if (!isError) {

			((FeedState) newsItems.get(savedCurrentIndex)).setItems(refreshedNewsItems);
			((FeedState) newsItems.get(savedCurrentIndex)).setFetchedAt(System.currentTimeMillis());

			// Only when the fetched feed is still on screen does the view update.
			if (savedCurrentIndex == currentIdx) {
				setProgressVisible(false);
				showReloadTime(((FeedState) newsItems.get(currentIdx)).getFetchedAt());
				int country = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
				setListAdapter(new NewsTitleListAdapter(this, ((FeedState) newsItems.get(currentIdx)).getItems(), country));
			} else {
				long fetchedAt = ((FeedState) newsItems.get(currentIdx)).getFetchedAt();
				// The user has moved on; if the feed now shown is stale, a new parser task is
				// started for it and loadTask points to that task.
				if ((System.currentTimeMillis() - fetchedAt) > reloadIntervalMs) {
					// 表示中の項目が古ければ再取得
					setProgressVisible(true);
					loadTask = new NewsTitleParserTask(NewsTitleActivity.this, currentIdx, newsNum);
					loadTask.execute(((FeedState) newsItems.get(currentIdx)).getLink(), ((FeedState) newsItems.get(currentIdx)).getDescription());
					showReloadTime(0);
				}
			}

			// The list is saved after every successful fetch, whether or not the fetched feed is
			// on screen.
			saveNewsItems();

			errorShown = true;
		} else {
			// Failures for a feed that is no longer shown leave the screen unchanged.
			if (savedCurrentIndex == currentIdx) {
				setProgressVisible(false);
				showReloadTime(-1);

				// ネットワーク接続エラーダイアログ表示
				if (errorShown) {
					AlertDialog.Builder dlg = new AlertDialog.Builder(this);
					dlg.setTitle(getString(R.string.label_title_network_err_title));
					dlg.setMessage(getString(R.string.label_title_network_err_message));
					dlg.setPositiveButton("OK", new NewsTitleCloseListener(this));
					dlg.create();
					dlg.show();
					// The dialog is not shown again until errorShown is set by reloadCurrent or by
					// a later success.
					errorShown = false;
				}
			}
		}
	}

	final void saveNewsItems() {
		// リストを保存
		AsyncTask<Void, Void, Void> task = new NewsTitleSaveTask(this);
		// Runs NewsTitleSaveTask in the background, so callers continue before the write finishes.
		task.execute();
	}
}
