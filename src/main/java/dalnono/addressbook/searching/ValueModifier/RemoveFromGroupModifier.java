package dalnono.addressbook.searching.ValueModifier;

import dalnono.addressbook.Messages.Messages;
import dalnono.addressbook.data.ContactProperty;
import dalnono.addressbook.data.Group;

import java.util.HashSet;
import java.util.Set;

/**
 * Removes the chosen group from a set of groups (a contact's parent groups).
 */
class RemoveFromGroupModifier extends ChangeOneGroupModifier {

	@Override
	public String getModifierName(Class<?> cl) {
		return Messages.getString("RemoveFromGroupModifier.Name"); //$NON-NLS-1$
	}

	@Override
	public String getDescriptionForParameter(int index, Class<?> cl, ContactProperty prop) {
		return Messages.getString("RemoveFromGroupModifier.Description"); //$NON-NLS-1$
	}

	/**
	 * @return a new set without the chosen group, or the given set itself if it doesn't hold it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object getModifiedValue(Object initialValue, Class<?> cl) {
		// The values must be a Set of Groups, or this throws ClassCastException.
		Set<Group> groups = (Set<Group>) initialValue;
		if (!groups.contains(chosenGroup)) return initialValue;
		// A copy is made so the given set is never changed; the same instance is returned only
		// when nothing changes.
		Set<Group> ret = new HashSet<Group>(groups);
		ret.remove(chosenGroup);
		return ret;
	}
}
