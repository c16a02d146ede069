/*
 * Checks EmailAddress.isValidText: a dotted address with apostrophe and plus passes; null, empty
 * and malformed texts fail.
 */
package dalnono.Utils.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class EmailAddressTest {

	@Test
	public void acceptsOnlyLocalAtDomainDotTld() {
		assertTrue(EmailAddress.isValidText("john.o'neil+news@mail.example.com"));
		for(String s : new String[] {null, "", "john doe@example.com", "john@example", "@example.com",
				"john@@example.com", "john@example.c", "<john@example.com>"}) {
			assertFalse(s, EmailAddress.isValidText(s));
		}
	}
}
