package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Saves a factor fixed at construction; its behaviour matches ApplyFactorDialogListener.
 */
final class ApplyFactorDialogAltListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final float   factor;

    ApplyFactorDialogAltListener(final Context context, final float factor) {
        this.context = context;
        this.factor  = factor;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtils.saveExeVersion(this.context, this.factor);
    }
}
