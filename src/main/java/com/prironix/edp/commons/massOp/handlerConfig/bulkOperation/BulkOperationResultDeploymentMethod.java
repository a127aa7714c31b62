package com.prironix.edp.commons.massOp.handlerConfig.bulkOperation;

/**
 * Where the result of a bulk operation (export, report) is put: the root of the user's inbox, a
 * sub folder of it, the inbox archive, or the archive on the server.
 */
public enum BulkOperationResultDeploymentMethod {
	InboxRoot,
	InboxSub,
	InboxArchive,
	ServerArchive
}
