/*
 * Turns one document version record into a table row. getStringValue picks a field by comparing
 * the requested column name with localized column titles, then returns it as text and maps the
 * operation enum to a localized label. The node is a leaf: it has no parent, image or tooltip and
 * matches no filter. Equality and hash code come from the wrapped record, so two nodes over equal
 * records are equal.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Defines the node for a single document version in the {@link VersionView}.
 *
 */
public class VersionNode implements ICTWNode
{
   /**
    * Column keys are the localized titles, loaded once when the class initializes; callers must
    * pass exactly these strings as column names, because getStringValue matches them with equals.
    */
   private static final String   COLUMNNAME_PROCESS      = Messages.getInstance().getStaticText("Versionnode_Process");
   private static final String   COLUMNNAME_VERSION      = Messages.getInstance().getStaticText("Versionnode_Version");
   private static final String   COLUMNNAME_TIMESTAMP    = Messages.getInstance().getStaticText("Versionnode_Timestap");
   private static final String   COLUMNNAME_USER         = Messages.getInstance().getStaticText("Versionnode_User");
   private static final String   COLUMNNAME_OPERATION    = Messages.getInstance().getStaticText("Versionnode_Operation");
   private static final String   COLUMNNAME_TITLE        = Messages.getInstance().getStaticText("Versionnode_Title");
   
   /**
    * Labels for the operation column, one for each operation constant handled in
    * getOperationRepresentation.
    */
   private static final String   OPERATION_CREATED       = Messages.getInstance().getStaticText("Versionnode_Operation_Created");
   private static final String   OPERATION_DELETED       = Messages.getInstance().getStaticText("Versionnode_Operation_Deleted");
   private static final String   OPERATION_MODIFIED      = Messages.getInstance().getStaticText("Versionnode_Operation_Modified");
   private static final String   OPERATION_RESTORED      = Messages.getInstance().getStaticText("Versionnode_Operation_Restored");
   
   private final IDocumentVersionInfo     m_versionInfo;
   
   
   public VersionNode(IDocumentVersionInfo versionInfo, final VersionInput versionInput)
   {
      m_versionInfo = versionInfo;
   }
   
   
   @Override
   public String getStringValue(String strColumn)
   {
      // Column matching uses string equality, so a column name that is not one of the six titles
      // falls through to the null return.
      if (strColumn.equals(COLUMNNAME_VERSION))
      {
         // The int version is turned into its decimal text, for example 3 becomes "3".
         return String.valueOf(m_versionInfo.getVersion());
      }
      else if (strColumn.equals(COLUMNNAME_PROCESS))
      {
         return String.valueOf(m_versionInfo.getOperationNr());
      }
      else if (strColumn.equals(COLUMNNAME_TIMESTAMP))
      {
         return TimeUtils.formatToLocalized(m_versionInfo.getUpdated());
      }
      else if (strColumn.equals(COLUMNNAME_USER))
      {
         return m_versionInfo.getUpdatedBy();
      }
      else if (strColumn.equals(COLUMNNAME_OPERATION))
      {
         return getOperationRepresentation(m_versionInfo.getOperation());
      }
      else if (strColumn.equals(COLUMNNAME_TITLE))
      {
         return m_versionInfo.getTitle();
      }
      return null;
   }

   /**
    * Return the text representation of the {@link DocumentVersionInfoOperation} typed <code>operation</code> for the
    * operation column in the {@link VersionView}.
    *
    * @param operation - gets the representation of this {@link DocumentVersionInfoOperation}
    * @return - the text representation
    */
   private String getOperationRepresentation(DocumentVersionInfoOperation operation)
   {
      // Stays null for any operation constant without a case, and getStringValue then returns that
      // null.
      String strRepresentation = null;
      // Switching on a null operation throws a NullPointerException.
      switch (operation)
      {
         case CREATED:
            strRepresentation = OPERATION_CREATED;
            break;
         case MODIFIED:
            strRepresentation = OPERATION_MODIFIED;
            break;
         case DELETED:
            strRepresentation = OPERATION_DELETED;
            break;
         case RESTORED:
            strRepresentation = OPERATION_RESTORED;
            break;
         default:
            break;
      }
      
      return strRepresentation;
   }

   @Override
   public String getTooltip(String strColumn)
   {
      return null;
   }

   @Override
   public Image getImage(String strColumn)
   {
      return null;
   }

   @Override
   public ICTWNode getParent()
   {
      return null;
   }

   @Override
   public List<? extends ICTWNode> getChildren()
   {
      return Collections.emptyList();
   }

   @Override
   public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
   {
      return false;
   }

   public int getVersion()
   {
      return m_versionInfo.getVersion();
   }

   public Date getUpdated()
   {
      return m_versionInfo.getUpdated();
   }

   public String getUpdatedBy()
   {
      return m_versionInfo.getUpdatedBy();
   }

   public DocumentVersionInfoOperation getOperation()
   {
      return m_versionInfo.getOperation();
   }

   public String getTitle()
   {
      return m_versionInfo.getTitle();
   }
   
   public DTDN getDocTypeDocNumber()
   {
      // Returns the record's own document type and number; the presenter uses it for the restore
      // permission check and for the low-disk-space message.
      return m_versionInfo.getDTDN();
   }
   
   @Override
   public boolean equals(Object otherObj)
   {
      // The pattern variable binds only for VersionNode instances, so any other type, and null,
      // compares unequal.
      if (otherObj instanceof VersionNode otherNode)
      {
         return m_versionInfo.equals(otherNode.m_versionInfo);
      }
      
      return false;
   }
   
   @Override
   public int hashCode()
   {
      // Hashes the same wrapped record that equals compares, which keeps equal nodes in the same
      // hash bucket.
      return m_versionInfo.hashCode();
   }
}
