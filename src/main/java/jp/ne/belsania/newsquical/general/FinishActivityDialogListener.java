/*
 * Dialog button handler that finishes the activity held as a Context, whichever button was
 * pressed.
 */
package jp.ne.belsania.newsquical.general;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityDialogListener implements DialogInterface.OnClickListener {
    private final Context context;

    /**
     * The context must really be an Activity, because onClick casts it and any other Context type
     * throws ClassCastException on the click.
     */
    FinishActivityDialogListener(final Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ((Activity)this.context).finish();
    }
}
