/*
 * Static helpers with no fields of their own: lookups into resource arrays indexed by a country
 * index, typed getters and setters over the default SharedPreferences, serialized list storage in
 * app-private files, and dialog and intent helpers. Some preference keys are global (countryAll,
 * acTime, ExeVer, AdDate). Widget settings append the appWidgetId to a fixed prefix, so each
 * widget instance keeps its own entries. showVersionDialog reads ExeVer to tell a first launch
 * from an upgrade, and getAdId seeds AdDate on its first call, so both depend on what earlier runs
 * stored. setWallpaperBackground and applyLocale cast the context to Activity and need an Activity
 * context.
 */
package jp.ne.belsania.newsquical.general;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public final class AppUtils {
	/*
	 * GETインターフェイス (static)
	 */

	public static String[] getNewsTitles(final Context context, final int countryIndex) {
		// news_list_title_all holds references to arrays rather than strings, so the lookup takes
		// two steps. Entry countryIndex gives the resource id of a per-country string array, and
		// that array is then loaded. An index with no reference yields the default id 0, and
		// getStringArray(0) throws Resources.NotFoundException.
		final TypedArray ta = context.getResources().obtainTypedArray(R.array.news_list_title_all);
		final int arrayId = ta.getResourceId(countryIndex, 0);
		// The id is a plain int read out before recycling, so it stays usable after the TypedArray
		// is released.
		ta.recycle();
		return context.getResources().getStringArray(arrayId);
	}

	public static String[] getNewsUrls(final Context context, final int countryIndex) {
		// This is the same two-step lookup as getNewsTitles, run over news_list_url_all. Passing
		// the same countryIndex to both selects the entry at the same position in each outer
		// array.
		final TypedArray ta = context.getResources().obtainTypedArray(R.array.news_list_url_all);
		final int arrayId = ta.getResourceId(countryIndex, 0);
		ta.recycle();
		return context.getResources().getStringArray(arrayId);
	}

	public static String[] getNewsCharsets(final Context context, final int countryIndex) {
		// This is the same two-step lookup again, run over news_list_charset_all.
		final TypedArray ta = context.getResources().obtainTypedArray(R.array.news_list_charset_all);
		final int arrayId = ta.getResourceId(countryIndex, 0);
		ta.recycle();
		return context.getResources().getStringArray(arrayId);
	}

	/**
	 * The value is read as a long under acDuration and defaults to 900000 while the key is unset.
	 */
	static long getActivityDuration(final Context context) { return getLongPref(context, "acDuration", 900000L); }

	/**
	 * The method parses dateString with one fixed pattern and reformats it. The output pattern is
	 * entry countryIndex of news_list_date_all, and the locale comes from the same position in
	 * news_list_lang_all. If parsing fails, the result is the empty string.
	 */
	public static String formatNewsDate(final Context context, final String dateString, final int countryIndex) {
		String news_date = "";
		final String[] DATE_FORMATS = {"EEE, dd MMM yyyy HH:mm:ss zzz"};
		try {
			// Only DateParseException is caught; a countryIndex outside these arrays throws out of
			// the method.
			final String local_format = context.getResources().getStringArray(R.array.news_list_date_all)[countryIndex];
			final Date d = DateUtils.parseDate(dateString, DATE_FORMATS);
			final String lang_str = context.getResources().getStringArray(R.array.news_list_lang_all)[countryIndex];
			Locale loc = null;
			// The language code "ar" is special-cased to format with English locale rules. Every
			// other code becomes a language-only Locale, e.g. "ja" gives new Locale("ja").
			if (lang_str.equals("ar")) {
				loc = Locale.ENGLISH;
			} else {
				loc = new Locale(lang_str);
			}
			news_date = new SimpleDateFormat(local_format, loc).format(d);
		} catch (final DateParseException e) {
			e.printStackTrace();
		}
		return news_date;
	}

	/**
	 * Html.fromHtml drops the tags and turns block elements into line breaks. After cleanup the
	 * text is split on "\n" and the longest piece is returned.
	 */
	public static String extractLongestLine(final String news_descr) {
		final Spanned spanned_descr = Html.fromHtml(news_descr);
		String raw_descr = spanned_descr.toString();
		// タブ削除
		raw_descr = replaceRegex(raw_descr, "\t", "");
		// 3つ以上連続のスペースはまとめて削除
		raw_descr = replaceRegex(raw_descr, "   +", "");

		// 改行を複数持つ場合は最も長い行を選別
		final String[] raw_descr_array = raw_descr.split("\n");
		// Java's split drops trailing empty strings. So text made only of line breaks gives an
		// empty array, and indexing [0] then throws ArrayIndexOutOfBoundsException. An empty input
		// gives [""] and returns "".
		String max_descr = raw_descr_array[0];
		for (int i = 0; i < raw_descr_array.length; i++) {
			// Only a strictly longer line replaces the current one, so ties keep the earlier line.
			// Example: lengths 5, 9, 9 return the first 9-character line.
			if (max_descr.length() < raw_descr_array[i].length()) {
				max_descr = raw_descr_array[i];
			}
		}
		return max_descr;
	}

	/**
	 * The pattern is compiled on every call. replaceAll substitutes every match, so passing ""
	 * deletes each match; runs of three or more spaces vanish rather than shrink to one.
	 */
	private static String replaceRegex(final String from, final String regex, final String to) {
		final Pattern p = Pattern.compile(regex);
		final Matcher m = p.matcher(from);
		return m.replaceAll(to);
	}

    // 保存済みのアイテムリストを取得
	public static ArrayList loadList(final Activity activity, final String fileName) {
	    // The method returns null when the file is missing, unreadable, or holds something that is
	    // not an ArrayList, because every exception is swallowed. Callers must handle null.
	    ArrayList old_item_list = null;
		try (final FileInputStream fin = activity.openFileInput(fileName)) {
			final ObjectInputStream in = new ObjectInputStream(fin);

			// The cast checks only the ArrayList type; the element types are not checked here.
			old_item_list = (ArrayList)in.readObject();
			in.close();
		} catch (final Exception e) {
		}
		return old_item_list;
	}

	/**
	 * MODE_PRIVATE overwrites any previous file. All write errors are ignored silently.
	 */
	public static void saveList(final Activity activity, final ArrayList list, final String fileName) {
		// This writes the same app-private file that loadList reads under the same name. Every
		// element must be Serializable for writeObject to succeed.
		try (final FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			final ObjectOutputStream out = new ObjectOutputStream(fos);

			out.writeObject(list);

			out.close();
		} catch (final Exception e) {
		}
	}

	/**
	 * ExeVer holds the last saved app version as a float. showVersionDialog passes -1 as the
	 * default, so an unset key stands for a first launch.
	 */
	static float getExeVersion(final Context context, final float defaultExeVer) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getFloat("ExeVer", defaultExeVer);
	}
	static void saveExeVersion(final Context context, final float currExeVer) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = p.edit();
		e.putFloat("ExeVer", currExeVer);
		// commit() writes before returning; its boolean result is not checked.
		e.commit();
	}

	static void setActivityNewsNum(final Context context, final int news_num) { putIntPref(context, "ActivityNewsNum", news_num); }
	/**
	 * The stored index is returned when it is below newsNumOptions.length, otherwise newsIndex.
	 * Only the upper bound is checked. Example: with 4 options, a stored 6 falls back to newsIndex
	 * and a stored 2 is returned.
	 */
	static int getActivityNewsNumIndex(final Context context, final int newsIndex, final int[] newsNumOptions) {
		final int ret = getIntPref(context, "ActivityNewsNum", newsIndex);
		return (ret < newsNumOptions.length ? ret : newsIndex);
	}

	static long getActivityTime(final Context context) { return getLongPref(context, "acTime", 0L); }
	static void setActivityTime(final Context context, final long ac_time) { putLongPref(context, "acTime", ac_time); }

    /**
     * This uses the same bound rule as getActivityNewsNumIndex, checked against
     * reloadTimeOptions.length.
     */
    static int getActivityReloadTimeIndex(final Context context, final int autLoIndex, final long[] reloadTimeOptions) {
		final int ret = getIntPref(context, "ActivityReloadTime", autLoIndex);
		return (ret < reloadTimeOptions.length ? ret : autLoIndex);
    }
	static void setActivityReloadTime(final Context context, final int autoLoIdx) { putIntPref(context, "ActivityReloadTime", autoLoIdx); }

	/**
	 * This uses the same bound rule, checked against bgOptions.length; setWallpaperBackground
	 * relies on it to index titleBackgroundIds.
	 */
	static int getActivityBgIndex(final Context context, final int bgIndex, final int[] bgOptions) {
		final int ret = getIntPref(context, "ActivityBg", bgIndex);
		return (ret < bgOptions.length ? ret : bgIndex);
	}
	static void setActivityBg(final Context context, final int bgIndex) { putIntPref(context, "ActivityBg", bgIndex); }

	/**
	 * The getter returns -1 while WidgetWeb has never been set.
	 */
	static int getWidgetWeb(final Context context) { return getIntPref(context, "WidgetWeb", -1); }
	static void setWidgetWeb(final Context context, final int web) { putIntPref(context, "WidgetWeb", web); }

	/**
	 * countryAll is also read directly by getAdId and rewritten by showVersionDialog on upgrades
	 * from versions below 2.
	 */
	static int getCountryAll(final Context context, final int defaultCountry) { return getIntPref(context, "countryAll", defaultCountry); }
	static void setCountryAll(final Context context, final int countryIndex) { putIntPref(context, "countryAll", countryIndex); }

	static int getWidgetVal(final Context context, final int appWidgetId, final int widgetVal) {
		// Per-widget keys append the widget id to a fixed prefix, e.g. id 12 reads "Widgetval12".
		// Each widget instance therefore has its own value, and the remove method clears only that
		// instance.
		return getIntPref(context, "Widgetval" + appWidgetId, widgetVal);
	}
	static void setWidgetVal(final Context context, final int appWidgetId, final int widgetVal) { putIntPref(context, "Widgetval" + appWidgetId, widgetVal); }
	static void removeWidgetVal(final Context context, final int appWidgetId) { removePref(context, "Widgetval" + appWidgetId); }

	static int getWidgetReloadTime(final Context context, final int appWidgetId, final int reloadTime) {
		return getIntPref(context, "WidgetReloadTime" + appWidgetId, reloadTime);
	}
	static void setWidgetReloadTime(final Context context, final int appWidgetId, final int reloadTime) { putIntPref(context, "WidgetReloadTime" + appWidgetId, reloadTime); }
	static void removeWidgetReloadTime(final Context context, final int appWidgetId) { removePref(context, "WidgetReloadTime" + appWidgetId); }

	static int getWidgetCountry(final Context context, final int appWidgetId, final int defaultCountry) {
		return getIntPref(context, "WidgetCountry" + appWidgetId, defaultCountry);
	}
	static void setWidgetCountry(final Context context, final int appWidgetId, final int countryIdx) { putIntPref(context, "WidgetCountry" + appWidgetId, countryIdx); }

	static int getWidgetNewsNum(final Context context, final int appWidgetId, final int defaultNewsNum) {
		return getIntPref(context, "WidgetNewsNum" + appWidgetId, defaultNewsNum);
	}
    static void setWidgetNewsNum(final Context context, final int appWidgetId, final int news_num) { putIntPref(context, "WidgetNewsNum" + appWidgetId, news_num); }
    static void removeWidgetNewsNum(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsNum" + appWidgetId); }

	static int getWidgetDispTime(final Context context, final int appWidgetId, final int defaultDispTime) {
	    return getIntPref(context, "WidgetDispTime" + appWidgetId, defaultDispTime);
	}
    static void setWidgetDispTime(final Context context, final int appWidgetId, final int disp_time) { putIntPref(context, "WidgetDispTime" + appWidgetId, disp_time); }
	static void removeWidgetDispTime(final Context context, final int appWidgetId) { removePref(context, "WidgetDispTime" + appWidgetId); }

	static int getWidgetSpeed(final Context context, final int appWidgetId, final int newsSpeed) {
		return getIntPref(context, "WidgetSpeed" + appWidgetId, newsSpeed);
	}
    static void setWidgetSpeed(final Context context, final int appWidgetId, final int news_speed) { putIntPref(context, "WidgetSpeed" + appWidgetId, news_speed); }
	static void removeWidgetSpeed(final Context context, final int appWidgetId) { removePref(context, "WidgetSpeed" + appWidgetId); }

    static int getWidgetNewsListDisp(final Context context, final int appWidgetId, final int newsListDisp) {
		return getIntPref(context, "WidgetNewsListDisp" + appWidgetId, newsListDisp);
	}
    static void setWidgetNewsListDisp(final Context context, final int appWidgetId, final int news_list_disp) { putIntPref(context, "WidgetNewsListDisp" + appWidgetId, news_list_disp); }
	static void removeWidgetNewsListDisp(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsListDisp" + appWidgetId); }

	static int getWidgetNewsDescrDisp(final Context context, final int appWidgetId, final int newsDescrDisp) {
		return getIntPref(context, "WidgetNewsDescrDisp" + appWidgetId, newsDescrDisp);
	}
	static void setWidgetNewsDescrDisp(final Context context, final int appWidgetId, final int newsDescrDisp) { putIntPref(context, "WidgetNewsDescrDisp" + appWidgetId, newsDescrDisp); }
	static void removeWidgetNewsDescrDisp(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsDescrDisp" + appWidgetId); }

	static int getWidgetBgColor(final Context context, final int appWidgetId, final int bgColor) {
		return getIntPref(context, "WidgetBgColor" + appWidgetId, bgColor);
	}
	static void setWidgetBgColor(final Context context, final int appWidgetId, final int bgColor) { putIntPref(context, "WidgetBgColor" + appWidgetId, bgColor); }
	static void removeWidgetBgColor(final Context context, final int appWidgetId) { removePref(context, "WidgetBgColor" + appWidgetId); }

    static int getWidgetFontSize(final Context context, final int appWidgetId, final int fontSize) { return getIntPref(context, "WidgetFontSize" + appWidgetId, fontSize); }
    static void setWidgetFontSize(final Context context, final int appWidgetId, final int font_size) { putIntPref(context, "WidgetFontSize" + appWidgetId, font_size); }
    static void removeWidgetFontSize(final Context context, final int appWidgetId) { removePref(context, "WidgetFontSize" + appWidgetId); }

	/**
	 * String-valued per-widget settings follow the same prefix-plus-id key scheme as the int
	 * settings above.
	 */
	static String getWidgetNewsTitle(final Context context, final int appWidgetId, final String wiNwtite) { return getStringPref(context, "WidgetNewsTitle" + appWidgetId, wiNwtite); }
	static void setWidgetNewsTitle(final Context context, final int appWidgetId, final String wiNtitle) { putStringPref(context, "WidgetNewsTitle" + appWidgetId, wiNtitle); }
	static void removeWidgetNewsTitle(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsTitle" + appWidgetId); }

	static String getWidgetNewsURL(final Context context, final int appWidgetId, final String wiNURL) { return getStringPref(context, "WidgetNewsURL" + appWidgetId, wiNURL); }
	static void setWidgetNewsURL(final Context context, final int appWidgetId, final String wiNWebURL) { putStringPref(context, "WidgetNewsURL" + appWidgetId, wiNWebURL); }
	static void removeWidgetNewsURL(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsURL" + appWidgetId); }

	static String getWidgetNewsCharset(final Context context, final int appWidgetId, final String wiNCharset) { return getStringPref(context, "WidgetNewsCharset" + appWidgetId, wiNCharset); }
	static void setWidgetNewsCharset(final Context context, final int appWidgetId, final String wiNCharset) { putStringPref(context, "WidgetNewsCharset" + appWidgetId, wiNCharset); }
	static void removeWidgetNewsCharset(final Context context, final int appWidgetId) { removePref(context, "WidgetNewsCharset" + appWidgetId); }

    // Preference util.
	private static int getIntPref(final Context context, final String key, final int defaultValue) {
		// Every helper fetches the default SharedPreferences again, so all keys in this class live
		// in one shared preference store.
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getInt(key, defaultValue);
	}
	private static void putIntPref(final Context context, final String key, final int value) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = p.edit();
		e.putInt(key, value);
		e.commit();
	}

	private static long getLongPref(final Context context, final String key, final long defaultValue) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getLong(key, defaultValue);
	}
	private static void putLongPref(final Context context, final String key, final long value) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = p.edit();
		e.putLong(key, value);
		e.commit();
	}

	private static String getStringPref(final Context context, final String key, final String defaultValue) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		return p.getString(key, defaultValue);
	}
	private static void putStringPref(final Context context, final String key, final String value) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = p.edit();
		e.putString(key, value);
		e.commit();
	}

	/**
	 * Removing a key makes later getters return their supplied default again.
	 */
	private static void removePref(final Context context, final String key) {
		final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor e = p.edit();
		e.remove(key);
		e.commit();
	}

	public static boolean isNetworkConnected(final Context context) {
		final ConnectivityManager con = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case reports
		// false.
		if(con.getActiveNetworkInfo() != null){
			return con.getActiveNetworkInfo().isConnected();
		} else {
		    return false;
		}
	}

	// 最前面タスクのアプリ名がホームアプリの名前と一致するか判定（失敗時は true）
	public static boolean isLauncherForeground(final Context context) {
	  boolean check_launch;
	  try {
		check_launch = false;
		final PackageManager pm = context.getPackageManager();
		final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the topmost task. An empty list makes get(0) throw,
        // which lands in the catch and yields true.
        final List<ActivityManager.RunningTaskInfo> appList = am.getRunningTasks(1);
        final ActivityManager.RunningTaskInfo last_app = appList.get(0);
        final ApplicationInfo ai = pm.getApplicationInfo(last_app.baseActivity.getPackageName(), 0);
		final String top_label = (String)pm.getApplicationLabel(ai);

		final Intent i = new Intent(Intent.ACTION_MAIN, null);
		i.addCategory(Intent.CATEGORY_HOME);
		final List<ResolveInfo> launchable_apps = pm.queryIntentActivities(i, 0);
		// The top app's application label is compared with the label of every activity that
		// handles ACTION_MAIN with CATEGORY_HOME. Matching is by label, not package, and one equal
		// label is enough for true.
		for (ResolveInfo pkg : launchable_apps) {
			final String home_label = pkg.loadLabel(pm).toString();

			if (home_label.equals(top_label)) {
				check_launch = true;
			}
		}
		return check_launch;
	  } catch (final Exception e) {
		  e.printStackTrace();
		  check_launch = true;
	  }
	  return check_launch;
	}

	public static void sendMail(final Context context) {

		// ACTION_SENDTO with a mailto URI addresses the message to the email_address resource. The
		// subject is the app name, " Ver" and app_ver_name joined.
		final Uri mailtoUri = Uri.parse("mailto:" + context.getResources().getString(R.string.email_address));
		final Intent intent = new Intent(Intent.ACTION_SENDTO, mailtoUri);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name) + " Ver" + context.getResources().getString(R.string.app_ver_name));
		intent.putExtra(Intent.EXTRA_TEXT, "");
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMarket(final Context context) {
		// Unlike sendMail, no FLAG_ACTIVITY_NEW_TASK is set here, so callers pass an Activity
		// context.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
		context.startActivity(intent);
	}

	public static void shareApp(final Context context) {
		final String appName = context.getResources().getString(R.string.app_name);
		// The shared text is the app name, a space and the store URL built from this package's
		// name.
		final String appUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, appName + " " + appUrl);
		intent.setType("text/plain");
		context.startActivity(intent);
	}

	public static void showVersionDialog(final Context context) {
		// The default -1 marks a first launch, since any saved version is compared as a float
		// against the current one.
		final float original_ver = getExeVersion(context, -1f);
		// app_ver_name must parse as a float, e.g. "2.1" gives 2.1f; a non-numeric name throws
		// NumberFormatException.
		final float curr_ver = Float.valueOf(context.getString(R.string.app_ver_name));

		// 初回起動時は同意ダイアログを表示
		if (original_ver < 0f) {
			// An empty agree title turns the dialog off, and the version is then saved at once.
			if (context.getString(R.string.label_common_agree_title).length() > 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.label_common_agree_title));
				builder.setMessage(context.getString(R.string.label_common_agree_message));
                // This branch does not call saveExeVersion itself; only the else branches do.
                // Until ExeVer is stored, each call still sees a first launch.
                final DialogInterface.OnClickListener applyFactorDialogListener = new ApplyFactorDialogListener(context, curr_ver);
				builder.setPositiveButton(context.getString(R.string.label_ok), applyFactorDialogListener);
		        final DialogInterface.OnClickListener finishActivityDialogListener = new FinishActivityDialogListener(context);
				builder.setNeutralButton(context.getString(R.string.label_cancel), finishActivityDialogListener);
				builder.show();
			} else {
		        saveExeVersion(context, curr_ver);
			}
		} else if (original_ver < curr_ver) {
			// Example: stored 1.5 with current 2.1 resets countryAll to country_idx_prev and then
			// shows the upgrade dialog; stored 2.0 skips the reset. An equal or newer stored
			// version takes no action.
			if (original_ver < 2f) {
				// 国インデックスを再設定
				putIntPref(context, "countryAll", context.getResources().getInteger(R.integer.country_idx_prev));
			}

			if (context.getString(R.string.label_common_verup_title).length() > 0) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setIcon(R.drawable.ic_launcher);
		        builder.setTitle(context.getString(R.string.app_name) + "\n" + context.getString(R.string.label_common_ver_info,	context.getString(R.string.app_ver_name)));
				builder.setMessage(context.getString(R.string.label_common_verup_title));
				final LayoutInflater inflater = LayoutInflater.from(context);
				final View view = inflater.inflate(R.layout.news_info, null);
				builder.setView(view);
				final DialogInterface.OnClickListener applyFactorDialogAltListener = new ApplyFactorDialogAltListener(context, curr_ver);
				builder.setPositiveButton(context.getString(R.string.label_ok), applyFactorDialogAltListener);
				builder.show();

				// The buttons belong to the inflated news_info view, so listeners can still be
				// attached after show(). This dialog uses the Alt listener variants, unlike
				// showInfoDialog.
				view.findViewById(R.id.button_info_review).setOnClickListener(new OpenMarketAltClickListener(context));
				view.findViewById(R.id.button_info_mail).setOnClickListener(new SendMailAltClickListener(context));
				view.findViewById(R.id.button_info_share).setOnClickListener(new ShareAppAltClickListener(context));
			} else {
		        saveExeVersion(context, curr_ver);
			}
		}
	}

	public static void showInfoDialog(final Context context) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setIcon(R.drawable.ic_launcher);
        // The title is the app name and a version line on two rows, the same as in the upgrade
        // dialog.
        builder.setTitle(context.getString(R.string.app_name) + "\n" + context.getString(R.string.label_common_ver_info,	context.getString(R.string.app_ver_name)));
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.news_info, null);
        builder.setView(view);

		final DialogInterface.OnClickListener noOpDialogListener = new NoOpDialogListener();
		// OK only closes the dialog; this method writes no preferences.
		builder.setPositiveButton(context.getString(R.string.label_ok), noOpDialogListener);
		builder.show();

		view.findViewById(R.id.button_info_review).setOnClickListener(new OpenMarketClickListener(context));
		view.findViewById(R.id.button_info_mail).setOnClickListener(new SendMailClickListener(context));
		view.findViewById(R.id.button_info_share).setOnClickListener(new ShareAppClickListener(context));
	}

	public static String getAdId(final Context context) {
		// 日付の偶奇で広告IDを切り替える
		final long datePref = AppUtils.getLongPref(context, "AdDate", -1);
		// Integer division of epoch milliseconds by 86400000 gives a whole day count, which only
		// changes once a day.
		final long todayMillis = System.currentTimeMillis() / 86400000L;	// ms > Day
		// 広告用日付未設定の場合は、本日を設定
		long divResult = 0L;
		if (datePref == -1) {
			AppUtils.putLongPref(context, "AdDate", todayMillis);
		} else {
			// AdDate is written only when unset, so parity counts from the day of the first call.
			// Example: stored 100 and today 103 gives -3, and Java's -3 % 2 is -1, not 0, so id2
			// is used. Today 104 gives -4, so id1 is used.
			divResult = datePref - todayMillis;
		}

		// The same countryAll index selects the entry from whichever ad id array the parity picks.
		final int countryIdx = AppUtils.getIntPref(context, "countryAll", context.getResources().getInteger(R.integer.country_idx_init));
		String ad_id = "";
		if (divResult % 2 == 0) {
			ad_id = context.getResources().getStringArray(R.array.news_list_admob_id1_all)[countryIdx];
		} else {
			ad_id = context.getResources().getStringArray(R.array.news_list_admob_id2_all)[countryIdx];
		}
		return ad_id;
	}

    public static void setWallpaperBackground(final Context context, final int infoLayout) {
       // context must be an Activity and infoLayout the id of a LinearLayout in it, or the casts
       // throw ClassCastException.
       final Activity activity = (Activity)context;
       final LinearLayout layout = (LinearLayout)activity.findViewById(infoLayout);

       // getActivityBgIndex keeps the index below titleBackgroundIds.length before the array
       // access.
       final int bgIdx = AppUtils.getActivityBgIndex(context, context.getResources().getInteger(R.integer.wallpaper_idx_init), AppConstants.titleBackgroundIds);
       layout.setBackgroundDrawable(context.getResources().getDrawable(AppConstants.titleBackgroundIds[bgIdx]));
    }

	public static void applyLocale(final Context context, final int countryIdx) {
		// Language and country are taken from the same position in two resource arrays. The Locale
		// becomes the JVM default and also updates the Activity's base-context resources.
		final Locale locale = new Locale(context.getResources().getStringArray(R.array.news_list_lang_all)[countryIdx], context.getResources().getStringArray(R.array.news_list_country_all)[countryIdx]);
		Locale.setDefault(locale);
		final Configuration config = new Configuration();
		config.locale = locale;
		((Activity)context).getBaseContext().getResources().updateConfiguration(config, null);
	}
}
