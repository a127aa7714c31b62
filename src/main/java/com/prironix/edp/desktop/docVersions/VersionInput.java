/*
 * Builds one VersionNode per version info, in list order, and hands that list out as flat root
 * rows. Listener registration is ignored, since the contents never change after construction.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps all versions to be displayed by a {@link VersionCTW} to a {@link ICTWInput}.
 */
public class VersionInput implements ICTWInput
{
	private final List<VersionNode> m_versionNodes	= new ArrayList<VersionNode>();

	/**
	 * An empty list gives an input with no rows.
	 */
	public VersionInput( List<IDocumentVersionInfo> versionInfos )
	{
		for( Iterator<IDocumentVersionInfo> iterator = versionInfos.iterator(); iterator.hasNext(); ) {
			final IDocumentVersionInfo versionInfo	= iterator.next();
			final VersionNode node					= new VersionNode( versionInfo ); 
			m_versionNodes.add( node );
		}		
	}
	
	public List<? extends ICTWNode> getRootNodes()
	{
		// Returns the internal list itself, so callers see the same node objects on every call.
		return m_versionNodes;
	}

	public void addListener( ICTWListener listener )
	{
		// not needed
	}

	public void removeListener( ICTWListener listener )
	{
		// not needed
	}

}
