/*
 * Runs a family of home-screen ticker widgets that show news headlines one at a time. A static
 * list of FeedState entries, one per widget id, holds each widget's feed settings, fetched items
 * and rotation position, and is saved to a private file with Java serialization. Repeating
 * 5-second alarms send update broadcasts to onReceive, which calls runPeriodicTask. That method
 * finds or rebuilds the widget's entry, starts a NewsTitleParserTask fetch when the refresh
 * interval has passed, and calls renderWidget to push the next headline. FeedState setters are
 * reused for settings whose names differ: pubDate holds the feed name, description the charset,
 * pageCount the layout index, pageSize the speed index, timeoutSeconds the country index, and
 * itemCount the next headline index.
 */
package jp.ne.belsania.newsquical.general;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TelopWidget extends AppWidgetProvider {
    /**
     * Bound to this provider instance. onReceive registers it once on the application context for
     * screen on, screen off and close-system-dialogs broadcasts, and onDisabled unregisters it.
     */
    private final BroadcastReceiver screenReceiver = new WidgetBroadcastReceiver(this);

    /**
     * Package-private entry that lets code holding this instance, such as the screen receiver
     * built above, feed an intent into onReceive.
     */
    final void dispatchReceive(Context context, Intent intent) {
        onReceive( context, intent );
    }

	/**
	 * The foowidget scheme set below also lets onReceive tell alarm ticks apart from system update
	 * broadcasts. cancelAlarms and the delete branch rebuild this same intent for the same class
	 * and id, so that their PendingIntent matches the scheduled one.
	 */
	private static Intent createUpdateIntent(Context context, int appWidgetId, Class widgetClass) {
        Intent intent = new Intent(context, widgetClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // The data URI specifies which object this intent refers to even when
        // "filtering equals". This guarantees a new intent is allocated for
        // each widget instance.
        intent.setData(Uri.parse("foowidget://update/" + appWidgetId));

        return intent;
    }

	/**
	 * Static, so it is shared by every widget size class in the process. It holds FeedState
	 * entries matched to widgets through getSelectedIndex, and stays null until startWidgets,
	 * runPeriodicTask or a successful loadItems fills it.
	 */
	static ArrayList telopItems;
	/**
	 * Guards the one-time registration of screenReceiver in onReceive.
	 */
	static boolean receiverRegistered = false;
	/**
	 * Cleared on screen off and set on screen on. While it is false, runPeriodicTask does nothing
	 * at all.
	 */
	static boolean screenOn = true;
	/**
	 * Set when a fetch starts. A later tick clears it after it sees the task finished and saves
	 * the list.
	 */
	static boolean loadingNews = false;

    /**
     * A single fetch task for all widgets: runPeriodicTask starts no new fetch while this one is
     * not yet FINISHED.
     */
    private static NewsTitleParserTask newsLoadTask;

	/**
	 * The work runs only on the first call, while telopItems is null. It loads the saved list,
	 * cancels the alarms of all ten size classes and then schedules them again. Scheduling also
	 * draws each placed widget at once.
	 */
	public static void startWidgets( Context context ) {
		if( telopItems == null ){
			telopItems = new ArrayList();
			loadItems( context );

			cancelAllAlarms( context );
			scheduleAlarms( context, TelopWidget_1x1.class );
			scheduleAlarms( context, TelopWidget_2x1.class );
			scheduleAlarms( context, TelopWidget_3x1.class );
			scheduleAlarms( context, TelopWidget.class );
			scheduleAlarms( context, TelopWidget_5x1.class );
			scheduleAlarms( context, TelopWidget_1x2.class );
			scheduleAlarms( context, TelopWidget_2x2.class );
			scheduleAlarms( context, TelopWidget_3x2.class );
			scheduleAlarms( context, TelopWidget_4x2.class );
			scheduleAlarms( context, TelopWidget_5x2.class );
		}
	}

	/**
	 * Marks the widget's feed as stale and forces a run. With fetchedAt at 0, the time since the
	 * last fetch exceeds any refresh interval, so that run starts a new fetch if the other fetch
	 * conditions hold.
	 */
	public static void reloadWidget( Context context, int appWidgetId ) {
		if( telopItems != null ){
			int itemCheck = -1;
			for( int i = 0; i < telopItems.size(); i++ ){
				// The loop keeps overwriting itemCheck, so when several entries share the id the
				// last one wins. It stays -1 when none match.
				itemCheck = ( ( (FeedState) telopItems.get( i ) ).getSelectedIndex() == appWidgetId ) ? i : itemCheck;
			}
			if( itemCheck != -1 ){
				( (FeedState) telopItems.get( itemCheck ) ).setFetchedAt( 0L );
			}
		} else {
			startWidgets( context );
		}

		runPeriodicTask( context, appWidgetId, true );
	}

	/**
	 * Writes new configuration into the widget's entry. It clears the items and zeroes fetchedAt,
	 * so the forced run below treats the feed as stale.
	 */
	public static void updateWidget( Context context, int appWidgetId, 
			int newsPos,
			String newsName,
			String newsLinkUrl, 
			String charset,
			int newsNumIdx,
			int telopLayoutIdx,
			int telopSpeedIdx,
			int newslistDispIdx, 
			int newsdescrDispIdx,
			int fontsizeIdx,
			int dispTimeIdx,
			int reloadTimeIdx ) {
		if( telopItems != null ){
			int itemCheck = -1;
			for( int i = 0; i < telopItems.size(); i++ ){
				itemCheck = ( ( (FeedState) telopItems.get( i ) ).getSelectedIndex() == appWidgetId ) ? i : itemCheck;
			}
			// The index settings are converted before storing: newsNumIdx becomes a count through
			// widgetNewsNumOptions. dispTimeIdx and reloadTimeIdx become milliseconds minus 2000.
			// The country index is not touched here. Example for the 2000 ms: a 10000 ms display
			// time is stored as 8000. With 5-second alarms, the tick 10000 ms after the last draw
			// passes the strict "elapsed > interval" test, where 10000 would have to wait for the
			// next tick.
			if( itemCheck != -1 ){
				( (FeedState) telopItems.get( itemCheck ) ).setSelectedIndex( appWidgetId );
				( (FeedState) telopItems.get( itemCheck ) ).setItems( (ArrayList) null );
				( (FeedState) telopItems.get( itemCheck ) ).setFetchedAt( 0L );
				( (FeedState) telopItems.get( itemCheck ) ).setLink( newsLinkUrl );
				( (FeedState) telopItems.get( itemCheck ) ).setDescription( charset );
				( (FeedState) telopItems.get( itemCheck ) ).setPubDate( newsName );
				( (FeedState) telopItems.get( itemCheck ) ).setPosition( newsPos );
				( (FeedState) telopItems.get( itemCheck ) ).setMaxRetries( AppConstants.widgetNewsNumOptions[newsNumIdx] );
				( (FeedState) telopItems.get( itemCheck ) ).setPageCount( telopLayoutIdx );
				( (FeedState) telopItems.get( itemCheck ) ).setPageSize( telopSpeedIdx );
				( (FeedState) telopItems.get( itemCheck ) ).setRetryCount( newslistDispIdx );
				( (FeedState) telopItems.get( itemCheck ) ).setErrorCode( newsdescrDispIdx );
				( (FeedState) telopItems.get( itemCheck ) ).setLastStatus( fontsizeIdx );
				( (FeedState) telopItems.get( itemCheck ) ).setCheckedAt( AppConstants.delayMillis[dispTimeIdx] - 2000L );
				( (FeedState) telopItems.get( itemCheck ) ).setExpiresAt( AppConstants.refreshIntervals[reloadTimeIdx] - 2000L );
			}
			// The list is saved even when no entry matched. In that case the forced run below
			// builds the entry from the per-widget preferences.
			saveItems( context );
		} else {
			startWidgets( context );
		}

		runPeriodicTask( context, appWidgetId, true );
	}

	/**
	 * Builds the whole telop layout and pushes it with one updateAppWidget call. A null items list
	 * is the placeholder state: the header gets no counter and a tap opens the configure screen.
	 * telopLayoutIdx picks the visible base and the colour tables. telopSpeedIdx picks the ticker
	 * layout and how the headline is repeated. fontsizeIdx indexes the font-size tables, and
	 * countryIdx picks the language and date pattern from resources.
	 */
	private static void renderWidget( final Context context,
			final int appWidgetId,
			final String title,
			final long fetchedAt,
			final String headline,
			final String description,
			final ArrayList items,
			final int newsNum,
			final int telopLayoutIdx,
			final int telopSpeedIdx,
            final int newslistDispIdx,
            final int newsdescrDispIdx,
			final int fontsizeIdx,
			final int countryIdx ) {
		RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.telop );

		// Only the base at telopLayoutIdx is shown. Its line layout and the name/date row follow
		// visibilityDefaults[newslistDispIdx], and every other base and line is hidden.
		for( int i = 0; i < AppConstants.telopBaseIds.length; i++ ){
			if( i == telopLayoutIdx ){
				views.setViewVisibility( AppConstants.telopBaseIds[i], View.VISIBLE );
				if( AppConstants.visibilityDefaults[ newslistDispIdx ] == true ){
					views.setViewVisibility( R.id.linear_layout_name_date, View.VISIBLE );
					views.setViewVisibility( AppConstants.lineLayoutIds[i], View.VISIBLE );			
				} else {
					views.setViewVisibility( R.id.linear_layout_name_date, View.GONE );
					views.setViewVisibility( AppConstants.lineLayoutIds[i], View.GONE );			
				}
			} else {
				views.setViewVisibility( AppConstants.telopBaseIds[i], View.GONE );
				views.setViewVisibility( AppConstants.lineLayoutIds[i], View.GONE );			
			}
		}
		views.setInt(R.id.text_telop_newlist, "setTextColor", AppConstants.telopAlphaColors[telopLayoutIdx] );			
		views.setInt(R.id.text_telop_reload_time, "setTextColor", AppConstants.telopAlphaColors[telopLayoutIdx] );			

		String[] allLang = context.getResources().getStringArray( R.array.news_list_lang_all );
		String deftLang = allLang[ countryIdx ];

		String telopText = "";
		if( items != null ){
			// newsNum is zero-based, so item 0 of 5 shows "(1/5)".
			telopText = title + "(" + String.valueOf( newsNum + 1 ) + "/" + items.size() + ")\n";
		} else {
			telopText = title + "                           \n";
		}

		// For the "ar" language the two header views swap roles. The title and counter go into the
		// reload-time view, and the date goes into the newlist view further below.
		if( deftLang.equals( "ar" ) ){
	    	views.setTextViewText(R.id.text_telop_reload_time, telopText );
	    	views.setFloat(R.id.text_telop_reload_time, "setTextSize", AppConstants.headerFontSizes[fontsizeIdx] );
		} else {
	    	views.setTextViewText(R.id.text_telop_newlist, telopText );
	    	views.setFloat(R.id.text_telop_newlist, "setTextSize", AppConstants.headerFontSizes[fontsizeIdx] );
		}

		telopText = " ";
		// A fetchedAt of 0 means nothing was fetched yet or a fetch is loading, so the date stays
		// a single space. For "ar" the date is formatted with the English locale; otherwise the
		// feed language's locale is used.
		if( fetchedAt > 0 ){
			String[] allDate = context.getResources().getStringArray( R.array.news_list_date_all );
			String deftDate = allDate[ countryIdx ];
			Locale dispLocale = ( deftLang.equals( "ar" ) ) ? Locale.ENGLISH : new Locale( deftLang );
			SimpleDateFormat dispFormat = new SimpleDateFormat( deftDate, dispLocale );
			telopText = dispFormat.format( new Date( fetchedAt ) ) + "\n";
		}

		if( deftLang.equals( "ar" ) ){
	    	views.setTextViewText(R.id.text_telop_newlist, telopText );
	    	views.setFloat(R.id.text_telop_newlist, "setTextSize", AppConstants.headerFontSizes[fontsizeIdx] );
		} else {
	    	views.setTextViewText(R.id.text_telop_reload_time, telopText );
	    	views.setFloat(R.id.text_telop_reload_time, "setTextSize", AppConstants.headerFontSizes[fontsizeIdx] );
		}

		
		// Speed 3 adds a newline, speed 4 uses the headline as is, and any other speed repeats it
		// 15 times, each copy preceded by ten spaces. For example, "A" becomes 15 × 11 = 165
		// characters, giving the ticker a long run to scroll.
		String tickerText = "";
		if( telopSpeedIdx == 3 ){
			tickerText = headline + "\n";
		} else 	if( telopSpeedIdx == 4 ){
			tickerText = headline;
		} else {
			final String spaceText = "          ";
			for( int i = 0; i < 15; i++ ){
				tickerText += spaceText + headline;
			}
		}

		// The ticker layout comes from the Arabic or the normal table at the speed index, and
		// telopMaxLines at the same index caps its lines.
		int telopLayoutId;
		if( deftLang.equals( "ar" ) ){
			telopLayoutId = AppConstants.telopLayoutsArab[ telopSpeedIdx ];
		} else {
			telopLayoutId = AppConstants.telopLayouts[ telopSpeedIdx ];
		}

		RemoteViews channelHeader = new RemoteViews( context.getPackageName(), telopLayoutId );
		channelHeader.setFloat(R.id.text_telop_title, "setTextSize", AppConstants.titleFontSizes[fontsizeIdx] );
		channelHeader.setInt(R.id.text_telop_title, "setMaxLines", AppConstants.telopMaxLines[telopSpeedIdx] );
		channelHeader.setInt(R.id.text_telop_title, "setTextColor", AppConstants.telopTextColors[telopLayoutIdx] );			
		channelHeader.setTextViewText(R.id.text_telop_title, tickerText );
		// RemoteViews.addView appends, so the container is emptied first to keep only the new
		// ticker child.
		views.removeAllViews(R.id.text_container_title);
		views.addView(R.id.text_container_title, channelHeader );			

		// When the flag at newsdescrDispIdx is false, no description child is added in this
		// update.
		if( ( AppConstants.visibilityFlags[ newsdescrDispIdx ] ) == true ) {
			RemoteViews channelDescr = new RemoteViews( context.getPackageName(), R.layout.textview_telop_descr );
			channelDescr.setFloat(R.id.text_telop_descr, "setTextSize", AppConstants.descrFontSizes[fontsizeIdx] );
			channelDescr.setInt(R.id.text_telop_descr, "setTextColor", AppConstants.telopDescrColors[telopLayoutIdx] );			
			channelDescr.setTextViewText(R.id.text_telop_descr, description );
			views.removeAllViews(R.id.text_container_descr);
			views.addView(R.id.text_container_descr, channelDescr );			
		}

		Intent activityIntent;
		// With items present, tapping the widget opens the headline list. The activity gets a
		// one-entry FeedState list with the items, title and fetch time, the widget id and the
		// current headline index. The request code appWidgetId with FLAG_UPDATE_CURRENT keeps one
		// PendingIntent per widget and refreshes its extras on every render.
		if( items != null ){
			activityIntent = new Intent( context, TelopNewsTitleActivity.class );
			activityIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
			FeedState parsedStuff = new FeedState();
			parsedStuff.setItems( items );
			parsedStuff.setTitle( title );
			parsedStuff.setFetchedAt( fetchedAt );

    		ArrayList parsedQueue = new ArrayList();
    		parsedQueue.add( parsedStuff );
			activityIntent.putExtra( "ITEM", parsedQueue );
			activityIntent.putExtra( "POSITION", 0 );
			activityIntent.putExtra( "APPWIDGETID", appWidgetId );
			activityIntent.putExtra( "NEWSNUM", newsNum );
			views.setOnClickPendingIntent( R.id.linear_telop_base, PendingIntent.getActivity( context, appWidgetId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT ) );
			AppUtils.setWidgetWeb( context, -1 );
		} else {
			// Without items, for example while loading, tapping the widget opens its configuration
			// instead.
			activityIntent = new Intent( context, TelopWidgetConfigure.class );
			activityIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
			activityIntent.putExtra( "APPWIDGETID", appWidgetId );
			views.setOnClickPendingIntent( R.id.linear_telop_base, PendingIntent.getActivity( context, appWidgetId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT ) );
		}

		// The settings button goes on the same views, so the one full update below keeps the headline.
		RemoteViews setting = views;
		// The settings button always opens the configure screen for this widget id.
		activityIntent = new Intent( context, TelopWidgetConfigure.class );
		activityIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
		activityIntent.putExtra( "APPWIDGETID", appWidgetId );
		setting.setOnClickPendingIntent( R.id.linear_telop_setting, PendingIntent.getActivity( context, appWidgetId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT ) );

		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, setting);
	}

	/**
	 * One tick for one widget. It does nothing while the screen is off. It reads the widget's
	 * settings from its entry; on a forced or foreground run with no entry, it rebuilds them from
	 * preferences and appends an entry. When every setting is valid, it may start a fetch and may
	 * draw the next headline. forceDisp bypasses the foreground, network and parse-finished
	 * checks, and redraws immediately.
	 */
	private static void runPeriodicTask( final Context context, final int appWidgetId, boolean forceDisp ) {
		if( screenOn ){
			// -1 and the empty string mark a setting not found yet. The validity checks further
			// down test against these values.
			int newsPos = -1;
			int telopLayoutIdx = -1;
			int newsNumIdx = -1;
			int telopSpeedIdx = -1;
            int newslistDispIdx = -1;
            int newsdescrDispIdx = -1;
			int fontsizeIdx = -1;
			long dispInterval = -1;
			long refreshInterval = -1;
			int countryIdx = -1;

			String newsName = "";
			String linkUrl = "";
			String charset = "";

			if( telopItems == null ){
				telopItems = new ArrayList();
				loadItems( context );
			}

			// itemCheck_OK ends as the index of the last matching entry, or 0 when none match, and
			// itemCheck_FAIL counts the entries that did not match. After the loop i equals the
			// list size, so i == itemCheck_FAIL exactly when no entry matched. For example, three
			// entries with no match give 3 and 3, while one match gives 3 and 2.
			int itemCheck_FAIL = 0;
			int itemCheck_OK = 0;
			int i=0;
			for( i = 0; i < telopItems.size(); i++ ){
				if( ( (FeedState) telopItems.get( i ) ).getSelectedIndex() == appWidgetId ){
					itemCheck_OK = i;
					newsPos = ( (FeedState) telopItems.get( i ) ).getPosition();
					newsNumIdx = ( (FeedState) telopItems.get( i ) ).getMaxRetries();
					telopLayoutIdx = ( (FeedState) telopItems.get( i ) ).getPageCount();
					telopSpeedIdx = ( (FeedState) telopItems.get( i ) ).getPageSize();
		            newslistDispIdx = ( (FeedState) telopItems.get( i ) ).getRetryCount();
		            newsdescrDispIdx = ( (FeedState) telopItems.get( i ) ).getErrorCode();
		            fontsizeIdx = ( (FeedState) telopItems.get( i ) ).getLastStatus();
		            countryIdx = ( (FeedState) telopItems.get( i ) ).getTimeoutSeconds();
		            dispInterval = ( (FeedState) telopItems.get( i ) ).getCheckedAt();
		            refreshInterval = ( ( (FeedState) telopItems.get( i ) ).getExpiresAt() );
					newsName = ( (FeedState) telopItems.get( i ) ).getPubDate();
					linkUrl = ( (FeedState) telopItems.get( i ) ).getLink();
					charset = ( (FeedState) telopItems.get( i ) ).getDescription();

				} else {
					itemCheck_FAIL = itemCheck_FAIL + 1;
				}
			}

			// Drawing is allowed when the launcher is in the foreground, or when the entry at
			// itemCheck_OK has no items yet, or when that lookup throws (for example on an empty
			// list), or when the caller forces it.
			boolean forceDispFunc = AppUtils.isLauncherForeground( context );
			try{
				FeedState checkFeedState = ( (FeedState) telopItems.get( itemCheck_OK ) );
				if( checkFeedState.getItems() == null ){
					forceDispFunc = true;
				}
			}catch( Exception e ){
				forceDispFunc = true;
			}

			if( forceDisp == true ){
				forceDispFunc = true;
			}

			if( forceDispFunc == true ){
				// With no entry for this widget, settings come from its stored preferences. The
				// display and reload indexes are converted with the same minus-2000 ms rule as in
				// updateWidget.
				if( i == itemCheck_FAIL ){
					newsPos = AppUtils.getWidgetVal( context, appWidgetId, -1 );
					telopLayoutIdx = AppUtils.getWidgetBgColor( context, appWidgetId, -1 );
					telopSpeedIdx = AppUtils.getWidgetSpeed( context, appWidgetId, -1 );
					newsNumIdx = AppUtils.getWidgetNewsNum( context, appWidgetId, -1 );
					newslistDispIdx = AppUtils.getWidgetNewsListDisp( context, appWidgetId, -1 );
					newsdescrDispIdx = AppUtils.getWidgetNewsDescrDisp( context, appWidgetId, -1 );
					fontsizeIdx = AppUtils.getWidgetFontSize( context, appWidgetId, -1 );
					countryIdx = AppUtils.getWidgetCountry( context, appWidgetId, -1 );
					newsName = AppUtils.getWidgetNewsTitle( context, appWidgetId, "" );
					linkUrl = AppUtils.getWidgetNewsURL( context, appWidgetId, "" );
					charset = AppUtils.getWidgetNewsCharset( context, appWidgetId, "" );
					dispInterval = -1;
					int dispIdx = AppUtils.getWidgetDispTime( context, appWidgetId, -1 );
					if( dispIdx != -1 ){
						dispInterval = AppConstants.delayMillis[ dispIdx ] - 2000L;
					}
					refreshInterval = -1;
					int refreshIdx = AppUtils.getWidgetReloadTime( context, appWidgetId, -1 );
					if( refreshIdx != -1 ){
						refreshInterval = AppConstants.refreshIntervals[ refreshIdx ] - 2000L;
					}

					// Only when the five core settings exist are the optional ones filled from
					// integer resources and written back to preferences. Later rebuilds then read
					// the stored values.
					if( newsPos != -1 && 
							telopLayoutIdx != -1 && 
							telopSpeedIdx != -1 && 
							dispInterval != -1 && 
							refreshInterval != -1 ){
						if( newsNumIdx == -1 ){
							newsNumIdx = context.getResources().getInteger( R.integer.widget_news_num_idx_init );
							AppUtils.setWidgetNewsNum( context, appWidgetId, newsNumIdx );
						}
						if( newslistDispIdx == -1 ){
							newslistDispIdx = context.getResources().getInteger( R.integer.widget_newslist_disp_idx_init );
							AppUtils.setWidgetNewsListDisp( context, appWidgetId, newslistDispIdx );
						}
						if( newsdescrDispIdx == -1 ){
							newsdescrDispIdx = context.getResources().getInteger( R.integer.widget_newsdescr_disp_idx_init );
							AppUtils.setWidgetNewsDescrDisp( context, appWidgetId, newsdescrDispIdx );
						}
						if( fontsizeIdx == -1 ){
							fontsizeIdx = context.getResources().getInteger( R.integer.widget_fontsize_idx_init );
							AppUtils.setWidgetFontSize( context, appWidgetId, fontsizeIdx );
						}
						if( countryIdx == -1 ){
							// The country default depends on getExeVersion, which falls back to
							// 2.0. Below 2.0 the country_idx_prev resource is used; otherwise
							// country_idx_init is passed through getCountryAll.
							float exeVersion = 2.0F;
							exeVersion = AppUtils.getExeVersion( context, exeVersion );
							if( exeVersion < 2.0 ){
								countryIdx = context.getResources().getInteger( R.integer.country_idx_prev );	
							} else {
								countryIdx = context.getResources().getInteger( R.integer.country_idx_init );
								countryIdx = AppUtils.getCountryAll( context, countryIdx );
							}
							AppUtils.setWidgetCountry( context, appWidgetId, countryIdx );
						}
						// Name, URL and charset are taken from the country's lists at newsPos. Any
						// exception, such as newsPos past the end of a list, falls back to index
						// 0, and the result is saved.
						if( newsName.equals( "" ) ){
							try{
								newsName = AppUtils.getNewsTitles( context, countryIdx )[newsPos];
							}catch( Exception e ){
								newsName = AppUtils.getNewsTitles( context, countryIdx )[0];
							}
							AppUtils.setWidgetNewsTitle( context, appWidgetId, newsName );
						}
						if( linkUrl.equals( "" ) ){
							try{
								linkUrl = AppUtils.getNewsUrls( context, countryIdx )[newsPos];
							}catch( Exception e ){
								linkUrl = AppUtils.getNewsUrls( context, countryIdx )[0];
							}
							AppUtils.setWidgetNewsURL( context, appWidgetId, linkUrl );
						}
						if( charset.equals( "" ) ){
							try{
								charset = AppUtils.getNewsCharsets( context, countryIdx )[newsPos];
							}catch( Exception e ){
								charset = AppUtils.getNewsCharsets( context, countryIdx )[0];
							}
							AppUtils.setWidgetNewsCharset( context, appWidgetId, charset );
						}
					}

					// An entry is appended only when every setting is present. maxRetries stores
					// the news-count option value, not its index.
					if( newsPos != -1 &&
							newsNumIdx != -1 && 
							telopLayoutIdx != -1 && 
							telopSpeedIdx != -1 && 
							newslistDispIdx != -1 && 
							newsdescrDispIdx != -1 && 
							fontsizeIdx != -1 && 
							countryIdx != -1 && 
							dispInterval != -1 && 
							refreshInterval != -1 && 
							!newsName.equals( "" ) && 
							!linkUrl.equals( "" ) && 
							!charset.equals( "" ) ){
						FeedState newItem = new FeedState();
						newItem.setPubDate( newsName );
						newItem.setDescription( charset );
						newItem.setLink( linkUrl );
						newItem.setSelectedIndex( appWidgetId );
						newItem.setPosition( newsPos );
						newItem.setMaxRetries( AppConstants.widgetNewsNumOptions[ newsNumIdx ] );
						newItem.setPageCount( telopLayoutIdx );
						newItem.setPageSize( telopSpeedIdx );
						newItem.setRetryCount( newslistDispIdx );
						newItem.setErrorCode( newsdescrDispIdx );
						newItem.setLastStatus( fontsizeIdx );
						newItem.setTimeoutSeconds( countryIdx );
						newItem.setCheckedAt( dispInterval );
						newItem.setExpiresAt( refreshInterval );
						telopItems.add( newItem );
					}
				}

			// This same validity check gates all fetching and drawing. The values here come either
			// from the matching entry or from the rebuilt preferences.
			if( newsPos != -1 &&
					newsNumIdx != -1 && 
					telopLayoutIdx != -1 && 
					telopSpeedIdx != -1 && 
					newslistDispIdx != -1 && 
					newsdescrDispIdx != -1 && 
					fontsizeIdx != -1 && 
					countryIdx != -1 && 
					dispInterval != -1 && 
					refreshInterval != -1 && 
					!newsName.equals( "" ) && 
					!linkUrl.equals( "" ) && 
					!charset.equals( "" ) ) {

			FeedState status = ( (FeedState) telopItems.get( itemCheck_OK ) );
			final long currentTime = System.currentTimeMillis();
			// updatedAt is the last draw time and fetchedAt the last fetch time. loadItems zeroes
			// updatedAt, so the first tick after loading draws.
			long lastDispTime = status.getUpdatedAt();
			final long lastRefreshTime = status.getFetchedAt();

			boolean networkOK = AppUtils.isNetworkConnected( context );
			final int telopLayoutIdxRes = status.getPageCount();
			final int telopSpeedIdxRes = status.getPageSize();
			final int newslistDispIdxRes = status.getRetryCount();
			final int newsdescrDispIdxRes = status.getErrorCode();
			final int fontsizeIdxRes = status.getLastStatus();
			final int countryIdxRes = status.getTimeoutSeconds();

			// parseEnd is true when no task was ever started or the last one finished. The first
			// tick that sees a finished task after a fetch saves the list once, so fetched items
			// persist in the file.
			boolean parseEnd = false;
			if( newsLoadTask != null ){
				if( newsLoadTask.getStatus().equals( AsyncTask.Status.FINISHED ) ){
					parseEnd = true;
					if( loadingNews == true ){
						saveItems( context );
						loadingNews = false;
					}
				}
			} else {
				parseEnd = true;
			}


			long refreshIntervalRes = refreshInterval;
			long dispIntervalRes = dispInterval;

			boolean newsDispShow = false;

			// A forced run clears the last draw time and overrides the network and parse-finished
			// checks, so this tick draws and may fetch even when offline. newsDispShow makes the
			// draw step back one index and redraw the headline on screen instead of advancing. For
			// example, a stored next index of 3 shows item 2 again and then stores 3.
			if( forceDisp == true ){

				// Display and Network ON
				screenOn = true;

				// Display Time CLEAR
				lastDispTime = 0;

				forceDispFunc = true;

				// Display Refresh OK
				newsDispShow = true;

				// NetworkOK ALL TRUE
				parseEnd = true;
				networkOK = true;
			}

			// A new fetch starts only when the time since status.getFetchedAt() exceeds the refresh interval,
			// the widget's entry existed before this run, the screen is on, the network check
			// passed and no earlier parse task is still running. An entry appended in this same
			// run waits for the next tick, because i then equals itemCheck_FAIL.
			if( ( ( currentTime - lastRefreshTime ) > refreshIntervalRes ) && 
					( i != itemCheck_FAIL ) && 
					( screenOn ) && 
					( networkOK ) && 
					( parseEnd ) ){
				// The loading strings are looked up in the feed's own locale by building a
				// Resources object whose configuration uses the country's language and region.
				String deftLang = context.getResources().getStringArray( R.array.news_list_lang_all )[countryIdxRes];
				String deftCountry = context.getResources().getStringArray( R.array.news_list_country_all )[countryIdxRes];

				Configuration conf = new Configuration( context.getResources().getConfiguration() );
				conf.locale = new Locale( deftLang, deftCountry );
				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();
				Resources resources = new Resources( context.getAssets(), metrics, conf );
				String newsHeader = resources.getString(R.string.label_telop_loading_title);
				String newsDescr = resources.getString(R.string.label_telop_loading_descr);
				// Drawing with null items and fetchedAt 0 shows the placeholder with a blank date,
				// and a tap then opens the configure screen.
				renderWidget( context, appWidgetId, 
						status.getPubDate(),
						0,
						newsHeader, 
						newsDescr,
						null,
						0,
						telopLayoutIdxRes,
						telopSpeedIdxRes,
						newslistDispIdxRes,
						newsdescrDispIdxRes,
						fontsizeIdxRes,
						countryIdxRes );

				// The task gets the entry and its stored news count, followed by the link and the
				// charset, which is held in the description field.
				newsLoadTask = new NewsTitleParserTask( context, status, status.getMaxRetries() );
	            newsLoadTask.execute( status.getLink(), status.getDescription() );
				loadingNews = true;
			}

			// Drawing happens when the display interval has passed since lastDispTime and
			// display is enabled for this run. This is what rotates through the headlines.
			if( ( ( currentTime - lastDispTime ) > dispIntervalRes ) && 
					( i != itemCheck_FAIL ) && 
					( screenOn ) && 
					( forceDispFunc ) ){
				// itemCount holds the index of the next headline to show. It is clamped to 0 when
				// it runs past the end, for example after a refetch returned fewer items.
				ArrayList mFeeds = status.getItems();
				int newsNum = status.getItemCount();
				if( mFeeds != null ){
					if( newsDispShow ){
						if( newsNum > 0 ){
							newsNum = newsNum - 1;
						}
						status.setItemCount( newsNum );					
					}
					if( newsNum >= mFeeds.size() ){
						newsNum = 0;
						status.setItemCount( newsNum );
					}
				}

				// disp means there are items to show. remove means the fetched list is empty. A
				// null list is neither: it shows the loading placeholder.
				boolean disp = false;
				boolean remove = false;
				if( mFeeds != null ){
					if( mFeeds.size() > 0 ){
						disp = true;
					} else {
						remove = true;
					}
				}
				if( disp == true ){
					if( newsNum >= mFeeds.size() ){
						newsNum = 0;
						status.setItemCount( newsNum );
					}
					NewsEntryInfo entry = (NewsEntryInfo) mFeeds.get( newsNum );
					String mHeadline = (String) entry.getHeadline();

					String mBody = "";
					// Before display, an item whose isShown is false has its subtitle cut down to
					// its longest line by extractLongestLine, and the shorter text is stored back
					// into the item.
					if( !entry.isShown() ){
						mBody = AppUtils.extractLongestLine( (String) entry.getSubtitle() );
						( (NewsEntryInfo) mFeeds.get( newsNum ) ).setSubtitle( mBody );
					}
					mBody = (String) entry.getSubtitle();

					renderWidget( context, appWidgetId, 
							status.getPubDate(),
							status.getFetchedAt(),
							mHeadline, 
							mBody,
							mFeeds,
							newsNum,
							telopLayoutIdxRes,
							telopSpeedIdxRes,
							newslistDispIdxRes,
							newsdescrDispIdxRes,
							fontsizeIdxRes,
							countryIdxRes );

					// Advances with wraparound. With 5 items, index 4 goes back to 0.
					if( newsNum < mFeeds.size() - 1 ){
						newsNum = newsNum + 1;
					} else {
						newsNum = 0;
					}
				} else {
					// With null or empty items, the localized loading placeholder is drawn and the
					// rotation restarts at 0.
					String deftLang = context.getResources().getStringArray( R.array.news_list_lang_all )[countryIdxRes];
					String deftCountry = context.getResources().getStringArray( R.array.news_list_country_all )[countryIdxRes];

					Configuration conf = new Configuration( context.getResources().getConfiguration() );
					conf.locale = new Locale( deftLang, deftCountry );
					DisplayMetrics metrics = new DisplayMetrics();
					metrics.setToDefaults();
					Resources resources = new Resources( context.getAssets(), metrics, conf );

					String newsHeader = resources.getString(R.string.label_telop_loading_title);
					String newsDescr = resources.getString(R.string.label_telop_loading_descr);
					renderWidget( context, appWidgetId, 
							status.getPubDate(),
							0,
							newsHeader, 
							newsDescr,
							null,
							0,
							telopLayoutIdxRes,
							telopSpeedIdxRes,
							newslistDispIdxRes,
							newsdescrDispIdxRes,
							fontsizeIdxRes,
							countryIdxRes );
					newsNum = 0;
				}
				// Stores the next index and the draw time. An entry whose fetch returned an empty
				// list is dropped, so a later forced run rebuilds it from preferences.
				status.setItemCount( newsNum );
				status.setUpdatedAt( currentTime );
				if( remove ){
					telopItems.remove( itemCheck_OK );
				}
			}
			}
		}
	  }
	}

	/**
	 * For each placed widget of this class, it draws immediately with force, then sets a repeating
	 * RTC alarm every 5000 ms starting now. RTC alarms do not wake a sleeping device. The request
	 * code is 0 for all widgets, but the per-id data URI keeps their PendingIntents apart.
	 */
	private static void scheduleAlarms( Context context, Class widgetClass ) {
		int[] widgetIds = getWidgetIds( context, widgetClass );

		for( int appWidgetId : widgetIds ){
			runPeriodicTask( context, appWidgetId, true);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
            alarmManager.setRepeating( AlarmManager.RTC,
                    System.currentTimeMillis(),
                    5000L,
                    PendingIntent.getBroadcast( context, 0, createUpdateIntent( context, appWidgetId, widgetClass ), PendingIntent.FLAG_UPDATE_CURRENT ) );
        }
	}

	/**
	 * Covers the same ten size classes that startWidgets schedules.
	 */
	private static void cancelAllAlarms( Context context ) {
		cancelAlarms( context, TelopWidget_1x1.class );
		cancelAlarms( context, TelopWidget_2x1.class );
		cancelAlarms( context, TelopWidget_3x1.class );
		cancelAlarms( context, TelopWidget.class );
		cancelAlarms( context, TelopWidget_5x1.class );
		cancelAlarms( context, TelopWidget_1x2.class );
		cancelAlarms( context, TelopWidget_2x2.class );
		cancelAlarms( context, TelopWidget_3x2.class );
		cancelAlarms( context, TelopWidget_4x2.class );
		cancelAlarms( context, TelopWidget_5x2.class );
	}

	/**
	 * The cancel matches only because the intent is rebuilt with the same class, action and data
	 * URI as when it was scheduled.
	 */
	private static void cancelAlarms( Context context, Class widgetClass ) {
		int[] widgetIds = getWidgetIds( context, widgetClass );
		for( int appWidgetId : widgetIds ){
            AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
            alarmManager.cancel( PendingIntent.getBroadcast( context, 0, createUpdateIntent( context, appWidgetId, widgetClass ), PendingIntent.FLAG_UPDATE_CURRENT ) );
        }
    }

	/**
	 * Replaces telopItems with the saved list and clears updatedAt and itemCount on every entry. Any
	 * failure, such as no file yet, is swallowed and telopItems keeps its previous value. The file
	 * name must match saveItems.
	 */
	private static void loadItems( Context context ) {
		try( FileInputStream fin = context.openFileInput( "TelopWidget_mTelopItems_test000" ) ){
			ObjectInputStream ois = new ObjectInputStream( fin );

			telopItems = (ArrayList) ois.readObject();
			ois.close();
			// Zeroing the draw time and the next index makes the first tick after loading draw at
			// once, starting with the first headline.
			for( int j = 0; j < telopItems.size(); j++ ){
				( (FeedState) telopItems.get( j ) ).setUpdatedAt( 0L );
				( (FeedState) telopItems.get( j ) ).setItemCount( 0 );
			}
		} catch( Exception e ){
		}
	}

    /**
     * Returns the ids of the widgets of this provider class currently placed; the array is empty
     * when there are none.
     */
    private static int[] getWidgetIds( Context context, Class widgetClass ) {
        ComponentName widget = new ComponentName( context, widgetClass );
        return AppWidgetManager.getInstance( context ).getAppWidgetIds( widget );
    }

	/**
	 * Overwrites the file with the whole list and ignores any failure. Every FeedState and its
	 * items must be Serializable for writeObject to succeed. The file name must match the one in
	 * loadItems.
	 */
	private static void saveItems( Context context ) {
		try( FileOutputStream fos = context.openFileOutput( "TelopWidget_mTelopItems_test000", Context.MODE_PRIVATE ) ){
			ObjectOutputStream oos = new ObjectOutputStream( fos );

			oos.writeObject( telopItems );
			oos.close();
		} catch( Exception e ){
		}
	}

	@Override
	public void onDeleted( Context context, int[] appWidgetIds ) {
		super.onDeleted( context, appWidgetIds );
		if( telopItems == null ){
			return;
		}
		// Drop the cached items of the deleted widgets.
		for( int i = telopItems.size() - 1; i >= 0; i -- ){
			int id = ( (FeedState) telopItems.get( i ) ).getSelectedIndex();
			boolean alreadyIn = false;
			for( int appWidgetId : appWidgetIds ) {
				if( id == appWidgetId ){
					alreadyIn = true;
				}
			}
			if( alreadyIn == true ){
				telopItems.remove( i );
			}
		}
	}

	@Override
	public void onDisabled( Context context ) {
		super.onDisabled( context );

		try {
			context.getApplicationContext().unregisterReceiver( screenReceiver );
		} catch( Exception e ) {
		}
	}

	@Override
	public void onEnabled( Context context ) {
		super.onEnabled( context );
	}

	@Override
	public void onReceive( final Context context, Intent intent ) {
		final int appWidgetId = intent.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, -1 );

		// If no saved file exists, telopItems stays null here, and runPeriodicTask creates an
		// empty list when it next runs.
		if( telopItems == null ){
			loadItems( context );
		}

		try{
			final String action = intent.getAction();
			// Deleting a widget cancels this class's alarm for it and removes all of its stored
			// preferences.
			if( AppWidgetManager.ACTION_APPWIDGET_DELETED.equals( action ) ) {
				Class widgetClass = getClass();
	            final int appWidgetId_delete = intent.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID );
	            if( appWidgetId_delete != AppWidgetManager.INVALID_APPWIDGET_ID ) {
                    AlarmManager alarmManager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
                    alarmManager.cancel( PendingIntent.getBroadcast( context, 0, createUpdateIntent( context, appWidgetId_delete, widgetClass ), PendingIntent.FLAG_UPDATE_CURRENT ) );

           			AppUtils.removeWidgetVal( context, appWidgetId_delete );
        			AppUtils.removeWidgetReloadTime( context, appWidgetId_delete );
           			AppUtils.removeWidgetNewsNum( context, appWidgetId_delete );
        			AppUtils.removeWidgetDispTime( context, appWidgetId_delete );
        			AppUtils.removeWidgetSpeed( context, appWidgetId_delete );
        			AppUtils.removeWidgetNewsListDisp( context, appWidgetId_delete );

        			AppUtils.removeWidgetNewsDescrDisp( context, appWidgetId_delete );
        			AppUtils.removeWidgetBgColor( context, appWidgetId_delete );
           			AppUtils.removeWidgetFontSize( context, appWidgetId_delete );
           			AppUtils.removeWidgetNewsTitle( context, appWidgetId_delete );
           			AppUtils.removeWidgetNewsURL( context, appWidgetId_delete );
           			AppUtils.removeWidgetNewsCharset( context, appWidgetId_delete );
                }
            } else if( Intent.ACTION_USER_PRESENT.equals( action ) || Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals( action ) ){
                // An unlock or a close-dialogs broadcast without the foowidget scheme reschedules
                // this class's alarms and forces a redraw.
                if( !"foowidget".equals(intent.getScheme() ) ) {
                    scheduleAlarms( context, getClass() );
                    runPeriodicTask( context, appWidgetId, true );
        	    }
            } else if( AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals( action ) ){
                // The data URI is used to make sure a new intent is allocated
                // for each widget instance, since "filtering equals" is the
                // default intent matching scheme.
                if( !"foowidget".equals(intent.getScheme() ) ) {
                    scheduleAlarms( context, getClass() );
                    runPeriodicTask( context, appWidgetId, true );
        	    } else {
                    runPeriodicTask( context, appWidgetId, false );
        	    }
			} else if( "com.motorola.blur.home.ACTION_SET_WIDGET_SIZE".equals( action ) ) {
                // A launcher's set-widget-size broadcast forces a redraw.
                runPeriodicTask( context, appWidgetId, true );
            } else if( AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals( action ) ) {
            } else if( AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals( action ) ) {
            } else if( Intent.ACTION_SCREEN_OFF.equals( action ) ) {
            	// Screen events only flip screenOn, which gates every later runPeriodicTask call.
            	screenOn = false;
            } else if( Intent.ACTION_SCREEN_ON.equals( action ) ) {
            	screenOn = true;
            } else if( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals( action ) ) {
            }

			// Registered once per process on the application context, so the receiver outlives
			// this broadcast. Each action gets its own filter.
			if( receiverRegistered == false ) {
				receiverRegistered = true;
				context.getApplicationContext().registerReceiver( screenReceiver, new IntentFilter( Intent.ACTION_SCREEN_ON ) );
				context.getApplicationContext().registerReceiver( screenReceiver, new IntentFilter( Intent.ACTION_SCREEN_OFF ) );
				context.getApplicationContext().registerReceiver( screenReceiver, new IntentFilter( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ) );
			}

		}catch( NullPointerException e ){
        	// A null or index failure while handling the broadcast throws away the in-memory list
        	// and reloads it from the file. Other exceptions are ignored.
        	telopItems = null;
			loadItems( context );
		}catch( IndexOutOfBoundsException e ){
        	telopItems = null;
			loadItems( context );
		}catch( Exception e ){
		}

		// The base class then dispatches to onUpdate, onDeleted and the other callbacks. onDeleted
		// therefore runs after the preference cleanup above.
		super.onReceive( context, intent );
	}

	@Override
	public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds ) {
		// Adds nothing; redraws come from the ACTION_APPWIDGET_UPDATE handling in onReceive.
		super.onUpdate( context, appWidgetManager, appWidgetIds );
	}

}
