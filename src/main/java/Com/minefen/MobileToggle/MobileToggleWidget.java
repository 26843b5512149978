/*
 * On every update broadcast, starts WorkService and does nothing else; the provider never builds
 * or pushes any views itself.
 */
package Com.minefen.MobileToggle;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget; WorkService binds its button to MobileToggleService.
 */
public class MobileToggleWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// appWidgetIds is ignored, so each update asks for one service start, however many widgets
		// are placed.
		context.startService(new Intent(context, WorkService.class));
	}
}
