package com.prironix.edp.commons.ejeconfig.indexing;

/**
 * This enum regulates how automatic transcriptions of strange unicode characters and german typical - due ISO8859-1 character set - characters are handled
 * 
 *
 */
public enum TranscriptionMode {
	/**
	 * No transcription will be done - possibly non ISO8859-1 / Windows-1252 encodable characters would be removed
	 */
	NONE,

	/**
	 * If a "typical" german character will be found, this will be converted to his equivalent ISO8859-1 / Windows-1252 representation
	 * transcribed values will be added (a new {@link Keyword} will be added to the {@link DynamicKeywords} - not replace the original descriptor
	 */
	ADDITIONAL,
	
	/**
	 * If a "typical" german character will be found, the descriptor will be replaced by his equivalent ISO8859-1 / Windows-1252 representation
	 */
	EXCLUSIVE,
	
	/**
	 * If a "typical" german character will be found (like: äöüß), these will be handled like the 'ADDITIONAL' parameter would do
	 * if unknown chars will be found by the complete transcription via ICU4J, they will be added to the end of the descriptor 
	 */
	APPEND;
	
	/**
	 * The input is upper-cased but not trimmed, so " EXCLUSIVE" falls back to the default.
	 */
	public static TranscriptionMode getTranscriptionModeByString(String strTranscriptionMode) {
		TranscriptionMode mode = TranscriptionMode.getDefaultTranscriptionMode();
		if(strTranscriptionMode != null) {
			if(strTranscriptionMode.toUpperCase().equals(NONE.name())) {
				mode = NONE;
			} else if(strTranscriptionMode.toUpperCase().equals(ADDITIONAL.name())) {
				mode = ADDITIONAL;
			} else if(strTranscriptionMode.toUpperCase().equals(EXCLUSIVE.name())) {
				mode = EXCLUSIVE;
			} else if(strTranscriptionMode.toUpperCase().equals(APPEND.name())) {
				mode = APPEND;
			}
		}
		return mode;
	}


	/**
	 * The default is the first declared constant, NONE, so null or unknown strings lead to no
	 * transcription. Adding a constant before NONE would change that.
	 */
	public static TranscriptionMode getDefaultTranscriptionMode() {
		return TranscriptionMode.values()[0];
	}
}
