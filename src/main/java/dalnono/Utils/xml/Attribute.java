package dalnono.Utils.xml;

/**
 * A name/value pair written as an attribute of an XML element by {@link XMLWriter}.
 */
public class Attribute {
	private String name;
	/**
	 * Kept as any Object; no conversion to text happens in this class.
	 */
	private Object value;

	public Attribute(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
