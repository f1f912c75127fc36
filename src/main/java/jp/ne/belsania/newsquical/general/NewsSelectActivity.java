/*
 * Lists the news feeds of the chosen country and opens NewsTitleActivity for the tapped feed,
 * passing it the whole feed list and receiving the list back in onActivityResult. The country
 * comes from stored settings. When none is stored, onCreate either migrates from an older saved
 * version or shows a country picker, and choosing a country saves a fresh feed list and restarts
 * this activity. Static fields carry the list, the scroll position and the picker state across
 * instances. newsChanged, set from the title screen's result, decides in onResume whether to show
 * the picker or run the load task.
 */
package jp.ne.belsania.newsquical.general;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class NewsSelectActivity extends ListActivity {

	// 初期化済みフラグ
	boolean initialized = false;

	// ニュースアイテムの配列
	static ArrayList newsItems;

	// Resumeで戻る位置
	static int scrollPosition = 0;
	/**
	 * Written by onPause and read by restoreScroll. Both are static, so the position survives when
	 * this activity is recreated.
	 */
	static int scrollOffset = 0;

	// 国選択用
	static int countryIdx = 0;
	/**
	 * Row of the picker that is currently chosen, an index into countryNames and countryIndexes;
	 * restartWithCountry maps it back to a country index through countryIndexes.
	 */
	static int selectedCountryPos = 0;
	String[] countryNames;
	int[] countryIndexes;
	/**
	 * Copy of the preselected picker row, taken just before the dialog is shown.
	 */
	static int savedSelectedPos = 0;

	/**
	 * Set from the CHANGEFLG extra in onActivityResult and cleared in onCreate when a country is
	 * stored; while it is true, onResume shows the picker instead of loading.
	 */
	static boolean newsChanged = false;


	public NewsSelectActivity() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// On RESULT_OK the title screen's list replaces this one. A missing CHANGEFLG counts
			// as true, so the picker then appears in onResume.
			newsItems = (ArrayList) data.getSerializableExtra("ITEM");
			newsChanged = data.getBooleanExtra("CHANGEFLG", true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 国コードの設定
		countryIdx = AppUtils.getCountryAll(this, -1);
		// -1 is passed as the fallback, and a -1 result is treated as meaning no country has been
		// stored yet.
		if (countryIdx == -1) {
			// 保存されたバージョンが2未満の場合
			if (AppUtils.getExeVersion(this, 2.0F) < 2.0) {
				// 以前の国設定でリストを作成して再起動
				AppUtils.setCountryAll(this, getResources().getInteger(R.integer.country_idx_prev));
				// Migration path for a stored version below 2.0: the previous country is stored,
				// its feed list is built and written under the NewsQuical_Activity key, and a
				// fresh instance is started. saveList must run before the end of onCreate, where
				// newsItems is replaced by an empty list.
				loadNewsItems(getResources().getInteger(R.integer.country_idx_prev));
				AppUtils.saveList(NewsSelectActivity.this, newsItems, "NewsQuical_Activity");
				startActivity(new Intent(this, NewsSelectActivity.class));
				finish();
			} else { // デフォルト言語からリスト初期化を指定
				// First run on version 2.0 or later. The picker lists only countries whose
				// language matches the device language and has no cancel button; with fewer than
				// two matches it restarts straight away. countryIdx falls back to the initial
				// index meanwhile.
				showCountryPicker(Locale.getDefault().getLanguage(), true);
				countryIdx = this.getResources().getInteger(R.integer.country_idx_init);
			}
		} else {
			newsChanged = false;
			AppUtils.applyLocale(this, countryIdx);
		}

		// ルートレイアウトを設定
		setContentView(R.layout.news_select);

		// 初期化済みフラグを設定
		initialized = true;

		// ニュースアイテムの配列を作成
		newsItems = new ArrayList();
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {

		Intent intent = new Intent(this, NewsTitleActivity.class);
		intent.putExtra("POSITION", position);
		// The full list is sent as the ITEM extra together with the tapped position, and the title
		// screen sends a list back under the same key.
		intent.putExtra("ITEM", newsItems); //このリストを丸々送る
		startActivityForResult(intent, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;

		// Any exception thrown by a menu action is swallowed, and the method still returns true
		// for the three known items.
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
				showCountryPicker("", false);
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
		// 現在のスクロール位置を保存
		try {
			ListView list = getListView();
			scrollPosition = list.getFirstVisiblePosition();
			// When no rows are visible getChildAt(0) returns null, so getTop throws and the catch
			// falls back to the top of the list.
			View view = list.getChildAt(0);
			scrollOffset = view.getTop();
		}	catch (Exception e) {
			// 失敗時は先頭位置にする
			scrollPosition = 0;
			scrollOffset = 0;
		}
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 言語を現在の設定で表示して
		countryIdx = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
		// newsChanged is true when the title screen returned with CHANGEFLG set, and then the list
		// of every country is shown; otherwise the feed list is loaded in the background.
		if (newsChanged) {
			showCountryPicker("", false);
		} else {
			new NewsSelectLoadTask(this, this).execute();
		}

		// 現在の背景を設定
		AppUtils.setWallpaperBackground(this, R.id.linear_layout_news_select);

		// onCreate後の最初の表示時のみバージョン情報を表示
		if (initialized) {
			// initialized is set only in onCreate, so the version dialog appears once per created
			// instance, on its first resume.
			AppUtils.showVersionDialog(this);
			initialized = false;
		}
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
	 * 指定された言語の国一覧をダイアログ表示する
	 * 候補が2件未満の場合はそのままアプリを再スタート
	 */
	private void showCountryPicker(final String language, final boolean isInit) {


		// Counts the rows filled so far; after the second loop it equals langsCount.
		int index = 0;

		String[] countryLanguages = getResources().getStringArray(R.array.news_list_lang_all);


		int langsCount = 0;
		// The first pass only counts matches so that the arrays can be sized. An empty language
		// matches every entry.
		for (int i = 0; i < countryLanguages.length; i++) {
			if (countryLanguages[i].equals(language)  || language.equals("")) {
				langsCount++;
			}
		}

		String[] countryNameList = getResources().getStringArray(R.array.news_list_name_all);
		countryNames = new String[langsCount];
		countryIndexes = new int[langsCount];
		int[] countryOrders = new int[langsCount];

		selectedCountryPos = 0;
		int currentCountry = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
		for (int i = 0; i < countryLanguages.length; i++) {
			if (countryLanguages[i].equals(language) || language.equals("")) {
				countryNames[index] = countryNameList[i];
				countryIndexes[index] = i;
				// The display order defaults to the entry's own index. It is replaced by the
				// position of a case-insensitive name match in news_list_disp_all, and when there
				// are several matches the last one wins.
				countryOrders[index] = i;
				// 表示順を検索
				String[] countryDispNum = getResources().getStringArray(R.array.news_list_disp_all);
				for (int j = 0; j < countryDispNum.length; j++) {
					if (countryDispNum[j].equalsIgnoreCase(countryNames[index])) {
						countryOrders[index] = j;
					}
				}
				// The row holding the currently stored country is preselected.
				if (currentCountry == i) {
					selectedCountryPos = index;
				}
				index++;
			}
		}
		// With fewer than two candidates no choice is offered, and restartWithCountry applies the
		// only one. With no candidates countryIndexes is empty, the lookup there throws, and the
		// initial country is used instead.
		if (index >= 2) {

			// 表示順でバブルソート
			for (int i = 0; i < countryNames.length - 1; i++) {
				for (int j = countryNames.length - 1; j > i; j--) {
					if (countryOrders[j - 1] > countryOrders[j]) {
						String stringTemp = countryNames[j];
						countryNames[j] = countryNames[j - 1];
						countryNames[j - 1] = stringTemp;
						int intTemp = countryIndexes[j];
						countryIndexes[j] = countryIndexes[j - 1];
						countryIndexes[j - 1] = intTemp;
						intTemp = countryOrders[j];
						countryOrders[j] = countryOrders[j - 1];
						countryOrders[j - 1] = intTemp;
						// 選択位置もソートに合わせて移動
						if (selectedCountryPos == j) {
							selectedCountryPos= j - 1;
						} else if (selectedCountryPos == j - 1) {
							selectedCountryPos = j;
						}
					}
				}
			}

			savedSelectedPos = selectedCountryPos;

			// ダイアログの表示
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.label_conf_title_country));
			builder.setSingleChoiceItems(countryNames, selectedCountryPos,
					new NewsSelectChoiceListener(this));
			builder.setPositiveButton(getString(R.string.label_ok), new NewsSelectOkListener(this));
			// Only the picker shown outside first run gets a cancel button, and the cancel
			// listener is told whether this is the first-run picker.
			if (!isInit) {
				builder.setNegativeButton(getString(R.string.label_cancel), new NewsSelectResetListener(this));
			}
			builder.setOnCancelListener(new NewsSelectCancelListener(this, isInit));
			builder.show();
		} else {
			restartWithCountry();
		}
	}

	/**
	 * 配列アダプタを作成してセットする
	 */
	final void refreshList() {

		// newsItems is a raw list, and every element is cast to FeedState here and elsewhere, so
		// it must hold only FeedState objects. Each title is padded before it goes to the adapter
		// with the news_list row layout.
		String[] titles = new String[newsItems.size()];
		for (int i = 0; i < newsItems.size(); i++) {
			titles[i] = ((FeedState) newsItems.get(i)).getTitle() + "                                                                                                                                                                                                                                                                                                                                                                                                                              ";
		}

		// アダプター
		setListAdapter(new ArrayAdapter<String>(this, R.layout.news_list, titles));
	}

	final void loadNewsItems(int country) {

		// 配列を作成
		newsItems = new ArrayList();
		// The three arrays are parallel, so link and charset must be at least as long as title.
		// The charset is stored in the description field, and NewsTitleActivity passes it after
		// the link when it starts its parser task.
		String[] title = AppUtils.getNewsTitles(this, country);
		String[] link = AppUtils.getNewsUrls(this, country);
		String[] charset = AppUtils.getNewsCharsets(this, country);
		for (int i = 0; i < title.length; i++) {
			FeedState fs = new FeedState();
			fs.setTitle(title[i]);
			fs.setLink(link[i]);
			fs.setDescription(charset[i]);
			newsItems.add(fs);
		}
	}


	final void restoreScroll() {
		try {
			ListView list = getListView();
			// Restores what onPause saved. If that fails, the saved position is reset to the top.
			list.setSelectionFromTop(scrollPosition, scrollOffset);
		} catch (Exception e) {
			scrollPosition = 0;
			scrollOffset = 0;
		}
	}

	/**
	 * 表示された言語リストから選択された項目をもとにアプリを再スタート
	 */
	final void restartWithCountry() {

		// 選択された国に合わせて全体設定を設定
		try {
			// countryIndexes maps the sorted picker row back to an index into the arrays of all
			// countries. If the lookup or the loading throws, the initial country is stored and
			// loaded instead.
			AppUtils.setCountryAll(this, countryIndexes[selectedCountryPos]);
			loadNewsItems(countryIndexes[selectedCountryPos]);
		} catch (Exception e) {
			// 失敗時は初期値の国を設定
			AppUtils.setCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
			loadNewsItems(getResources().getInteger(R.integer.country_idx_init));
		}

		// ニュースの一覧を保存してActivityを再起動
		AppUtils.saveList(NewsSelectActivity.this, newsItems, "NewsQuical_Activity");
		startActivity(new Intent(this, NewsSelectActivity.class));
		finish();
	}

	final void saveNewsItems() {

		// リストを保存
		AsyncTask<Void, Void, Void> task = new NewsSelectSaveTask(this);
		// Saving runs on an AsyncTask, so this method returns before the write completes.
		task.execute();
	}
}
