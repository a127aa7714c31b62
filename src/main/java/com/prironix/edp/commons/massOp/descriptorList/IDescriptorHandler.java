/*
 * Callback contract for DescriptorListParser: one call per valid row with its record number,
 * chapter and description, or one error call using these codes.
 */
package com.prironix.edp.commons.massOp.descriptorList;

import org.apache.commons.csv.CSVRecord;

public interface IDescriptorHandler {

    public static final int ERROR_INVALID_NUMBER_OF_VALUES = 1;

    public static final int ERROR_INDEX_IS_EMPTY = 2;

    public static final int ERROR_DESC_IS_EMPTY = 3;

    public static final int ERROR_LIST_IS_EMPTY = 4;

    void handleDescriptor( long lLineNumber, String strIndex, String strDesc );

    void handleError( CSVRecord record, int iErrorCode );

}
