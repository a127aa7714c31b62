/*
 * Lists the mapping revisions of the active session in a three-column table, newest first, and
 * lets the user delete or activate the selected revision. After the dialog contents exist,
 * refresh() runs GetMappingRevisionsRequest, keeps the reported active revision number, sorts the
 * list by descending revision and wraps each entry in a RevisionsCTWNode. A selection change
 * stores the selected revision in m_activeSelection and enables Delete and Activate only when that
 * revision is not the active one. Each button handler runs its request against that stored
 * revision and then calls refresh() again. The State column reads the active revision from the
 * dialog each time a row is rendered.
 */
package com.prironix.aps.desktop.dm.identifierEditor.dialogs;

import com.prironix.aps.desktop.dm.identifierEditor.Messages;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.edp.clientsession.requests.implementations.staticmapping.ActivateMappingRevisionRequest;
import com.prironix.edp.clientsession.requests.implementations.staticmapping.DeleteMappingsRequest;
import com.prironix.edp.clientsession.requests.implementations.staticmapping.GetMappingRevisionsRequest;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.StaticURLRevisionData;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for selecting a revision.
 */
public class RevisionsDialog extends SsyTitleAreaDialog {
   
   /**
    * Delete button id.
    */
   public static final int DELETE_ID = 30;
   
   /**
    * Activate button id.
    */
   public static final int ACTIVATE_ID = 31;
   
   /**
    * Weights 40/40/20 give the revision and date columns two fifths of the table width each and
    * the state column one fifth.
    */
   private static final int WEIGHT_REVISION  = 40;
   private static final int WEIGHT_DATE      = 40;
   private static final int WEIGHT_STATE     = 20;
   
   /**
    * Key under which the tree's view settings are restored and persisted; the three column ids
    * below are also matched in RevisionsCTWNode.getStringValue.
    */
   private static final String VIEW_SETTINGS_CTW_KEY  = "RevisionsCTW";
   private static final String REVISION_COLUMN        = "RevisionColumn";
   private static final String DATE_COLUMN            = "DateColumn";
   private static final String STATE_COLUMN           = "StateColumn";
   
   private static final Logger LOGGER = LogManager.getLogger();
   
   /**
    * Revision number reported as active by the last refresh, or -1 after a failed load; it decides
    * the Active label and whether the buttons may be enabled.
    */
   private int m_iActiveRevision;
   
   private RevisionsComfortTreeWidget m_revisionsCTW;
   
   /**
    * Revision last chosen in the tree, read by handleDelete and handleActivate; it is also set
    * when the chosen row is the active revision, and refresh does not clear it.
    */
   private StaticURLRevisionData m_activeSelection;
   
   /**
    * Creates a new {@link RevisionsDialog}.
    * @param parentShell
    */
   public RevisionsDialog(Shell parentShell) {
      super(parentShell);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      newShell.setText(Messages.getInstance().getStaticText("RevisionsDialog_ShellTitle"));
   }
   
