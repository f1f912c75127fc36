/*
 * Stateless dialog button handler with an empty onClick, for buttons that need a listener but no
 * action.
 */
package jp.ne.belsania.newsquical.general;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
