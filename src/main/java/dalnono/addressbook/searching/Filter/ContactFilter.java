package dalnono.addressbook.searching.Filter;

import dalnono.Utils.text.DateFactory;
import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;
import dalnono.addressbook.regex.RegularExpressions;
import dalnono.addressbook.searching.IgnoreCaseComparable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A {@code ContactFilter} checks a {@link Contact} for contact info (f.e. has
 * the value 1993 as contact info 'birth year').
 *
 * <br><br> A {@code ContactFilter} knows the following kinds of comparison:
 * <ul><li>Equality comparison, f.e. {@code "Birth day is 26.02"}</li>
 * <li>Ordering comparison (greater, greater or equal, less, less or equal),
 * f.e. {@code "IQ < 1500000"}</li>
 * <li>String comparison (contains, starts with, ends with, part of),
 * f.e. {@code "Address contains Company"}</li>
 * <li>Group membership, f.e. {@code "Contact in_group Friends"}</li>
 * <li>Regular expression matching ({@code LIKE}), which is always case
 * sensitive.</li></ul>
 *
 * The comparison value may additionally carry the invert bit and the case
 * sensitive bit. The invert bit has no effect on ordering comparisons.
 */
public class ContactFilter extends Filter {

	/**
	 * Bit mask for comparisons: Is the filtering inverted? Means: {@code Does
	 * Contact's prop is (not) equal to value?}
	 *
	 * @see #_EQUALS
	 */
	private static final int _INVERT = 0x0020;
	/**
	 * Bit mask for comparisons: Is the filtering case sensitive? (used only in
	 * string comparisions).
	 *
	 * @see #_EQUALS
	 */
	private static final int _CASE_SENSITIVE = 0x0010;
	/**
	 * Bit mask for comparisons: Indicating the "greater" operation.
	 */
	private static final int _GREATER = 0x0001;
	/**
	 * Bit mask for comparisons: Indicating the "greater or equal" operation.
	 */
	private static final int _GEQ = 0x0002;
	/**
	 * Bit mask for comparisons: Indicating the "less" operation.
	 */
	private static final int _LESS = 0x0004;
	/**
	 * Bit mask for comparisons: Indicating the "less or equal" operation.
	 */
	private static final int _LEQ = 0x0003;
	/**
	 * Bit mask for comparisons: Indicating the "equals" operation.
	 */
	private static final int _EQUALS = 0x0000;
	/**
	 * Bit mask for comparisons: Indicating the "contains" operation. (used only
	 * in string comparisons).
	 */
	private static final int _CONTAINS = 0x0005;
	/**
	 * Bit mask for comparisons: Indicating the "starts with" operation. (used
	 * only in string comparisons).
	 */
	private static final int _STARTS_WITH = 0x0006;
	/**
	 * Bit mask for comparisons: Indicating the "ends with" operation. (used only
	 * in string comparisons).
	 */
	private static final int _ENDS_WITH = 0x0007;
	/**
	 * Bit mask for comparisons: Indicating the "part_of" operation. (used only
	 * in string comparisons).
	 */
	private static final int _PART_OF = 0x0008;
	/**
	 * Bit mask for comparisons: Indicating the "in group" operation. (used only
	 * when comparing Contacts which are in a Group)
	 */
	private static final int _IN_GROUP = 0x0009;
	/**
	 * Bit mask for comparisons: Indicating the "like" operation. (used only when
	 * comparing Strings)
	 */
	private static final int _LIKE = 0x000A;

