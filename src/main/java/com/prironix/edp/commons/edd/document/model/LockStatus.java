/*
 * Enumerates four lock states; constant order fixes their ordinal values.
 */
package com.prironix.edp.commons.edd.document.model;

public enum LockStatus
{
	lsNew,

	lsMyLock,

	lsForeignLock,

	lsNoLock;
}
