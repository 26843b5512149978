/*
 * Drives the widget through ShadowWidgetHost. Each test places a widget and waits for WorkService
 * to bind its button. It then taps and checks the toggle state saved in shared preferences and the
 * button art: the pressed art right after the tap, then the settled art once the toggle service
 * stops itself. The active network is faked step by step through the shadow ConnectivityManager.
 */
package Com.minefen.MobileToggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWidgetHost.class)
public class MobileToggleWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same preferences file the app uses, so tests can seed the toggle state and read
	 * back what a tap saved.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(Defined_Constant.PREFS_NAME, Context.MODE_PRIVATE);
	private int widget;

	@Before
	public void placeWidget() throws Exception {
		widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MobileToggleWidget.class, R.layout.mobile_widget);
		// The last service started by the widget's update must be WorkService.
		assertTrue(ShadowWidgetHost.startRequestedServices() instanceof WorkService);
		assertTrue(ShadowWidgetHost.await(() -> ShadowWidgetHost.button(widget).hasOnClickListeners()));
	}

	/**
	 * A negative type clears the active network; any other value makes a connected network of that
	 * type active.
	 */
	private void network(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private MobileToggleService tap() throws Exception {
		return ShadowWidgetHost.tap(widget);
	}

	private void awaitArt(String art, MobileToggleService service) throws Exception {
		assertTrue(ShadowWidgetHost.await(() -> shadowOf(service).isStoppedBySelf()));
		assertEquals(art, ShadowWidgetHost.art(widget));
	}

	@Test
	public void twoTapsTurnDataOnThenOff() throws Exception {
		// Seeds both keys so that this tap starts from a stored off state, with no active network.
		prefs.edit().putBoolean(Defined_Constant.FRIST_CONNECT, false).putBoolean(Defined_Constant.MOBILE_CONNECT_STATE, false).commit();
		network(-1);
		MobileToggleService service = tap();
		// The new state is saved during the tap itself, before the network has changed.
		assertTrue(prefs.getBoolean(Defined_Constant.MOBILE_CONNECT_STATE, false));
		assertEquals("btn_remote_mobile_press_on", ShadowWidgetHost.art(widget));
		// Making mobile the active network lets the poll see data come on and settle the art.
		network(ConnectivityManager.TYPE_MOBILE);
		awaitArt("btn_remote_mobile_on", service);

		// Mobile stays the active network, so the poll runs out before it shows "off".
		service = tap();
		assertFalse(prefs.getBoolean(Defined_Constant.MOBILE_CONNECT_STATE, true));
		assertEquals("btn_remote_mobile_press_off", ShadowWidgetHost.art(widget));
		awaitArt("btn_remote_mobile_off", service);
	}

	@Test
	public void firstRunSeedsTheStateFromTheNetwork() throws Exception {
		// With no active network data is off, so the first tap turns it on.
		network(-1);
		MobileToggleService service = tap();
		assertTrue(prefs.getBoolean(Defined_Constant.MOBILE_CONNECT_STATE, false));
		network(ConnectivityManager.TYPE_MOBILE);
		awaitArt("btn_remote_mobile_on", service);

		// On mobile data is on, so the first tap turns it off.
		prefs.edit().clear().commit();
		service = tap();
		assertFalse(prefs.getBoolean(Defined_Constant.MOBILE_CONNECT_STATE, true));
		network(-1);
		awaitArt("btn_remote_mobile_off", service);
	}

	@Test
	public void failedToggleOpensWirelessSettings() throws Exception {
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		// Without the Wi-Fi system service the toggle fails, and the app answers by opening
		// wireless settings.
		context.removeSystemService(Context.WIFI_SERVICE);
		tap();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
	}
}
