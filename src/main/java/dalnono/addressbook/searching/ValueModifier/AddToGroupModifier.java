package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

/**
 * Adds the chosen group to a set of groups (a contact's parent groups).
 */
class AddToGroupModifier extends ChangeOneGroupModifier {

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("AddToGroupModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		return Messages.getString("AddToGroupModifier.Description"); //$NON-NLS-1$
	}

	/**
	 * @return a new set with the chosen group, or the given set itself if it already holds it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		// The values must be a Set of Groups, or this throws ClassCastException.
		Set<Group> groups = (Set<Group>) initialValue;
		// With no group chosen the value is unchanged.
		if (chosenGroup == null || groups.contains(chosenGroup)) return initialValue;
		// A copy is made so the given set is never changed; the same instance is returned only
		// when nothing changes.
		Set<Group> ret = new HashSet<Group>(groups);
		ret.add(chosenGroup);
		return ret;
	}
}
