/*
 * Walks through the app as a user would and prints each step. It finds the launcher activity from
 * the manifest, launches it, and prints the help URL and the views placed under it. Then it places
 * a widget, runs the service start that the widget's update queued, and taps the button twice.
 * After each tap it prints the button art right away, and again once the toggle service has
 * stopped itself.
 */
package Com.minefen.MobileToggle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * README's start, not a test: does the phone's part under Robolectric and prints what a person
 * would see. Surefire's default run leaves it out; `mvn -q test -Dtest=MobileToggleStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class MobileToggleStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("Com.minefen.MobileToggle");
		// The class comes from the launch intent rather than being named here, so the output shows
		// what the manifest really launches.
		Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
		System.out.println("Launcher opens " + type.getSimpleName());
		System.out.println("Help page: " + shadowOf((WebView) activity.findViewById(R.id.mainWebView)).getLastLoadedUrl());
		LinearLayout ads = activity.findViewById(R.id.mainAdsLayout);
		for (int i = 0; i < ads.getChildCount(); i++) {
			System.out.println("Under it, in mainAdsLayout: " + ads.getChildAt(i).getClass().getName());
		}

		// Creating the widget runs the provider's onUpdate, which only queues a WorkService start.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MobileToggleWidget.class, R.layout.mobile_widget);
		// Robolectric records service starts without running them, so they are run here.
		ShadowWidgetHost.startRequestedServices();
		// WorkService may attach the click listener off the main thread, so this polls until the
		// button has one.
		ShadowWidgetHost.await(() -> ShadowWidgetHost.button(widget).hasOnClickListeners());
		System.out.println("Widget placed, showing " + ShadowWidgetHost.art(widget));
		for (int tap = 1; tap <= 2; tap++) {
			MobileToggleService service = ShadowWidgetHost.tap(widget);
			System.out.println("Tap " + tap + ": widget shows " + ShadowWidgetHost.art(widget));
			// The toggle service stops itself when its poll ends, and the art printed next is the
			// settled state.
			ShadowWidgetHost.await(() -> shadowOf(service).isStoppedBySelf());
			System.out.println("Tap " + tap + ": then " + ShadowWidgetHost.art(widget));
		}
	}
}
