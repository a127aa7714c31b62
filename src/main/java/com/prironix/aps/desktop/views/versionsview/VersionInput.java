/*
 * Wraps a list of document version records as table input: the constructor builds one VersionNode
 * per record, in list order, and getRootNodes hands that flat list to the table. Listener
 * registration is accepted and ignored, so the input never reports changes; showing new data needs
 * a new input.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Defines the input for the {@link VersionView}.<br>
 * It creates the nodes which are shown in the version table.
 *
 */
public class VersionInput implements ICTWInput
{
   private final List<VersionNode> m_versionNodes = new ArrayList<>();
   
   
   public VersionInput(List<IDocumentVersionInfo> versionInfos)
   {
      Iterator<IDocumentVersionInfo> iterator = versionInfos.iterator();
      while (iterator.hasNext())
      {
         IDocumentVersionInfo versionInfo = iterator.next();
         VersionNode node = new VersionNode(versionInfo,this);
         m_versionNodes.add(node);
      }
   }
   
   
   @Override
   public List<? extends ICTWNode> getRootNodes()
   {
      // Returns the internal list itself, so callers see the same list the constructor filled.
      return m_versionNodes;
   }

   @Override
   public void addListener(ICTWListener listener)
   {
      // not needed
   }

   @Override
   public void removeListener(ICTWListener listener)
   {
      // not needed
   }
}
