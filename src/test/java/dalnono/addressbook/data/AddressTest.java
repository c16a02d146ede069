/*
 * Checks how Address builds its text by joining only the parts that are set with commas. Also
 * checks how addresses with unset parts compare ignoring case and how they hash.
 */
package dalnono.addressbook.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class AddressTest {

	@Test
	public void textSeparatesThePartsThatAreSet() {
		assertEquals("Main St 1, 12345 Town, Land", new Address("Main St 1", 12345, "Town", null, "Land").toString());
		assertEquals("12345 Town, Land", new Address(null, 12345, "Town", null, "Land").toString());
		// NO_ZIP marks an unset zip, so no number appears before the town.
		assertEquals("Main St 1, Town", new Address("Main St 1", Address.NO_ZIP, "Town", null, null).toString());
	}

	@Test
	public void addressesWithUnsetPartsCompare() {
		Address town = new Address(Collections.singletonMap("City", "Town"));
		assertTrue(town.equalsIgnoreCase(new Address(Collections.singletonMap("City", "TOWN"))));
		// An address that also has a street is not equal to one with only the same town.
		assertFalse(town.equalsIgnoreCase(new Address("Main St 1", Address.NO_ZIP, "Town", null, null)));
		// Two equal addresses collapse to one set entry, so equals and hashCode agree.
		assertEquals(1, new HashSet<Address>(Arrays.asList(new Address(null, 12345, "Town", null, null), new Address(null, 12345, "Town", null, null))).size());
	}
}
