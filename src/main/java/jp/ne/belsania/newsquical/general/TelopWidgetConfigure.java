/*
 * Edits the settings of one home-screen ticker widget, one index per setting, through a list whose
 * rows each open a single-choice dialog. onCreate takes defaults from integer resources, finds the
 * widget id in EXTRA_APPWIDGET_ID and then in APPWIDGETID, and for an id found under APPWIDGETID
 * it loads that widget's stored values; with neither it finishes. Before each dialog the matching
 * prev field saves the current index, and the dialog listeners get this activity so they can
 * change the indices. applySettings stores every index plus the chosen list's title, URL and
 * charset for the widget, updates it, returns RESULT_OK and restores the default locale.
 * saveAndFinish reloads the widget and finishes only for an existing widget; subclasses supply
 * size-specific defaults through applyDefaultSizes.
 */
package jp.ne.belsania.newsquical.general;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

public class TelopWidgetConfigure extends ListActivity
{
    /**
     * Static buttons assigned in onCreate; the OK listener and, for existing widgets, the cancel
     * listener receive this activity.
     */
    static Button okButton;
    static Button cancelButton;
    private Resources resources;
    /**
     * Row labels from resources, each padded with trailing spaces before the adapter shows them.
     */
    String settingTitles[];
    int newsListIdx;
    int newsNumIdx;
    int bgIdx;
    int fontSizeIdx;
    int reloadTimeIdx;
    int dispTimeIdx;
    int styleIdx;
    int newsListDispIdx;
    int newsDescrDispIdx;
    /**
     * Default locale captured before applyLocale changes it; applySettings and saveAndFinish put
     * it back before finishing.
     */
    Locale original_locale;
    int countryIdx = 0;
    
    /**
     * Static and shared by every instance; 0 means no widget id was found.
     */
    static int widgetId = 0;
    /**
     * True only when the id came from APPWIDGETID, i.e. an existing widget; it decides whether
     * cancel is shown and whether saveAndFinish finishes.
     */
    static boolean isWidgetIdValid = false;
    
    /**
     * Snapshot of each index taken just before its dialog opens, set in onListItemClick for the
     * dialog listeners to read.
     */
    int prevNewsListIdx;
    int prevNewsNumIdx;
    int prevBgIdx;
    int prevFontSizeIdx;
    int prevReloadTimeIdx;
    int prevDispTimeIdx;
    int prevStyleIdx;
    private int prevNewsListDispIdx;
    private int prevNewsDescrDispIdx;

    public TelopWidgetConfigure()
    {
    }

    /**
     * Static and given the activity explicitly, so the dialog and button listeners can call it.
     */
    static void applySettings(TelopWidgetConfigure configure)
    {
        AppWidgetManager.getInstance(configure);
        String title;
        String link;
        String charset;
        // Title, URL and charset come from three parallel per-country arrays at the same list
        // index, so all three must have the same length.
        try {
            title = AppUtils.getNewsTitles(configure, configure.countryIdx)[configure.newsListIdx];
            link = AppUtils.getNewsUrls(configure, configure.countryIdx)[configure.newsListIdx];
            charset = AppUtils.getNewsCharsets(configure, configure.countryIdx)[configure.newsListIdx];
        } catch(Exception e) {
            // Fall back to the first news list
            configure.newsListIdx = 0;
            title = AppUtils.getNewsTitles(configure, configure.countryIdx)[configure.newsListIdx];
            link = AppUtils.getNewsUrls(configure, configure.countryIdx)[configure.newsListIdx];
            charset = AppUtils.getNewsCharsets(configure, configure.countryIdx)[configure.newsListIdx];
        }
        // Every setting is stored under this widget id so a later configure session for the same
        // widget reads it back in onCreate.
        AppUtils.setWidgetNewsTitle(configure, widgetId, title);
        AppUtils.setWidgetNewsURL(configure, widgetId, link);
        AppUtils.setWidgetNewsCharset(configure, widgetId, charset);
        AppUtils.setWidgetVal(configure, widgetId, configure.newsListIdx);
        AppUtils.setWidgetNewsNum(configure, widgetId, configure.newsNumIdx);
        AppUtils.setWidgetBgColor(configure, widgetId, configure.bgIdx);
        AppUtils.setWidgetFontSize(configure, widgetId, configure.fontSizeIdx);
        AppUtils.setWidgetSpeed(configure, widgetId, configure.styleIdx);
        AppUtils.setWidgetReloadTime(configure, widgetId, configure.reloadTimeIdx);
        AppUtils.setWidgetDispTime(configure, widgetId, configure.dispTimeIdx);
        AppUtils.setWidgetNewsListDisp(configure, widgetId, configure.newsListDispIdx);
        AppUtils.setWidgetNewsDescrDisp(configure, widgetId, configure.newsDescrDispIdx);
        // The widget is redrawn straight from these values rather than re-reading what was just
        // stored.
        TelopWidget.updateWidget(configure, widgetId, configure.newsListIdx, title, link, charset,
                configure.newsNumIdx, configure.bgIdx, configure.styleIdx, configure.newsListDispIdx,
                configure.newsDescrDispIdx, configure.fontSizeIdx, configure.dispTimeIdx, configure.reloadTimeIdx);
        // The platform widget-configuration contract: RESULT_OK with the widget id confirms
        // placing the widget.
        Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        configure.setResult(RESULT_OK, intent);
        Locale.setDefault(configure.original_locale);
        configure.finish();
    }
    
