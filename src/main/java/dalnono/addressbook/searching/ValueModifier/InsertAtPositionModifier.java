/*
 * Inserts a text at a character position of a String or Integer value, parsing the result back for
 * Integer properties. Parameter 0 is the text and parameter 1 the position.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

class InsertAtPositionModifier extends ValueModifierImpl {

	/**
	 * Zero until set, which inserts at the front.
	 */
	protected int position;
	private String newValue;

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("InsertAtPositionModifier.Name"); //$NON-NLS-1$
	}
	
	
	/**
	 * Example: "abcd" with position 2 and "XY" gives "abXYcd", and a position past the end
	 * appends. For Integer 15 with position 1 and "0" the result is 105. With no value the text
	 * alone is used (0 if it is not an integer), and if parsing fails the value is kept.
	 */
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		if (initialValue == null) {
			try {
				return getReturnValue(newValue, cl);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		try {
			String initialString = initialValue.toString();
			if (position > initialString.length()) {
				return getReturnValue(initialString.concat(newValue), cl);
			} else {
				return getReturnValue(initialString.substring(0, position).concat(newValue).concat(initialString.substring(position)), cl);
			}
		} catch (NumberFormatException e) {
			return initialValue;
		}
	}
	

	/**
	 * Parses anything but a String property as an Integer, logging and rethrowing on failure.
	 */
	private Object getReturnValue(String val, Class<?> cl) throws NumberFormatException {
		if (cl == String.class)
			return val;
		try {
			return Integer.valueOf(val);
		} catch (NumberFormatException e) {
			System.err.println("Error: "+val+" is not a valid Integer value."); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
	}


	@Override
	public int getParameterCount(Class<?> cl) {
		return 2;
	}


	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		switch (index) {
		case 0:
			return Messages.getString("InsertAtPositionModifier.DescriptionIndex0"); //$NON-NLS-1$
		case 1:
			return Messages.getString("InsertAtPositionModifier.DescriptionIndex1"); //$NON-NLS-1$
		default:
			return null;
		}
	}


	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		switch (index) {
		case 0:
			return String.class;
		case 1:
			return Integer.class;
		default:
			return null;
		}
	}


	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		switch (index) {
		case 0:
			newValue = (String)value;
			break;
		case 1:
			position = (Integer)value;
			break;
		}
	}


	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return cl == String.class || cl == Integer.class;
	}
	


	
}
