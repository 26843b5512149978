/*
 * Each time this service is created, it turns mobile data on or off once; WorkService's widget tap
 * is one way to create it. dojob keeps the last requested state in preferences, flips it, applies
 * it through a reflective setMobileDataEnabled call and stores the new value. It then shows
 * pressed art on the widget and starts one of two threads. Each thread polls for up to about five
 * seconds for the matching network type, sets the final art and stops the service. Any exception
 * in dojob opens the wireless settings instead.
 */
package Com.minefen.MobileToggle;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

public class MobileToggleService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// dojob runs only from onCreate. A tap while the service is still alive, with a poll
		// thread not yet finished, reaches only onStartCommand and toggles nothing.
		dojob();
	}
	
	private void dojob(){
		try
		{
			SharedPreferences sp = getSharedPreferences(Defined_Constant.PREFS_NAME, MODE_PRIVATE);
	    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();

	        boolean nowState = false;
	        byte netType = -1;
	        
	        // With no active network, getActiveNetworkInfo returns null and the catch sets 2.
	        // Otherwise it is the active network's type.
	        try { netType = (byte) netInfo.getType(); } catch (Exception e) { netType = 2; }
	        if (netType == 2) nowState = true;
	        
	        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			
			// Example: an active mobile link leaves nowState false whatever Wi-Fi reports, and so
			// does active Wi-Fi with a nonzero address.
			if (netType != ConnectivityManager.TYPE_MOBILE && wifiInfo.getIpAddress() == 0) nowState = true;
			
			// Only on the first run is the stored state seeded from the network check above. True
			// there means data is off now, and the stored state tells whether it is on.
			if (sp.getBoolean(Defined_Constant.FRIST_CONNECT, true)) {
				new Defined_StorePreferences(this, Defined_Constant.FRIST_CONNECT, false);
				new Defined_StorePreferences(this, Defined_Constant.MOBILE_CONNECT_STATE, !nowState);
			}
			
			// The stored state is inverted. Stored true or a missing key turns data off; stored
			// false turns it on.
			if (sp.getBoolean(Defined_Constant.MOBILE_CONNECT_STATE, true)) {
	            nowState = false;
			}
			else {
				nowState = true;
			}
			
	    	// getDeclaredMethods lists only the methods the runtime class declares itself, not
	    	// inherited ones. The first one named setMobileDataEnabled gets the flipped state. If
	    	// none matches, nothing is invoked and no exception is raised, but the state is still
	    	// stored below.
	    	Method[] methods = Class.forName(cm.getClass().getName()).getDeclaredMethods();  
	    	for (Method method : methods){  			   
	            if ( method.getName().equals("setMobileDataEnabled")){  
	            	method.invoke(cm, nowState);
	                break;  
	            }
	        }
	        
			AppWidgetManager awm = AppWidgetManager.getInstance(this);
			RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.mobile_widget);
			// Both branches store nowState, so the stored key flips on each pass. Stored true
			// turns data off and stores false; the next tap reads false, turns data on and stores
			// true.
			if (nowState) {
				new Defined_StorePreferences(this, Defined_Constant.MOBILE_CONNECT_STATE, nowState);
				updateViews.setInt(R.id.now, "setBackgroundResource", R.drawable.btn_remote_mobile_press_on);
			}
			else {
				new Defined_StorePreferences(this, Defined_Constant.MOBILE_CONNECT_STATE, nowState);
				updateViews.setInt(R.id.now, "setBackgroundResource", R.drawable.btn_remote_mobile_press_off);
			}
			
	        // Updating by ComponentName sends these views to every placed MobileToggleWidget.
	        awm.updateAppWidget(new ComponentName(this, MobileToggleWidget.class), updateViews);
	        // The pressed art goes out before the poll thread starts, so its final art comes last.
	        if (nowState) new checkTypeMobile(this).start();
	        else new checkTypeUnknow(this).start();
	        methods = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			// A service has no activity task, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK. This path runs when any call above throws, including the
			// reflective invoke.
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
	
	/**
	 * Polls about once a second until the active network is mobile, then shows the final on art
	 * and stops the service. As an inner class, it calls the outer service's getSystemService.
	 */
	class checkTypeMobile extends Thread {
		MobileToggleService service;
		byte cnt = 0;
		boolean flag = true;
		ConnectivityManager cm;
		NetworkInfo netInfo;
		byte netType;
		
		public checkTypeMobile(MobileToggleService mobileService) {
			service = mobileService;
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		/**
		 * Clearing flag ends the loop only after the current pass, including its one-second sleep.
		 */
		public void getResult(){
			AppWidgetManager awm = AppWidgetManager.getInstance(service);
			RemoteViews updateViews = new RemoteViews(service.getPackageName(), R.layout.mobile_widget);
			updateViews.setInt(R.id.now, "setBackgroundResource", R.drawable.btn_remote_mobile_on);
			awm.updateAppWidget(new ComponentName(service, MobileToggleWidget.class), updateViews);
			flag = false;
		}
		
		@Override
		public void run() {
			while (flag) {
				try {
					// cnt reaches 5 after five passes, so the sixth pass, about five seconds in,
					// shows the on art even if mobile never became active.
					if (cnt >= 5) {
						getResult();
					}
					cnt++;
					
					netInfo = cm.getActiveNetworkInfo();
					try { netType = (byte) netInfo.getType(); } catch (Exception e) { netType = 2; }
					
					if (netType == ConnectivityManager.TYPE_MOBILE) {
						getResult();
					}
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			// After stopSelf, the next tap creates the service again and so runs dojob again.
			MobileToggleService.this.stopSelf();
			try {
				service.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Works like checkTypeMobile but waits for any non-mobile type. No active network counts too,
	 * since the fallback 2 isn't TYPE_MOBILE. Its timeout shows the off art.
	 */
	class checkTypeUnknow extends Thread {
		MobileToggleService service;
		byte cnt = 0;
		boolean flag = true;
		ConnectivityManager cm;
		NetworkInfo netInfo;
		byte netType;
		
		public checkTypeUnknow(MobileToggleService mobileService) {
			service = mobileService;
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		public void getResult(){
			AppWidgetManager awm = AppWidgetManager.getInstance(service);
			RemoteViews updateViews = new RemoteViews(service.getPackageName(), R.layout.mobile_widget);
			updateViews.setInt(R.id.now, "setBackgroundResource", R.drawable.btn_remote_mobile_off);
			awm.updateAppWidget(new ComponentName(service, MobileToggleWidget.class), updateViews);
			flag = false;
		}
		
		@Override
		public void run() {
			while (flag) {
				try {
					if (cnt >= 5) {
						getResult();
					}
					cnt++;
					
					netInfo = cm.getActiveNetworkInfo();
					try { netType = (byte) netInfo.getType(); } catch (Exception e) { netType = 2; }
					
					if (netType != ConnectivityManager.TYPE_MOBILE) {
						getResult();
					}
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			MobileToggleService.this.stopSelf();
			try {
				service.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