    /**
     * No-op here; the size subclasses set font size and style indices. It runs whenever the start
     * intent has extras, before any stored values are read.
     */
    public void applyDefaultSizes() {}

    /**
     * The widget is always reloaded, but for a new widget the activity stays open, so Back or the
     * home button does not dismiss it.
     */
    final void saveAndFinish() {
        TelopWidget.reloadWidget(this, widgetId);
        if(isWidgetIdValid) {
            TelopWidget.startWidgets(this);
    		Locale.setDefault(original_locale);
        	finish();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    /**
     * Deliberately not calling super, so Back follows saveAndFinish's rule instead of always
     * finishing.
     */
    public void onBackPressed()
    {
        saveAndFinish();
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        
        // Every index starts from its resource default, with its prev snapshot equal to it.
        newsListIdx = getResources().getInteger(R.integer.widget_list_idx_init);
        prevNewsListIdx = newsListIdx;
        newsNumIdx = getResources().getInteger(R.integer.widget_news_num_idx_init);
        prevNewsNumIdx = newsNumIdx;
        bgIdx = getResources().getInteger(R.integer.widget_bg_idx_init);
        prevBgIdx = bgIdx;
        fontSizeIdx = getResources().getInteger(R.integer.widget_fontsize_idx_init);
        prevFontSizeIdx = fontSizeIdx;
        reloadTimeIdx = getResources().getInteger(R.integer.widget_reload_time_idx_init);
        prevReloadTimeIdx = reloadTimeIdx;
        dispTimeIdx = getResources().getInteger(R.integer.widget_disp_time_idx_init);
        prevDispTimeIdx = dispTimeIdx;
        styleIdx = getResources().getInteger(R.integer.widget_style_idx_init);
        prevStyleIdx = styleIdx;
        newsListDispIdx = getResources().getInteger(R.integer.widget_newslist_disp_idx_init);
        prevNewsListDispIdx = newsListDispIdx;
        newsDescrDispIdx = getResources().getInteger(R.integer.widget_newsdescr_disp_idx_init);
        prevNewsDescrDispIdx = newsDescrDispIdx;
        
        // Reset on every creation because the static field keeps its value from an earlier
        // instance.
        isWidgetIdValid = false;
        
        Intent startIntent = getIntent();
        Bundle extras = startIntent.getExtras();
        // EXTRA_APPWIDGET_ID comes from a host placing a widget; with no extras the static
        // widgetId keeps its previous value.
        if(extras != null)
        {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            applyDefaultSizes();
        }
        if(widgetId == 0)
        {
            // APPWIDGETID is the key TelopNewsTitleActivity uses when it opens this screen for an
            // existing widget.
            widgetId = startIntent.getIntExtra("APPWIDGETID", 0);
            if(widgetId == 0)
            {
                // finish() does not return, so the rest of onCreate still runs with widgetId 0.
                finish();
            } else
            {
                // The current values, including any size defaults, are passed as fallbacks, so
                // settings never stored keep them.
                newsListIdx = AppUtils.getWidgetVal(this, widgetId, newsListIdx);
                newsNumIdx = AppUtils.getWidgetNewsNum(this, widgetId, newsNumIdx);
                bgIdx = AppUtils.getWidgetBgColor(this, widgetId, bgIdx);
                fontSizeIdx = AppUtils.getWidgetFontSize(this, widgetId, fontSizeIdx);
                styleIdx = AppUtils.getWidgetSpeed(this, widgetId, styleIdx);
                reloadTimeIdx = AppUtils.getWidgetReloadTime(this, widgetId, reloadTimeIdx);
                dispTimeIdx = AppUtils.getWidgetDispTime(this, widgetId, dispTimeIdx);
                newsListDispIdx = AppUtils.getWidgetNewsListDisp(this, widgetId, newsListDispIdx);
                newsDescrDispIdx = AppUtils.getWidgetNewsDescrDisp(this, widgetId, newsDescrDispIdx);
                countryIdx = AppUtils.getWidgetCountry(this, widgetId, getResources().getInteger(R.integer.country_idx_init));
                isWidgetIdValid = true;
            }
        } else
        {
    		// A new widget takes the app-wide country and stores it, so later sessions for this
    		// widget read it back through getWidgetCountry.
    		countryIdx = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
    		AppUtils.setWidgetCountry(this, widgetId, countryIdx);
        }
        
        // set locale
    	original_locale = Locale.getDefault();
        AppUtils.applyLocale(this, countryIdx);
        
        resources = getResources();
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_widget_configure);
        ((TextView)findViewById(R.id.text_widget_conf_title)).setText(resources
                .getString(R.string.label_widget_conf_title));
        ((TextView)findViewById(R.id.text_how_to_setup)).setText(resources
                .getString(R.string.label_widget_how_to_setup));
        settingTitles = resources
                .getStringArray(R.array.widget_conf_title_list);
        for(int i = 0; i < settingTitles.length; i++)
            settingTitles[i] = settingTitles[i] + "                                                                                                                                                                                                                                                                                                                                                ";

        // onListItemClick assumes the row order: list, count, background, font size, style,
        // display time, reload time.
        setListAdapter(new ArrayAdapter(this, R.layout.conf_list, settingTitles));
        okButton = (Button)findViewById(R.id.button_widget_conf_ok);
        okButton.setText(resources.getString(R.string.label_ok));
        okButton.setOnClickListener(new ConfigureButtonListener(this));
        cancelButton = (Button)findViewById(R.id.button_widget_conf_cancel);
        cancelButton.setText(resources.getString(R.string.label_cancel));
        // A new widget has no cancel button; it can only be confirmed through OK.
        if(isWidgetIdValid) {
        cancelButton.setOnClickListener(new ConfigureSaveListener(this));
        } else {
        	cancelButton.setVisibility(View.GONE);
        }
       
        AppUtils.showVersionDialog(this);
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Each row saves its prev snapshot, then opens a dialog preselecting the current index;
     * positions beyond 6 do nothing.
     */
    protected void onListItemClick(ListView listview, View view, int position, long id)
    {
        switch(position)
        {
        default:
            break;

        case 0:
            prevNewsListIdx = newsListIdx;
            String list_item[] = AppUtils.getNewsTitles(this, countryIdx);
            // Example: index 7 with five titles becomes 0, so the preselected item exists in this
            // country's list.
            if(list_item.length <= newsListIdx) {
            	newsListIdx = 0;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(resources.getString(R.string.label_widget_conf_news_list_title_detail));
            builder.setSingleChoiceItems(list_item, newsListIdx, new TelopSelectNewsListDialogListener(this));
            builder.setPositiveButton(resources.getString(R.string.label_ok), new TelopApplyNewsListDialogListener(this));
            builder.setNegativeButton(resources.getString(R.string.label_cancel), new TelopIgnoreDialogListener(this));
            builder.show();
            break;

        case 1:
            prevNewsNumIdx = newsNumIdx;
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle(resources.getString(R.string.label_widget_conf_news_num_title_detail));
            builder1.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_news_num_list), newsNumIdx, new TelopSelectNewsNumDialogListener(this));
            builder1.setPositiveButton(resources.getString(R.string.label_ok), new TelopApplyNewsNumDialogListener(this));
            builder1.setNegativeButton(resources.getString(R.string.label_cancel), new TelopCloseDialogListener(this));
            builder1.show();
            break;

        case 2:
            prevBgIdx = bgIdx;
            AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
            builder2.setTitle(resources.getString(R.string.label_widget_conf_wallpaper_title_detail));
            builder2.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_wallpaper_list), bgIdx, new TelopSelectBgDialogListener(this));
            builder2.setPositiveButton(resources.getString(R.string.label_ok), new CopyPendingValueListener(this));
            builder2.setNegativeButton(resources.getString(R.string.label_cancel), new EmptyDialogListener(this));
            builder2.show();
            break;

        case 3:
            prevFontSizeIdx = fontSizeIdx;
            AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
            builder3.setTitle(resources.getString(R.string.label_widget_conf_font_size_title_detail));
            builder3.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_font_size_list), fontSizeIdx, new SetChoiceListener(this));
            builder3.setPositiveButton(resources.getString(R.string.label_ok), new CommitChoiceListener(this));
            builder3.setNegativeButton(resources.getString(R.string.label_cancel), new CancelDialogListener(this));
            builder3.show();
            break;

        case 4:
            prevStyleIdx = styleIdx;
            AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
            builder4.setTitle(resources.getString(R.string.label_widget_conf_style_title_detail));
            builder4.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_style_list), styleIdx, new SetWidgetChoiceListener(this));
            builder4.setPositiveButton(resources.getString(R.string.label_ok), new CommitWidgetChoiceListener(this));
            builder4.setNegativeButton(resources.getString(R.string.label_cancel), new DismissDialogListener(this));
            builder4.show();
            break;


        // Row 5 is the display time and row 6 the reload time; the builder variable names run in
        // the opposite order.
        case 5:
        	prevDispTimeIdx = dispTimeIdx;
            AlertDialog.Builder builder6 = new AlertDialog.Builder(this);
            builder6.setTitle(resources.getString(R.string.label_widget_conf_disp_time_title_detail));
            builder6.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_disp_time_list), dispTimeIdx, new TelopSelectDispTimeDialogListener(this));
            builder6.setPositiveButton(resources.getString(R.string.label_ok), new TelopApplyDispTimeDialogListener(this));
            builder6.setNegativeButton(resources.getString(R.string.label_cancel), new TelopCancelDialogListener(this));
            builder6.show();
            break;
            
        case 6:
            prevReloadTimeIdx = reloadTimeIdx;
            AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
            builder5.setTitle(resources.getString(R.string.label_widget_conf_reload_time_title_detail));
            builder5.setSingleChoiceItems(resources.getStringArray(R.array.widget_conf_reload_time_list), reloadTimeIdx, new SetReloadTimeChoiceListener(this));
            builder5.setPositiveButton(resources.getString(R.string.label_ok), new TelopApplyReloadTimeDialogListener(this));
            builder5.setNegativeButton(resources.getString(R.string.label_cancel), new TelopDismissDialogListener(this));
            builder5.show();
            break;
        }
    }

    public void onPause()
    {
        super.onPause();
    }

    protected void onRestart()
    {
        super.onRestart();
    }

    protected void onResume()
    {
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onPause();
    }

    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Leaving through the home button saves and, for an existing widget, finishes this screen.
        saveAndFinish();
    }

}
