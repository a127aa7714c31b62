/*
 * Enumerates three status values: osContinue, osReturn and osCancel, with no other members.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

public enum OperationStatus {

	osContinue,
	osReturn,
	osCancel

}
