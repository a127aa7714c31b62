/*
 * Entry status. Only ERROR and OK get an icon in the tree.
 */
package com.prironix.aps.desktop.dialogs.login;

public enum DatabaseStatus
{
	UNKNOWN,
	ERROR,
	OK;
}
