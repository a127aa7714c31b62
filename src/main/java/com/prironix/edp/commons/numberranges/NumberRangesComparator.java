/*
 * Orders number ranges by name, ignoring case; sorted sets that use it treat names differing only
 * in case as one entry.
 */
package com.prironix.edp.commons.numberranges;

import java.util.Comparator;

public class NumberRangesComparator implements Comparator<INumberRange> {
    
    @Override
    public int compare(INumberRange range1, INumberRange range2) {
        return range1.getName().compareToIgnoreCase(range2.getName());
    }
}
