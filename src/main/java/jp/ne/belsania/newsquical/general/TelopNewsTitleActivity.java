/*
 * Shows the headlines of one feed and opens a tapped headline in the browser, with the feed list
 * held in static fields that outlive a single instance. onResume takes the widget id from the
 * launching intent and compares it with the id stored through AppUtils; on a mismatch it replaces
 * the list from the intent and opens the requested entry at once. It then decides whether to load
 * a banner ad and starts NewsResumeTask. Back, going to the launcher and the widget-settings menu
 * all end in returnResult, which hands the list back with both change flags false. Ad callbacks
 * show the ad container on success and retry a failed load up to three times.
 */
package jp.ne.belsania.newsquical.general;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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

public class TelopNewsTitleActivity extends ListActivity implements AdListener
{
    /**
     * FeedState objects; replaced from the ITEM extra in onResume when the widget id changed, and
     * sent back under the same key by returnResult.
     */
    static ArrayList newsList;
    /**
     * Index of the displayed feed in newsList; onCreate sets it to 0 and every lookup in this
     * class goes through it.
     */
    static int newsIdx;
    static int newsNum;
    /**
     * 1800000 ms is 30 minutes, used until onResume overwrites it from
     * AppConstants.intervalMillis.
     */
    static long reloadIntervalMs = 1800000L;
    static boolean isFirstLaunch = true;
    static boolean isWidgetMatch = true; // widgetID of the current launch is the same as the last opened one
    
    /**
     * scrollPos and scrollTop hold the first visible row and its pixel offset, captured in
     * onPause.
     */
    static int scrollPos = 0;
    static int scrollTop = 0;
    /**
     * -1 when the intent carries no APPWIDGETID extra.
     */
    static int widgetId = -1; // current
    /**
     * -1 after a tap in the list, otherwise the NEWSNUM index that onResume opened.
     */
    static int selectedNewsNum = -1;
    
    private AdView adView;
    /**
     * Counts retries after failed ad loads and is not reset, so one instance retries at most three
     * times.
     */
    private int adLoadCount = 0;
    private boolean adShown = false;

    public TelopNewsTitleActivity()
    {
    }

    /**
     * ix must be a valid index into the current feed's items, and the entry's body is parsed as
     * the URL to view.
     */
    private void openNews(int ix)
    {
        ((NewsEntryInfo)((FeedState)newsList.get(newsIdx)).getItems().get(ix)).expand();
        
        Toast.makeText(
          this,
          (String)((NewsEntryInfo)((FeedState)newsList.get(newsIdx)).getItems().get(ix)).getSubtitle() + "\n\n" + (String)((NewsEntryInfo)((FeedState)newsList.get(newsIdx)).getItems().get(ix)).getHeadline(),
          Toast.LENGTH_LONG
        ).show();
        
        // Remember which widget the news was opened from
        AppUtils.setWidgetWeb(this, widgetId);
        (new WidgetSaveTask(this)).execute();
        
        // Open web
        startActivity(
          new Intent(Intent.ACTION_VIEW, Uri.parse((String)((NewsEntryInfo)((FeedState)newsList.get(newsIdx)).getItems().get(ix)).getBody()))
        );
    }

    private void loadAd()
    {
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
    }

    /**
     * Both flags are false, so the caller can tell nothing changed; clearing the stored id to -1
     * makes the next launch from any widget count as a mismatch.
     */
    private void returnResult()
    {
        Intent intent = new Intent();
        intent.putExtra("ITEM", newsList);
        intent.putExtra("CHANGEFLG", false);
        intent.putExtra("COUNTRYFLG", false);
        setResult(RESULT_OK, intent);
        AppUtils.setWidgetWeb(this, -1);
        finish();
    }

    @Override
    public final void onReceiveAd()
    {
        adView.setVisibility(View.VISIBLE);
        ((LinearLayout)findViewById(R.id.layout_ad_detail)).setVisibility(View.VISIBLE);
        adShown = true;
    }

