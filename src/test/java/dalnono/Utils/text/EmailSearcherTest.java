package dalnono.Utils.text;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class EmailSearcherTest {

	@Test
	public void keepsOnlyTheValidAddressesOfTheTypedRows() {
		for (int i = 0; i < 1000; i++) { // the searchers run in parallel; a late last one was lost now and then
			EmailSearcher s = new EmailSearcher(new String[] {"Ann Lee, ann@example.org ", "bob@example, <cid@example.org>", " jörg@müller.de"});
			assertEquals(new HashSet<String>(Arrays.asList("ann@example.org", "joerg@mueller.de")), new HashSet<String>(s.getEmails()));
		}
	}
}
