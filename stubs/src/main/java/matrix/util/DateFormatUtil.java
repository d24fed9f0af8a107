// Stand-in for the platform kernel's DateFormatUtil, not the real kernel: see README, "Stand-ins".
package matrix.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import matrix.db.Context;

public class DateFormatUtil {

	/**
	 * The context's date format: the store writes every date, history times included, as
	 * yyyy/MM/dd@HH:mm:ss:GMT.
	 */
	public static SimpleDateFormat initDateFormat(Context context) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd@HH:mm:ss:z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
