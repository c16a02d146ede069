package dalnono.Utils.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Iterable wrapper around a NodeList
 */
public class NodeData implements Iterable<NodeElement> {
	private NodeList nodeList;
	
	/**
	 * @param nodes List where the elements added to
	 */
	public NodeData(NodeList nodes) {
		nodeList = nodes;
	}
	
	/**
	 * Returns element at position i
	 * @param i Position
	 * @return Element
	 */
	public NodeElement get(int i) {
		// Every item must be an Element. An index outside 0..getCount()-1 gives a null item, which
		// is wrapped without a check.
		return new NodeElement((Element)nodeList.item(i));
	}

	/**
	 * Returns every element as converted String
	 * @return All items as list
	 */
	public List<String> allItemValues() {
		ArrayList<String> ret = new ArrayList<String>(getCount());
		// Iterates in NodeList order, so the result lines up with get(i).
		for(NodeElement e : this) {
			ret.add(e.getValue());
		}
		
		return ret;
	}

	/**
	 * Element count
	 * @return
	 */
	public int getCount() {
		return nodeList.getLength();
	}

	/**
	 * Returns value as string of cell i
	 * @param i
	 * @return
	 */
	public String getValueOf(int i) {
		Element e = ((Element)nodeList.item(i));
		NodeList l = e.getChildNodes();	
		// Only the first child node is read. The document is normalized on load, so that child
		// holds the whole text of a text-only element. An empty element yields "".
		if(l.item(0) != null) {
			return XMLReader.replaceString(l.item(0).getNodeValue());
		}
		return "";
	}

	@Override
	public Iterator<NodeElement> iterator() {
		// The count is fixed when the iterator is created.
		return new XMLReader.NodeIterator(nodeList);
	}
}
