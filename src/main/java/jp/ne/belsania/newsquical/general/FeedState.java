/*
 * Serializable holder for one feed's state: text fields, item list, counters, timestamps and retry
 * settings, reached through plain getters and setters that store values without checks. Nothing
 * ties the fields together; for example, itemCount is not derived from the list, and
 * NewsTitleParserTask.onPostExecute sets fetchedAt, items and itemCount as separate calls.
 * Serializing an instance also serializes the list, so its elements must themselves be
 * Serializable.
 */
package jp.ne.belsania.newsquical.general;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ニュースフラッシュ情報を保持するクラス
 */
public final class FeedState implements Serializable {

    private int selectedIndex = 0;
    public final int getSelectedIndex() { return this.selectedIndex; }
    public final void setSelectedIndex(int intData) { this.selectedIndex = intData; }

    /**
     * Timestamps stay 0 until set.
     */
    private long updatedAt = 0;
    public final void setUpdatedAt(long longData) { this.updatedAt = longData; }

    /**
     * Text fields start as empty strings rather than null, but the setters accept null.
     */
    private String title = "";
    public final void setTitle(String strData) { this.title = strData; }

    /**
     * Null until setItems is called, so getItems can return null; the getter hands back this same
     * list reference, so callers can change the stored contents directly.
     */
    private ArrayList items = null;
    public final void setItems(ArrayList objData) { this.items = objData; }

    /**
     * Set independently of items; after a successful fetch, NewsTitleParserTask resets it to 0
     * rather than to the list size.
     */
    private int itemCount = 0;
    /** アイテム数 */
    public final int getItemCount() { return this.itemCount; }
    public final void setItemCount(int intData) { this.itemCount = intData; }

    /**
     * NewsTitleParserTask stores System.currentTimeMillis here after each fetch, whether it
     * succeeded or failed.
     */
    private long fetchedAt = 0;
    public final void setFetchedAt(long longData) { this.fetchedAt = longData; }

    private String link = "";
    public final void setLink(String strData) { this.link = strData; }

    public final ArrayList getItems() { return this.items; }

    /**
     * Starts at -1, unlike selectedIndex and the counters, which start at 0.
     */
    private int position = -1;
    public final void setPosition(int intData) { this.position = intData; }

    private long checkedAt = 0;
    public final void setCheckedAt(long longData) { this.checkedAt = longData; }

    private long expiresAt = 0;
    public final void setExpiresAt(long longData) { this.expiresAt = longData; }

    private String description = "";
    public final void setDescription(String strData) { this.description = strData; }

    private String pubDate = "";
    public final void setPubDate(String strData) { this.pubDate = strData; }

    private int pageCount = 0;
    public final void setPageCount(int intData) { this.pageCount = intData; }

    private int pageOffset = 0;
    private int pageSize = 0;
    public final void setPageSize(int intData) { this.pageSize = intData; }

    private int retryCount = 0;
    public final void setRetryCount(int intData) { this.retryCount = intData; }

    private int errorCode = 0;
    public final void setErrorCode(int intData) { this.errorCode = intData; }

    private int lastStatus = 0;
    public final void setLastStatus(int intData) { this.lastStatus = intData; }

    private int maxRetries = 0;
    public final void setMaxRetries(int intData) { this.maxRetries = intData; }

    private int timeoutSeconds = 0;
    public final void setTimeoutSeconds(int intData) { this.timeoutSeconds = intData; }

    public final String getTitle() { return this.title; }
    public final String getLink() { return this.link; }
    public final String getDescription() { return this.description; }
    public final String getPubDate() { return this.pubDate; }
    public final int getPageCount() { return this.pageCount; }
    public final int getPageSize() { return this.pageSize; }
    public final int getPosition() { return this.position; }

    public final int getRetryCount() { return this.retryCount; }
    public final int getErrorCode() { return this.errorCode; }
    public final long getUpdatedAt() { return this.updatedAt; }
    public final long getFetchedAt() { return this.fetchedAt; }
    public final long getCheckedAt() { return this.checkedAt; }
    public final long getExpiresAt() { return this.expiresAt; }

    public final int getLastStatus() { return this.lastStatus; }
    public final int getMaxRetries() { return this.maxRetries; }
    public final int getTimeoutSeconds() { return this.timeoutSeconds; }

}
