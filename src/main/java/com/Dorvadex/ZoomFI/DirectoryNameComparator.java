/*
 * Orders list elements, cast to String, by String.compareTo, which is case-sensitive: "B" sorts
 * before "a" because 66 is less than 97. A non-String element throws ClassCastException.
 */
package com.Dorvadex.ZoomFI;

import java.util.Comparator;

class DirectoryNameComparator implements Comparator {

    final DirectoriesDialogActivity activity;

    DirectoryNameComparator(DirectoriesDialogActivity theActivity) {
        activity = theActivity;
    }


    public int compareNames(String first, String second) {
        return first.compareTo(second);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareNames((String) first, (String) second);
    }
}
