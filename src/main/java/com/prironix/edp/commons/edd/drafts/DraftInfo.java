/*
 * Describes one saved draft as a data file plus a metadata file beside it, along with a validity
 * flag, factory ID and display name fixed at construction. The DTDN and last-modified date are
 * filled in later through setters. Equality and hashing look only at the DTDN, so drafts with
 * different files but the same DTDN count as equal, and so do two drafts whose DTDN is still null.
 */
package com.prironix.edp.commons.edd.drafts;

import com.prironix.edp.commons.edd.document.model.DTDN;

import java.io.File;
import java.util.Date;
import java.util.Objects;

public class DraftInfo {

	// Dateiendung des Dokumentendatenstroms
	public static final String FILENAME_SUFFIX_DRAFTDATAFILE = ".add";

	// Dateiendung der Metadatendatei
	public static final String FILENAME_SUFFIX_METADATAFILE = ".meta.xml";

	// Artefaktname für eine Draft-spezifische ZIP-Datei
	public static final String ZIPENTRYNAME_DRAFTDOC = "draftentry";

	private final File m_DraftDataFile;
	private final String m_strFactoryID;
	private final String m_strVisibleName;
	private final boolean m_bValid;
	/**
	 * Mutable and used by equals and hashCode, so it must not change while the draft sits in a
	 * hash-based collection.
	 */
	private DTDN m_dtdn;
	private Date m_lastModifiedDate;

	public DraftInfo(final File draftFile, final boolean bValid, final String strFactoryID,
			final String strVisibleName) {

		this.m_DraftDataFile = draftFile;
		this.m_bValid = bValid;
		this.m_strFactoryID = strFactoryID;
		this.m_strVisibleName = strVisibleName;
	}

	public File getDraftDataFile() {

		return this.m_DraftDataFile;
	}

	public File getDraftDocFile() {

		// Appends the suffix to the whole path, so /x/d.add maps to /x/d.add.meta.xml.
		return new File(this.m_DraftDataFile.getAbsolutePath() + FILENAME_SUFFIX_METADATAFILE);
	}

	public boolean isValid() {

		return this.m_bValid;
	}

	public String getFactoryID() {

		return this.m_strFactoryID;
	}

	public String getVisibleName() {

		return this.m_strVisibleName;
	}

	public DTDN getDocTypeDocNumber() {

		return this.m_dtdn;
	}

	public void setDocTypeDocNumber(final DTDN dtdn) {

		this.m_dtdn = dtdn;
	}

	public Date getLastModifiedDate() {

		// Returns a copy so callers cannot alter the stored date.
		return this.m_lastModifiedDate != null ? new Date(this.m_lastModifiedDate.getTime()) : null;
	}

	public void setLastModifiedDate(final Date lastModifiedDate) {

		this.m_lastModifiedDate = lastModifiedDate != null ? new Date(lastModifiedDate.getTime()) : null;
	}

	/**
	 * Files that are missing are skipped; the result of each delete call is not checked.
	 */
	public void delete() {

		if (getDraftDataFile().exists()) {
			this.m_DraftDataFile.delete();
		}
		if (getDraftDocFile().exists()) {
			getDraftDocFile().delete();
		}
	}

	/**
	 * Vergleicht zwei Entwürfe anhand ihrer Dokumentennummern (die Dateinamen sind
	 * nicht relevant).
	 */
	@Override
	public boolean equals(final Object object) {

		// Null and objects of other types fall through to false.
		if (!(object instanceof final DraftInfo otherDraftInfo)) {
			return false;
		}

		if (Objects.equals(getDocTypeDocNumber(), otherDraftInfo.getDocTypeDocNumber())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Passend zur equals-Funktion...
	 */
	@Override
	public int hashCode() {

		// A null DTDN hashes to 0, which matches equals treating two null DTDNs as equal.
		return Objects.hashCode(getDocTypeDocNumber());
	}
}
