/*
 * Orders the row maps built by ExcludeDatabaseHelper.getContacts by the string under "contactId",
 * which getContacts fills with the contact's display name.
 */
package com.WelreTix.RecLib;

import java.util.Comparator;
import java.util.Map;

final class ContactNameComparator implements Comparator {
	final ExcludeDatabaseHelper	owner;

	ContactNameComparator(ExcludeDatabaseHelper helper) {
		owner = helper;
	}

    @Override
	public final int compare(Object lhs, Object rhs) {
		Map lhsMap = (Map) lhs;
		Map rhsMap = (Map) rhs;
		// String.compareTo makes the order case-sensitive, so for ASCII names uppercase letters
		// sort before lowercase ones.
		return ((String) lhsMap.get("contactId")).compareTo((String) rhsMap.get("contactId"));
	}
}
