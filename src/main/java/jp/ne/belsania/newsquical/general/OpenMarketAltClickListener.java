/*
 * View click handler that passes its stored Context to AppUtils.openMarket; its behaviour is
 * identical to OpenMarketClickListener.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.view.View;

final class OpenMarketAltClickListener implements View.OnClickListener {
    private final Context context;

    OpenMarketAltClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        AppUtils.openMarket(this.context);
    }
}
