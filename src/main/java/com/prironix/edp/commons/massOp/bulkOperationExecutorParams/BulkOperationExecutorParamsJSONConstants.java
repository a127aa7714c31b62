/*
 * String keys for a bulk operation's name and description in JSON executor parameters.
 */
package com.prironix.edp.commons.massOp.bulkOperationExecutorParams;

public interface BulkOperationExecutorParamsJSONConstants {
    
    public static final String BULK_OPERATION_NAME = "bulkOperationName";
    public static final String BULK_OPERATION_DESCRIPTION = "bulkOperationDescription";
    
}
