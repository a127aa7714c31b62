/*
 * Exception listing privileges that the caller lacks; the list is printed into the message and
 * stays readable afterwards through a read-only view.
 */
package com.prironix.edp.clientsession.exceptions;

import java.util.Collections;
import java.util.List;

public class EDPMissingPrivilegeException extends Exception
{
	private static final long serialVersionUID = -6084201840214139118L;

	List<String> m_missingPrivileges;
	
	/**
	 * CONSTRUCTORS
	 */
	public EDPMissingPrivilegeException(final List<String> missingPrivileges)
	{
		// A null list throws a NullPointerException here; an empty list gives "Missing privileges:
		// []".
		super("Missing privileges: " + missingPrivileges.toString());
		// This is a read-only view, not a copy, so later changes to the caller's list still show
		// through.
		m_missingPrivileges = Collections.unmodifiableList(missingPrivileges);
	}
	
	public List<String> getMissingPrivileges()
	{
		return m_missingPrivileges;
	}
}
