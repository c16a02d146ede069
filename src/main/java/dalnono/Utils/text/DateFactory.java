package dalnono.Utils.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The date formats shared by the application, and the dates of today and yesterday.
 * The formats are shared instances, so they must not be reconfigured.
 */
public class DateFactory {
	/**
	 * The pattern used to show and enter dates.
	 */
	public static final String DEFAULT_DATE_FORMAT_STRING = "MM/dd/yyyy"; //$NON-NLS-1$
	/**
	 * Shows and parses dates with {@link #DEFAULT_DATE_FORMAT_STRING}.
	 */
	public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STRING);
	/**
	 * The default date followed by hours and minutes.
	 */
	public static final DateFormat DEFAULT_DATE_FORMAT_WITH_TIME = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STRING + " HH:mm"); //$NON-NLS-1$
	/**
	 * The form in which dates are passed to and from the native address book.
	 */
	public static final DateFormat TRANSFER_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
	/**
	 * Words accepted in place of a date; compared ignoring case.
	 */
	public static final String TODAY_STRING = "today"; //$NON-NLS-1$
	public static final String YESTERDAY_STRING = "yesterday"; //$NON-NLS-1$

	/**
	 * @return today at midnight
	 */
	public static Date today() {
		return midnight(0);
	}

	/**
	 * @return yesterday at midnight
	 */
	public static Date yesterday() {
		return midnight(-1);
	}

	private static Date midnight(int dayOffset) {
		// The time fields are cleared before the day is moved. The result is midnight in the
		// default time zone.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Adding to DAY_OF_MONTH rolls over months and years. An offset of -1 on March 1 gives the
		// last day of February.
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c.getTime();
	}
}
