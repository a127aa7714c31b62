/*
 * Adapts one document version record to a tree row. getStringValue maps each column title to a
 * formatted field, the operation enum maps to a localized label, and the node has no parent,
 * children or image, so the table stays flat. The column keys are the same Messages strings
 * VersionDialog uses when adding its columns, so both must change together.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public class VersionNode implements ICTWNode
{
	private static final String COLUMNNAME_VERSION 		= Messages.version;
	private static final String COLUMNNAME_TIMESTAMP	= Messages.timestap;
	private static final String COLUMNNAME_USER			= Messages.user;
	private static final String COLUMNNAME_OPERATION	= Messages.operation;
	private static final String COLUMNNAME_TITLE		= Messages.title;

	private final IDocumentVersionInfo m_versionInfo; 

	public VersionNode( IDocumentVersionInfo versionInfo	)
	{
		this.m_versionInfo	= versionInfo;
	}
	
	/**
	 * Matches the column by string equality against the column keys, and an unknown column yields
	 * null. For the version column, 3 becomes "3"; for the timestamp column, the update date is
	 * formatted by TimeUtils.
	 */
	public String getStringValue( String strColumn )
	{
		if( strColumn.equals( VersionNode.COLUMNNAME_VERSION ) ) {
			return String.valueOf( this.m_versionInfo.getVersion() );
		} else if( strColumn.equals( VersionNode.COLUMNNAME_TIMESTAMP ) ) {
			return TimeUtils.getFormattedDateTime( this.m_versionInfo.getUpdated() );
		} else if( strColumn.equals( VersionNode.COLUMNNAME_USER ) ) {
			return this.m_versionInfo.getUpdatedBy();
		} else if( strColumn.equals( VersionNode.COLUMNNAME_OPERATION ) ) {
			return this.getOperationRepresentation( this.m_versionInfo.getOperation() );
		} else if( strColumn.equals( VersionNode.COLUMNNAME_TITLE ) ) {
			return this.m_versionInfo.getTitle();
		} else {
			return null;
		}
	}
	
	/**
	 * Each of the four listed operations maps to its label, and any other constant leaves the
	 * result null.
	 */
	private String getOperationRepresentation( DocumentVersionInfoOperation operation )
	{
		String strRepresentation	= null;
		switch( operation ) {
			case CREATED: {
				strRepresentation	= Messages.VersionNode_Operation_Created;
				break;
			}
			case MODIFIED: {
				strRepresentation	= Messages.VersionNode_Operation_Modified;
				break;
			}
			case DELETED: {
				strRepresentation	= Messages.VersionNode_Operation_Deleted;
				break;
			}
			case RESTORED: {
				strRepresentation	= Messages.VersionNode_Operation_Restored;
				break;
			}
		}
		return strRepresentation;
	}
	
	public Image getImage(String strColumn) 
	{
		return null;
	}

	public ICTWNode getParent()
	{
		return null;
	}

	/**
	 * The raw EMPTY_LIST constant needs the unchecked suppression; every node is a leaf.
	 */
	@SuppressWarnings("unchecked")
	public List<? extends ICTWNode> getChildren()
	{
		return Collections.EMPTY_LIST;
	}

	public boolean matchesDescriptor( String strDescr )
	{
		return false;
	}

	public int getVersion()
	{
		return this.m_versionInfo.getVersion();
	}

	public Date getUpdated()
	{
		return this.m_versionInfo.getUpdated();
	}

	public String getUpdatedBy()
	{
		return this.m_versionInfo.getUpdatedBy();
	}

	public DocumentVersionInfoOperation getOperation()
	{
		return this.m_versionInfo.getOperation();
	}

	public String getTitle()
	{
		return this.m_versionInfo.getTitle();
	}
	
	public DTDN getDocTypeDocNumber()
	{
		return this.m_versionInfo.getDTDN();
	}

	/**
	 * Equality and hash follow the wrapped version info, so nodes built from equal infos compare
	 * equal, such as the same version loaded again by refreshInput.
	 */
	@Override
	public boolean equals( Object otherObj )
	{
		if( otherObj instanceof VersionNode )
		{
			final VersionNode otherNode = (VersionNode)otherObj;
			return this.m_versionInfo.equals( otherNode.m_versionInfo );
		}
		else
		{
			return false;
		}
	}	

	@Override
	public int hashCode()
	{
		return this.m_versionInfo.hashCode();
	}
}