	// ##################### Filter Comparisons #########################
	/**
	 * Return true if contact's property is equal to value.
	 */
	public static final int EQUAL = _EQUALS;
	/**
	 * Return true if contact's property is equal to value <i>case sensitive</i>.
	 */
	public static final int EQUAL_CASE_SENSITIVE = _CASE_SENSITIVE | _EQUALS;
	/**
	 * Return true if contact's property is <i>not</i> equal to value.
	 */
	public static final int NOT_EQUAL = _INVERT | _EQUALS;
	/**
	 * Return true if contact's property is <i>not</i> equal to value <i>case sensitive</i>.
	 */
	public static final int NOT_EQUAL_CASE_SENSITIVE = _INVERT | _CASE_SENSITIVE | _EQUALS;
	/**
	 * Return true if contact's property is greater than value.
	 */
	public static final int GREATER = _GREATER;
	/**
	 * Return true if contact's property is greater than or equal to value.
	 */
	public static final int GREATER_OR_EQUAL = _GEQ;
	/**
	 * Return true if contact's property is less than value.
	 */
	public static final int LESS = _LESS;
	/**
	 * Return true if contact's property is less than or equal to value.
	 */
	public static final int LESS_OR_EQUAL = _LEQ;
	/**
	 * Return true if contact's property contains the value as substring.
	 */
	public static final int CONTAINS_SUBSTRING = _CONTAINS;
	/**
	 * Return true if contact's property contains the value as substring <i>case sensitive</i>.
	 */
	public static final int CONTAINS_SUBSTRING_CASE_SENSITIVE = _CONTAINS | _CASE_SENSITIVE;
	/**
	 * Return true if contact's property does not contain the value as substring.
	 */
	public static final int NOT_CONTAINS_SUBSTRING = _INVERT | _CONTAINS;
	/**
	 * Return true if contact's property does not contain the value as substring <i>case sensitive</i>.
	 */
	public static final int NOT_CONTAINS_SUBSTRING_CASE_SENSITIVE = _CONTAINS | _INVERT | _CASE_SENSITIVE;
	/**
	 * Return true if the contact's property ends with the value.
	 */
	public static final int ENDS_WITH = _ENDS_WITH;
	/**
	 * Return true if the contact's property ends with the value <i>case sensitive</i>.
	 */
	public static final int ENDS_WITH_CASE_SENSITIVE = _ENDS_WITH | _CASE_SENSITIVE;
	/**
	 * Return true if the contact's property does not end with the value.
	 */
	public static final int NOT_ENDS_WITH = _INVERT | _ENDS_WITH;
	/**
	 * Return true if the contact's property does not end with the value <i>case sensitive</i>.
	 */
	public static final int NOT_ENDS_WITH_CASE_SENSITIVE = _INVERT | _ENDS_WITH | _CASE_SENSITIVE;
	/**
	 * Return true if the contact's property starts with the value.
	 */
	public static final int STARTS_WITH = _STARTS_WITH;
	/**
	 * Return true if the contact's property starts with the value <i>case sensitive</i>.
	 */
	public static final int STARTS_WITH_CASE_SENSITIVE = _STARTS_WITH | _CASE_SENSITIVE;
	/**
	 * Return true if the contact's property does not start with the value.
	 */
	public static final int NOT_STARTS_WITH = _INVERT | _STARTS_WITH;
	/**
	 * Return true if the contact's property does not start with the value <i>case sensitive</i>.
	 */
	public static final int NOT_STARTS_WITH_CASE_SENSITIVE = _INVERT | _STARTS_WITH | _CASE_SENSITIVE;
	/**
	 * Return true if the value contains the string value of the contact's property.
	 */
	public static final int PART_OF_STRING = _PART_OF;
	/**
	 * Return true if the value contains the string value of the contact's property
	 * <i>case sensitive</i>.
	 */
	public static final int PART_OF_STRING_CASE_SENSITIVE = _PART_OF | _CASE_SENSITIVE;
	/**
	 * Return true if the value does not contain the string value of the contact's property.
	 */
	public static final int NOT_PART_OF_STRING = _INVERT | _PART_OF;
	/**
	 * Return true if the value does not contain the string value of the contact's property
	 * <i>case sensitive</i>.
	 */
	public static final int NOT_PART_OF_STRING_CASE_SENSITIVE = _INVERT | _PART_OF | _CASE_SENSITIVE;
	/**
	 * Return true if the contact is contained in a parent {@link Group} given by
	 * the value (a {@link Group} or a group name).
	 */
	public static final int IN_GROUP = _IN_GROUP;
	/**
	 * Return true if the contact is not contained in a parent {@link Group} given by
	 * the value (a {@link Group} or a group name).
	 */
	public static final int NOT_IN_GROUP = _INVERT | _IN_GROUP;
	/**
	 * Return true if the contact is contained in a parent {@link Group} given by
	 * the value, group names compared <i>case sensitive</i>.
	 */
	public static final int IN_GROUP_CASE_SENSITIVE = _IN_GROUP | _CASE_SENSITIVE;
	/**
	 * Return true if the contact is not contained in a parent {@link Group} given by
	 * the value, group names compared <i>case sensitive</i>.
	 */
	public static final int NOT_IN_GROUP_CASE_SENSITIVE = _IN_GROUP | _INVERT | _CASE_SENSITIVE;
	/**
	 * Return true if the contact's property matches the regular expression value.
	 * Always case sensitive.
	 */
	public static final int LIKE = _LIKE;
	/**
	 * Return true if the contact's property does not match the regular expression value.
	 * Always case sensitive.
	 */
	public static final int NOT_LIKE = _LIKE | _INVERT;
	/**
	 * The value to compare the contact's property with.
	 */
	private Object value;
	/**
	 * Which property should be compared?
	 */
	private ContactProperty property;
	/**
	 * If there is a custom property label, which label do we have?
	 */
	private String propertyLabel;
	/**
	 * Bit-mask by which we can decide how the contact filter compares.
	 */
	private int comparison;

