/*
 * Parses a filter expression into a binary tree of AND/OR nodes and evaluates it against a
 * contact. The parsing constructor asks getBestOperator where to split, then builds each side as a
 * MetaFilter, falling back to a ContactFilter when NoMetaFilterStringException reports that a side
 * holds no connective. getBestOperator walks one shared StringCharacterIterator, recursing into
 * brackets, and records its choice in an Operator. appliesToFilter folds the children's results
 * with the node's connective and stops as soon as the outcome is fixed.
 */
package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.Contact;
import dalnono.addressbook.regex.RegularExpressions;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Map;

public class MetaFilter extends Filter {

	public static final boolean AND = true;
	public static final boolean OR = false;

	
	private Filter[] children;
	private boolean connective;
	
	
	
	/**
	 * Keeps the array as passed, not a copy.
	 */
	public MetaFilter(boolean connective, Filter[] children) {
		this.connective = connective;
		this.children = children;
	}


	/**
	 * For "a or b" the operator sits at 2, so left is "a " and right starts at 4 with offset
	 * initialOffset+4, which keeps error offsets relative to the whole expression.
	 */
	MetaFilter(String expr, int offset) throws FilterParseException, NoMetaFilterStringException {
		super(expr, offset);
		StringCharacterIterator it = new StringCharacterIterator(regex);
		Operator bestOperator = getBestOperator(regex, it, 0, new Operator());
		// a stray ')' ends the search before any connective: the ContactFilter reports the error
		if (bestOperator.word == null) throw new NoMetaFilterStringException();
		
		String left = regex.substring(0, bestOperator.pos);
		int rightBegin = bestOperator.pos + bestOperator.word.length();
		String right = regex.substring(rightBegin);
		
		Filter leftFilter = null;
		Filter rightFilter = null;
		
		
		// Each side is tried as a MetaFilter first, so in "a or b and c" the right side " b and c"
		// becomes a nested AND node.
		try {
			leftFilter = new MetaFilter(left, initialOffset);
		} catch (NoMetaFilterStringException e) {
			leftFilter = new ContactFilter(left, initialOffset);
		}
		
	
		
		
		try {
			rightFilter = new MetaFilter(right, initialOffset+rightBegin);
		} catch (NoMetaFilterStringException e) {
			rightFilter = new ContactFilter(right, initialOffset+rightBegin);
		}
		
		children = new Filter[2];
		children[0] = leftFilter;
		children[1] = rightFilter;
		
		connective = bestOperator.connective;
		
	}
	
	

	/**
	 * Returns the connective to split at: the shallowest one, and among those at one depth the
	 * first OR, else the first AND. A bracket is entered only while no operator at or above its
	 * depth is known. The first OR found ends the scan, since nothing can beat it.
	 */
	private Operator getBestOperator(String s, StringCharacterIterator it, int depth, Operator bestOperator)
			throws FilterParseException, NoMetaFilterStringException {
		
		while (it.current() != CharacterIterator.DONE) {
			
			if (it.current() <= ' ') { it.next(); continue; }
			
			switch (it.current()) {
			// Quoted text is skipped whole, so a connective inside quotes is never split on.
			case '"':
				closeBracket(s, it, '"');
				continue;
			case '\'':
				closeBracket(s, it, '\'');
				continue;
			case '(':
				if (bestOperator.depth <= depth) { 		// an operator at this depth or above is already known: skip the bracket
					closeBracket(s, it, ')');
					continue;
				} else {								// look for operators inside the bracket
					it.next();
					bestOperator = getBestOperator(s, it, depth+1, bestOperator);
					continue;
				}
			case ')':
				it.next();
				return bestOperator;
			default: {
				String nextWord = extractNextWord(s, it.getIndex()).toLowerCase();
				if (RegularExpressions.existsConnective(nextWord)) {
					boolean operator = RegularExpressions.getConnective(nextWord);
					// Example: in "a and b or c" the and is taken first, because any connective
					// beats depth MAX_VALUE. The or then replaces it, so the split is "a and b " /
					// " c" and AND binds tighter.
					if (bestOperator.depth > depth || (bestOperator.connective && !operator)) {
						// this expression is a better operator than the old one
						bestOperator.connective = operator;
						bestOperator.depth = depth;
						bestOperator.pos = it.getIndex();
						bestOperator.word = nextWord;
						// an OR can't be beaten: skip the rest of the bracket (if any) and return
						if (!bestOperator.connective) {
							if (depth > 0) {
								closeBracket(s, it, ')');
							}
							return bestOperator;
						}
					}
				}
				
				// skip past this word
				it.setIndex(it.getIndex() + nextWord.length());
				continue;
			}
			}
		}
		
		// Reaching the end while still inside a bracket means a '(' was never closed.
		if (depth != 0) throw new FilterParseException(Messages.getString("MetaFilter.MissingClosingBracket"), false, initialOffset + it.getIndex()); //$NON-NLS-1$
		if (bestOperator.word == null) throw new NoMetaFilterStringException();
		return bestOperator;
		
		
	}


