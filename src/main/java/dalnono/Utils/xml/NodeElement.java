package dalnono.Utils.xml;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NodeElement {
	private Element node;
	
	public NodeElement(Element e) {
		node = e;
	}
	
	/**
	 * Returns every child named tag as a list
	 * @param tag Name of child
	 * @return List of children
	 */
	public NodeData getEvery(String tag) {
		// getElementsByTagName matches all descendants at any depth, not only direct children.
		return new NodeData(node.getElementsByTagName(tag));
	}
	
	/**
	 * Returns value of child tag
	 * @param tag
	 * @return String or null
	 */
	public String getValueOf(String tag) {
		// When several descendants share the tag, the first in document order wins. Null, not "",
		// signals absence.
		NodeData matches = new NodeData(node.getElementsByTagName(tag));
		if(matches.getCount() >= 1) {
			return XMLReader.replaceString(matches.get(0).getValue());
		}
		return null;
	}

	/**
	 * Checks whether a child is available or not
	 * @param tag
	 * @return true if child with "tag" is found
	 */
	public boolean isSet(String tag) {
		NodeData matches = new NodeData(node.getElementsByTagName(tag));
		return matches.getCount() > 0;
	}

	/**
	 * Returns attribute of
	 * this element
	 * @param name
	 * @return
	 */
	public String getAttribute(String name) {
		return node.getAttribute(name);
	}

	/**
	 * Counts descendants at any depth, like isSet.
	 */
	public int getNumberOfLists(String tag) {
		return node.getElementsByTagName(tag).getLength();
	}

	public String getValue() {
		NodeList l = node.getChildNodes();	
		
		// An element with no children yields "". Only the first child node's text is decoded.
		if(l.item(0) != null) {
			return XMLReader.replaceString(l.item(0).getNodeValue());
			
		}
		return "";
	}

	public String getTag() {
		return node.getNodeName();
	}
}