	/**
	 * Create a {@code ContactFilter} which filters according to some contact's
	 * property.
	 *
	 * @param property The contact's property which should be fetched for
	 * comparison.
	 * @param propertyLabel The additional label to be fetched (e.g. "mobile").
	 * @param comparison How to compare.
	 * @param value The value to which the property will be compared in search
	 * process.
	 */
	public ContactFilter(ContactProperty property, String propertyLabel, int comparison, Object value) {
		super();
		if (value == null) {
			// Only the low nibble is tested, so a null value is allowed with EQUAL or NOT_EQUAL
			// and their case-sensitive variants, which test for emptiness.
			if ((comparison & 0x000F) != EQUAL) {
				throw new NullPointerException("Key must only be null if the comparison is EQUALS or NOT_EQUALS (or the case insensitive correspondents).");
			}
		}
		// An empty string is stored as null, so "" behaves like the emptiness test in
		// appliesToFilter.
		this.value = "".equals(value) ? null : value;
		this.property = property;
		this.propertyLabel = propertyLabel;
		this.comparison = comparison;

		init();
	}

	/**
	 * Create a {@code ContactFilter} which filters according to some contact's
	 * property.
	 *
	 * @param property The contact's property which should be fetched for
	 * comparison.
	 * @param comparison How to compare.
	 * @param value The value to which the property will be compared in search
	 * process.
	 */
	public ContactFilter(ContactProperty property, int comparison, Object value) {
		this(property, null, comparison, value);
	}

/**
	 * Parses a {@link ContactFilter} from filter expression string.
	 *
	 * @param expr The string to be parsed.
	 * @param offset The beginning position of filter expression in its entire
	 * context.
	 *
	 * @throws FilterParseException If the regex contains errors.
	 */
	ContactFilter(String expr, int offset) throws FilterParseException {
		super(expr, offset);
		if (regex.length() == 0) {
			throw new FilterParseException(Messages.getString("ContactFilter.MissingProperty"), true, initialOffset); //$NON-NLS-1$
		}

		StringCharacterIterator it = new StringCharacterIterator(regex);
		//determine the property first
		int contactPropertyStringEndIndex = nextWhitespace(it);
		// The regex holds no whitespace after the property, so the comparison and value are
		// missing. The error is reported at the end of the expression.
		if (contactPropertyStringEndIndex == -1) {
			throw new FilterParseException(Messages.getString("ContactFilter.MissingComparison"), true, initialOffset + regex.length()); //$NON-NLS-1$
		}
		String contactPropertyString = regex.substring(0, contactPropertyStringEndIndex);

		//is a property label defined?
		fetchPropertyLabel:
		{
		    // A ':' takes precedence over '.', so "PHONE:x.y" yields the label "x.y".
		    int delimiterIndex = contactPropertyString.indexOf(':');
		    if (delimiterIndex == -1) {
			delimiterIndex = contactPropertyString.indexOf('.');
		    }
		    if (delimiterIndex != -1) {
			propertyLabel = contactPropertyString.substring(delimiterIndex + 1);
			// A label keyword such as "$MOBILE$" is replaced by that label's readable name.
			if(RegularExpressions.existsMultiValueLabel(propertyLabel.toUpperCase())) {
				propertyLabel = RegularExpressions.getMultiValueLabel(propertyLabel.toUpperCase()).getHumanReadableName();
			}
			contactPropertyString = contactPropertyString.substring(0, delimiterIndex).toUpperCase();
			break fetchPropertyLabel;
		    } else {
			contactPropertyString = contactPropertyString.toUpperCase();
		    }
		}

		//now comes the comparison operator
		int comparisonStringStartIndex = firstNotWhitespace(it);
		int comparisonStringEndIndex = nextWhitespace(it);

		if (comparisonStringEndIndex == -1) {
			throw new FilterParseException(Messages.getString("ContactFilter.MissingSearchValue"), true, initialOffset + regex.length()); //$NON-NLS-1$
		}

		String comparisonString = regex.substring(comparisonStringStartIndex, comparisonStringEndIndex).toUpperCase();

		//done with comparison, know we can select the values to be compared with
		int valueStringStartIndex = firstNotWhitespace(it);
		String valueString = regex.substring(valueStringStartIndex, regex.length());

		if (valueString.equals(""))
			throw new FilterParseException(Messages.getString("ContactFilter.MissingSearchValue"), true, initialOffset + valueStringStartIndex); //$NON-NLS-1$

		///////////////////////////////
		///Regular Expressions START///
		///////////////////////////////

		//is contact's property correct?
		if (!RegularExpressions.existsProperty(contactPropertyString))
			throw new FilterParseException(
					"\"" + contactPropertyString + "\" " + Messages.getString("ContactFilter.NotValidProperty"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					true,
					initialOffset);


		property = RegularExpressions.getProperty(contactPropertyString);

		//Check if comparison operator is correct.

		//First check if the comparison is inverted.
		comparisonString = handleInvertPattern(comparisonString);

		//Check if ignoring case is needed to filter contacts
		comparisonString = handleCaseInsensitivePattern(comparisonString);

		//normal comparisons
		if(comparisonString.startsWith("!")){
		    //a leading '!' toggles the inversion
		    if(!isInvertFlagSet()){
			this.comparison|=_INVERT;
		    }else{
			System.err.println("Warning: Duplicate negation at comparison \""+comparisonString.substring(1)+"\".");
			this.comparison&=~_INVERT;
		    }
		    comparisonString=comparisonString.substring(1);
		}

		if(RegularExpressions.existsComparison(comparisonString)) {
		    // OR-ing the operation keeps the invert and case bits that were already set. "NOT" or
		    // "CS" on its own also passes this check, giving NOT_EQUAL or a case-sensitive EQUAL.
		    this.comparison |= RegularExpressions.getComparison(comparisonString);
		} else
		    throw new FilterParseException("\"" + comparisonString + "\" " + Messages.getString("ContactFilter.NotValidComparison"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			    true,
			    initialOffset + comparisonStringStartIndex); //$NON-NLS-1$
		///////////////////////////////
		///Regular Expressions END ///
		//////////////////////////////

		String valueStringLowerCase=valueString.toLowerCase();
		// These words become a null value, which turns the filter into an emptiness test.
		if (valueStringLowerCase.equals("null")  	//$NON-NLS-1$
			    ||valueStringLowerCase.equals("empty")	//$NON-NLS-1$
			    ||valueStringLowerCase.equals("\"\"")	//$NON-NLS-1$
			    ||valueStringLowerCase.equals("''")) {	//$NON-NLS-1$
			value = null;
		} else if (valueStringLowerCase.equals("true")) { //$NON-NLS-1$
			value = Boolean.TRUE;
		} else if (valueStringLowerCase.equals("false")) { //$NON-NLS-1$
			value = Boolean.FALSE;
		} else if (valueString.startsWith("\"")) { //$NON-NLS-1$
			if (!valueString.endsWith("\"")) //$NON-NLS-1$
			{
				throw new FilterParseException("\"" + valueString + "\" " + Messages.getString("ContactFilter.NotTerminatedAtEnd"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						true,
						initialOffset + valueStringStartIndex + valueString.indexOf('"', 1));
			}
			// Every double quote is removed, not only the outer pair, so embedded quotes do not
			// survive.
			value = valueString.replaceAll("\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (valueString.startsWith("'")) { //$NON-NLS-1$
			if (!valueString.endsWith("'")) //$NON-NLS-1$
			{
				throw new FilterParseException("\"" + valueString + "\" " + Messages.getString("ContactFilter.NotTerminatedAtEnd"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						true,
						initialOffset + valueStringStartIndex + valueString.indexOf('\'', 1));
			}
			value = valueString.replaceAll("'", ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (valueString.contains(".") == false) //$NON-NLS-1$
		{
			try {
				this.value = Integer.valueOf(valueString);
			} catch (NumberFormatException e) {
				throw new FilterParseException("\"" + valueString + "\" " + Messages.getString("ContactFilter.NotValidInteger"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						true,
						initialOffset + valueStringStartIndex);
			}
		} else {
			try {
				this.value = Double.valueOf(valueString);
			} catch (NumberFormatException e) {
				throw new FilterParseException("\"" + valueString + "\" " + Messages.getString("ContactFilter.NotValueDouble"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						true,
						initialOffset + valueStringStartIndex);
			}
		}
		// init runs last so lower-casing and date conversion see the final comparison bits.
		init();
	}

	/**
	 * The formats are tried in order and the first parse that succeeds wins, so stricter formats
	 * come first. Unparseable input gives null.
	 */
	private static Date convertToDate(String s) {
		Date d = null;
		// "Today" and "yesterday" words are matched without regard to case before any format is
		// tried.
		if (s.toLowerCase().equals(DateFactory.TODAY_STRING.toLowerCase()))
		{
			return DateFactory.today();
		}
		if (s.toLowerCase().equals(DateFactory.YESTERDAY_STRING.toLowerCase()))
		{
			return DateFactory.yesterday();
		}

		try {
			d = DateFactory.TRANSFER_DATE_FORMAT.parse(s);
			return d;
		} catch (ParseException dateParseExc) {
		}

		try {
			d = DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME.parse(s);
			return d;
		} catch (ParseException dateTimeParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.DayTimeCommaSeparated")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localDateTimeParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.DayTime")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localTimeParseExc) {
		}

		try {
			d = DateFactory.DEFAULT_DATE_FORMAT.parse(s);
			return d;
		} catch (ParseException localDateParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.DayLongYear")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localDayLongYearParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.DayShortYear")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localDayShortYearParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.LongYear")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localLongYearParseExc) {
		}

		try {
			d = new SimpleDateFormat(Messages.getString("ContactFilter.ShortYear")).parse(s); //$NON-NLS-1$
			return d;
		} catch (ParseException localShortYearParseExc) {
		}


		return null;
	}

	/**
	 * Implements possibly inversion of comparison typed by user.
	 * @param comparisonString Original string typed by user.
	 * @return Truncated comparison string.
	 */
	private String handleInvertPattern(String comparisonString) {
		// Only the first or second underscore is tried as the end of the negation word, which
		// covers one-word and two-word prefixes such as "NOT" and "DOES_NOT".
		int underscoreIndex = comparisonString.indexOf('_');
		if (underscoreIndex != -1) {
			String currentPattern = comparisonString.substring(0, underscoreIndex);
			// OR-ing NOT_EQUAL sets only the invert bit, because EQUAL is 0.
			if(RegularExpressions.existsComparison(currentPattern) && RegularExpressions.getComparison(currentPattern) == NOT_EQUAL) {
			    this.comparison |= NOT_EQUAL;
			    comparisonString = comparisonString.substring(underscoreIndex + 1);
			} else {
			    underscoreIndex = comparisonString.indexOf('_', underscoreIndex + 1);
			    if (underscoreIndex != -1) {
				currentPattern = comparisonString.substring(0, underscoreIndex);
				if(RegularExpressions.existsComparison(currentPattern) && RegularExpressions.getComparison(currentPattern) == NOT_EQUAL) {
				    this.comparison |= NOT_EQUAL;
				    comparisonString = comparisonString.substring(underscoreIndex + 1);
				}
			    }
			}
		}
		return comparisonString;
	}

	/**
	 * Implements a possibly case sensitive suffix of the comparison typed by user.
	 * @param comparisonString Comparison string typed by user.
	 * @return Truncated comparison string.
	 */
	private String handleCaseInsensitivePattern(String comparisonString) {
		// Works like handleInvertPattern from the end: the last segment, or the last two joined by
		// '_', is tested against the case keywords, for example "CS" or "WITH_CASE".
		int underscoreIndex = comparisonString.lastIndexOf('_');
		if (underscoreIndex != -1) {
			String currentPattern = comparisonString.substring(underscoreIndex + 1);
			if(RegularExpressions.existsComparison(currentPattern) && RegularExpressions.getComparison(currentPattern) == _CASE_SENSITIVE) {
			    this.comparison |= _CASE_SENSITIVE;
			    comparisonString = comparisonString.substring(0, underscoreIndex);
			} else {
			    // With "A_B" this gives -1, and only the single last segment is tried.
			    underscoreIndex = comparisonString.lastIndexOf('_', underscoreIndex - 1);
			    if (underscoreIndex != -1) {
				currentPattern = comparisonString.substring(underscoreIndex + 1);
				if(RegularExpressions.existsComparison(currentPattern) && RegularExpressions.getComparison(currentPattern) == _CASE_SENSITIVE) {
				    this.comparison |= _CASE_SENSITIVE;
				    comparisonString = comparisonString.substring(0, underscoreIndex);
				}
			    }
			}
		}
		return comparisonString;
	}

	private void init() {
	    // A case-insensitive string is lower-cased once here. The getter methods then lower-case
	    // only the contact side.
	    if(!isComparedCaseSensitive() && value instanceof String) {
		value = ((String)value).toLowerCase();
	    }

	    //Nothing more to prepare for a null value
	    if (value == null) {
		return;
	    }

	    //Does the concerned property include Date type?
	    if (property.getClasses().contains(Date.class) && !(value instanceof Date) && isComparedNumerically()) {
		value = convertToDate(value.toString());
	    }
	}

	/**
	 * Keys are upper case because the parser upper-cases the comparison text before lookup. Invert
	 * and case keywords live in the same map and are recognised by their codes.
	 */
	public static Map<String, Integer> initializeComparisons() {
		Map<String, Integer> comparisonTypeMap = new HashMap<String, Integer>();

		comparisonTypeMap.put("NOT", NOT_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("DOESNT", NOT_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("DOES_NOT", NOT_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("CASE_SENSITIVE", _CASE_SENSITIVE); //$NON-NLS-1$
		comparisonTypeMap.put("CONSIDER_CASE", _CASE_SENSITIVE); //$NON-NLS-1$
		comparisonTypeMap.put("WITH_CASE", _CASE_SENSITIVE); //$NON-NLS-1$
		comparisonTypeMap.put("CS", _CASE_SENSITIVE); //$NON-NLS-1$
		comparisonTypeMap.put("EQUAL", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("EQUALS", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("IS", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("ARE", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("==", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("=", EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("NEQ", NOT_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("GREATER", GREATER); //$NON-NLS-1$
		comparisonTypeMap.put("AFTER", GREATER); //$NON-NLS-1$
		comparisonTypeMap.put(">", GREATER); //$NON-NLS-1$
		comparisonTypeMap.put("GREATER_OR_EQUAL", GREATER_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("GEQ", GREATER_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put(">=", GREATER_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("LESS", LESS); //$NON-NLS-1$
		comparisonTypeMap.put("BEFORE", LESS); //$NON-NLS-1$
		comparisonTypeMap.put("<", LESS); //$NON-NLS-1$
		comparisonTypeMap.put("LESS_OR_EQUAL", LESS_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("LEQ", LESS_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("<=", LESS_OR_EQUAL); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAINS_SUBSTRING", CONTAINS_SUBSTRING); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAIN_SUBSTRING", CONTAINS_SUBSTRING); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAINS", CONTAINS_SUBSTRING); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAIN", CONTAINS_SUBSTRING); //$NON-NLS-1$
		comparisonTypeMap.put("ENDS_WITH", ENDS_WITH); //$NON-NLS-1$
		comparisonTypeMap.put("END_WITH", ENDS_WITH); //$NON-NLS-1$
		comparisonTypeMap.put("STARTS_WITH", STARTS_WITH); //$NON-NLS-1$
		comparisonTypeMap.put("START_WITH", STARTS_WITH); //$NON-NLS-1$
		comparisonTypeMap.put("PART_OF_STRING", PART_OF_STRING); //$NON-NLS-1$
		comparisonTypeMap.put("PART_OF", PART_OF_STRING); //$NON-NLS-1$
		comparisonTypeMap.put("IN", PART_OF_STRING); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAINED_IN", PART_OF_STRING); //$NON-NLS-1$
		comparisonTypeMap.put("IN_GROUP", IN_GROUP); //$NON-NLS-1$
		comparisonTypeMap.put("HAS_PARENT_GROUP", IN_GROUP); //$NON-NLS-1$
		comparisonTypeMap.put("CONTAINED_IN_GROUP", IN_GROUP); //$NON-NLS-1$
		comparisonTypeMap.put("LIKE", LIKE); //$NON-NLS-1$
		comparisonTypeMap.put("MATCHES", LIKE); //$NON-NLS-1$
		comparisonTypeMap.put("MATCH", LIKE); //$NON-NLS-1$

		return comparisonTypeMap;
	}

	public static String getDefaultRegex(int comparison) {
		// Unlike comparisonToRegex, this gives a fixed keyword for each operation, and again drops
		// the invert and case bits.
		switch (comparison & 0x000F) {
		case EQUAL:
			return "EQUALS";
		case GREATER:
			return ">";
		case GREATER_OR_EQUAL:
			return ">="; //$NON-NLS-1$
		case LESS:
			return "<"; //$NON-NLS-1$
		case LESS_OR_EQUAL:
			return "<="; //$NON-NLS-1$
		case CONTAINS_SUBSTRING:
			return "CONTAINS";
		case STARTS_WITH:
			return "STARTS_WITH";
		case ENDS_WITH:
			return "ENDS_WITH";
		case PART_OF_STRING:
			return "PART_OF";
		case IN_GROUP:
			return "IN_GROUP";
		case LIKE:
			return "LIKE";

		default:
			return "";
		}
	}

	/**
	 * Applies this {@link Filter} to the given {@link Contact}.
	 *
	 * @param c The contact to be checked.
	 *
	 * @return {@code true} if the {@link Contact} fulfills the requirement,
	 * {@code false} else.
	 *
	 * @see #property
	 * @see #comparison
	 * @see #value
	 */
	@Override
	public boolean appliesToFilter(Contact c) {

		if (c == null) {
			return false;
		}

		Class<?> preferredClass = null;

		//if the user wants to fetch the FULL_ADDRESS, then it should depend on the given object type.
		if (property == ContactProperty.FULL_ADDRESS && isComparedByEquals() && value != null) {
			preferredClass = value.getClass();
		}


		//let the contact info decide which object type it wants
		List<Object> searchObjects = property.fetchContactInfo(c, propertyLabel, preferredClass);

		if (value == null) {

			// With a null value, only equality is meaningful. It tests whether the info is empty,
			// and the invert bit flips the result. Any other operation never matches.
			if (this.isComparedByEquals())
				return isEmpty(searchObjects)
						^ this.isInvertFlagSet();
			else
				return false;
		} else if (isEmpty(searchObjects)) {
			return false;
		}

		boolean ret = false;

		if (this.isComparedNumerically()) {
			// For ordering, one matching entry is enough. Entries of a type that cannot be
			// compared with the value are skipped by catching the ClassCastException.
			if (value instanceof Comparable) {
				for (Object searchObject : searchObjects) {
					if (searchObject instanceof Comparable) {
						try {
							ret = ret || compareNumerically((Comparable) searchObject);
						} catch (ClassCastException e) {

							continue; //go to next object

						}
					}
				}
			}

		} else {
			for (Object searchObject : searchObjects) {
				// The entries are ORed after each one has been inverted, so a negated filter
				// matches when any single entry fails the positive test.
				ret = ret || compareNonNumberType(searchObject);
			}
		}

		return ret;
	}

	/**
	 * A list counts as empty only when every element is an empty collection. Any other element,
	 * including null, makes it non-empty.
	 */
	private boolean isEmpty(List<Object> searchObjects) {
		for (Object o : searchObjects) {
			if (o instanceof Collection) {
				//only empty collections count as empty
				if (((Collection) o).size() > 0) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean compareNumerically(Comparable prop) throws ClassCastException {
		//anything other than numbers and dates is compared by its (lower case) string
		if (!(prop instanceof Number || prop instanceof Date) && !isComparedCaseSensitive()) {
			prop = prop.toString().toLowerCase();
		}

		boolean ret;
		switch (comparison & 0x000F) {
		case _GEQ:
			ret = prop.compareTo(value) >= 0;
			break;
		case _GREATER:
			ret = prop.compareTo(value) > 0;
			break;
		case _LEQ:
			ret = prop.compareTo(value) <= 0;
			break;
		case _LESS:
			ret = prop.compareTo(value) < 0;
			break;
		// Operations that are not ordering never match here. The invert bit is ignored.
		default:
			ret = false;
		}
		return ret;
	}

	/**
	 * Compares a single search object by the non numeric comparisons (equals,
	 * contains, starts with, ends with, part of, in group, like) and applies
	 * the inversion afterwards. Equality of values implementing
	 * {@link IgnoreCaseComparable} and of other non-string values of the same
	 * class is checked on the objects themselves instead of their strings.
	 *
	 * @param searchObject The contact info to be compared.
	 * @return Whether the search object fulfills the comparison.
	 */
    private boolean compareNonNumberType(Object searchObject) {
	boolean ret = false;

	//First check equality of objects of the same class
	if (this.isComparedByEquals() && this.value instanceof IgnoreCaseComparable && searchObject.getClass() == value.getClass()) {
	    if (this.isComparedCaseSensitive()) {
		ret = value.equals(searchObject);
	    } else {
		ret = ((IgnoreCaseComparable) this.value).equalsIgnoreCase(searchObject);
	    }

	} else if (this.comparison == EQUAL && !(value instanceof String) && value.getClass() == searchObject.getClass()) {
	    //Anyway we do equality for all items except for Strings
	    ret = value.equals(searchObject);

	} else {

	    switch (comparison & 0x000F) {

		case EQUAL:
		    
		    ret = getSearchString(searchObject).equals(getValueString());
		    break;
		case CONTAINS_SUBSTRING:
		    //Distinguish between multiValueContains and string contains.
		    if (searchObject instanceof Collection) {
			// Collection membership uses the raw value; the inversion below applies to it too.
			ret = ((Collection) searchObject).contains(value);
		    } else {
			//Compare contact's field with given value. This is a String-like contains method.
			ret = getSearchString(searchObject).contains(getValueString());
		    }
		    break;
		case STARTS_WITH:
		    ret = getSearchString(searchObject).startsWith(getValueString());
		    break;
		case ENDS_WITH:
		    ret = getSearchString(searchObject).endsWith(getValueString());
		    break;
		case PART_OF_STRING:
		    ret = getValueString().contains(getSearchString(searchObject));
		    break;
		case IN_GROUP:
		    if (searchObject instanceof Contact) {
			Contact c = (Contact) searchObject;

			if (this.value instanceof Group) {
			    //groups are matched by their UID
			    Group valueGroup = (Group) this.value;
			    for (Iterator<Group> parentGroupIterator = c.getParentGroups().iterator(); parentGroupIterator.hasNext(); ) {
				Group searchGroup = parentGroupIterator.next();
				ret = searchGroup.getUID().equals(valueGroup.getUID());
				if (ret) {
				    break;
				}
			    }

			} else {
			    String valueString = getValueString();

			    for (Iterator<Group> parentGroupIterator = c.getParentGroups().iterator(); parentGroupIterator.hasNext(); ) {
				Group searchGroup = parentGroupIterator.next();
				if (this.isComparedCaseSensitive()) {
				    ret = searchGroup.getName().equals(valueString);
				} else {
				    ret = searchGroup.getName().equalsIgnoreCase(valueString);
				}
				if (ret) {
				    break;
				}
			    }
			}
		    } else {
			// A non-contact entry returns false before the inversion, so NOT_IN_GROUP is false
			// here as well.
			return false;
		    }
		    break;
		case LIKE:
		    // String.matches must match the whole string, so a partial pattern needs ".*" around
		    // it. An invalid pattern throws a PatternSyntaxException.
		    ret = getSearchString(searchObject).matches(getValueString());
		    break;
		default:
		    return false;
			
	    } // end switching comparison
	}

	if (this.isInvertFlagSet()) {
	    ret = !ret;
	}

	return ret;
    }

    private String getSearchString(Object searchObject) {
	String searchString;

	if (searchObject instanceof Date) {
	    // Dates are formatted with the date-and-time format, so string operations on dates see
	    // that text.
	    DateFormat df = DateFactory.DEFAULT_DATE_FORMAT_WITH_TIME;
	    searchString = df.format(searchObject);
	} else {
	    searchString = searchObject.toString();
	}

	if (!isComparedCaseSensitive()) {
	    searchString = searchString.toLowerCase();
	}

	return searchString;
    }

    private String getValueString() {
	// A string value is returned as is, because init already lower-cased it when needed.
	if(value instanceof String)
	    return (String) value;
	String retString = value.toString();
	
	if (!isComparedCaseSensitive()) {
	    return retString.toLowerCase();
	}
	return retString;
    }

    private boolean isComparedCaseSensitive() {
	// LIKE always counts as case-sensitive, so a regex pattern is never lower-cased.
	return ((this.comparison & _CASE_SENSITIVE) == _CASE_SENSITIVE) || isComparedByLike();
    }

    private boolean isComparedNumerically() {
	// Codes 1 to 4 are the ordering operations, and EQUAL (0) is excluded explicitly.
	return (!isComparedByEquals() && (this.comparison & 0x000F) <= LESS);
    }

    private boolean isInvertFlagSet() {
	return (this.comparison & _INVERT) == _INVERT;
    }

    private boolean isComparedByEquals() {
	return (this.comparison & 0x000F) == EQUAL;
    }

    private boolean isComparedByLike() {
	return (this.comparison & 0x000F) == LIKE;
    }

	@Override
	public String toString() {
		return property.getHumanReadableName()
				+ " " //$NON-NLS-1$
				+ RegularExpressions.comparisonToRegex(comparison)
				+ " " //$NON-NLS-1$
				+ String.valueOf(value);
	}
}
