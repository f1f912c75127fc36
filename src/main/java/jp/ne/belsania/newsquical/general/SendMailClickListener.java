/*
 * View click handler that passes the Context given at construction to AppUtils.sendMail on each
 * click, whichever view was clicked.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.view.View;

final class SendMailClickListener implements View.OnClickListener {
    private final Context context;

    SendMailClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final View v) {
        AppUtils.sendMail(this.context);
    }
}
