/*
 * Extends Robolectric's widget manager shadow so that tests can act as the home screen. Updates
 * sent by provider name reach that provider's widget ids, queued service starts are run on demand,
 * and the button and its art are read from the rendered widget view. Tests call
 * startRequestedServices after anything that may start a service, and poll with await while
 * service threads run.
 */
package Com.minefen.MobileToggle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home screen's part under Robolectric, not the app's: applies an update sent to a provider
 * to that provider's widgets, starts the services that the app asked for, and reads the widget.
 */
@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected synchronized void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Routes the provider-wide form to the per-id form, so the views land on every widget id
		// that provider has.
		updateAppWidget(getAppWidgetIds(provider), views);
	}

	/** Starts each service that the app asked for since the last call; returns the last one. */
	static Service startRequestedServices() throws Exception {
		Service last = null;
		Intent intent;
		// Drains the queue in the order the starts were requested, creating and starting each
		// service; returns null if nothing was queued.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			// Every service gets flags 0 and start id 1.
			last = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		}
		return last;
	}

	/** The widget's button. */
	static View button(int widget) {
		// Looks the button up afresh on every call, so it reflects the latest views applied to the
		// widget.
		return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(widget).findViewById(R.id.now);
	}

	/** Taps the widget's button; returns the toggle service that the tap started. */
	static MobileToggleService tap(int widget) throws Exception {
		button(widget).performClick();
		return (MobileToggleService) startRequestedServices();
	}

	/** The resource name of the art on the widget's button. */
	static String art(int widget) {
		// This is the resource the background drawable was loaded from; its entry name is, for
		// example, "btn_remote_mobile_on".
		int id = shadowOf(button(widget).getBackground()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	/** Waits up to twenty seconds, long enough for a poll thread to run out. */
	static boolean await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 checks 20 ms apart gives twenty seconds; the final check catches a condition
		// that became true during the last sleep.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		return done.getAsBoolean();
	}
}
