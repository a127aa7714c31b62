/*
 * Orders number ranges by name ignoring case, which also makes ranges with case-only name
 * differences compare as equal.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor.presenter;

import com.prironix.edp.commons.numberranges.INumberRange;

import java.util.Comparator;

public class NumberRangeComparator implements Comparator<INumberRange>
{
    @Override
    public int compare(INumberRange nmbrRange1, INumberRange nmbrRange2)
    {
        return nmbrRange1.getName().compareToIgnoreCase(nmbrRange2.getName());
    }
}
