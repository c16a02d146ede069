package dalnono.Utils.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XMLReader implements Iterable<NodeElement> {
	
	private Document doc;
	
	/**
	 * Loads (and normalizes) an XML file.
	 * If cipher is not null, the given file is decrypted with it
	 * @param file
	 * @param cipher
	 * @throws SAXException
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public XMLReader(File file, Cipher cipher) throws SAXException, FileNotFoundException, IOException {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			if(cipher != null) {
				// Decryption happens while streaming, so the parser sees plaintext. The cipher
				// must already be initialized for decryption.
				doc = db.parse(new CipherInputStream(new FileInputStream(file), cipher));
			} else {
				doc = db.parse(file);
			}
			// Merging adjacent text nodes lets readers take a node's value from its first child
			// alone.
			doc.getDocumentElement().normalize();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
	
	public XMLReader(File file) throws SAXException, FileNotFoundException, IOException {
		this(file, null);
	}
	
	
	/**
	 * Returns every element from the ParentTag as an iterator.
	 * If there are no references, an empty iterator returned 
	 * @param tag
	 * @return
	 */
	public NodeData getEvery(String tag) {
		NodeData data = null;
		try {
			// Any failure here, such as a null doc, leaves data null, so callers must check for
			// null rather than an empty result.
			data = new NodeData(doc.getElementsByTagName(tag));
		} catch(Exception ex) {}
		
		return data;
	}
	
	private NodeList getChildNodes() {
		return doc.getChildNodes();
	}
	
	/**
	 * Returns the value of a Tag as String or null if not found
	 * @param tag
	 * @return
	 */
	public String getValueOf(String tag) {
		NodeList matches = doc.getElementsByTagName(tag);
		Element e = ((Element) matches.item(0));
		// Returns a value only when the tag occurs exactly once. Zero or several matches both give
		// null.
		if(matches.getLength() == 1) {
			// An empty element gives "" (it has no first child to read).
			return new NodeElement(e).getValue();
		}
		return null;
	}
	
	public int getNumberOf(String tag) {
		return doc.getElementsByTagName(tag).getLength();
	}
	
	/**
	 * Reverses the encoding of XMLWriter.replaceString. For example, "a==003Cb==003F" becomes
	 * "a<b&".
	 */
	public static String replaceString(String ori) {
		ori = ori.replaceAll("==003C", "<");	
		ori = ori.replaceAll("==003E", ">");
		ori = ori.replaceAll("==003F", "&");
		return ori;
	}
	
	/**
	 * Returns whether the file can be parsed as XML after
	 * decrypting it with cipher (or as plain text if cipher is null)
	 * @param file
	 * @return
	 */
	public static boolean isEncryptedWith(File file, Cipher cipher) {
		// Any exception, including a missing or unreadable file, counts as "not parseable" and
		// returns false.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			if(cipher != null) {
				db.parse(new CipherInputStream(new FileInputStream(file), cipher));
			} else {
				db.parse(file);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * True whenever the plain parse fails, so a missing or malformed plain file also reports true.
	 */
	public static boolean isEncrypted(File file) {
		return !isEncryptedWith(file, null);
	}

	@Override
	public Iterator<NodeElement> iterator() {
		// Iterates the document's top-level nodes, not the root element's children.
		return new NodeIterator(getChildNodes());
	}
	
	/**
	 * Iterator returning the elements of a NodeList
	 */
	public static class NodeIterator implements Iterator<NodeElement> {
		
		/**
		 * Starts at -1 because next() increments before reading. After the first call, status is
		 * 0.
		 */
		private int status = -1;
		private int count;
		private NodeList data;
		
		/**
		 * @param nodeData List where the elements added to
		 */
		public NodeIterator(NodeList nodeData) {
			data = nodeData;
			count = data.getLength();
		}
		
		@Override
		public boolean hasNext() {
			// With count 3, hasNext is true while status is -1, 0 or 1.
			return status < count-1;
		}

		@Override
		public NodeElement next() {
			return new NodeElement((Element)data.item(++status));
		}

		/**
		 * Removal is a no-op. The NodeList is left unchanged.
		 */
		@Override
		public void remove() {
			// Nothing to remove here...
		}
	}
}
