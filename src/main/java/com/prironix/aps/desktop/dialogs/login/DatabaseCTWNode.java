/*
 * Represents one database row of the login dialog's tree, identified by its URI. The constructor
 * reads the entry and the last-connection date from the presenter and registers the node for
 * "databaseEntry_change" events, so each node must later be passed to dispose. Column text, the
 * state icon and the tooltip are all derived on demand from the entry's server info, with
 * empty-string or URI fallbacks when it is absent. When a change event for this URI arrives, only
 * the entry is reloaded, and the node passes itself to notifyValueChange unless the dialog is
 * closed. Equality and hashing use the URI alone.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.impl.SimpleCTWNode;
import com.prironix.edp.clientsession.requests.implementations.db.DatabaseStage;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;

import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

public class DatabaseCTWNode extends SimpleCTWNode implements IModelChangedListener
{
	/**
	 * Returned instead of null for missing data, so the filter can call toLowerCase on every
	 * column text.
	 */
	private static final String EMPTY_VALUE = "";
	/**
	 * Splits the filter text into words. Each word must match at least one column for the row to
	 * pass the filter.
	 */
	private static final String TEXT_FILTER_CONTENT_SEPERATOR = " ";

	/**
	 * These column keys are shared with the widget, which sorts by COLUMN_LASTCONNECTION_NAME at
	 * first.
	 */
	public static final String COLUMN_STATE_NAME = "State";
	public static final String COLUMN_DATABASE_NAME = "Database";
	public static final String COLUMN_URI_NAME = "URI";
	public static final String COLUMN_GROUP_NAME = "Group";
	public static final String COLUMN_DOMAIN_NAME = "Domain";
	public static final String COLUMN_STAGE_NAME = "Stage";
	public static final String COLUMN_LASTCONNECTION_NAME = "LastConnection";
	private final URI m_URI;
	private final LoginPresenter m_Presenter;
	/**
	 * Not final because modelChanged replaces it. It is null when the presenter has no entry for
	 * the URI, and then every server-info column falls back.
	 */
	private DatabaseEntry m_DatabaseEntry;
	/**
	 * Read once at construction and never refreshed by modelChanged.
	 */
	private final Date m_DatabaseLastConnection;

	/**
	 * Konstruktor fuer einen Knoten im Datenbankbaum.
	 * 
	 * @param ctwInput     - Das Input-Objekt.
	 * @param presenter    - Der Presenter.
	 * @param databaseUri  - Der Datanbank-Uri.
	 */
	public DatabaseCTWNode(final DatabaseCTWInput ctwInput, final LoginPresenter presenter, final URI databaseUri)
	{
		super(ctwInput);

		m_URI = databaseUri;

		m_Presenter = presenter;
		m_DatabaseEntry = m_Presenter.getDatabaseEntry(databaseUri);
		m_DatabaseLastConnection = m_Presenter.getDatabaseLastConnection(databaseUri);

		// This registration stays in place until dispose removes it under the same key.
		m_Presenter.addModelChangedListener("databaseEntry_change", this);
	}

	/**
	 * Liefert den URI.
	 * 
	 * @return URI - Der URI.
	 */
	public URI getURI()
	{
		return m_URI;
	}
	
	/**
	 * Counterpart of the registration in the constructor. The widget calls it when it removes a
	 * node and when it releases its own resources.
	 */
	public void dispose()
	{
		m_Presenter.removeModelChangedListener("databaseEntry_change", this);
	}

	@Override
	public String getStringValue(final String strColumn)
	{
		// A switch on a String throws NullPointerException if strColumn is null.
		switch (strColumn)
		{
			case COLUMN_STATE_NAME:
				// The state column shows no text; its content is the image returned by getImage.
				return EMPTY_VALUE;
			case COLUMN_DATABASE_NAME:
				return getDatabaseNameValue();
			case COLUMN_URI_NAME:
				return m_URI.toString();
			case COLUMN_GROUP_NAME:
				return getGroupValue();
			case COLUMN_DOMAIN_NAME:
				return getDomainValue();
			case COLUMN_STAGE_NAME:
				return getStageValue();
			case COLUMN_LASTCONNECTION_NAME:	
				return getLastConnectionValue();			
			default:
				break;
		}
		return EMPTY_VALUE;
	}
	
	/**
	 * Returns null both when there is no entry and when the entry has no server info. Every caller
	 * falls back in that case.
	 */
	private IDatabaseServerInfo getDatabaseServerInfo()
	{
		if (m_DatabaseEntry == null)
		{
			return null;
		}
		
		return m_DatabaseEntry.getDatabaseServerInfo();
	}
	
	/**
	 * Only null is replaced; an empty string is returned unchanged.
	 */
	private String getTextValue(final String strValue, final String strDefaultValue)
	{
		if (strValue == null)
		{
			return strDefaultValue;
		}
		
		return strValue;
	}

	/**
	 * Diese Methode liefert den Datenbankname.
	 * 
	 * @return String - Der Datenbankname.
	 */
	private String getDatabaseNameValue()
	{
		final IDatabaseServerInfo serverInfo = getDatabaseServerInfo();
		if (serverInfo == null)
		{
			// If the URI has no host component, as with an opaque URI, the full URI text is shown
			// instead.
			return getTextValue(m_URI.getHost(), m_URI.toString());
		}
		
		return serverInfo.getLabel();
	}
	
	/**
	 * Diese Methode liefert die Gruppe.
	 * 
	 * @return String - Die Gruppe.
	 */
	private String getGroupValue()
	{
		final IDatabaseServerInfo serverInfo = getDatabaseServerInfo();
		if (serverInfo == null)
		{
			return EMPTY_VALUE;
		}
		
		return getTextValue(serverInfo.getGroup(), EMPTY_VALUE);
	}	
	
	/**
	 * Diese Methode liefert die Domain.
	 * 
	 * @return String - Die Domain.
	 */
	private String getDomainValue()
	{
		final IDatabaseServerInfo serverInfo = getDatabaseServerInfo();
		if (serverInfo == null)
		{
			return EMPTY_VALUE;
		}
		
		return getTextValue(serverInfo.getDomain(), EMPTY_VALUE);
	}	
	
	/**
	 * Diese Methode liefert die Stage.
	 * 
	 * @return String - Die Stage.
	 */
	private String getStageValue()
	{
		final IDatabaseServerInfo serverInfo = getDatabaseServerInfo();
		if (serverInfo == null)
		{
			return EMPTY_VALUE;
		}

		// A server info without a stage yields an empty column rather than failing on getLabel.
		final DatabaseStage stage = serverInfo.getStage();
		if (stage == null)
		{
			return EMPTY_VALUE;
		}
		
		return stage.getLabel();
	}	
	
	/**
	 * Diese Methode liefert den LastConnection-Wert.
	 * 
	 * @return String - Die LastConnection.
	 */
	private String getLastConnectionValue()
	{
		if (m_DatabaseLastConnection == null)
		{
			return EMPTY_VALUE;
		}

		// The text filter searches this formatted text, not the underlying Date value.
		return TimeUtils.formatToLocalizedDateOnly(m_DatabaseLastConnection);
	}	

	@Override
	public Image getImage(final String strColumn)
	{
		switch (strColumn)
		{
			case COLUMN_STATE_NAME:
				return getDatabaseImage();
			default:
				break;
		}
		return null;
	}

	/**
	 * Liefert die Image der Datenbank.
	 * 
	 * @return Image - Das Image der Datenbank.
	 */
	private Image getDatabaseImage()
	{
		// With no entry there is no icon. UNKNOWN falls to the default branch and also gets none.
		if (m_DatabaseEntry == null)
		{
			return null;
		}
		
		switch (m_DatabaseEntry.getStatus())
		{
			case ERROR:
				return APSImageRegistry.getInstance().getImage("DatabaseInfoImage");
			case OK:
				return APSImageRegistry.getInstance().getImage("DatabaseOKImage");
			default:
				return null;
		}
	}

	@Override
	public String getTooltip(final String strColumn)
	{
		switch (strColumn)
		{
			case COLUMN_DATABASE_NAME:
				return getDatabaseTooltip();
			default:
				break;
		}
		return null;
	}
	
	/**
	 * Liefert den Datenbanktooltip.
	 * 
	 * @return Sting - Der Tooltip oder null.
	 */
	private String getDatabaseTooltip()
	{
		final IDatabaseServerInfo serverInfo = getDatabaseServerInfo();
		if (serverInfo == null)
		{
			// The "not available" text is filled with the same name fallback used in the Database
			// column.
			return Messages.getInstance().getStaticText("DatabaseCTWNode_entrytooltip_databasenotavailable", new Object[] { getDatabaseNameValue() });
		}
		
		return m_URI.toString();
	}	

	@Override
	public List<SimpleCTWNode> getChildren()
	{
		return Collections.emptyList();
	}

	@Override
	public boolean matchesFilterDefinition(final ICTWFilterDefinition filterDefinition)
	{
		// Example: the filter "prod db1" becomes ["prod", "db1"]. "prod" might match the stage and
		// "db1" the name, so the row passes. A single word that matches none of the six texts
		// rejects the row. Two spaces in a row produce an empty word, and an empty filter produces
		// [""]; contains("") is always true, so neither one rejects anything.
		final String[] textFilters = filterDefinition.getTextFilterDescriptor().split(TEXT_FILTER_CONTENT_SEPERATOR);
		for (final String strTextFilter : textFilters)
		{
			// toLowerCase() uses the default locale, the same as on the column texts it is
			// compared with.
			final String strLowerCaseTextFilter = strTextFilter.toLowerCase();
			if (m_URI.toString().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			if (getDatabaseNameValue().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			if (getGroupValue().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			if (getDomainValue().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			if (getStageValue().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			if (getLastConnectionValue().toLowerCase().contains(strLowerCaseTextFilter))
			{
				continue;
			}
			return false;
		}
		
		return true;
		
	}
	
	@Override
	public int hashCode()
	{
		// Only the URI is hashed, which stays consistent with equals. A node created again for the
		// same URI equals the old one.
		return Objects.hash(m_URI);
	}
	
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// getClass is compared instead of using instanceof, so an instance of a subclass never
		// equals a DatabaseCTWNode.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		DatabaseCTWNode other = (DatabaseCTWNode) obj;
		return Objects.equals(m_URI, other.m_URI);
	}

	@Override
	public void modelChanged(ModelChangeEvent evt)
	{
		if (!(evt instanceof DatabaseEntryEvent))
		{
			return;
		}
		
		final DatabaseEntryEvent databaseEntryEvent = (DatabaseEntryEvent) evt;
		// All nodes listen under the same key, so each one receives every change event. The type
		// and URI checks pick out the single row the event is about.
		if (!databaseEntryEvent.getType().equals("databaseEntry_change"))
		{
			return;
		}
		
		if (!m_URI.equals(databaseEntryEvent.getDatabaseURI()))
		{
			return;
		}
		
		// The entry is reloaded even when the dialog is closed. Only the view notification below
		// is skipped.
		m_DatabaseEntry = m_Presenter.getDatabaseEntry(m_URI);

		if (m_Presenter.isLoginDialogClosed())
		{
			return;
		}
		
		notifyValueChange(this);
	}
}
