/*
 * Checks that writeContactList writes one line per contact from a template. It fills bracketed
 * placeholders whatever their case, and leaves unknown or unclosed ones as written.
 */
package dalnono.addressbook.export;

import static org.junit.Assert.assertEquals;

import dalnono.addressbook.data.Contact;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ExportUtilsTest {

	/**
	 * Without a mobile number, the contact gets no Phone entry at all.
	 */
	private static Contact contact(String first, String last, String mobile) {
		Map<String, Object> raw = new HashMap<String, Object>();
		raw.put("First", first);
		raw.put("Last", last);
		if(mobile != null)
			raw.put("Phone", Arrays.asList(Collections.singletonMap("_$!<Home>!$_", "040 1"), Collections.singletonMap("_$!<Mobile>!$_", mobile)));
		return new Contact(raw);
	}

	@Test
	public void writesOneFilledLinePerContact() throws Exception {
		StringWriter w = new StringWriter();
		// the second contact has no phone and no birthday; [NOSUCH] and the unclosed "[" stay as written
		ExportUtils.writeContactList(Arrays.asList(contact("Ann", "Lee", "0171 2"), contact("Bob", "Ray", null)), w,
				"[FIRSTNAME] [lastname]: [PHONE.MOBILE] [NOSUCH][BIRTHDAY] [");
		// Missing values become empty text, so the second line has two spaces after the colon.
		// Every line ends with a newline.
		assertEquals("Ann Lee: 0171 2 [NOSUCH] [\nBob Ray:  [NOSUCH] [\n", w.toString());
	}
}
