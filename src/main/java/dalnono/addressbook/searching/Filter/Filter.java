package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.data.Contact;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * A {@code Filter} decides whether a {@link Contact} is wanted. Parsed filters keep their text
 * and its position in the whole expression, so parse errors can point at the right character.
 */
public abstract class Filter {

	/**
	 * The (trimmed) text this filter was parsed from, null for filters built in code.
	 */
	protected String regex;
	/**
	 * Absolute offset of {@code regex.charAt(0)} in the whole expression.
	 */
	protected int initialOffset;

	protected Filter() {
	}

	/**
	 * Trims the expression and strips brackets enclosing all of it, e.g. {@code " (A or B) "}
	 * gives {@code "A or B"} with the offset moved to {@code A}; {@code "(A) or (B)"} stays.
	 */
	Filter(String expr, int offset) throws FilterParseException {
		regex = expr;
		initialOffset = offset;
		trim();
		// Strips any number of layers: "((A))" gives "A" with the offset moved by 2. "(A) or (B)"
		// stays because its first bracket closes at index 2, not at the end.
		while (regex.startsWith("(") && matchingBracket(regex, 0) == regex.length() - 1) { //$NON-NLS-1$
			regex = regex.substring(1, regex.length() - 1);
			// Only the removed '(' shifts the start; the removed ')' is at the end.
			initialOffset++;
			trim();
		}
	}

	private void trim() {
		int begin = 0;
		while (begin < regex.length() && regex.charAt(begin) <= ' ') begin++;
		initialOffset += begin;
		regex = regex.substring(begin).trim();
	}

	public abstract boolean appliesToFilter(Contact c);

	/**
	 * Parses a filter expression: a {@link MetaFilter} if it joins terms with a connective, else
	 * a {@link ContactFilter}.
	 */
	public static Filter createFilter(String expr) throws FilterParseException {
		try {
			// The MetaFilter constructor throws NoMetaFilterStringException when the expression
			// has no connective.
			return new MetaFilter(expr, 0);
		} catch (MetaFilter.NoMetaFilterStringException e) {
			return new ContactFilter(expr, 0);
		}
	}

	/**
	 * Index of the ')' closing the bracket level open at {@code from} (searched after it; nested
	 * brackets and quoted text are skipped), or -1 if there is none.
	 */
	static int matchingBracket(String s, int from) {
		int depth = 0;
		for (int i = from + 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\'') {
				// Skips to the next quote of the same kind; an unclosed quote means no matching
				// bracket.
				i = s.indexOf(c, i + 1);
				if (i == -1) return -1;
			} else if (c == '(') {
				depth++;
			} else if (c == ')' && depth-- == 0) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Moves the iterator to the first whitespace at or after its position.
	 * @return its index, or -1 if the text ends first.
	 */
	static int nextWhitespace(StringCharacterIterator it) {
		for (char c = it.current(); c != CharacterIterator.DONE; c = it.next()) {
			// Every char up to ' ', control characters included, counts as whitespace.
			if (c <= ' ') return it.getIndex();
		}
		return -1;
	}

	/**
	 * Moves the iterator to the first non-whitespace at or after its position.
	 * @return its index, or the end index (text length) if the text ends first.
	 */
	static int firstNotWhitespace(StringCharacterIterator it) {
		for (char c = it.current(); c != CharacterIterator.DONE; c = it.next()) {
			if (c > ' ') return it.getIndex();
		}
		// Unlike nextWhitespace this gives the end index, not -1.
		return it.getEndIndex();
	}
}
