/*
 * Holds the metadata of one attached media file: who last updated it and from which station, when
 * (UTC, to the second), its checksum, its original and virtual filename, and an optional tree of
 * MediaAttribMetaTreeElement under m_ExifRoot. updateValues restamps the record for a newly set
 * file and clearValues blanks it. Both read the user, and updateValues also the station, from the
 * active session of the IEDPService. The service is held through a weak reference, so this object
 * does not keep it reachable. clone copies the strings and deep-copies the tree.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.common.IEDPService;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class MediaAttribMeta implements Cloneable
{
	public static final String LOCALNAME_CHECKSUM = "checksum";
	public static final String LOCALNAME_LASTUPDATE = "lastupdate";
	public static final String LOCALNAME_UPDATEBY = "updateby";
	public static final String LOCALNAME_ORIGINALFILENAME = "originalfilename";
	public static final String LOCALNAME_ORIGINALFILESOURCE = "originalfilesource";
	public static final String LOCALNAME_VIRTUALFILENAME = "virtualfilename";

	private String m_strLastUpdate;
	private String m_strChecksum;
	private String m_strUpdateBy;
	private String m_strOriginalFilename;
	private String m_strOriginalFilesource;
	private String m_strVirtualFilename;
	private MediaAttribMetaTreeElement m_ExifRoot;
	/**
	 * Once the service has been collected, get() returns null: updateValues and clearValues then
	 * leave the session-derived fields as they are, and clone passes null on.
	 */
	private final WeakReference<IEDPService> m_EdpService; //used for updateBy and originalFilesource

	/* **********************************************************************************************
	 * CONSTRUCTORS
	 ************************************************************************************************/
	public MediaAttribMeta(IEDPService edpService)
	{
		// Going through updateValues("", null) leaves an empty original filename, a null virtual
		// filename (so hasVirtualFilename is false), an empty checksum and the current time; if
		// edpService is null, updateBy and originalFilesource are never assigned and stay null.
		m_EdpService = new WeakReference<IEDPService>(edpService);
		updateValues("", null);
	}

	public MediaAttribMeta(IEDPService edpService, String strLastUpdate, String strChecksum, String strUpdateBy, String strOriginalFilename, String strOriginalFilesource)
	{
		// Delegates with a null virtual filename, so hasVirtualFilename() is false for objects
		// built this way.
		this(edpService, strLastUpdate, strChecksum, strUpdateBy, strOriginalFilename, strOriginalFilesource, null);
	}

	public MediaAttribMeta(IEDPService edpService, String strLastUpdate, String strChecksum, String strUpdateBy, String strOriginalFilename, String strOriginalFilesource, String strVirtualFilename)
	{
		m_EdpService = new WeakReference<IEDPService>(edpService);
		// Five string fields are turned from null into "", but the virtual filename keeps a null,
		// since null is what hasVirtualFilename treats as absent.
		m_strLastUpdate = checkNull(strLastUpdate);
		m_strChecksum = checkNull(strChecksum);
		m_strUpdateBy = checkNull(strUpdateBy);
		m_strOriginalFilename = checkNull(strOriginalFilename);
		m_strOriginalFilesource = checkNull(strOriginalFilesource);
		m_strVirtualFilename = strVirtualFilename;
	}

	private String checkNull(String strValue)
	{
		if (strValue == null)
		{
			return "";
		}
		return strValue;
	}

	/**
	 * Restamps the record for a new file: the checksum is emptied, the tree root is dropped and
	 * the time is refreshed. Neither filename argument goes through checkNull, so a null is stored
	 * as given. If the service is gone, updateBy and originalFilesource keep their previous
	 * values.
	 */
	public void updateValues(String strOriginalFilename, String strVirtualFilename)
	{
		IEDPService edpService = m_EdpService.get();
		if (edpService != null)
		{
			m_strUpdateBy = edpService.getActiveSession().getUserID();
			m_strOriginalFilesource = edpService.getActiveSession().getStation();
		}
		m_strOriginalFilename = strOriginalFilename;
		m_strChecksum = "";
		m_strLastUpdate = getCurrentTimeAsISO8601String();
		m_ExifRoot = null;
		m_strVirtualFilename = strVirtualFilename;
	}

	/**
	 * Unlike updateValues, this blanks originalFilesource instead of reading the station, and it
	 * sets the virtual filename to "" rather than null, so hasVirtualFilename() returns true
	 * afterwards.
	 */
	public void clearValues()
	{
		IEDPService edpService = m_EdpService.get();
		if (edpService != null)
		{
			m_strUpdateBy = edpService.getActiveSession().getUserID();
		}
		m_strOriginalFilename = "";
		m_strChecksum = "";
		m_strOriginalFilesource = "";
		m_strLastUpdate = getCurrentTimeAsISO8601String();
		m_ExifRoot = null;
		m_strVirtualFilename = "";
	}

	private String getCurrentTimeAsISO8601String()
	{
		String strTime = "";
		Date now = new Date();
		// Builds a new formatter on each call because SimpleDateFormat is not thread-safe. It
		// formats in UTC to the second, and the Z is appended as literal
		// text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The result has the fixed form yyyy-MM-ddTHH:mm:ssZ, which is 20 characters long.
		strTime = sdf.format(now) + "Z";
		return strTime;
	}

	public String getLastUpdate()
	{
		return m_strLastUpdate;
	}

	public void setLastUpdate(String strLastUpdate)
	{
		m_strLastUpdate = strLastUpdate;
	}

	public String getChecksum()
	{
		return m_strChecksum;
	}

	public void setChecksum(String strChecksum)
	{
		m_strChecksum = strChecksum;
	}

	public String getUpdateBy()
	{
		return m_strUpdateBy;
	}

	public void setUpdateBy(String strUpdateBy)
	{
		m_strUpdateBy = strUpdateBy;
	}

	public String getOriginalFilename()
	{
		return m_strOriginalFilename;
	}

	public void setOriginalFilename(String strOriginalFilename)
	{
		m_strOriginalFilename = strOriginalFilename;
	}

	public String getOriginalFilesource()
	{
		return m_strOriginalFilesource;
	}

	public void setOriginalFilesource(String strOriginalFilesource)
	{
		m_strOriginalFilesource = strOriginalFilesource;
	}

	public String getVirtualFilename()
	{
		return m_strVirtualFilename;
	}

	public void setVirtualFilename(String strVirtualFilename)
	{
		m_strVirtualFilename = strVirtualFilename;
	}

	/**
	 * True for any non-null name, including the empty string that clearValues stores.
	 */
	public boolean hasVirtualFilename()
	{
		if (m_strVirtualFilename != null)
		{
			return true;
		}
		return false;
	}

	public void setExifRoot(MediaAttribMetaTreeElement rootElement)
	{
		m_ExifRoot = rootElement;
	}

	public MediaAttribMetaTreeElement getExifRoot()
	{
		return m_ExifRoot;
	}

	/**
	 * Checks only that a root is set; a root with no children still counts.
	 */
	public boolean hasExifElements()
	{
		if (m_ExifRoot != null)
		{
			return true;
		}
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The clone fetches the service again through the weak reference, so if the service has
		// been collected the clone refers to null. The constructor turns null strings into "" for
		// every field except the virtual filename.
		MediaAttribMeta clone = new MediaAttribMeta(m_EdpService.get(), m_strLastUpdate, m_strChecksum, m_strUpdateBy, m_strOriginalFilename, m_strOriginalFilesource, m_strVirtualFilename);
		if (m_ExifRoot != null)
		{
			// Deep-copies the tree, so edits to the clone's elements leave this object's tree
			// untouched.
			clone.setExifRoot((MediaAttribMetaTreeElement) m_ExifRoot.clone());
		}
		return clone;
	}
}
