package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Saves a factor that is fixed when the listener is built, so each instance always writes the same
 * value.
 */
final class ApplyFactorDialogListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final float   factor;

    ApplyFactorDialogListener(final Context context, final float factor) {
        this.context = context;
        this.factor  = factor;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Ignores which; every button wired to this listener saves the same factor.
        AppUtils.saveExeVersion(this.context, this.factor);
    }
}
