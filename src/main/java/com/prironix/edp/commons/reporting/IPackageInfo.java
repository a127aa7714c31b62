/*
 * A read-only view of a package: name, type, active flag, two byte payloads and two timestamps.
 */
package com.prironix.edp.commons.reporting;

import java.util.Date;

public interface IPackageInfo {

	String getName();
	
	String getType();

	boolean isActive();

	byte[] getData();
	
	byte[] getInfo();
	
	Date getCreated();
	
	Date getUpdated();
		
}
