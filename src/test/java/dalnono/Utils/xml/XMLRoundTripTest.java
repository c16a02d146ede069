/*
 * Writes a small tree with XMLWriter and reads it back with XMLReader. Text and attributes holding
 * markup characters must survive escaping, a null value must read back as an empty string, and
 * nested list items must keep their order. A second test expects a write to /dev/full, whose
 * writes always fail, to raise UncheckedIOException.
 */
package dalnono.Utils.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.UncheckedIOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLRoundTripTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenTreeReadsBackEqual() throws Exception {
		File f = tmp.newFile("book.xml");
		XMLWriter w = new XMLWriter(f, "book");
		w.startNodeList("contact", new Attribute("id", "a<1>&\"2\""));
		w.addNode("name", "Müller & <Söhne>", Arrays.asList(new Attribute("lang", "de"), new Attribute("n", 3)));
		// A null value is written as an element without text, and it reads back as "".
		w.addNode("note", null);
		w.startNodeList("phones");
		w.addNode("phone", "0171 2");
		w.addNode("phone", "040 1");
		w.close(); // closes phones and contact

		XMLReader r = new XMLReader(f);
		NodeElement contact = r.getEvery("contact").get(0);
		assertEquals("a<1>&\"2\"", contact.getAttribute("id"));
		assertEquals("Müller & <Söhne>", contact.getValueOf("name"));
		NodeElement name = contact.getEvery("name").get(0);
		assertEquals("de", name.getAttribute("lang"));
		assertEquals("3", name.getAttribute("n"));
		assertEquals("", contact.getValueOf("note"));
		assertEquals(Arrays.asList("0171 2", "040 1"), contact.getEvery("phones").get(0).getEvery("phone").allItemValues());
		// The reader's getValueOf finds the name nested inside contact, so the lookup is not
		// limited to direct children of the root.
		assertEquals("Müller & <Söhne>", r.getValueOf("name"));
		assertEquals("", r.getValueOf("note"));
	}

	@Test(expected = UncheckedIOException.class)
	public void aWriteOnAFullDiskFails() {
		XMLWriter w = new XMLWriter(new File("/dev/full"), "book");
		w.addNode("name", "Ann");
		w.close();
	}
}
