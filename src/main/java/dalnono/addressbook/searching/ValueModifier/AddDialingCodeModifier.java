package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;

/**
 * Puts the dialing code in place of a leading zero, e.g. "0171 123" with "+49" gives
 * "+49171 123". Numbers without a single leading zero stay as they are.
 */
class AddDialingCodeModifier extends DialingCodeModifier {

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("AddDialingCodeModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		// A dialing code that was never set, or a value that is not a String, leaves the value
		// unchanged.
		if (dialingCode == null || !(initialValue instanceof String)) return initialValue;
		String number = (String) initialValue;
		// "00..." already is an international number
		if (!number.startsWith(ZERO) || number.startsWith(ZERO + ZERO)) return initialValue;
		// "0171 123" with "+49" gives "+49" + "171 123".
		return dialingCode.concat(number.substring(ZERO.length()));
	}
}
