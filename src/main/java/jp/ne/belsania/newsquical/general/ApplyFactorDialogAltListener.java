/*
 * Dialog button handler that passes the context and float it was built with to
 * AppUtils.saveExeVersion whenever a button it is attached to is pressed.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Saves a version fixed at construction; its behaviour matches ApplyFactorDialogListener.
 */
final class ApplyFactorDialogAltListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final float   version;

    ApplyFactorDialogAltListener(final Context context, final float version) {
        this.context = context;
        this.version = version;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The which argument plays no part, so positive, negative and neutral buttons sharing one
        // instance all write the same stored value.
        AppUtils.saveExeVersion(this.context, this.version);
    }
}
