/*
 * Names the private preference file and the two boolean keys the toggle service reads and writes.
 */
package Com.minefen.MobileToggle;

public class Defined_Constant {
	public final static String PREFS_NAME = "Com.minefen.MobileToggle.SharePrefs";
	public final static String MOBILE_CONNECT_STATE = "MOBILE_CONNECT_STATE";
	public final static String FRIST_CONNECT = "FRIST_CONNECT";
}
