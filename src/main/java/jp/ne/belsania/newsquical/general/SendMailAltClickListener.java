/*
 * View click handler that passes its stored Context to AppUtils.sendMail; its behaviour is
 * identical to SendMailClickListener.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.view.View;

final class SendMailAltClickListener implements View.OnClickListener {
    private final Context context;

    SendMailAltClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        AppUtils.sendMail(this.context);
    }
}