   @Override
   protected Control createContents(Composite parent) {
      // The tree is created in createDialogArea during super.createContents, so refresh() must run
      // after this call or m_revisionsCTW would still be null.
      Control c = super.createContents(parent);
      
      // set the title
      setTitle(Messages.getInstance().getStaticText("RevisionsDialog_Title"));
      setMessage(Messages.getInstance().getStaticText("RevisionsDialog_Message"));
      
      // set the icon
      setTitleImage(EDPImageRegistry.getInstance().getImage("revisionsIconLarge"));
      
      // refresh revisions
      refresh();
      
      return c;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected Control createDialogArea(Composite parent) {
      Label lblSeparator1 = new Label(parent, SWT.HORIZONTAL | SWT.SEPARATOR);
      lblSeparator1.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
      
      // main composite
      Composite cmpMain = new Composite(parent, SWT.NONE);
      cmpMain.setLayout(new GridLayout(1, true));
      cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      
      // Columns are added in the order revision, date, state, which is the order they appear left
      // to right.
      m_revisionsCTW = new RevisionsComfortTreeWidget(cmpMain);
      m_revisionsCTW.addColumn(new CTWColumnDefinition(REVISION_COLUMN, Messages
            .getInstance().getStaticText("RevisionsDialog_Column_Revision"),
            new ColumnWeightData(WEIGHT_REVISION)));
      m_revisionsCTW.addColumn(new CTWColumnDefinition(DATE_COLUMN, Messages
            .getInstance().getStaticText("RevisionsDialog_Column_Date"),
            new ColumnWeightData(WEIGHT_DATE)));
      m_revisionsCTW.addColumn(new CTWColumnDefinition(STATE_COLUMN, Messages
            .getInstance().getStaticText("RevisionsDialog_Column_State"),
            new ColumnWeightData(WEIGHT_STATE)));
      m_revisionsCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      
      return cmpMain;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void createButtonsForButtonBar(Composite parent) {
      // Delete and Activate start disabled and are only enabled by handleCustomSelectionChange
      // once a non-active revision is selected, which guarantees m_activeSelection is set before
      // either handler runs.
      final Button btnDelete = createButton(parent, DELETE_ID,
            Messages.getInstance().getStaticText("RevisionsDialog_Delete"), false);
      btnDelete.setEnabled(false);
      
      Button btnActivate = createButton(parent, ACTIVATE_ID,
            Messages.getInstance().getStaticText("RevisionsDialog_Activate"), false);
      btnActivate.setEnabled(false);
      
      createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
   }
   
   /**
    * Handles all pressed buttons.
    */
   @Override
   protected void buttonPressed(int iButtonId) {
      // The pressed id becomes the return code; Delete and Activate leave the dialog open, so the
      // code only reaches the caller when the dialog is later closed.
      setReturnCode(iButtonId);
      
      switch (iButtonId) {
         case DELETE_ID: {
            handleDelete();
            break;
         }
         case ACTIVATE_ID: {
            handleActivate();
            break;
         }
         // Every other id, including CLOSE_ID, closes the dialog.
         default: {
            close();
         }
      }
   }
   
   private void handleDelete() {
      // Deletion asks for confirmation first; answering no leaves the list untouched. A failed
      // request is only logged, and the list is reloaded either way.
      if (SsyMessageDialog.openQuestion(
            Display.getDefault().getActiveShell(),
            Messages.getInstance().getStaticText("RevisionsDialog_Delete_Title"),
            Messages.getInstance().getStaticText("RevisionsDialog_Delete_Message"))) {
         DeleteMappingsRequest request = new DeleteMappingsRequest(EDPSessionManager
               .getActiveSession(), m_activeSelection.getRevision());
         try {
            request.run();
         } catch (Exception e) {
            LOGGER.error("Failed to delete revision "
                  + m_activeSelection.getRevision(), e);
         }
         refresh();
      }
   }
   
   private void handleActivate() {
      // Activation runs without confirmation; whether it succeeds or fails, refresh reloads the
      // list so the State column and m_iActiveRevision show the server's current active revision.
      ActivateMappingRevisionRequest request = new ActivateMappingRevisionRequest(
            EDPSessionManager.getActiveSession(), m_activeSelection.getRevision());
      try {
         request.run();
      } catch (Exception e) {
         LOGGER.error("Failed to activate revision " + m_activeSelection.getRevision(), e);
      }
      refresh();
   }
   
   /**
    * Reloads the table from the server. On any exception the table is replaced by an empty list
    * and m_iActiveRevision becomes -1, so no row is labelled Active.
    */
   private void refresh() {
      GetMappingRevisionsRequest request = new GetMappingRevisionsRequest(EDPSessionManager
            .getActiveSession());
      try {
         request.run();
         List<StaticURLRevisionData> revisions = request.getRevisions();
         m_iActiveRevision = request.getActiveRevision();
         revisions.sort(new Comparator<StaticURLRevisionData>() {
            
            @Override
            public int compare(StaticURLRevisionData data1, StaticURLRevisionData data2) {
               // Arguments are swapped to sort descending, e.g. revisions 3, 7, 5 become 7, 5, 3.
               return Integer.compare(data2.getRevision(), data1.getRevision());
            }
         });
         m_revisionsCTW.setInput(new RevisionsCTWInput(revisions));
      } catch (Exception e) {
         LOGGER.error("Failed to load revisions", e);
         m_iActiveRevision = -1;
         m_revisionsCTW.setInput(new RevisionsCTWInput(new ArrayList<>()));
      }
   }
   
   /**
    * @return id of the active revision
    */
   public int getActiveRevision() {
      return m_iActiveRevision;
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected Point getInitialSize() {
      // The size is given in dialog units (340 by 150) and converted, so it scales with the dialog
      // font.
      int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
      int iPixelVertical = convertVerticalDLUsToPixels(150);
      return new Point(iPixelHorizontal, iPixelVertical);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
      // Restore and persist use the same key, so the column layout saved on closing is applied the
      // next time the dialog opens.
      m_revisionsCTW.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
      m_revisionsCTW.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
   }
   
   private final class RevisionsComfortTreeWidget extends ComfortTreeWidget {
      
      private RevisionsComfortTreeWidget(Composite cmp) {
         super(cmp, SWT.NONE, null, false, null, RevisionsDialog.class.getSimpleName());
      }
      
      @Override
      protected void handleCustomSelectionChange(SelectionChangedEvent e) {
         // For example, with active revision 5, selecting row 5 disables both buttons and
         // selecting row 4 enables both; a selection that is not a RevisionsCTWNode, such as an
         // empty one, also disables them.
         boolean bEnableButtons = true;
         ICTWNode sel = getSelection();
         if (sel instanceof RevisionsCTWNode) {
            StaticURLRevisionData data = ((RevisionsCTWNode) sel).getRevision();
            m_activeSelection = data;
            if (m_iActiveRevision == data.getRevision()) {
               bEnableButtons = false;
            }
         } else {
            bEnableButtons = false;
         }
         getButton(ACTIVATE_ID).setEnabled(bEnableButtons);
         getButton(DELETE_ID).setEnabled(bEnableButtons);
      }
      
      @Override
      protected int getTreeStyle() {
         // FULL_SELECTION highlights the whole row rather than only the first cell.
         return SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER;
      }
   }
   
   private final class RevisionsCTWInput extends AbstractCTWInput {
      
      /**
       * The table is flat: each revision becomes a root node, kept in the order of the already
       * sorted input list.
       */
      private final List<RevisionsCTWNode> m_rootNodes = new ArrayList<RevisionsCTWNode>();
      
      private RevisionsCTWInput(List<StaticURLRevisionData> revisions) {
         for (StaticURLRevisionData revision : revisions) {
            m_rootNodes.add(new RevisionsCTWNode(revision));
         }
      }

      @Override
      public List<? extends ICTWNode> getRootNodes() {
         // Callers get a read-only view, so the node list can only change by building a new input.
         return Collections.unmodifiableList(m_rootNodes);
      }
   }
   
   private final class RevisionsCTWNode implements ICTWNode {
      private final StaticURLRevisionData m_revision;
      
      private RevisionsCTWNode(StaticURLRevisionData revision) {
         m_revision = revision;
      }
      
      /**
       * @return revision represented by this {@link RevisionsCTWNode}
       */
      private StaticURLRevisionData getRevision() {
         return m_revision;
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public String getStringValue(String strColumn) {
         // An unknown column id, or the state column for a revision that is not active, yields an
         // empty string.
         if (strColumn.equals(REVISION_COLUMN)) {
            return String.valueOf(m_revision.getRevision());
         } else if (strColumn.equals(DATE_COLUMN)) {
            return TimeUtils.formatToLocalized(m_revision.getDate());
         } else if (strColumn.equals(STATE_COLUMN)) {
            // The active revision is read from the dialog at render time, so after a refresh the
            // new input reflects the updated value.
            if (m_revision.getRevision() == getActiveRevision()) {
               return Messages.getInstance().getStaticText("RevisionsDialog_Active");
            }
         }
         return "";
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public String getTooltip(String strColumn) {
         return null;
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public Image getImage(String strColumn) {
         return null;
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public ICTWNode getParent() {
         // Nodes have no parent and no children because every revision is a top-level row.
         return null;
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public List<? extends ICTWNode> getChildren() {
         return Collections.emptyList();
      }
      
      /**
       * {@inheritDoc}
       */
      @Override
      public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
         // not needed
         return true;
      }
   }
}