	public static Map<String, Boolean> initializeConnectives() {
		// connective: true = AND, false = OR
		Map<String, Boolean> connectives = new HashMap<String, Boolean>();
		connectives.put("and", true); //$NON-NLS-1$
		connectives.put("&&", true); //$NON-NLS-1$
		connectives.put("&", true); //$NON-NLS-1$
		connectives.put("or", false); //$NON-NLS-1$
		connectives.put("||", false); //$NON-NLS-1$
		connectives.put("|", false); //$NON-NLS-1$
		
		return connectives;
	}


	/**
	 * Moves the iterator just past the next c after the current position (for ')' the one closing
	 * the current bracket level), or throws a parse error carrying the current offset.
	 */
	private void closeBracket(String s, CharacterIterator it, char c) throws FilterParseException {
		int closeBracketIndex = c == ')' ? matchingBracket(s, it.getIndex()) : s.indexOf(c, it.getIndex()+1);
		if (closeBracketIndex > 0) {
			it.setIndex(closeBracketIndex+1);
		} else {
			throw new FilterParseException(Messages.getString("MetaFilter.Closing")+" "+c+Messages.getString("MetaFilter.NotFound"), false, initialOffset + it.getIndex());//$NON-NLS-3$ //$NON-NLS-1$
		}
	}


	private static String extractNextWord(String s, int begin) {
		StringCharacterIterator it = new StringCharacterIterator(s, begin);
		int endIndex = nextWhitespace(it);
		int bracketIndex = s.indexOf('(', begin + 1);
		if (bracketIndex > 0 && bracketIndex < endIndex) endIndex = bracketIndex;
		bracketIndex = s.indexOf(')', begin + 1);
		if (bracketIndex > 0 && bracketIndex < endIndex) endIndex = bracketIndex;
		
		if (endIndex > 0) {
			return s.substring(begin, endIndex);
		} else {
			return s.substring(begin);
		}
	}
	
	
	/**
	 * ret starts at the neutral value, true for AND and false for OR. Once it flips the outcome is
	 * fixed: an AND returns false at its first failing child, an OR returns true at its first
	 * match. With no non-null children, AND yields true and OR yields false.
	 */
	@Override
	public boolean appliesToFilter(Contact c) {
		boolean ret = connective;
		for (Filter s: children) {
			if (s != null) {
				if (connective) {
					// 1 && 1 ? 1
					// 1 && 0 ? 0
					// 0 && 1 ? 0
					// 0 && 0 ? 0
					ret = ret && s.appliesToFilter(c);
				} else {
					// 1 || 1  ?  1
					// 1 || 0  ?  1
					// 0 || 1  ?  1
					// 0 || 0  ?  0
					ret = ret || s.appliesToFilter(c);
				}
				if (ret != connective) return !connective;
			}
		}
		return ret;
	}
	
	
	
	/**
	 * Best split found so far. Its defaults let any connective replace it: depth is MAX_VALUE, and
	 * AND is set so that an OR still wins. word stays null until a connective is found.
	 */
	private static class Operator {
		boolean connective = true;
		int depth = Integer.MAX_VALUE;
		int pos;
		String word;
	}



	/**
	 * Signals that an expression has no connective at this level; the constructor catches it and
	 * builds a ContactFilter instead.
	 */
	static class NoMetaFilterStringException extends Exception {
		private static final long serialVersionUID = -3682081637214113136L;

		public NoMetaFilterStringException() {
			super("No Meta Filter");
		}
	}


	


	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("("); //$NON-NLS-1$
		for (Filter f: children) {
			if (buffer.length() > 1) {
				if (connective) { buffer.append(" && "); } else { buffer.append(" || "); } //$NON-NLS-1$ //$NON-NLS-2$
			}
			buffer.append(f.toString());
		}
		buffer.append(")"); //$NON-NLS-1$
		return buffer.toString();
	}
	
}
