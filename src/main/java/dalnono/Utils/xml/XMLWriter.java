/*
 * Writes an XML file in one pass. The constructor opens the stream, which may be encrypted, and
 * writes a header and the base opening tag. Callers then nest lists with startNodeList and
 * closeNodeList and write leaf elements with addNode. close ends every open list, then the base
 * tag and the stream. nodeQueue works as a stack of open list tags, and it drives both the
 * indentation and the closing order. Leaf text is encoded with ==003C, ==003E and ==003F markers,
 * which XMLReader.replaceString turns back into the original characters.
 */
package dalnono.Utils.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public class XMLWriter {
	private BufferedWriter out;
	private String baseNode;
	/**
	 * Tag names of open lists in opening order; the last entry is the innermost and is closed
	 * first.
	 */
	private ArrayList<String> nodeQueue;
	
	public XMLWriter(File f, String base, Cipher encryption) {
		baseNode = base;
		nodeQueue = new ArrayList<String>();
		try {
			OutputStream f_out = new FileOutputStream(f);
			if(encryption != null) {
				// With a cipher, every byte written passes through it, so the file only parses
				// after decrypting with a matching cipher.
				f_out = new CipherOutputStream(f_out, encryption);
			}
			out = new BufferedWriter(new OutputStreamWriter(f_out, Messages.getString("XMLWriter.OutputEncoding"))); //$NON-NLS-1$
		} catch (IOException e) {
			// If opening fails, the caller gets the error instead of a writer without a file.
			throw new UncheckedIOException(e);
		}
		
		write(Messages.getString("XMLWriter.XMLHeader")); //$NON-NLS-1$
		write("<" + baseNode + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public XMLWriter(File f, String base) {
		this(f, base, null);
	}
	
	private void writeSpacers() {
		// Indents one level deeper than the base tag: with no open list this writes one tab, with
		// two open lists three.
		for(int i=0; i<=nodeQueue.size(); ++i) write("\t"); //$NON-NLS-1$
	}
	
	private void write(String s) {
		try {
			out.write(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public void startNodeList(String node, List<Attribute> attributes) {
		writeSpacers();
		write("<"); //$NON-NLS-1$
		write(node);
		write(formatAttributes(attributes));
		write(">\n"); //$NON-NLS-1$
		nodeQueue.add(node);
	}
	
	public void startNodeList(String node, Attribute a) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(a);
		startNodeList(node, attributes);
	}
	
	public void startNodeList(String node) {
		startNodeList(node, (List<Attribute>)null);
	}
	
	public void closeNodeList() {
		// With no open list this does nothing, so the base tag is never closed here.
		if(nodeQueue.size() > 0) {
			// The tag is popped before writeSpacers runs, so the closing tag matches its opening
			// indentation: a list opened on an empty queue gets one tab on both lines.
			String node = nodeQueue.get(nodeQueue.size()-1);
			nodeQueue.remove(nodeQueue.size()-1);
			writeSpacers();
			write("</" + node + ">\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	
	public void addNode(String node, Object content, List<Attribute> attributes) {
		writeSpacers();
		write("<"); //$NON-NLS-1$
		write(node);
		write(formatAttributes(attributes));
		write(">"); //$NON-NLS-1$
		// Null content gives an empty element; attribute values are entity-escaped instead of
		// marker-encoded.
		write(replaceString(content == null ? "" : content.toString())); //$NON-NLS-1$
		write("</"); //$NON-NLS-1$
		write(node);
		write(">\n"); //$NON-NLS-1$
	}
	
	public void addNode(String node, Object content, Attribute a) {
		List<Attribute> attributes = new ArrayList<Attribute>();
		attributes.add(a);
		addNode(node, content, attributes);
	}
	
	public void addNode(String node, Object content) {
		addNode(node, content, (List<Attribute>)null);
	}
	
	private String formatAttributes(List<Attribute> attributes) {
		if(attributes != null) {
			StringBuilder build = new StringBuilder();
			for(Attribute a : attributes) {
				build.append(" ");
				build.append(a.getName());
				build.append("=\"");
				build.append(escapeAttribute(String.valueOf(a.getValue())));
				build.append("\"");
			}
			
			return build.toString();
		}
		
		return ""; //$NON-NLS-1$
	}
	
	// Escapes characters that would break a quoted attribute value
	private static String escapeAttribute(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public void close() {
		// Closes any lists the caller left open, innermost first, so the output stays balanced
		// before the base tag is closed.
		while(nodeQueue.size() > 0) {
			closeNodeList();
		}
		
		write("</" + baseNode + ">"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Closing flushes the buffer and the underlying stream; for a cipher stream this also
			// writes the final block.
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	private static String replaceString(String ori) {
		// None of the markers contain <, > or &, so a later replacement never alters an earlier
		// one's output.
		ori = ori.replaceAll("<", "==003C");	 //$NON-NLS-1$ //$NON-NLS-2$
		ori = ori.replaceAll(">", "==003E"); //$NON-NLS-1$ //$NON-NLS-2$
		ori = ori.replaceAll("&", "==003F"); //$NON-NLS-1$ //$NON-NLS-2$
		return ori;
	}
}
