/*
 * Robolectric tests of the launcher screen. The first checks that the default locale picks which
 * bundled help page the WebView loads, and that an ad view is added under it. The second checks
 * that the options menu's first item opens a dialog whose OK button views the store listing only
 * when some app can resolve it. The third checks that a repeated Back press goes to default
 * handling while a fresh press finishes the screen.
 */
package Com.minefen.MobileToggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MobileToggleActivityTest {

	private MobileToggleActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("Com.minefen.MobileToggle");
		// Resolving the manifest's launcher entry first means each test starts the screen the way
		// the home screen would; setup() then runs it through to resumed and visible.
		assertEquals(MobileToggleActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MobileToggleActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsHelpForTheLocaleAboveTheAd() throws Exception {
		// Each case is language, country and expected page prefix: zh-HK expects "tw", so Hong
		// Kong shares the Taiwan page, and zh with no country falls back to "cn".
		String[][] cases = {{"en", "US", "en"}, {"zh", "CN", "cn"}, {"zh", "TW", "tw"}, {"zh", "HK", "tw"}, {"zh", "", "cn"}};
		for (String[] c : cases) {
			// The locale is set before launch because the page is chosen while the activity is
			// being created.
			Locale.setDefault(new Locale(c[0], c[1]));
			MobileToggleActivity activity = launch();
			String page = c[2] + "_help_info.htm";
			assertEquals("file:///android_asset/" + page, shadowOf((WebView) activity.findViewById(R.id.mainWebView)).getLastLoadedUrl());
			// Opening the asset throws if the file is absent, so this proves the URL points at a
			// page that exists.
			activity.getAssets().open(page).close();
			// The ad must be the first child of mainAdsLayout, not just somewhere on screen.
			assertTrue(((LinearLayout) activity.findViewById(R.id.mainAdsLayout)).getChildAt(0) instanceof AdView);
		}
	}

	/**
	 * Opens the menu, selects its first item, clicks the given dialog button, and returns the
	 * activity the click started, or null if it started none.
	 */
	private Intent answerStoreDialog(MobileToggleActivity activity, int button) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals(activity.getString(R.string.str_Comment_Msg), item.getTitle());
		assertTrue(activity.onOptionsItemSelected(item));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Runs work posted to the main thread by the click before the started activities are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuItemOpensTheStoreListingOnOk() {
		MobileToggleActivity activity = launch();
		// Makes starting an intent that nothing resolves fail as on a device, so the null below
		// means no store screen was opened.
		shadowOf(activity.getApplication()).checkActivities(true);
		// With no app store, ok opens nothing and the screen stays up.
		assertNull(answerStoreDialog(activity, DialogInterface.BUTTON_POSITIVE));
		assertFalse(activity.isFinishing());

		// A market link for this package; registering a resolver for it makes it openable on the
		// second pass.
		Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=Com.minefen.MobileToggle"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "store.Listing";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(listing, store);
		Intent opened = answerStoreDialog(activity, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(listing.getData(), opened.getData());
		// Cancel starts nothing even now that a store can handle the link.
		assertNull(answerStoreDialog(activity, DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void firstBackClosesTheScreen() {
		MobileToggleActivity activity = launch();
		// A repeat count of 1 marks this as an auto-repeat of a held key rather than a first
		// press.
		KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, repeat);
		// The default handling asks to track the key for its release.
		assertTrue((repeat.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0);
		assertFalse(activity.isFinishing());
		// A fresh press with a repeat count of 0 is consumed and finishes the screen.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
