package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

/**
 * Verfuegbare Verwendungszwecke fuer ein Entity.
 */
public enum Usage {
	/** Info-Verwendungszweck. */
	INFO
}
