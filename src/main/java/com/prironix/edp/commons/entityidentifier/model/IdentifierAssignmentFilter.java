/*
 * Five filter modes with a lowercase text form; parsing ignores case.
 */
package com.prironix.edp.commons.entityidentifier.model;

public enum IdentifierAssignmentFilter
{
	ALL,
	ASSIGNED,
	UNASSIGNED,
	ALTERNATIVE,
	MULTIPLE;
	
	public String serialize()
	{
		return this.name().toLowerCase();
	}
	public static IdentifierAssignmentFilter deserialize(String strVal)
	{
		// Null or unknown text falls back to ALL, e.g. "Assigned" gives ASSIGNED and "x" gives
		// ALL.
		if (strVal != null)
		{
			for (IdentifierAssignmentFilter curMode : IdentifierAssignmentFilter.values())
			{
				if (curMode.name().equalsIgnoreCase(strVal))
				{
					return curMode;
				}
			}
		}
		return IdentifierAssignmentFilter.ALL;
	}
}
