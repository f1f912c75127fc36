/*
 * Downloads an RSS feed on a background thread, parses its items into NewsEntryInfo objects and
 * delivers the list on the UI thread. The constructor fixes one of two modes: with an activity,
 * the result, a failure flag and the request id go to onFetchResult; with a FeedState, the fetch
 * time is recorded and, on success, the new items are stored. execute takes the feed URL and a
 * charset name, and fetchFailed carries the outcome from the background work to onPostExecute.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** ニュースフラッシュRSSパーサータスククラス */
public final class NewsTitleParserTask extends AsyncTask {

    private NewsTitleActivity activity = null;
    private Context context;
    private FeedState cache;
    private int requestId;
    private int maxItems;
    /**
     * fetchItems sets it and onPostExecute reads it.
     */
    private boolean fetchFailed = false;

    private int parsedCount;

    /**
     * Cache mode: activity stays null, so onPostExecute updates only the FeedState, and requestId
     * is -1.
     */
    public NewsTitleParserTask(Context context, FeedState cache, int maxItems) {
        this.context = context;
        this.cache = cache;
        this.requestId = -1;
        this.maxItems = maxItems;
    }

    public NewsTitleParserTask(NewsTitleActivity activity, int requestId, int maxItems) {
        this.activity = activity;
        this.context = null;
        this.cache = null;
        this.requestId = requestId;
        this.maxItems = maxItems;
    }

    /**
     * Reads the whole body and decodes it with the charset enc. Any failure ends with an empty
     * string, including a non-200 status: buf stays null, the String constructor throws, and the
     * catch keeps response empty.
     */
    private static String fetchText(String rssUrl, String enc) {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(rssUrl);
        HttpResponse httpResponse;
        byte[] buf = null;
        String response = "";
        try {
            httpResponse = client.execute(get);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                buf = EntityUtils.toByteArray(entity);
            }
            response = new String(buf, enc);
        } catch (Exception e) {
        }
        return response;
    }

    /**
     * Parse errors are caught here, so fetchItems sees success and receives the empty list; any
     * items parsed before the error are dropped.
     */
    private ArrayList parseStream(InputStream is) {
        ArrayList newsItems = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            // A null encoding lets the parser determine the charset from the stream itself.
            parser.setInput(is, null);
            newsItems = parseItems(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsItems;
    }

    private ArrayList parseString(String str) {
        ArrayList newsItems = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(str));
            newsItems = parseItems(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsItems;
    }

    /**
     * Walks pull-parser events, starting a NewsEntryInfo at each item start tag and keeping it
     * only at its end tag. Child tags are read only after an item has begun, so channel-level
     * title and link tags before the first item are skipped. Parsing stops once parsedCount
     * reaches maxItems: with maxItems 10 the loop breaks right after the tenth kept item, and with
     * 0 it returns an empty list at once.
     */
    private ArrayList parseItems(XmlPullParser parser) throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();
        String cmd;
        NewsEntryInfo newsItem = null;
        ArrayList newsItems = new ArrayList<>();
        parsedCount = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (parsedCount >= maxItems) break;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    cmd = parser.getName();
                    if (cmd.equals("item")) {
                        newsItem = new NewsEntryInfo();
                    } else if (newsItem != null) {
                        if (cmd.equals("title")) {
                            newsItem.setHeadline(parser.nextText());
                        } else if (cmd.equals("description")) {
                            if ((String) newsItem.getSubtitle() == "") {
                                // 説明文が未設定の場合のみ設定
                                newsItem.setSubtitle(AppUtils.extractLongestLine(parser.nextText()));
                                newsItem.markShown();
                            }
                        } else if (cmd.equals("link")) {
                            newsItem.setBody(parser.nextText());
                        } else if (cmd.equals("pubDate")) {
                            // Clearing dismissed tells NewsTitleListAdapter that footer still
                            // holds the raw pubDate and needs formatting.
                            newsItem.setFooter(parser.nextText());
                            newsItem.setDismissed(false);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    cmd = parser.getName();
                    if (cmd.equals("item")) {
                        //サイトがcorriere/gazzettaのときは追加しない
                        String link = (String) newsItem.getBody();
                        // Filtered items are not counted, so they do not use up maxItems.
                        if (!(link.contains("corriere") || link.contains("gazzetta"))) {
                            newsItems.add(newsItem);
                            ++parsedCount;
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return newsItems;
    }

    private ArrayList fetchItems(String... params) {
        InputStream is = null;
        ArrayList arrayList = null;
        // RSSの取得と解析
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                (params[1].equals("GB2312") || params[1].equals("GBK"))) {
            // Only pre-Ice Cream Sandwich devices with a GB2312 or GBK feed take this path: the
            // body is fetched as text decoded with that charset, then parsed as a string.
            try {
                //httpclientの使用を試みる
                arrayList = parseString(fetchText(params[0], params[1]));
                fetchFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                fetchFailed = true;
            }
        } else {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Connecting and reading each time out after 10 seconds (10 * 1000 ms), and the
                // resulting exception sets fetchFailed.
                connection.setConnectTimeout(10 * 1000);
                connection.setReadTimeout(10 * 1000);
                connection.setRequestMethod("GET");
                connection.setUseCaches(false);
                connection.connect();
                is = connection.getInputStream();
                arrayList = parseStream(is);
                fetchFailed = false;
            } catch (Exception e) {
                e.printStackTrace();
                // fetchFailed becomes true only when an exception reaches this method; parse
                // errors caught in parseStream or parseString leave it false.
                fetchFailed = true;
            } finally {
                // Disconnects first and then closes the stream; errors during cleanup are ignored
                // and do not change the result.
                try {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return arrayList;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params[0] is the feed URL and params[1] is the charset name; both must be Strings or the
        // cast throws.
        return fetchItems((String) params[0], (String) params[1]);
    }

    @Override
    protected final void onPreExecute() {

    }

    @Override
    protected final void onPostExecute(Object result) {
        // 取得結果を画面とキャッシュに反映
        ArrayList newsItems = (ArrayList) result;
        if (activity != null) {
            try {
                activity.onFetchResult(fetchFailed, newsItems, this.requestId);
            } catch (Exception e) {
            }
        }
        if (cache != null) {
            // On failure only fetchedAt changes, so the previously stored items remain; on success
            // the list is replaced and itemCount is reset to 0.
            if (!fetchFailed) {
                try {
                    long now = System.currentTimeMillis();
                    cache.setFetchedAt(now);
                    cache.setItems(newsItems);
                    cache.setItemCount(0);
                } catch (Exception e) {
                }
            } else {
                try {
                    long now = System.currentTimeMillis();
                    cache.setFetchedAt(now);
                } catch (Exception e) {
                }
            }
        }
    }
}
