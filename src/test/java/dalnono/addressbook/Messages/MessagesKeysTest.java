/*
 * Scans every .java file under src/main/java for Messages.getString calls with literal keys. Each
 * key is checked against the bundle that file reads, chosen by its import of a Messages class,
 * else by its package, else the addressbook bundle. Keys built at run time, such as
 * ContactProperty and modifier names, are listed by hand and checked the same way. A second test
 * checks that values the code uses but never shows are usable: date patterns, a charset named in
 * the XML header, and eight distinct labels.
 */
package dalnono.addressbook.Messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every key the sources read through a Messages class must be in that class's bundle.
 */
public class MessagesKeysTest {
	/**
	 * Group 1 captures one or more string literals joined by +, so a key split over literals is
	 * still matched. A call whose key involves a variable does not match at all.
	 */
	private static final Pattern CALL = Pattern.compile("Messages\\s*\\.\\s*getString\\(\\s*((?:\"[^\"]*\"\\s*\\+?\\s*)+)\\)");
	private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\.Messages\\s*;");
	private static final Pattern PACKAGE = Pattern.compile("package\\s+([\\w.]+)\\s*;");
	private static final String AB = "dalnono.addressbook.Messages";

	@Test
	public void everyKeyReadByTheCodeExists() throws Exception {
		Map<String, UnaryOperator<String>> bundles = new HashMap<>();
		bundles.put(AB, Messages::getString);
		bundles.put("dalnono.Utils.gui", dalnono.Utils.gui.Messages::getString);
		bundles.put("dalnono.Utils.xml", dalnono.Utils.xml.Messages::getString);
		List<String> missing = new ArrayList<>();
		int count = 0;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				String src = new String(Files.readAllBytes(file), "UTF-8");
				Matcher imp = IMPORT.matcher(src), pkg = PACKAGE.matcher(src);
				// An import of another package's Messages class wins over the file's own package,
				// because that import decides which class the call resolves to.
				String owner = imp.find() ? imp.group(1) : pkg.find() ? pkg.group(1) : AB;
				// A package without its own entry, such as a subpackage, is checked against the
				// addressbook bundle.
				UnaryOperator<String> bundle = bundles.getOrDefault(owner, bundles.get(AB));
				for (Matcher m = CALL.matcher(src); m.find(); count++) {
					// Joins the literals and drops the quotes, so "A." + "B" becomes A.B.
					String key = m.group(1).replaceAll("\"\\s*\\+\\s*\"", "").replace("\"", "").trim();
					// The key between exclamation marks is the value taken to mean the bundle
					// lacks the key.
					if (bundle.apply(key).equals('!' + key + '!'))
						missing.add(owner + ": " + key + " (" + file.getFileName() + ")");
				}
			}
		}
		String[] props = {"CONTACT", "FULL_TEXT", "DISPLAYED_NAME", "FULL_NAME", "TITLE", "FIRST_NAME", "MIDDLE_NAME",
				"LAST_NAME", "ORGANIZATION", "IS_PERSON", "IS_ORGANIZATION", "HAS_PICTURE", "BIRTHDAY", "PHONE", "EMAIL",
				"CHAT", "FULL_ADDRESS", "ADDRESS_STREET", "ADDRESS_ZIP", "ADDRESS_CITY", "ADDRESS_COUNTRY", "GROUPS"};
		List<String> extra = new ArrayList<>();
		for (String p : props)
			extra.add("ContactProperty." + p);
		for (String k : new String[] {"AddDialingCodeModifier.Name", "RemoveDialingCodeModifier.Name", "AddToGroupModifier.Name",
				"AddToGroupModifier.Description", "RemoveFromGroupModifier.Name", "RemoveFromGroupModifier.Description"})
			extra.add(k);
		for (String key : extra)
			if (Messages.getString(key).equals('!' + key + '!'))
				missing.add(AB + ": " + key);
		// If the pattern stopped matching, the missing list would stay empty and the test would
		// pass. This lower bound makes that case fail.
		assertTrue("too few calls found: " + count, count > 100);
		assertEquals(new ArrayList<String>(), missing);
	}

	@Test
	public void valuesThatAreUsedNotShownAreUsable() {
		for (String k : new String[] {"DayTimeCommaSeparated", "DayTime", "DayLongYear", "DayShortYear", "LongYear", "ShortYear"})
			new SimpleDateFormat(Messages.getString("ContactFilter." + k));
		String encoding = dalnono.Utils.xml.Messages.getString("XMLWriter.OutputEncoding");
		Charset.forName(encoding);
		assertTrue(dalnono.Utils.xml.Messages.getString("XMLWriter.XMLHeader").contains("encoding=\"" + encoding + "\""));
		HashSet<String> labels = new HashSet<>();
		for (String l : new String[] {"home", "work", "mobile", "homeFax", "workFax", "main", "pager", "other"})
			labels.add(Messages.getString("MultiValue." + l + "Label"));
		assertEquals(8, labels.size());
	}
}
