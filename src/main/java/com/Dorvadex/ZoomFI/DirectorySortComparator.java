package com.Dorvadex.ZoomFI;

import java.util.Comparator;

/**
 * Orders names by String.compareTo, which is case-sensitive, so "Z" sorts before "a". Non-string
 * items throw ClassCastException.
 */
class DirectorySortComparator implements Comparator {
    final DirectoriesDialogActivity activity;

    DirectorySortComparator(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }

    public int compareNames(String object1, String object2) {
        return object1.compareTo(object2);
    }

    @Override
    public int compare(Object o, Object o2) {
        return compareNames((String) o, (String) o2);
    }
}