    @Override
    public final void onFailedToReceiveAd()
    {
        // Retries run on failures 1 to 3 (count 0, 1, 2 becomes 1, 2, 3); a fourth failure changes
        // nothing.
        if(adLoadCount < 3)
        {
            // INVISIBLE keeps the space reserved while retrying.
            adView.setVisibility(View.INVISIBLE);
            loadAd();
            adLoadCount++;
        }
    }

    @Override
    public final void onLeaveApplication()
    {
        // The stored time is what onResume measures against, so returning soon after an ad click
        // skips the next ad load.
        AppUtils.setActivityTime(this, System.currentTimeMillis());
        ((LinearLayout)findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
    }

    /**
     * A fetch time of 0 shows a blank, a negative one shows the reload-failure label, and a
     * positive one is formatted as a date; null items are replaced by an empty list before the
     * adapter is built.
     */
    final void refreshNewsView()
    {
    	String title = ((FeedState)newsList.get(newsIdx)).getTitle();
    	((TextView)findViewById(R.id.text_title)).setText(title);
        long reload_time = ((FeedState)newsList.get(newsIdx)).getFetchedAt();
        if(reload_time == 0L) {
        	((TextView)findViewById(R.id.text_reload_time)).setText(" ");
        } else if(reload_time < 0L) {
            ((TextView)findViewById(R.id.text_reload_time)).setText(getString(R.string.label_title_reload_fail));
        } else {
	        // One country index selects matching entries from the date-format and language arrays,
	        // so the pattern and locale belong to the same country.
	        int country_idx = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
	        String date_fmt = getResources().getStringArray(R.array.news_list_date_all)[country_idx];
	        Locale loc = new Locale(getResources().getStringArray(R.array.news_list_lang_all)[country_idx]);
	        SimpleDateFormat sdf = new SimpleDateFormat(date_fmt, loc);
	        Date reloadDate = new Date(reload_time);
	        ((TextView)findViewById(R.id.text_reload_time)).setText(sdf.format(reloadDate));
        }
        
        if(((FeedState)newsList.get(newsIdx)).getItems() == null)
        {
            ((FeedState)newsList.get(newsIdx)).setItems(new ArrayList());
        }
        int country_idx = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
        NewsTitleListAdapter list_adapter = new NewsTitleListAdapter(this, ((FeedState)newsList.get(newsIdx)).getItems(), country_idx);
        setListAdapter(list_adapter);
    }

    /**
     * Both flags default to true, so a result without them is passed upward as a change; otherwise
     * only the current feed's items are replaced with the returned list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            boolean country_flg = data.getBooleanExtra("COUNTRYFLG", true);
            // On a change this activity finishes at once and forwards the list and the country
            // flag to its own caller.
            if(data.getBooleanExtra("CHANGEFLG", true))
            {
                Intent intent = new Intent();
                intent.putExtra("ITEM", newsList);
                intent.putExtra("CHANGEFLG", true);
                intent.putExtra("COUNTRYFLG", country_flg);
                setResult(RESULT_OK, intent);
                finish();
            } else
            {
                ArrayList arraylist = (ArrayList)data.getSerializableExtra("ITEM");
                ((FeedState)newsList.get(newsIdx)).setItems(arraylist);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The locale is applied before setContentView so the inflated layout picks up the
        // country's strings.
        int country_idx = AppUtils.getCountryAll(this, getResources().getInteger(R.integer.country_idx_init));
        AppUtils.applyLocale(this, country_idx);
        
        setContentView(R.layout.news_title);
        
        ((LinearLayout)findViewById(R.id.linearLayoutButtons)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.linear_layout_title_progress)).setVisibility(View.INVISIBLE);
        newsIdx = 0;
        ((LinearLayout)findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
        // The ad container stays hidden until onReceiveAd() makes it visible.
        adView = new AdView(this, AdSize.BANNER, AppUtils.getAdId(this));
        adView.setAdListener(this);
        ((LinearLayout)findViewById(R.id.layout_ad_detail)).addView(adView);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.options_menu_telop, menu);
        return true;
    }

    protected void onDestroy()
    {
        super.onDestroy();
        adView.destroy();
    }

    public boolean onKeyDown(int key_code, KeyEvent key_event)
    {
        switch(key_code)
        {
        case KeyEvent.KEYCODE_BACK:
            // returnResult finishes the activity itself; returning true keeps the default back
            // handling from running as well.
            returnResult();
            return true;

        default:
            return false;
        }
    }

    protected void onListItemClick(ListView listview, View view, int ix, long id)
    {
        // -1 marks an entry opened from the list rather than from the widget intent.
        selectedNewsNum = -1;
        // Open website normally
        openNews(ix);
    }

    /**
     * Exceptions in each handled item are swallowed and still return true; unknown items return
     * false.
     */
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        switch(menuitem.getItemId())
        {
        case R.id.menu_setting:
        	try {
			    Intent intent = new Intent(this, NewsConfigureActivity.class);
			    startActivity(intent);
        	} catch(Exception e) {
        	}
        	break;
            
        case R.id.menu_setting_telop:
        	try {
			    Intent intent = new Intent(this, TelopWidgetConfigure.class);
                intent.putExtra("APPWIDGETID", widgetId);
			    startActivity(intent);
			    // This activity finishes and returns its list while the configure screen for the
			    // same widget takes over.
			    returnResult();
        	} catch(Exception e) {
        	}
        	break;
        	
        case R.id.menu_info:
        	try {
            	AppUtils.showInfoDialog(this);
        	} catch(Exception e) {
        	}
        	break;
        	
        default:
            return false;
        }
        return true;
    }

