package com.prironix.edp.clientsession.requests.implementations.numberrange;

import java.util.Comparator;

/**
 * Comparator class to compare the names of two different number ranges.
 */
public class NumberRangesComparator implements Comparator<INumberRange>
{
	/**
	 * Names equal ignoring case compare as 0, so a TreeSet keeps only one of them. A null name
	 * throws.
	 */
	@Override
	public int compare(INumberRange nr1, INumberRange nr2)
	{
		return nr1.getName().compareToIgnoreCase(nr2.getName());
	}
}
