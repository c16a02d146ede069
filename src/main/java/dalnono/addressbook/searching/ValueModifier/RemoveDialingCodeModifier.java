package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

/**
 * Turns a leading dialing code back into a zero, e.g. "+49171 123" or "+49 171 123" with "+49"
 * gives "0171 123". Numbers not starting with the dialing code stay as they are.
 */
class RemoveDialingCodeModifier extends DialingCodeModifier {

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("RemoveDialingCodeModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		if (dialingCode == null || !(initialValue instanceof String)) return initialValue;
		String number = (String) initialValue;
		// "+49171 123" with "+49" passes; "0171 123" is returned as it is.
		if (!number.startsWith(dialingCode)) return initialValue;
		// Whitespace after the code is dropped: "+49 171 123" gives "0" + "171 123".
		return ZERO.concat(number.substring(dialingCode.length()).replaceFirst("^\\s+", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
