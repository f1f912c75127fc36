package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Saves a version that is fixed when the listener is built, so each instance always writes the same
 * value.
 */
final class ApplyFactorDialogListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final float   version;

    ApplyFactorDialogListener(final Context context, final float version) {
        this.context = context;
        this.version = version;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Ignores which; every button wired to this listener saves the same version.
        AppUtils.saveExeVersion(this.context, this.version);
    }
}
