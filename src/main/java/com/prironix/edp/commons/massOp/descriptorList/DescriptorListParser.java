/*
 * Streams a CSV descriptor list using the shared format and encoding constants and reports each
 * row to an IDescriptorHandler. A valid row arrives as a record number, chapter and description;
 * an invalid row, or an empty list, arrives as an error code. Parsing continues past a bad row, so
 * errors and descriptors can arrive interleaved.
 */
package com.prironix.edp.commons.massOp.descriptorList;

import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class DescriptorListParser {

	private static final int INDEX_CHAPTER = 0;
	
	private static final int INDEX_DESC = 1;
	
	public void parse( InputStream isDescriptorList, IDescriptorHandler descHandler ) throws IOException {
		CSVFormat format = ApsDescriptorListConstants.getCSVFormat();
		
		// Closing the reader and the parser also closes the caller's input stream.
		try ( InputStreamReader isr = new InputStreamReader(isDescriptorList, ApsDescriptorListConstants.ENCODING);
				CSVParser csvParser = new CSVParser(isr, format)) {
			Iterator<CSVRecord> itRecords = csvParser.iterator();
			
			if ( itRecords.hasNext()) {
				while( itRecords.hasNext()) {
					CSVRecord curRecord = itRecords.next();
					
					boolean bErrorOccured = validateCurrentLine( descHandler, curRecord);
					
					if ( !bErrorOccured ) {
						descHandler.handleDescriptor( curRecord.getRecordNumber(), curRecord.get( INDEX_CHAPTER), curRecord.get( INDEX_DESC));
					}
				}
			} else {
				// Input with no records produces one error with a null record and no descriptor
				// calls.
				descHandler.handleError( null, IDescriptorHandler.ERROR_LIST_IS_EMPTY);
			}
		}
	}

	private boolean validateCurrentLine( IDescriptorHandler descHandler, CSVRecord record ) {
		boolean bErrorOccured = false;
		
		String[] strValues = record.values();
		
		// Only rows with one or two values are checked. A one-value row is rejected before its
		// missing description could be read, and a row with both fields blank reports only the
		// chapter error.
		if ( strValues.length == 1 ) {
			descHandler.handleError( record, IDescriptorHandler.ERROR_INVALID_NUMBER_OF_VALUES);
			bErrorOccured = true;
		} else if ( strValues.length == 2 && strValues[INDEX_CHAPTER].trim().isEmpty()) {
			descHandler.handleError( record, IDescriptorHandler.ERROR_INDEX_IS_EMPTY);
			bErrorOccured = true;
		} else if ( strValues.length == 2 && strValues[INDEX_DESC].trim().isEmpty()) {
			descHandler.handleError( record, IDescriptorHandler.ERROR_DESC_IS_EMPTY);
			bErrorOccured = true;
		}
		
		return bErrorOccured;
	}
	
}
