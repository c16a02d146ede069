package dalnono.addressbook.export;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.export.ExportPattern.ContactPropertyPattern;
import dalnono.addressbook.export.ExportPattern.ExportPattern;
import dalnono.addressbook.export.ExportPattern.StringPattern;

import java.io.IOException;
import java.io.Writer;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains utility methods for exporting contacts.
 */
public class ExportUtils {
	
	/**
	 * Creates a list of export patterns.
	 * 
	 * Returns a list, which contains all ExportPatterns which are needed for the
	 * specified String pattern.
	 * 
	 * @param patternString the string from which the ExportPatterns are
	 *                created
	 * @return a LinkedList containing all ExportPatterns created
	 */
	public static List<ExportPattern> createPatternList( String patternString) {
		// Parts are added in the order they appear, so writing them in list order rebuilds the
		// line; an empty pattern string gives an empty list.
		LinkedList<ExportPattern> list = new LinkedList<ExportPattern>();
		String regex;

		CharacterIterator it = new StringCharacterIterator( patternString);

		// Index just past the last consumed "]", i.e. the start of the literal text not yet added.
		int beforeLastMarker = 0;

		while( true) {
			
			//Stop if there is no further regex.
			if( nextRegexIndex( it) == -1)
				break;
			
			// If a "[" has no matching "]", the loop stops and everything from beforeLastMarker on
			// is kept as literal text.
			int regexEnd = closingIndex( it);
			if( regexEnd == -1)
				break;
			
			//Add the String between the last regex and the current one.
			if( it.getIndex() > beforeLastMarker) {
				String s = patternString.substring( beforeLastMarker, it.getIndex());
				list.add( new StringPattern( s));
			}
			
			// Skips the opening "[" so the property name excludes the brackets.
			it.next();
			
			// For "[FIRSTNAME]" starting at index 3, regexEnd is 13 and this takes indices 4 to
			// 12, "FIRSTNAME".
			regex = patternString.substring( it.getIndex(), regexEnd);

			try {
				list.add( new ContactPropertyPattern( regex));
			} catch( ParseException e) {
				// Unknown property names are written back verbatim with their brackets restored.
				list.add( new StringPattern( "["+regex+"]"));
			}
			
			// Continue scanning after the closing "]"; nextRegexIndex reads current(), so this
			// must not leave the iterator on the "]".
			it.setIndex( regexEnd+1);
			
			beforeLastMarker = it.getIndex();
		}
		
		//If there is a rest after the last regex add it.
		if( beforeLastMarker != patternString.length()) {
			String s = patternString.substring( beforeLastMarker);
			list.add( new StringPattern( s));
		}
		
		return list;
	}
	
	/**
	 * Writes an iterable list of contacts to a writer. 
	 * 
	 * @param contacts the list of contacts to export
	 * @param w the writer to write the contacts
	 * @param patternList the pattern list used for exporting
	 * @throws IOException 
	 */
	public static void writeContactList( Collection<Contact> contacts, Writer w, 
					List<ExportPattern> patternList) throws IOException {

		// Each contact becomes one line: all pattern parts in order, then a newline.
		for( Contact c : contacts) {
			for( ExportPattern p : patternList)
				p.writeTo(w, c);
			w.write( '\n');
		}
	}
	
	/**
	 * Writes an iterable list of contacts to a writer. 
	 * <p>
	 * The pattern string contains parts like <code>[PROPERTY]</code>, which
	 * identify a property of a contact, or <code>[PROPERTY.LABEL]</code>, which
	 * identify a multivalue property with the given multivalue label. Parts that
	 * name no known property are written as they are.
	 * 
	 * @param contacts the list of contacts to export
	 * @param w the writer to write the contacts
	 * @param patternString the pattern string for the exporting
	 * @throws IOException 
	 */
	public static void writeContactList( Collection<Contact> contacts, Writer w, String patternString) throws IOException {
		
		// The pattern is parsed once and reused for every contact.
		List<ExportPattern> patternList = ExportUtils.createPatternList( patternString);
		writeContactList( contacts, w, patternList);
		
	}
	
	/**
	 * Returns the index of the "]" matching the "[" the iterator stands on, or -1 if none; nested
	 * brackets are counted so "[A[B]]" closes at the last "]". The iterator position is restored
	 * either way.
	 */
	private static int closingIndex( CharacterIterator it) {
		
		int beginIndex = it.getIndex();
		char c;
		int regexDepth = 0;
		
		while(( c = it.next()) != CharacterIterator.DONE) {
			switch( c) {
			case '[':
				regexDepth++;
				break;
			case ']':
				if( regexDepth == 0) {
					int endIndex = it.getIndex();
					it.setIndex( beginIndex);
					return endIndex;
				}
				regexDepth--;
				break;
			}
		}
		it.setIndex( beginIndex);
		return -1;
	}
	
	/**
	 * Advances the iterator to the next "[" at or after the current position and returns its
	 * index, or -1 once the end is reached.
	 */
	private static int nextRegexIndex( CharacterIterator it) {
		while( it.current() != '[' && it.next() != CharacterIterator.DONE);
		
		return ( it.current() == '[') ? it.getIndex() : -1;
	}

}
