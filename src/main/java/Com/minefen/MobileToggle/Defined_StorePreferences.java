/*
 * Writes one boolean to the app's private preference file as the whole effect of construction,
 * synchronously through commit; the shown callers keep no reference to the object.
 */
package Com.minefen.MobileToggle;

import android.content.Context;
import android.content.SharedPreferences;

public class Defined_StorePreferences {
	public Defined_StorePreferences(MobileToggleService service, String key, boolean value) {
		SharedPreferences sp = service.getSharedPreferences(Defined_Constant.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
