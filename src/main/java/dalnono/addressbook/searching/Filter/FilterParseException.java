/*
 * Parse error for filter expressions: the full message gets a localized contact-filter or
 * meta-filter prefix, while getShortMessage returns only the detail and getOffset the character
 * position in the expression.
 */
package dalnono.addressbook.searching.Filter;

import dalnono.addressbook.Messages.Messages;

public class FilterParseException extends Exception {
	private static final long serialVersionUID = -8681566720844877146L;

	private int offset;
	private String message;

	FilterParseException(String message, boolean contactFilter, int offset) {
		super((contactFilter ? Messages.getString("FilterParseException.ContactFilterError") : Messages.getString("FilterParseException.MetaFilterError"))+" "+message);
		this.offset = offset;
		this.message = message;
	}

	public String getShortMessage() {
		return message;
	}

	public int getOffset() {
		return offset;
	}
}
