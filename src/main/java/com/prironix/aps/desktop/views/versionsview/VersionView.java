/*
 * Shows the version history of the document in the active structured document editor as a
 * six-column tree and keeps it in step with editor activation and broker events. createPartControl
 * subscribes to three broker topics, registers as a part listener, builds the tree, restores saved
 * column settings, and then loads versions for an editor that is already active. Activating a
 * structured document editor goes through handleDocumentEditorChanged, which records that editor
 * in the VersionPresenter and loads its versions if the presenter allows reading them. Activating
 * another editor, or closing the tracked one, clears the tree. Restored or reloaded document
 * events re-query versions for the remembered document on the UI thread through refreshInput, and
 * closing this view saves the column settings and drops the listener and all three subscriptions.
 */
package com.prironix.aps.desktop.views.versionsview;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class VersionView extends ViewPart implements IPartListener, EventHandler
{
  public static final String ID = "com.prironix.aps.desktop.versionsview.VersionView";

  private ComfortTreeWidget m_ctw;

  /**
   * Holds the tracked editor, checks the read privilege, fetches version lists and opens single
   * versions; it is set to null in dispose.
   */
  private VersionPresenter m_presenter = new VersionPresenter();
  /**
   * Document whose versions are shown, or null when no document editor is tracked; refreshInput
   * shows the empty message while it is null.
   */
  private IEDPDocument m_doc;
  /**
   * The three registrations are kept only so partClosed can unregister them when this view closes.
   */
  private ServiceRegistration<?> m_srLogout;
  private ServiceRegistration<?> m_srRestoredDoc;
  private ServiceRegistration<?> m_srDocSaved;
  private IPartService m_partService;

  /**
   * Reads VIEW_SETTINGS_KEY although it is declared below; this works because static constants are
   * set before any instance field initializer runs.
   */
  private final ISsyViewSettings m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());

  /**
   * Column titles are looked up once, when the class loads, and each one serves as both the column
   * id and its header text.
   */
  private static final String COLUMNNAME_VERSION = Messages.getInstance().getStaticText("Versionview_CTW_Version");
  private static final String COLUMNNAME_TIMESTAMP = Messages.getInstance().getStaticText("Versionview_CTW_Timestamp");
  private static final String COLUMNNAME_USER = Messages.getInstance().getStaticText("Versionview_CTW_User");
  private static final String COLUMNNAME_OPERATION = Messages.getInstance().getStaticText("Versionview_CTW_Operation");
  private static final String COLUMNNAME_TITLE = Messages.getInstance().getStaticText("Versionview_CTW_Title");
  private static final String EMPTY_INPUT_MESSAGE = Messages.getInstance().getStaticText("Versionview_CTW_Empty_input");
  private static final String COLUMNNAME_PROCESS = Messages.getInstance().getStaticText("Versionview_CTW_Process");
  private static final String NO_PRIVILEGE_INPUT_MESSAGE = Messages.getInstance().getStaticText("Versionview_CTW_NoPrivilege_input");

  private static final String VIEW_SETTINGS_KEY = "VersionView";
  private static final String VIEW_SETTINGS_CTW_KEY = "VersionCTW";

  @Override
  public void createPartControl(final Composite parent)
  {
    m_srLogout = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/edp/desktop/core/restart", this);
    m_partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
    m_partService.addPartListener(this);
    m_srRestoredDoc = EventBrokerManager.getInstance().getEventBroker().subscribe("event/document/restored", this);
    m_srDocSaved = EventBrokerManager.getInstance().getEventBroker().subscribe("com/prironix/aps/desktop/structuredDocumentEditor/docReloaded", this);

    final Composite main = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout();
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    main.setLayout(layout);
    main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    final VersionTAM tam = new VersionTAM(this);
    m_ctw = new VersionCTW(main, SWT.BORDER, tam, true, new CTWNoFilterFilterProvider());
    // Weights 5, 5, 10, 25, 10 and 50 add up to 105, so ColumnWeightData gives the title column
    // about 50/105 of the tree width.
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_PROCESS, COLUMNNAME_PROCESS, new ColumnWeightData(5)));
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_VERSION, COLUMNNAME_VERSION, new ColumnWeightData(5)));
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_TIMESTAMP, COLUMNNAME_TIMESTAMP, new ColumnWeightData(10)));
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_USER, COLUMNNAME_USER, new ColumnWeightData(25)));
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_OPERATION, COLUMNNAME_OPERATION, new ColumnWeightData(10)));
    m_ctw.addColumn(new CTWColumnDefinition(COLUMNNAME_TITLE, COLUMNNAME_TITLE, new ColumnWeightData(50)));
    m_ctw.setEmptyInputMessage(EMPTY_INPUT_MESSAGE);
    m_ctw.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    // Restoring before any input is set lets the saved column layout apply to the tree from the
    // start.
    m_ctw.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

    // A null input leaves the tree empty so it shows EMPTY_INPUT_MESSAGE.
    m_ctw.setInput(null);

    tam.setVersionPresenter(m_presenter);

    // A view opened while a document editor is already active gets no activation event for that
    // editor, so the editor is handled here as on its activation.
    final IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    if (editorPart instanceof StructuredDocumentEditor)
      handleDocumentEditorChanged(editorPart);
  }

  @Override
  public void setFocus()
  {
    /**
     * nothing to do
     */
  }

  @Override
  public void handleEvent(Event event)
  {
    // syncExec runs the refresh on the SWT UI thread and waits for it to finish, because widgets
    // may only be touched from that thread.
    if (event.getTopic().equals("event/document/restored"))
    {
      Display.getDefault().syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          // Passing true keeps the user's selected version selected and visible after the reload.
          refreshInput(true);
        }
      });
    }
    else if (event.getTopic().equals("com/prironix/edp/desktop/core/restart"))
    {
      Display.getDefault().syncExec(new Runnable()
      {
        @Override
        public void run()
        {
        }
      });
    }
    else if (event.getTopic().equals("com/prironix/aps/desktop/structuredDocumentEditor/docReloaded"))
    {
      Display.getDefault().syncExec(new Runnable()
      {
        @Override
        public void run()
        {
          refreshInput(true);
        }
      });
    }
  }

  @Override
  public void partActivated(IWorkbenchPart part)
  {
    // Only editor activations change the tree, so activating a view, including this one, leaves
    // the shown versions as they are.
    if (part instanceof IEditorPart)
    {
      if (part instanceof StructuredDocumentEditor)
        handleDocumentEditorChanged(part);
      else
        handleNoInput();
    }
  }

  @Override
  public void partBroughtToTop(IWorkbenchPart part)
  {
    /**
     * nothing to do
     */
  }

  @Override
  public void partClosed(IWorkbenchPart part)
  {
    // Compared by identity, so only the editor whose versions are shown clears the tree when it
    // closes.
    if (part == m_presenter.getCurrentEditor())
      handleNoInput();
    else if (part == this)
    {
      // Column settings are saved while the widget still exists, before the listener and
      // subscriptions are dropped.
      m_ctw.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

      m_partService.removePartListener(this);
      m_srLogout.unregister();
      m_srLogout = null;
      m_srRestoredDoc.unregister();
      m_srRestoredDoc = null;
      m_srDocSaved.unregister();
      m_srDocSaved = null;
    }
  }

  @Override
  public void partDeactivated(IWorkbenchPart part)
  {
    /**
     * nothing to do
     */
  }

  @Override
  public void partOpened(IWorkbenchPart part)
  {
    /**
     * nothing to do
     */
  }

  @Override
  public void dispose()
  {
    // After this, m_ctw is null, so the handlers guarded by m_ctw != null do nothing if an event
    // still arrives.
    m_presenter = null;
    m_ctw.dispose();
    m_ctw = null;
    super.dispose();
  }

  private void handleDocumentEditorChanged(final IWorkbenchPart part)
  {
    if (m_ctw != null)
    {
      // Versions are reloaded only for a different editor or when no document was loaded before,
      // so switching back to the same editor keeps the current tree and selection.
      if (m_presenter.getCurrentEditor() != part || m_doc == null)
      {
        m_presenter.setCurrentEditor(part);
        m_doc = ((StructuredDocumentEditor) part).getMyDocument();
        // A null document and a missing read privilege both lead to the no-privilege message.
        if (m_doc != null && m_presenter.mayReadDocumentVersions())
          m_ctw.setInput(m_presenter.handleGetVersions(m_doc.getDocTypeDocNumber()));
        else
        {
          // The message is set before the null input, so the empty tree shows it.
          m_ctw.setEmptyInputMessage(NO_PRIVILEGE_INPUT_MESSAGE);
          m_ctw.setInput(null);
        }
      }
    }
  }

  private void handleNoInput()
  {
    if (m_ctw != null)
    {
      m_ctw.setInput(null);
      m_doc = null;
      // Restores the default message in case the no-privilege message had replaced it.
      m_ctw.setEmptyInputMessage(EMPTY_INPUT_MESSAGE);
    }
  }

  public void refreshInput(final boolean bRestoreSelection)
  {
    if (m_ctw != null)
    {
      // The selection is taken before setInput replaces the nodes, and that same node object is
      // passed to select and revealNodes afterwards.
      ICTWNode selectedNode = m_ctw.getSelection();
      if (m_doc != null)
        m_ctw.setInput(m_presenter.handleGetVersions(m_doc.getDocTypeDocNumber()));
      else
      {
        m_ctw.setInput(null);
        m_ctw.setEmptyInputMessage(EMPTY_INPUT_MESSAGE);
      }
      if (bRestoreSelection && selectedNode != null)
      {
        m_ctw.select(selectedNode);

        // revealNodes takes a list, so the single node is wrapped in one.
        List< ICTWNode > nodesToReveal = new ArrayList<>();
        nodesToReveal.add(selectedNode);
        m_ctw.revealNodes(nodesToReveal);
      }
    }
  }

  public IEDPDocument getDocument()
  {
    return m_doc;
  }

  /**
   * Tree widget that adds double-click handling to open a version.
   */
  private class VersionCTW extends ComfortTreeWidget
  {
    public VersionCTW(Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions, ICTWFilterProvider filterProvider)
    {
      super(cmpParent, iStyle, toolActionMngr, bShowToolActions, filterProvider, "Version_key");
    }

    @Override
    protected void handleDoubleClick(DoubleClickEvent event)
    {
      // The cast relies on the tree reporting its selection as a TreeSelection, and only the first
      // selected element is used.
      TreeSelection treeSel = (TreeSelection) event.getSelection();
      Object selection = treeSel.getFirstElement();
      if (selection instanceof VersionNode)
      {
        VersionNode selectedNode = (VersionNode) selection;
        // Deleted versions are not opened, while a version with any other operation is passed to
        // the presenter by its version value.
        if (selectedNode.getOperation() != DocumentVersionInfoOperation.DELETED)
          m_presenter.handleOpenVersion(selectedNode.getVersion());
      }
    }
  }
}
