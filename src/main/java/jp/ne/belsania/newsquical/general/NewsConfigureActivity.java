/*
 * Shows a list of settings rows and lets the user pick a wallpaper, a news count and a reload
 * interval, each through a single-choice dialog, or reset everything to defaults. onCreate fills
 * three working indexes from stored settings, and onListItemClick copies the current index into
 * its saved twin before opening the matching dialog. The dialog and button listeners are each
 * built with this activity. saveSettings writes the three working indexes back through AppUtils
 * and closes the screen.
 */
package jp.ne.belsania.newsquical.general;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class NewsConfigureActivity extends ListActivity {

	// タイトルリスト
	String[] titles;

	// 選択されたインデックス一覧
	int wallpaperIdx;
	/**
	 * Together with wallpaperIdx above, these are the working indexes, one per setting;
	 * saveSettings persists exactly these three values.
	 */
	int newsNumIdx;
	int reloadTimeIdx;

	/**
	 * Copies taken when a dialog opens, holding the index that was in force before it. Until the
	 * first dialog opens they hold the resource defaults set in onCreate, not the stored values.
	 */
	int savedReloadTimeIdx;
	int savedNewsNumIdx;
	int savedWallpaperIdx;

	// ＯＫ・キャンセルボタン
	static Button okButton;
	/**
	 * Static, so these hold the buttons of the most recently created instance and are reassigned
	 * on each onCreate.
	 */
	static Button cancelButton;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 表示言語の設定
		final int country = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
		// Runs before setContentView and before every resource lookup that follows, so any locale
		// it sets is already in place when they run.
		AppUtils.applyLocale(this, country);

		// タイトルバーを除去
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ルートレイアウトを設定
		setContentView(R.layout.news_configure);

		// インデックスを初期化
		wallpaperIdx = getResources().getInteger(R.integer.wallpaper_idx_init);
		// The saved copies start equal to the resource defaults. The working indexes are replaced
		// by the stored settings at the end of onCreate, after this snapshot has been taken.
		savedWallpaperIdx = wallpaperIdx;
		newsNumIdx= getResources().getInteger(R.integer.news_num_idx_init);
		savedNewsNumIdx = newsNumIdx;
		reloadTimeIdx = getResources().getInteger(R.integer.reload_time_idx_init);
		savedReloadTimeIdx = reloadTimeIdx;

		// 現在のタイトル一覧を取得
		titles = getResources().getStringArray(R.array.conf_title_list);

		// 各タイトルの後ろに空白を加える
		for (int i = 0; i < titles.length; i++) {
			// The array returned by getStringArray is modified in place, so the strings handed to
			// the adapter carry this trailing padding.
			titles[i] += "                                                                                    ";
		}
		// タイトル一覧表示用の配列アダプタを作成
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,	titles));

		// ＯＫボタンを取得してリスナーを登録
		okButton = (Button)findViewById(R.id.button_conf_ok);
        // The OK and cancel listeners each receive this activity as their only argument.
        okButton.setOnClickListener(new NewsActionClickListener(this));

        // キャンセルボタンを取得してリスナーを登録
        cancelButton = (Button)findViewById(R.id.button_conf_cancel);
        cancelButton.setOnClickListener(new FinishActivityClickListener(this));

		// 背景画像を取得
		wallpaperIdx = AppUtils.getActivityBgIndex(this, this.getResources().getInteger(R.integer.wallpaper_idx_init), AppConstants.titleBackgroundIds);
		// 取得したポジションに書き換え
		newsNumIdx = AppUtils.getActivityNewsNumIndex(this, this.getResources().getInteger(R.integer.news_num_idx_init), AppConstants.newsNumOptions);
		// 取得したポジションに書き換え
		reloadTimeIdx = AppUtils.getActivityReloadTimeIndex(this, this.getResources().getInteger(R.integer.reload_time_idx_init), AppConstants.intervalMillis);
	}


	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View v, int position, long id) {

		// position is the tapped row of conf_title_list. Rows 0 to 2 each open a single-choice
		// dialog preselected at the current working index, row 3 asks for confirmation before
		// resetting, and any other row does nothing.
		switch (position) {
			// 背景画像
			case 0: {
				// The index in force is kept in savedWallpaperIdx while the dialog is open; the
				// news count and reload time cases below do the same with their own pair.
				savedWallpaperIdx = wallpaperIdx;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.label_conf_wallpaper_title_detail));
				builder.setSingleChoiceItems(
						getResources().getStringArray(R.array.conf_wallpaper_list),
						wallpaperIdx, new SelectWallpaperDialogListener(this));
				builder.setPositiveButton(getString(R.string.label_ok), new ApplyWallpaperDialogListener(this));
				builder.setNegativeButton(getString(R.string.label_cancel), new NewsDismissDialogListener(this));
				builder.show();
				break;
			}
			// ニュース数
			case 1: {
				savedNewsNumIdx = newsNumIdx;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.label_conf_news_num_title_detail));
				builder.setSingleChoiceItems(
						getResources().getStringArray(R.array.conf_news_num_list),
						newsNumIdx, new SelectNewsNumDialogListener(this));
				builder.setPositiveButton(getString(R.string.label_ok), new ApplyNewsNumDialogListener(this));
				builder.setNegativeButton(getString(R.string.label_cancel), new NewsCloseDialogListener(this));
				builder.show();
				break;
			}
			// 自動更新間隔
			case 2: {
				savedReloadTimeIdx = reloadTimeIdx;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.label_conf_reload_time_title_detail));
				builder.setSingleChoiceItems(
						getResources().getStringArray(R.array.conf_reload_time_list),
						reloadTimeIdx, new SelectReloadTimeDialogListener(this));
				builder.setPositiveButton(getString(R.string.label_ok), new ApplyReloadTimeDialogListener(this));
				builder.setNegativeButton(getString(R.string.label_cancel), new NewsCancelDialogListener(this));
				builder.show();
				break;
			}
			// 初期化
			case 3: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.label_conf_init_title_detail));
				builder.setMessage(getString(R.string.label_conf_init_message));
				builder.setPositiveButton(getString(R.string.label_yes), new ResetDefaultsDialogListener(this));
				// For the reset question the No answer sits on the neutral button, not the
				// negative one.
				builder.setNeutralButton(getString(R.string.label_no), new NewsIgnoreDialogListener(this));
				builder.show();
				break;
			}
		}
	}




	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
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
	 * Package-private and final. Persists the wallpaper, news count and reload time indexes in
	 * that order, then finishes, so the activity closes only after all three writes have been
	 * issued.
	 */
	final void saveSettings() {

		AppUtils.setActivityBg(this, wallpaperIdx);
		AppUtils.setActivityNewsNum(this, newsNumIdx);
		AppUtils.setActivityReloadTime(this, reloadTimeIdx);

		finish();
	}
}
