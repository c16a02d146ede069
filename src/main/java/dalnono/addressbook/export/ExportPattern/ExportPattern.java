package dalnono.addressbook.export.ExportPattern;

import dalnono.addressbook.data.Contact;

import java.io.IOException;
import java.io.Writer;

/**
 * Currently there are two types of ExportPatterns
 * <ul>
 * <li>String patterns => Export the same string in every ContactField (e.g.
 * ',')</li>
 * <li>ContactField patterns => Export the value (first multivalue) of a
 * specified ContactField (e.g. FIRSTNAME).</li>
 * </ul>
 */
public interface ExportPattern {
	
	/**
	 * Writes this part's text for contact c; implementations write nothing else, the line break is
	 * added by the caller.
	 */
	public void writeTo( Writer w, Contact c) throws IOException;
}
