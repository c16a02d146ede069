/*
 * Finds text in a String or Integer value and replaces it, driven by six parameters: search text,
 * where (anywhere, start, end), replacement, which match (all, first, last), case sensitivity and
 * regex mode. getModifiedValue chooses by where; only the anywhere mode uses which, while the
 * start and end modes replace a single match. Matching runs on a possibly lowercased copy while
 * pieces are cut from the original string. An Integer result is parsed back, and any failure
 * leaves the value unchanged.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class SearchAndReplaceModifier extends ValueModifierImpl {

	private String search;
	private String replace;
	private int where;
	private int which;
	private boolean caseSensitive;
	private boolean withRegex;
	/**
	 * Where values; they equal the entry order of createWhereCombo, because the selected index is
	 * stored directly.
	 */
	private static final int ANYWHERE = 0;
	private static final int BEGINNING = 1;
	private static final int END = 2;
	/**
	 * Which values, tied in the same way to the entry order of createWhichCombo.
	 */
	private static final int ALL = 0;
	private static final int FIRST = 1;
	private static final int LAST = 2;

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("SearchAndReplaceModifier.Name"); //$NON-NLS-1$
	}

	
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		if (initialValue == null) {
			return null;
		}
		
		String initialString = initialValue.toString();
		String initialStringToSearch = initialString;
		
		// Matching runs on a lowercased copy while output is cut from the original, so positions
		// must line up. A plain search term is lowercased too (later calls keep the lowered term);
		// a regex is compiled case-insensitive instead, as lowercasing turns e.g. \D into \d.
		if (!caseSensitive) {
			if (!withRegex) search = search.toLowerCase();
			initialStringToSearch = initialStringToSearch.toLowerCase();
		}
		
		try {
			switch (where) {
			case ANYWHERE:
				return getReturnValue(replaceAnywhere(initialString, initialStringToSearch), cl);
			case BEGINNING:
				return getReturnValue(replaceBeginning(initialString, initialStringToSearch), cl);
			case END:
				return getReturnValue(replaceEnd(initialString, initialStringToSearch), cl);
			}
		} catch (IllegalArgumentException e) {
			// not an Integer for an Integer property, or an invalid regex (PatternSyntaxException)
			return initialValue;
		}
		// Reached only when where is not one of the three constants.
		return null;
	}


	/**
	 * Non-String properties are parsed as Integer; the NumberFormatException reaches the
	 * IllegalArgumentException handler in getModifiedValue, which keeps the old value.
	 */
	private Object getReturnValue(String val, Class<?> cl)
			throws NumberFormatException {
		if (cl == String.class) {
			return val;
		}
		try {
			return Integer.valueOf(val);
		} catch (NumberFormatException e) {
			System.err.println("Error: "+val+" is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
	}


	/**
	 * Runs find to the end to learn where the last match starts, then find(start) resets the
	 * matcher and locates that match again to get its end. Example: \d+ on "x1y22" matches at 1
	 * and 3, so "22" is replaced, giving "x1y" plus the replacement.
	 */
	private String replaceLast(Matcher matcher, String initialString) {
		if (!matcher.find()) return initialString;
		int lastMatchStart = 0;
		do {
			lastMatchStart = matcher.start();
		} while (matcher.find());
		
		matcher.find(lastMatchStart);

		return initialString.substring(0, matcher.start())
				.concat(replace)
				.concat(initialString.substring(matcher.end()));
	}



	/**
	 * Only the leftmost match is replaced; with no match the original is returned.
	 */
	private String replaceFirst(Matcher matcher, String initialString) {
		if (!matcher.find()) return initialString;
		return initialString.substring(0, matcher.start())
				.concat(replace)
				.concat(initialString.substring(matcher.end()));
	}



	/**
	 * Copies the original between matches and puts the replacement in place of each match. A
	 * pattern that can match empty text, such as x*, also inserts the replacement at every
	 * position.
	 */
	private String replaceAll(Matcher matcher, String initialString) {
		StringBuilder build = new StringBuilder();
		int lastIndex = 0;
		
		while (matcher.find()) {			
			build.append(initialString.substring(lastIndex, matcher.start()));
			build.append(replace);
			lastIndex = matcher.end();
		}
		
		build.append(initialString.substring(lastIndex));
		return build.toString();
	}
	
	
	


	private String replaceFromBeginning(String initialString,
			String initialStringToSearch, boolean onlyFirst) {
		StringBuilder build = new StringBuilder();
		int foundIndex = -1;
		int lastIndex = 0;
		
		// Resumes after each hit, so hits never overlap: "aaa" with "aa" replaces once. An empty
		// search replaces nothing.
		while(search.length() > 0 && (foundIndex = initialStringToSearch.indexOf(search, lastIndex)) != -1) {
			build.append(initialString.substring(lastIndex, foundIndex));
			build.append(replace);
			lastIndex = foundIndex + search.length();
			// With onlyFirst the loop stops after one hit, so "abab" with "ab" gives the
			// replacement followed by "ab".
			if (onlyFirst) break;
		}
		
		// Appends whatever follows the last hit, or the whole string when nothing matched.
		if (lastIndex < initialString.length()) {
			build.append(initialString.substring(lastIndex, initialString.length()));
		}
		
		return build.toString();
		
	}


	/**
	 * Uses lastIndexOf on the search copy; an empty search makes lastIndexOf return the length, so
	 * the replacement is appended at the end.
	 */
	private String replaceLast(String initialString,
			String initialStringToSearch) {
		int index = initialStringToSearch.lastIndexOf(search);
		
		if (index == -1) 
			return initialString;
		
		return initialString.substring(0, index)
			.concat(replace)
			.concat(initialString.substring(index+search.length()));
	}




	private String replaceAnywhere(String initialString, String initialStringToSearch) {
		if (withRegex) {
			// Compiled on every call; an invalid pattern throws PatternSyntaxException, which
			// getModifiedValue catches. Insensitive mode adds UNICODE_CASE, so non-ASCII letters
			// also match regardless of case.
			Pattern pattern = Pattern.compile(search, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			Matcher matcher = pattern.matcher(initialStringToSearch);
			
			switch (which) {
			case ALL:
				return replaceAll(matcher, initialString);
			case FIRST:
				return replaceFirst(matcher, initialString);
			case LAST:
				return replaceLast(matcher, initialString);
			}
		} else { // without regex
			switch (which) {
			case ALL:
				return replaceFromBeginning(initialString, initialStringToSearch, false);
			case FIRST:
				return replaceFromBeginning(initialString, initialStringToSearch, true);
			case LAST:
				return replaceLast(initialString, initialStringToSearch);
			}
		}
		return null;
	}



	/**
	 * Replaces only a match at index 0. find() tries positions from the start, so any match that
	 * begins at 0 is the one found. The plain path checks startsWith and drops search.length()
	 * characters from the original.
	 */
	private String replaceBeginning(String initialString, String initialStringToSearch) {
		if (withRegex) {
			Pattern pattern = Pattern.compile(search, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			Matcher matcher = pattern.matcher(initialStringToSearch);
			
			if (!matcher.find()) { // find inside the string
				return initialString;
			}
			if (matcher.start() != 0) { // check for beginning at pos 0
				return initialString;
			}
			
			return replace.concat(initialString.substring(matcher.end()));
		} else {
			if (!initialStringToSearch.startsWith(search)) return initialString;
			return replace.concat(initialString.substring(search.length()));
		}
	}


	/**
	 * Takes the last match's start and requires that match to end at the end of the string.
	 * Example: \d+ on "ab12" matches from 2 to 4, giving "ab" plus the replacement; on "12ab" the
	 * only match ends at 2, so nothing changes.
	 */
	private String replaceEnd(String initialString, String initialStringToSearch) {
		if (withRegex) {
			Pattern pattern = Pattern.compile(search, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
			Matcher matcher = pattern.matcher(initialStringToSearch);
			
			int start = -1;
			while(matcher.find()) {
				start = matcher.start();
			}
			
			if (start == -1) return initialString; // search not found
			
			matcher.find(start);
			
			if (matcher.end() != initialStringToSearch.length()) { // check if regex is at end of string
				return initialString;
			}

			return initialString.substring(0, start).concat(replace);
		} else {
			// An empty plain search passes endsWith, so the replacement is appended.
			if (!initialStringToSearch.endsWith(search)) return initialString;
			return initialString.substring(0, initialString.length() - search.length()).concat(replace);
		}
	}


	/**
	 * Indexes: 0 search, 1 where, 2 replace, 3 which, 4 case sensitive, 5 regex; setParameter,
	 * getParameterClass and the editors all use this numbering.
	 */
	@Override
	public int getParameterCount(Class<?> cl) {
		return 6;
	}



	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		switch (index) {
		case 0:
			return Messages.getString("SearchAndReplaceModifier.Description1"); //$NON-NLS-1$
		case 1:
			return Messages.getString("SearchAndReplaceModifier.Description2"); //$NON-NLS-1$
		case 2:
			return Messages.getString("SearchAndReplaceModifier.Description3"); //$NON-NLS-1$
		case 3:
			return Messages.getString("SearchAndReplaceModifier.Description4"); //$NON-NLS-1$
		case 4:
			return Messages.getString("SearchAndReplaceModifier.Description5"); //$NON-NLS-1$
		case 5:
			return Messages.getString("SearchAndReplaceModifier.Description6"); //$NON-NLS-1$
		default:
			return null;
		}
	}


	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		switch (index) {
		case 1:
			return Integer.class;	// "where" - use JComboBox!
		case 3:
			return Integer.class;	// "which" - use JComboBox!
		case 4:
		case 5:
			return Boolean.class;	// caseSensitive and regex
		default:
			return String.class;
		}
	}


	/**
	 * Until set, where and which are 0 (anywhere, all) and both flags are false, meaning
	 * case-insensitive plain-text search.
	 */
	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		switch (index) {
		case 0:
			search = value.toString();
			break;
		case 1:
			where = (Integer)value;
			break;
		case 2:
			replace = value.toString();
			break;
		case 3:
			which = (Integer)value;
			break;
		case 4:
			caseSensitive = (Boolean)value;
			break;
		case 5:
			withRegex = (Boolean)value;
			break;
		}
		
	}


	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return cl == String.class || cl == Integer.class;
	}

	
	/**
	 * Where and which get combo boxes; the other parameters use the inherited editor.
	 */
	@Override
	public JComponent getEditorForParameter(int index, Class<?> cl, ContactProperty prop, KeyListener l) {
		switch (index) {
		case 1:
			return createWhereCombo();
		case 3:
			return createWhichCombo();
		default:
			return super.getEditorForParameter(index, cl, prop, l);
		}
	}
	

	private JComboBox createCombo(String[] s) {
		JComboBox combo = new JComboBox(s);
		// The sizeVariant client property asks the Aqua look and feel for its small control size.
		combo.putClientProperty("JComponent.sizeVariant", "small"); //$NON-NLS-1$ //$NON-NLS-2$
        combo.setFocusable(false);
        return combo;
	}

	private JComboBox createWhereCombo() {
		return createCombo(new String[]{
				Messages.getString("SearchAndReplaceModifier.Anywhere"), //$NON-NLS-1$
				Messages.getString("SearchAndReplaceModifier.AtBeginning"), //$NON-NLS-1$
				Messages.getString("SearchAndReplaceModifier.AtEnd")}); //$NON-NLS-1$
	}
	
	private JComboBox createWhichCombo() {
		return createCombo(new String[]{
				Messages.getString("SearchAndReplaceModifier.All"), //$NON-NLS-1$
				Messages.getString("SearchAndReplaceModifier.First"), //$NON-NLS-1$
				Messages.getString("SearchAndReplaceModifier.Last")}); //$NON-NLS-1$
	}
	

	/**
	 * The combo's selected index is the where or which constant itself, so the entry order must
	 * stay in step with the constants.
	 */
	@Override
	public Object getObjectForComponent(int parameterIndex, JComponent comp, Class<?> cl) {
		switch (parameterIndex) {
		case 1:
		case 3:
			return ((JComboBox)comp).getSelectedIndex();
		default:
			return super.getObjectForComponent(parameterIndex, comp, cl);
		}
	}


}
