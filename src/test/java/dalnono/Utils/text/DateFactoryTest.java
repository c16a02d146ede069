/*
 * Checks the shared date formats of DateFactory and its day helpers. The date-only formats drop
 * the time of day when they parse what they formatted, and the format with time keeps it. The
 * transfer format refuses text written by the format with time. today() is midnight no later than
 * now, and yesterday() is exactly one day before it.
 */
package dalnono.Utils.text;

import static org.junit.Assert.*;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateFactoryTest {

	private static Date date(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, which set() leaves at the current time, so
		// two calls with the same hour and minute give equal Dates.
		c.clear();
		c.set(1975, Calendar.MARCH, 9, hour, minute);
		return c.getTime();
	}

	@Test
	public void formatsParseWhatTheyFormat() throws ParseException {
		Date withTime = date(14, 25);
		DateFormat[] formats = {DateFactory.DEFAULT_DATE_FORMAT, DateFactory.TRANSFER_DATE_FORMAT};
		for(DateFormat f : formats) {
			// A date-only format loses the 14:25, so the round trip must give midnight of the same
			// day.
			assertEquals(date(0, 0), f.parse(f.format(withTime)));
		}
		DateFormat f = DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME;
		assertEquals(withTime, f.parse(f.format(withTime)));
		assertEquals("1975-03-09", DateFactory.TRANSFER_DATE_FORMAT.format(withTime));
	}

	@Test(expected = ParseException.class)
	public void transferFormatRejectsDisplayedDates() throws ParseException {
		// ContactFilter tries TRANSFER_DATE_FORMAT first, so it must not swallow the other forms.
		DateFactory.TRANSFER_DATE_FORMAT.parse(DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME.format(date(14, 25)));
	}

	@Test
	public void todayIsMidnightAndYesterdayOneDayBefore() {
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(DateFactory.today());
		// Each field is zero or more, so a sum of zero means all four are zero.
		assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));
		assertFalse(c.getTime().after(now));
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(c.getTime(), DateFactory.yesterday());
	}
}
