/*
 * Forwards every broadcast it receives, with its context and intent unchanged, to the owning
 * TelopWidget's dispatchReceive; it filters nothing itself.
 */
package jp.ne.belsania.newsquical.general;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WidgetBroadcastReceiver extends BroadcastReceiver {
	final TelopWidget widget;

	WidgetBroadcastReceiver(final TelopWidget widget) {
		this.widget = widget;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		widget.dispatchReceive(context, intent);
	}
}
