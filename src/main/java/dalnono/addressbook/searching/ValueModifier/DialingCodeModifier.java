/*
 * Base for phone-number modifiers that take one dialing code, normalized in setParameter; ZERO and
 * PLUS are prefixes shared with subclasses.
 */
package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;

abstract class DialingCodeModifier extends ValueModifierImpl {
	protected static final String ZERO = "0"; //$NON-NLS-1$
	protected static final String PLUS = "+"; //$NON-NLS-1$
	
	
	protected String dialingCode;
	

	@Override
	public int getParameterCount(Class<?> cl) {
		return 1;
	}
	

	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		return Messages.getString("DialingCodeModifier.Description"); //$NON-NLS-1$
	}
	

	@Override
	public Class<?> getParameterClass(int index, Class<?> cl) {
		return String.class;
	}
	

	/**
	 * An empty entry becomes null, and a code without '+' gets one, so "49" is stored as "+49"
	 * while "+49" stays as it is.
	 */
	@Override
	public void setParameter(int index, Object value, Class<?> cl) {
		dialingCode = (String)value;
		if (dialingCode != null) {		// validate
			if (dialingCode.length() == 0) {
				dialingCode = null;
			} else if (!dialingCode.startsWith(PLUS)) {
				dialingCode = PLUS.concat(dialingCode);
			}
		}
	}
	

	@Override
	public boolean appliesToProperty(ContactProperty prop, Class<?> cl) {
		return prop == ContactProperty.PHONE;
	}
	

}
