/*
 * Turns one bracketed pattern part such as PROPERTY or PROPERTY.LABEL into an export step. The
 * constructor splits the text at the first dot, looks the property up through RegularExpressions,
 * and maps a known label to its human-readable name. writeTo then asks the property for that
 * contact's value under the label and writes it, using only the first entry of a MultiValue.
 */
package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.MultiValue;
import dalnono.addressbook.regex.RegularExpressions;

import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;

/**
 * Represents a patternpart of a contact
 *
 */
public class ContactPropertyPattern implements ExportPattern {
	private final ContactProperty property;
	private final String label;

	public ContactPropertyPattern( String regex) throws ParseException {
		String prop;
		String lab;
		
		int dotIndex = regex.indexOf( '.');
		
		if( dotIndex == -1) {
			prop = regex;
			lab = null;
		} else {
			// Only the first dot splits, so in "PHONE.a.b" the label is "a.b".
			prop = regex.substring( 0, dotIndex);
			lab = regex.substring( dotIndex+1);
		}
		property = RegularExpressions.getProperty( prop.toUpperCase());
		
		// An unknown property name ends in a ParseException, which ExportUtils.createPatternList
		// catches and turns back into literal bracketed text.
		if( property == null)
			throw new ParseException(null, -1);
		
		if( lab != null) {
			String upperCase = lab.toUpperCase();
			// A label that is not a known multivalue label is kept as typed, in its original case.
			if( RegularExpressions.existsMultiValueLabel( upperCase)) {
				lab = RegularExpressions.getMultiValueLabel( upperCase).getHumanReadableName();
			}
		}
		label = lab;
		
	}
	
	@Override
	public String toString() {
		if( label == null)
			return property.getHumanReadableName();
		return property.getHumanReadableName().concat(".").concat( label);
	}

	@Override
	public void writeTo( Writer w, Contact c) throws IOException {
		Object value = property.getValue( c, label);
		if( value instanceof MultiValue)
			value = (( MultiValue) value).getFirstValue();
		// A missing value (no birthday, no entry with the label) writes nothing.
		if( value != null)
			w.write( value.toString());
	}
	
}
