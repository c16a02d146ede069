package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;

import java.io.IOException;
import java.io.Writer;

/**
 * Represents a patternpart wich will be exported for every contact.
 *
 */
public class StringPattern implements ExportPattern {
	/**
	 * Written unchanged for every contact, independent of the contact.
	 */
	private String text;
	
	public StringPattern( String s) {
		text = s;
	}
	
	@Override
	public void writeTo( Writer w, Contact c) throws IOException {
		w.write( text);
	}
	
	@Override
	public String toString() { return text; }	

}
