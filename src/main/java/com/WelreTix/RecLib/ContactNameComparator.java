package com.WelreTix.RecLib;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders exclusion maps by the display name under "contactId", case-sensitively. A null name
 * throws NullPointerException.
 */
final class ContactNameComparator implements Comparator {
	final ExcludeDatabaseHelper	owner;

	private ContactNameComparator(ExcludeDatabaseHelper excludedatabasehelper) {
		owner = excludedatabasehelper;
	}

	ContactNameComparator(ExcludeDatabaseHelper excludedatabasehelper, byte b) {
		this(excludedatabasehelper);
	}

    @Override
	public final int compare(Object lhs, Object rhs) {
		Map map = (Map) lhs;
		Map map2 = (Map) rhs;
		return ((String) map.get("contactId")).compareTo((String) map2.get("contactId"));
	}
}
