/*
 * Lists the two upload modes, each holding the lowercase string that getCanonicalName returns as
 * its serialized name.
 */
package com.prironix.edp.desktop.uploadJob;

import com.prironix.commons.sys.common.interfaces.ISerializableEnum;

public enum UploadMode implements ISerializableEnum 
{

	BULK("bulk"),
	USER("user");


	private final String m_strStringRepresentation;

	
	UploadMode(String strStringRep)
	{
		this.m_strStringRepresentation = strStringRep;
	}
	
	@Override
	public String getCanonicalName ()
	{
		return this.m_strStringRepresentation;
	}
	
}