    public void onPause()
    {
        super.onPause();
        
        try {
            ListView lv = getListView();
            scrollPos = lv.getFirstVisiblePosition();
            // On an empty list getChildAt(0) is null, the resulting exception is caught, and both
            // values fall back to 0.
            scrollTop = (lv.getChildAt(0)).getTop();
        } catch(Exception e) {
            scrollPos = 0;
            scrollTop = 0;
        }
    }

    protected void onRestart()
    {
        super.onRestart();
    }

    protected void onResume()
    {
        super.onResume();
        
        int old_widget_id = AppUtils.getWidgetWeb(this);
        Intent intent = getIntent();
        widgetId = intent.getIntExtra("APPWIDGETID", -1);
        // Example: stored id 3 and intent id 7 take the list and NEWSNUM (default 0) from the
        // intent and open that entry; openNews then stores 7, so resuming with the same intent
        // matches and opens nothing.
        if(old_widget_id != widgetId) {
        	isWidgetMatch = false; // widgetID doesn't match
            newsList = (ArrayList)intent.getSerializableExtra("ITEM");
            selectedNewsNum = intent.getIntExtra("NEWSNUM", 0);
            openNews(selectedNewsNum);
        } else {
            isWidgetMatch = true; // widgetID matches
        }
        
        // Reset on every resume, so the elapsed-time check below always runs: an ad loads only
        // when more time than getActivityDuration has passed since the stored activity time, and
        // otherwise the container is hidden.
        adShown = false;
        if(!adShown)
        {
            long elapsed = System.currentTimeMillis() - AppUtils.getActivityTime(this);
            if(elapsed > AppUtils.getActivityDuration(this))
            {
                loadAd();
            } else
            {
                ((LinearLayout)findViewById(R.id.layout_ad_detail)).setVisibility(View.GONE);
            }
        }
        
        AppUtils.setWallpaperBackground(this, R.id.linear_layout_news_title);
        
        // The stored index is read with a resource default and the interval table, then converted
        // to milliseconds from that same table.
        int reload_time_idx = AppUtils.getActivityReloadTimeIndex(this, getResources().getInteger(R.integer.reload_time_idx_init), AppConstants.intervalMillis);
        reloadIntervalMs = AppConstants.intervalMillis[reload_time_idx];
        (new NewsResumeTask(this)).execute();
    }

    protected void onStart()
    {
        super.onStart();
    }

    public void onStop()
    {
        super.onStop();
    }

    public void onUserLeaveHint()
    {
        super.onUserLeaveHint();
        // Only leaving to the launcher ends the activity; other user-initiated exits keep it
        // alive.
        boolean homeFlg = AppUtils.isLauncherForeground(this);
        if(homeFlg)
        {
            returnResult();
        }
    }


}
