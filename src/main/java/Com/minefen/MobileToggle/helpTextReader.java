/*
 * Maps the default locale to a bundled help page: zh with TW or HK gets the tw page, other zh gets
 * cn, and everything else gets en.
 */
package Com.minefen.MobileToggle;

import java.util.Locale;

public class helpTextReader {

	public static String getLangLoc()
	{
		Locale loc = Locale.getDefault();
		
		if (loc.getLanguage().equals("zh"))
		{
			if (loc.getCountry().equals("TW") || loc.getCountry().equals("HK"))
			{
				return "file:///android_asset/tw_help_info.htm";
			}
			
			return "file:///android_asset/cn_help_info.htm";
		}
		else
		{
			return "file:///android_asset/en_help_info.htm";
		}
	}
}
