/*
 * Shows the app's help screen. init adds a banner ad built in code to the mainAdsLayout container
 * and loads the WebView with the bundled help page that helpTextReader picks for the locale. The
 * options menu has one item, whose dialog can open this package's store listing. The back key
 * clears the view fields and finishes.
 */
package Com.minefen.MobileToggle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MobileToggleActivity extends Activity {

	private WebView mwv;
	private LinearLayout la;
	private AdView ads;
	
	/**
	 * Menu id used by onCreateOptionsMenu and matched by the switch in onOptionsItemSelected.
	 */
	protected static final int MENU_STATUS =1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// init must come after setContentView, because its findViewById calls need the inflated
		// main layout.
		init();
	}

	/**
	 * -------------------------------- 
	 * Init
	 * -------------------------------
	 */
	public void init() {
		la = (LinearLayout) findViewById(R.id.mainAdsLayout);
		ads = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		ads.loadAd(new AdRequest());
		// The ad view is created here in code, not in XML, and it starts loading before it is
		// added to the layout.
		la.addView(ads);
		
		mwv = (WebView) findViewById(R.id.mainWebView);
		mwv.loadUrl(helpTextReader.getLangLoc());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    menu.add(0, MENU_STATUS, 0, R.string.str_Comment_Msg).setIcon(R.drawable.btn_title_commit);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // True reports the item as handled; any other id returns the framework's own result.
	    boolean result = true;
	    
	    switch (item.getItemId()) {
	    case MENU_STATUS:
	    	view_EvalDialog();
	    	break;

	    default:
	        result = super.onOptionsItemSelected(item);
	    }

	    return result;
	}
	
	public void view_EvalDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.str_Comment_Msg);
		builder.setIcon(R.drawable.btn_title_commit);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens this package's store listing. Without an app that handles the market
				// scheme, nothing opens.
				String uriString = "market://details?id=" + "Com.minefen.MobileToggle";
				Uri uri = Uri.parse(uriString);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		// Cancel does nothing beyond the dialog's own dismissal.
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back event closes this screen; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.releaseMemo();
			// Returning true consumes the key, so the default back handling doesn't also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void releaseMemo(){
        ads = null;
        la = null;
        mwv = null;
        System.gc();
        // Only this activity ends; a running toggle service and its poll thread carry on.
        finish();
	}
}
