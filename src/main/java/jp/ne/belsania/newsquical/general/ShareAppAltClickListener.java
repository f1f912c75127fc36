/*
 * View click handler that passes its stored Context to AppUtils.shareApp; its behaviour is
 * identical to ShareAppClickListener.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.view.View;

final class ShareAppAltClickListener implements View.OnClickListener {
    private final Context context;

    ShareAppAltClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        AppUtils.shareApp(this.context);
    }
}
