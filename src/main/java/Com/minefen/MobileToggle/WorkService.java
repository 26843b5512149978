/*
 * Keeps the widget button wired to MobileToggleService. Each start command launches an endless
 * thread that pushes these views to the widget right away and again every ten minutes. The only
 * change in the views is a click PendingIntent on R.id.now that starts the toggle service.
 */
package Com.minefen.MobileToggle;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class WorkService extends Service {

	/**
	 * 60000 ms times 10 is 600000 ms, which is ten minutes between pushes.
	 */
	int sleepSpan = 60000 * 10;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dojob();
		return super.onStartCommand(intent, flags, startId);
	}

	public void dojob() {
		// Every onStartCommand starts another thread, and no thread ever leaves its loop.
		new Thread() {
			public synchronized void run() {
				while(true) {
					try {
						AppWidgetManager awm = AppWidgetManager.getInstance(WorkService.this);
						RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.mobile_widget);
						
						Intent intent = new Intent(WorkService.this, MobileToggleService.class);
						PendingIntent pIntent = PendingIntent.getService(WorkService.this, 0, intent, 0);
						updateViews.setOnClickPendingIntent(R.id.now, pIntent);
						
						awm.updateAppWidget(new ComponentName(WorkService.this, MobileToggleWidget.class), updateViews);
			
						Thread.sleep(sleepSpan);
					} catch (Exception e){}
				}
			};
		}.start();
	}
}
