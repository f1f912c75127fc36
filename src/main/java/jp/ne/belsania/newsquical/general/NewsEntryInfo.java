/*
 * Serializable holder for one news item's four text parts (headline, subtitle, body, footer) and
 * three display flags. Every text field starts as an empty string rather than null, and every flag
 * starts false. dismissed can be set either way through its setter, while expanded and shown can
 * only move from false to true, through expand and markShown, with no method that resets them.
 */
package jp.ne.belsania.newsquical.general;

import java.io.Serializable;

/**
 * This class is simple container to an NEWS information; HEADLINE + BODY
 * 
 *
 */
public final class NewsEntryInfo implements Serializable {
    // For : Fields
    private CharSequence headline  = "";
    private CharSequence subtitle  = "";
    private boolean      shown     = false;
    private CharSequence body      = "";
    private CharSequence footer    = "";
    private boolean      dismissed = false;
    private boolean      expanded  = false;

    /**
     * For : Getters, Setters
     */
    public final CharSequence getHeadline() {
        return this.headline;
    }
    /**
     * The argument is stored as given, null included, so once any text setter has run, the
     * matching getter may return null instead of the empty-string default.
     */
    public final void setHeadline(final CharSequence headline) {
        this.headline = headline;
    }
    public final CharSequence getSubtitle() {
        return this.subtitle;
    }
    public final void setSubtitle(final CharSequence subtitle) {
        this.subtitle = subtitle;
    }
    public final CharSequence getBody() {
        return this.body;
    }
    public final void setBody(final CharSequence body) {
        this.body = body;
    }
    public final CharSequence getFooter() {
        return this.footer;
    }
    public final void setFooter(final CharSequence footer) {
        this.footer = footer;
    }
    public final boolean isDismissed() {
        return this.dismissed;
    }
    public final void setDismissed(final boolean dismissed) {
        this.dismissed = dismissed;
    }
    public final boolean isExpanded() {
        return this.expanded;
    }
    public final void expand() {
        this.expanded = true;
    }
    public final boolean isShown() {
        return this.shown;
    }
    public final void markShown() {
        this.shown = true;
    }
}
