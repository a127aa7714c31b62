/*
 * A GEF graphical editor with a palette that shows an image container supplied by a presenter,
 * lets the user draw VA sections on it, and offers rename, delete and zoom through registered
 * actions. init builds the VisualAnnotatorPresenter from the editor input; GEF then calls
 * configureGraphicalViewer and initializeGraphicalViewer, and both rely on that presenter. The
 * presenter reports back through the IVisualAnnotatorEditor callbacks for the dirty state and for
 * warnings. The editor is tied to a linked StructuredDocumentEditor: it listens on that editor's
 * page, closes itself when the linked editor closes, and marks it dirty after a save.
 */
package com.prironix.edp.desktop.va.editors;

import com.prironix.aps.desktop.structuredDocumentEditor.part.ILinkEditor;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.va.Messages;
import com.prironix.edp.desktop.va.actions.RenameVASectionAction;
import com.prironix.edp.desktop.va.factories.AppEditPartFactory;
import com.prironix.edp.desktop.va.factories.VASectionCreationFactory;
import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.IVisualAnnotatorEditor;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditorWithPalette;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.contexts.IContextService;

public class VisualAnnotatorEditor extends GraphicalEditorWithPalette
        implements IVisualAnnotatorEditor, ILinkEditor, IPartListener {

    public static final String ID = "com.prironix.edp.desktop.va.editors.VisualAnnotatorEditor";
    /**
     * Scale factors in ascending order from 10% to 500%, and the zoom in and zoom out actions step
     * through them; at 1.0, for example, zoom in gives 1.5 and zoom out gives 0.75.
     */
    private static final double[] ZOOM_LEVELS = {0.10, 0.15, 0.20, 0.25, 0.30, 0.35, 0.40, 0.45, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0};

    private static final String MANIPULATE_GROUP_LABEL = Messages.getInstance().getStaticText("VisualAnnotatorEditor_grouplabel_manipulate");
    private static final String PARLETTE_GROUP_LABEL = Messages.getInstance().getStaticText("VisualAnnotatorEditor_grouplabel_parlette");
    private static final String CREATION_TOOL_LABEL = Messages.getInstance().getStaticText("VisualAnnotatorEditor_toollabel_creation");
    private static final String CREATION_TOOL_DESC = Messages.getInstance().getStaticText("VisualAnnotatorEditor_tooldescriptrion_creation");
    private static final String WARN_FAILED_CREATE_CLIP_TITLE = Messages.getInstance().getStaticText("VisualAnnotatorEditor_warntitle_failedcreateclip");
    private static final String WARN_FAILED_CREATE_CLIP_MESSAGE = Messages.getInstance().getStaticText("VisualAnnotatorEditor_warnmessage_failedcreateclip");
    private static final String WARN_CLIPOUTOFBOUNDS_TITLE = Messages.getInstance().getStaticText("VisualAnnotatorEditor_warntitle_clipoutofbounds");
    private static final String WARN_CLIPOUTOFBOUNDS_MESSAGE = Messages.getInstance().getStaticText("VisualAnnotatorEditor_warnmessage_clipoutofbounds");

    /**
     * Set only through setLinkEditor; doSave and dispose dereference it without a check, so it
     * must be set before either of them runs.
     */
    private StructuredDocumentEditor m_LinkEditor;
    private VisualAnnotatorPresenter m_VAPresenter;
    private IAction m_RenameVAAction;
    /**
     * Makes the fit-all zoom happen only on the first resize, so the user's later zoom choice is
     * not reset.
     */
    private boolean m_bInitScaleSet = false;

    public VisualAnnotatorEditor() {
        super();
        // The edit domain must exist before createPartControl, because GEF's viewer and palette
        // setup read it.
        setEditDomain(new DefaultEditDomain(null));
    }

    public void setLinkEditor(StructuredDocumentEditor linkEditor) {
        m_LinkEditor = linkEditor;
        // Listening on the linked editor's page is what lets partClosed react when that editor
        // closes; dispose removes the listener again.
        this.m_LinkEditor.getSite().getPage().addPartListener(this);
    }

    @Override
    public boolean isLinkEditor(StructuredDocumentEditor editor) {
        // With no linked editor set, this returns false for any non-null editor.
        return editor.equals(m_LinkEditor);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        super.init(site, input);
        // The cast means any other input type fails here with a ClassCastException.
        VisualAnnotatorEditorInput vaeInput = (VisualAnnotatorEditorInput) input;
        setPartName(vaeInput.getName());

        // The presenter is created before the part controls exist, because viewer configuration
        // and initialization both ask it for the factory and the contents.
        m_VAPresenter = new VisualAnnotatorPresenter(this, vaeInput);
    }

    @Override
    public boolean isDirty() {
        boolean bIsDirty = false;
        // Before init runs there is no presenter, so the editor reports itself as clean.
        if (m_VAPresenter != null)
            bIsDirty = m_VAPresenter.isDirty();

        return bIsDirty;
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
        m_VAPresenter.saveAction();
        // After the presenter saves, the linked document editor is flagged dirty so that its own
        // save state reflects the change.
        this.m_LinkEditor.setDirty(true, null);
    }

    @Override
    public void partActivated(IWorkbenchPart part) {
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part) {
    }

    @Override
    public void partClosed(IWorkbenchPart part) {
        // Closing the linked editor also closes this one with save set to false, so any unsaved
        // changes here are dropped without a prompt.
        if (part.equals(m_LinkEditor)) {
            getSite().getPage().closeEditor(this, false);
        }
    }

    @Override
    public void partDeactivated(IWorkbenchPart part) {
    }

    @Override
    public void partOpened(IWorkbenchPart part) {
    }

    @Override
    public void fireDirtyChange() {
        // Called by the presenter; the workbench then queries isDirty to update the dirty marker.
        firePropertyChange(IEditorPart.PROP_DIRTY);
    }

    @Override
    public void warnFailedCreateClipMessage(String strLabel) {
        // The section label is appended directly after the message text.
        SsyMessageDialog.openWarning(this.getEditorSite().getShell(), WARN_FAILED_CREATE_CLIP_TITLE, WARN_FAILED_CREATE_CLIP_MESSAGE + strLabel);
    }

    @Override
    public void warnClipOutOfBoundsMessage() {
        SsyMessageDialog.openWarning(this.getEditorSite().getShell(), WARN_CLIPOUTOFBOUNDS_TITLE, WARN_CLIPOUTOFBOUNDS_MESSAGE);
    }


    @Override
    public Object getAdapter(Class type) {
        Object adapter;
        if (type == ZoomManager.class) {
            // This relies on the root being the ScalableRootEditPart installed in
            // configureGraphicalViewer, so that zoom contributions share the viewer's own
            // ZoomManager.
            ScalableRootEditPart rootEditPart = (ScalableRootEditPart) getGraphicalViewer().getRootEditPart();
            ZoomManager manager = rootEditPart.getZoomManager();
            adapter = manager;
        } else
            adapter = super.getAdapter(type);

        return adapter;
    }

    @Override
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
        IContextService contextService = getSite().getService(IContextService.class);
        // The context is activated through the part site's service, so key bindings scoped to it
        // apply while this editor is active.
        contextService.activateContext("com.prironix.edp.desktop.va.zoom_context");


        // initial: rausgezoomtes Bild
        getGraphicalViewer().getControl().addControlListener(new ControlListener() {

            @Override
            public void controlResized(ControlEvent event) {
                // The first resize is when the canvas first has a real size, so fitting all at
                // that point shows the whole image.
                if (m_bInitScaleSet == false) {
                    ScalableRootEditPart rootEditPart = (ScalableRootEditPart) getGraphicalViewer().getRootEditPart();
                    ZoomManager manager = rootEditPart.getZoomManager();
                    manager.setZoomAsText(ZoomManager.FIT_ALL);
                    m_bInitScaleSet = true;
                }
            }

            @Override
            public void controlMoved(ControlEvent event) {
                // ab jetzt interessiert nur das Resize-event
            }
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void createActions() {
        // The superclass registers the standard actions first, delete among them. Adding the
        // rename id to the selection actions makes its enabled state follow the viewer selection.
        super.createActions();
        m_RenameVAAction = new RenameVASectionAction(this);
        ActionRegistry registry = getActionRegistry();
        registry.registerAction(m_RenameVAAction);
        getSelectionActions().add(m_RenameVAAction.getId());
    }

    @Override
    protected void initializeGraphicalViewer() {
        GraphicalViewer viewer = getGraphicalViewer();
        // The presenter's image container becomes the root model, and the edit part factory set
        // during configuration turns it into edit parts.
        viewer.setContents(m_VAPresenter.getVAImageContainer());
    }

    @Override
    protected void configureGraphicalViewer() {
        super.configureGraphicalViewer();

        GraphicalViewer viewer = getGraphicalViewer();
        // The factory receives the presenter so that the edit parts it creates can reach the
        // presenter.
        viewer.setEditPartFactory(new AppEditPartFactory(m_VAPresenter));

        ((FigureCanvas) viewer.getControl()).setScrollBarVisibility(FigureCanvas.ALWAYS);

        ArrayList<String> zoomContributions = new ArrayList<>();

        // This replaces the default root so the viewer gains a ZoomManager, which the zoom
        // actions, getAdapter and the first-resize fit all depend on.
        ScalableRootEditPart rootEditPart = new ScalableRootEditPart();
        viewer.setRootEditPart(rootEditPart);
        ZoomManager manager = rootEditPart.getZoomManager();
        // The zoom actions are registered so the key handler below can look them up by their GEF
        // ids.
        getActionRegistry().registerAction(new ZoomInAction(manager));
        getActionRegistry().registerAction(new ZoomOutAction(manager));
        manager.setZoomLevels(ZOOM_LEVELS);
        // The named fit modes are offered alongside the numeric levels; FIT_ALL is also the zoom
        // used on the first resize.
        zoomContributions.add(ZoomManager.FIT_ALL);
        zoomContributions.add(ZoomManager.FIT_WIDTH);
        zoomContributions.add(ZoomManager.FIT_HEIGHT);
        manager.setZoomLevelContributions(zoomContributions);

        KeyHandler keyHandler = new KeyHandler();
        // The Delete key is matched by character 127 and by SWT.DEL, and is bound to the delete
        // action registered by the superclass.
        keyHandler.put(KeyStroke.getPressed(SWT.DEL, 127, 0), getActionRegistry().getAction(ActionFactory.DELETE.getId()));

        // Both the '+' character and the keypad add key trigger zoom in; minus works the same way
        // for zoom out.
        keyHandler.put(KeyStroke.getPressed('+', SWT.KEYPAD_ADD, 0), getActionRegistry().getAction(GEFActionConstants.ZOOM_IN));
        keyHandler.put(KeyStroke.getPressed('-', SWT.KEYPAD_SUBTRACT, 0), getActionRegistry().getAction(GEFActionConstants.ZOOM_OUT));

        // The mouse wheel with no modifier key zooms instead of scrolling.
        viewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.NONE), MouseWheelZoomHandler.SINGLETON);
        viewer.setKeyHandler(keyHandler);

        // The context menu shares this editor's action registry, so it shows the same delete and
        // rename instances that the keys and selection tracking use.
        ContextMenuProvider provider = new AppContextMenuProvider(viewer, getActionRegistry());
        viewer.setContextMenu(provider);
    }

    @Override
    protected PaletteRoot getPaletteRoot() {
        // Builds two groups divided by a separator: the first holds selection and marquee tools,
        // the second holds one creation tool whose factory makes VASection objects.
        PaletteRoot root = new PaletteRoot();

        PaletteGroup manipGroup = new PaletteGroup(MANIPULATE_GROUP_LABEL);
        root.add(manipGroup);

        SelectionToolEntry selectionToolEntry = new SelectionToolEntry();
        manipGroup.add(selectionToolEntry);

        MarqueeToolEntry marqueeToolEntry = new MarqueeToolEntry();
        manipGroup.add(marqueeToolEntry);

        PaletteSeparator sep = new PaletteSeparator();
        root.add(sep);

        PaletteGroup instGroup = new PaletteGroup(PARLETTE_GROUP_LABEL);
        root.add(instGroup);

        EDPImageRegistry registry = EDPImageRegistry.getInstance();
        ImageDescriptor createSelectionSmallDesc = registry.getImageDescriptor("actionCreateSelectionSmallIcon");
        ImageDescriptor createSelectionLargeDesc = registry.getImageDescriptor("actionCreateSelectionLargeIcon");
        instGroup.add(new CreationToolEntry(CREATION_TOOL_LABEL, CREATION_TOOL_DESC, new VASectionCreationFactory(VASection.class), createSelectionSmallDesc, createSelectionLargeDesc));

        // The selection tool is active when the editor opens, so nothing is drawn until the user
        // picks the creation tool.
        root.setDefaultEntry(selectionToolEntry);

        return root;
    }

    @Override
    public void dispose() {
        // The rename action is unregistered and the registry disposed before the link is dropped.
        // Removing the part listener needs m_LinkEditor, so setLinkEditor must have been called
        // before this editor closes.
        ActionRegistry registry = getActionRegistry();
        registry.removeAction(m_RenameVAAction);
        m_RenameVAAction = null;
        registry.dispose();
        setActionRegistry(null);
        m_LinkEditor.getSite().getPage().removePartListener(this);
        m_LinkEditor = null;
        m_VAPresenter = null;
        super.dispose();
    }
}
