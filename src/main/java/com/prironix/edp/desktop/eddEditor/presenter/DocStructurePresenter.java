/*
 * Presents the tree of element, attribute and reference definitions of one document definition to
 * a structure page, and edits that tree. It sits between the page and the definition model. The
 * page's tree viewer supplies the selection, and almost every getter and action starts from
 * getActiveNode, which yields the first selected node or else the document root. Getters turn
 * model values into the strings, arrays and combo indexes the page shows. Actions read the page's
 * fields back, validate them, change the model, set the dirty flag and refresh the viewer while
 * keeping expanded nodes open. Several lists are index-aligned with their lookups, such as the
 * "(default)" prefix and the empty detail editor at slot 0.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.fragmentProvider.FragmentProvider;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.AccessRight;
import com.prironix.edp.commons.edd.definition.model.AutoDataType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EditableFor;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.ExcerptMode;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.definition.model.VisibleFor;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;

public class DocStructurePresenter extends AbstractPresenter implements IModelChangedListener
{
    /**
     * Label for "no detail editor". It also serves as the ID at slot 0 of m_strDetailEditorIDs,
     * and setNodeChoicesAction turns it back into the empty ID that the model stores.
     */
    private static final String NO_DETAIL_EDITOR = 
            EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_detaileditorlabel_nodetaileditor");
    
    /**
     * Localized marker that getHelpText returns when the active node has no help text for the
     * chosen language. setDefaultHelpText compares against it to decide whether to clear the text
     * or fill in a generated default.
     */
    public static final String DEFAULT_HELP_TEXT = 
            EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_default_helptextused");

    private final IDocStructurePage m_DocStructurePage;
    /**
     * Parallel arrays built once in the constructor. Entry i of the names array is shown in the
     * detail editor combo, and entry i of the IDs array is the value the model stores. Both keep
     * NO_DETAIL_EDITOR at index 0.
     */
    private final String[] m_strDetailEditors;
    private final String[] m_strDetailEditorIDs;
    /**
     * Assigned only by getInput, and used by createPrivilegeAction, so getInput must run before
     * any privilege is created.
     */
    private PrivilegeManager m_PrivManager;
    
    /**
     * Meta entry under edit. editElementMetaAction sets it before the edit dialog reads
     * getElementMetaKey and getElementMetaValue, and clears it again after a confirmed edit.
     */
    public ElementMeta m_CurElementMeta;
    
    public DocStructurePresenter (
            IEditorInput input,
            IDocStructurePage docStructurePage)
    {
        super (input);

        m_DocStructurePage = docStructurePage;

        // Builds both detail editor arrays with one extra leading slot. With two registered
        // factories the arrays hold three entries: index 0 is the no-editor label, and indexes 1
        // and 2 hold each factory's "Name" and "factoryId" attributes in registry order.
        DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance ();
        Vector<IConfigurationElement> deConfigElements =
                registry.getEDPDetailEditorConfigurationElements ();

        int iSize = deConfigElements.size () + 1;
        m_strDetailEditors = new String[iSize];
        m_strDetailEditorIDs = new String[iSize];

        m_strDetailEditors[0] = NO_DETAIL_EDITOR;
        m_strDetailEditorIDs[0] = NO_DETAIL_EDITOR;
        int iIndex = 1;
        for (IConfigurationElement deConfigElement : deConfigElements)
        {
            m_strDetailEditors[iIndex] = deConfigElement.getAttribute ("Name");
            m_strDetailEditorIDs[iIndex] = deConfigElement.getAttribute ("factoryId");
            iIndex++;
        }
        
        // Listens to every model change under the "any" key. dispose removes the same
        // registration, so each presenter must be disposed to stop receiving events.
        this.getModel ().addModelChangedListener ("any", this);
    }

    /**
     * Resolves the node that nearly every getter and action works on: the first element of the
     * tree selection, or the document root when nothing is selected. With several nodes selected,
     * only the first counts. The result is null when getDocRoot finds no definition for the page's
     * document type.
     */
    public Object getActiveNode ()
    {
        final IStructuredSelection structuredSelection = (IStructuredSelection) 
                m_DocStructurePage.getDocStructureViewer ().getSelection ();
        
        Object currentNode;
        
        if (structuredSelection.size () != 0)
        {
            currentNode = structuredSelection.getFirstElement ();
        }
        else
        {
            currentNode = this.getDocRoot ();
        }
        
        return currentNode;
    }

    /**
     * Collects the ID of every data type the manager knows, resolving each through
     * getDocDefDataType. The order follows the iteration order of the set.
     */
    public String[] fillDocDefDataTypeIDs ()
    {
        final Set<String> dataTypes = this.getDocDefDataTypeIDs ();
        
        final String[] strDataTypeIDs = new String[dataTypes.size ()];
        
        int iCount = 0;
        
        for (String strID : dataTypes)
        {
            strDataTypeIDs[iCount] = this.getDocDefManager ().getDocDefDataType (strID).getID ();
            iCount++;
        }
        
        return strDataTypeIDs;
    }

    public String getDefaultDocDefDataTypeID ()
    {
        return this.getDocDefManager ().getDefaultTextDataType ().getID ();
    }

    /**
     * Node creation is offered only when the active node is an element, because createNodeAction
     * casts the chosen parent to DocDefElement.
     */
    public boolean isButtonCreateNodeEnabled ()
    {
        boolean bIsEnabled = false;

        if (this.getActiveNode () instanceof DocDefElement)
        {
            bIsEnabled = true;
        }

        return bIsEnabled;
    }

    /**
     * Enables moving the selected node one level out, so that it becomes a child of its
     * grandparent. A grandparent must exist, so direct children of the root cannot move left.
     * Template references never move. The grandparent must not already hold a node of the same
     * kind with the same name or target, as isValidMoveOperation checks.
     */
    public boolean isButtonModeNodeLeftEnabled ()
    {
        boolean bIsEnabled = false;

        final TreeItem selectedItem = this.getSelectedItem ();

        if (selectedItem != null)
        {
            final TreeItem parentItem = selectedItem.getParentItem ();

            if (parentItem != null)
            {
                final TreeItem grandParentItem = parentItem.getParentItem ();

                if (grandParentItem != null)
                {
                    // The grandparent's data is cast to an element, since only elements hold
                    // children in this tree.
                    final DocDefElement gradParentElement =
                            (DocDefElement) grandParentItem.getData ();

                    final Object childNode = selectedItem.getData ();
                    
                    if ((childNode instanceof AbstractDocDefNode) && 
                        !(childNode instanceof DocDefTemplateReference))
                    {
                        AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                        bIsEnabled = this.isValidMoveOperation (child, gradParentElement);
                    }
                }
            }
        }

        return bIsEnabled;
    }

    /**
     * Enables moving the selected node one level in, under the nearest element that precedes it
     * among its siblings. The move is refused for template references, for the first child, when
     * no element precedes the node, and when that element already holds a clashing node.
     */
    public boolean isButtonModeNodeRightEnabled ()
    {
        boolean bIsEnabled = false;

        final TreeItem selectedItem = this.getSelectedItem ();

        if (selectedItem != null)
        {
            final TreeItem parentItem = selectedItem.getParentItem ();

            if (parentItem != null)
            {
                final DocDefElement parentElement = (DocDefElement) parentItem.getData ();

                final Object childNode = selectedItem.getData ();

                if ((childNode instanceof AbstractDocDefNode) &&
                    !(childNode instanceof DocDefTemplateReference))
                {
                    AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                    
                    // A fresh list of the parent's children. indexOf locates the selected node in
                    // it, which requires the node to be among them.
                    final List<AbstractDocDefNode> children = this.getChildren (parentElement);

                    final int iChildrenIndex = children.indexOf (child);

                    if (iChildrenIndex > 0)
                    {
                        AbstractDocDefNode upperNode;

                        int iElementPos = iChildrenIndex - 1;

                        // Walks backwards from the preceding sibling until an element turns up or
                        // the start of the list is passed. For children [attribute a, element E,
                        // attribute b, selected] the selected node is at index 3, so b is checked
                        // first and then E, and E becomes the target. If no element is found,
                        // upperNode ends as a non-element and the button stays disabled.
                        do
                        {
                            upperNode = children.get (iElementPos);

                            iElementPos--;
                        }
                        while (!(upperNode instanceof DocDefElement) && (iElementPos >= 0));

                        if (upperNode instanceof DocDefElement)
                        {
                            DocDefElement upperElement = (DocDefElement) upperNode;
                            bIsEnabled = this.isValidMoveOperation (child, upperElement);
                        }
                    }
                }
            }
        }

        return bIsEnabled;
    }

    /**
     * Keeps attributes ahead of elements among siblings. An attribute may always move up past its
     * predecessor, but an element may not move above an attribute. For [attribute a, element E], E
     * at index 1 is disabled because its predecessor is an attribute, and a at index 0 is disabled
     * because it is first.
     */
    public boolean isButtonModeNodeUpEnabled ()
    {
        boolean bIsEnabled = false;

        final TreeItem selectedItem = this.getSelectedItem ();

        if (selectedItem != null)
        {
            final TreeItem parentItem = selectedItem.getParentItem ();

            if (parentItem != null)
            {
                final DocDefElement parentElement = (DocDefElement) parentItem.getData ();

                final Object childNode = selectedItem.getData ();

                if (childNode instanceof AbstractDocDefNode)
                {
                    final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                    
                    final List<AbstractDocDefNode> children = this.getChildren (parentElement);

                    final int iChildrenIndex = children.indexOf (child);

                    if (iChildrenIndex > 0)
                    {
                        // Enabled when the node is an attribute, or when the node above it is not
                        // an attribute.
                        if ((child instanceof DocDefAttribute) ||
                            !(children.get (iChildrenIndex - 1) instanceof DocDefAttribute))
                        {
                            bIsEnabled = true;
                        }
                    }
                }
            }
        }

        return bIsEnabled;
    }

    /**
     * Mirrors the up rule. An element may move down unless it is last, but an attribute may move
     * down only when the next sibling is also an attribute. For [attribute a, element E], a cannot
     * move below E.
     */
    public boolean isButtonModeNodeDownEnabled ()
    {
        boolean bIsEnabled = false;

        final TreeItem selectedItem = this.getSelectedItem ();

        if (selectedItem != null)
        {
            final TreeItem parentItem = selectedItem.getParentItem ();

            if (parentItem != null)
            {
                final DocDefElement parentElement = (DocDefElement) parentItem.getData ();

                final Object childNode = selectedItem.getData ();

                if (childNode instanceof AbstractDocDefNode)
                {
                    final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                    
                    final List<AbstractDocDefNode> children = this.getChildren (parentElement);

                    final int iChildrenIndex = children.indexOf (child);

                    if (iChildrenIndex < (children.size () - 1))
                    {
                        // Enabled when the node is not an attribute, or when the node below it is
                        // also an attribute.
                        if ( !(child instanceof DocDefAttribute) || 
                              (children.get (iChildrenIndex + 1) instanceof DocDefAttribute))
                        {
                            bIsEnabled = true;
                        }
                    }
                }
            }
        }

        return bIsEnabled;
    }

    /**
     * Returns the first selected tree item, else the first top-level item (the root), else null
     * when the tree is empty. The action methods below repeat the first two cases inline.
     */
    private TreeItem getSelectedItem ()
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else if (docStructureViewer.getTree ().getItems ().length > 0)
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }
        else
        {
            selectedItem = null;
        }

        return selectedItem;
    }

    public boolean isButtonCreateMetaEnabled ()
    {
        boolean bIsEnabled = false;

        if (this.getActiveNode () instanceof DocDefElement)
        {
            bIsEnabled = true;
        }
        
        return bIsEnabled;
    }

    /**
     * Builds the prefix combo list with "(default)" at index 0 and the manager's prefixes from
     * index 1 on. For prefixes {a, b} the result is ["(default)", "a", "b"].
     * getNodeNamespacePrefixIndex, createNodeAction, setNodeNameAction and checkValidDocDefNode
     * all rely on this sentinel string and offset.
     */
    public String[] getNodeNamespacePrefixes ()
    {
        final Set<String> namespacePrefixes = this.getNamespacePrefixes ();
        
        final String[] strNamespacePrefixes = new String[namespacePrefixes.size () + 1];
        strNamespacePrefixes[0] = "(default)";
        
        int iCount = 1;
        
        for (String strNamespacePrefix : namespacePrefixes)
        {
            strNamespacePrefixes[iCount] = strNamespacePrefix;
            iCount++;
        }
        
        return strNamespacePrefixes;
    }

    /**
     * Lists the ID of every document definition, in the manager's list order.
     */
    public String[] getDocRefIDs ()
    {
        final List<DocumentDefinition> docDefs = this.getDocDefManager ().getDocDefs ();
        
        final String[] strDocRefIDs = new String[docDefs.size ()];
        
        int iCount = 0;
        
        for (DocumentDefinition docDef : docDefs)
        {
            strDocRefIDs[iCount] = docDef.getID ();
            iCount++;
        }
        
        return strDocRefIDs;
    }

    /**
     * Lists the IDs of all document definitions except the one owning the root. For definitions
     * [A, B, C] with the root in B, the result is ["A", "C"]. The array is one shorter than the
     * list, so the list must contain the root's own definition exactly once. An empty array comes
     * back when the root is not an element or no definitions exist. getDocTypeRefIndex numbers
     * positions in this shortened list.
     */
    public String[] getDocTypeIDs ()
    {
        final Object docRoot = this.getDocRoot ();
        
        String[] strDocTypeIDs;
        
        if (docRoot instanceof DocDefElement)
        {
            final DocDefElement rootElement = (DocDefElement) docRoot;
            
            final List<DocumentDefinition> docDefs = this.getDocDefManager ().getDocDefs ();
            
            if (!docDefs.isEmpty ())
            {
                strDocTypeIDs = new String[docDefs.size () - 1];
                
                int iCount = 0;
                
                for (DocumentDefinition docDef : docDefs)
                {
                    if (!docDef.getID ().equals (rootElement.getDocumentDefinition ().getID ()))
                    {
                        strDocTypeIDs[iCount] = docDef.getID ();
                        iCount++;                        
                    }
                }
            }
            else
            {
                strDocTypeIDs = new String[0];
            }
        }
        else
        {
            strDocTypeIDs = new String[0];
        }
        
        return strDocTypeIDs;
    }

    /**
     * Looks up the definition whose ID the page reports as its current document type, and returns
     * that definition's root. Returns null when no definition has that ID.
     */
    public Object getDocRoot ()
    {
        Object docRoot = null;

        final DocumentDefinition docDef = this.getDocDef (m_DocStructurePage.getDocType ());

        if (docDef != null)
        {
            docRoot = docDef.getDocRoot ();
        }

        return docRoot;
    }

    /**
     * Renders the minimum cardinality as a decimal string. Returns "" when the active node is
     * neither kind of node checked here.
     */
    public String getNodeMin ()
    {
        String strMin = "";

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            strMin = String.valueOf (docDefNode.getMin ());
        }
        else if (this.getActiveNode () instanceof DocDefReference)
        {
            final DocDefReference docDefRef = (DocDefReference) this.getActiveNode ();
            strMin = String.valueOf (docDefRef.getMin ());
        }

        return strMin;
    }

    /**
     * The minimum field is disabled for template references and for the document root.
     */
    public boolean isMinEnabled ()
    {
        final Object activeNode = this.getActiveNode ();
        final boolean bIsMinEnabled;
        
       if ( (activeNode instanceof DocDefTemplateReference) || 
            activeNode.equals (this.getDocRoot ()))
        {
            bIsMinEnabled = false;    
        }
        else
        {
            bIsMinEnabled = true;
        }

        return bIsMinEnabled;
    }

    /**
     * Same rule as isMinEnabled, except that attributes also get no editable maximum.
     */
    public boolean isMaxEnabled ()
    {
        final Object activeNode = this.getActiveNode ();
        final boolean bIsMaxEnabled;
        
       if ( (activeNode instanceof DocDefTemplateReference) ||  
            activeNode.equals (this.getDocRoot ()) ||
            (activeNode instanceof DocDefAttribute))
        {
            bIsMaxEnabled = false;    
        }
        else
        {
            bIsMaxEnabled = true;
        }

        return bIsMaxEnabled;
    }

    /**
     * Shows Integer.MAX_VALUE as "*" through convertMaxToString, so a max of 5 shows "5" and an
     * unbounded max shows "*".
     */
    public String getNodeMax ()
    {
        String strMax = "";

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            strMax = this.convertMaxToString (docDefNode.getMax ());
        }
        else if (this.getActiveNode () instanceof DocDefReference)
        {
            final DocDefReference docDefRef = (DocDefReference) this.getActiveNode ();
            strMax = this.convertMaxToString (docDefRef.getMax ());
        }

        return strMax;
    }

    /**
     * Index for the composite choice: 1 for references, and 0 for every other node, including the
     * root, elements and attributes.
     */
    public int getNodeComposite ()
    {
        int iPropertyIndex = -1;

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            // Element
            iPropertyIndex = 0;
        }
        else if (this.getActiveNode () instanceof DocDefReference)
        {
            // DocRef
            iPropertyIndex = 1;
        }

        return iPropertyIndex;
    }

    /**
     * The level field is enabled for any node that is not an attribute, a template reference or
     * the root.
     */
    public boolean isLevelEnabled ()
    {
        final Object activeNode = this.getActiveNode ();
        final boolean bIsLevelEnabled;
        
       if ( !(activeNode instanceof DocDefAttribute) && 
            !(activeNode instanceof DocDefTemplateReference) &&
            !activeNode.equals (this.getDocRoot ()))
        {
            bIsLevelEnabled = true;    
        }
        else
        {
            bIsLevelEnabled = false;
        }

        return bIsLevelEnabled;
    }

    /**
     * Elements and references use different "unlimited" sentinels. For an element, only the first
     * allowed level is shown; an empty list counts as 0, and 0 displays as "*". For a reference,
     * maxLevels is shown, with Integer.MAX_VALUE displayed as "*". Level [3] shows "3", and an
     * empty list shows "*".
     */
    public String getNodeLevel ()
    {
        String strLevel = "";

        if (this.getActiveNode () instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) this.getActiveNode ();
            int iLevel = 0;

            final List<Integer> levels = element.getAllowedLevels ();

            if (levels.size () > 0)
            {
                iLevel = levels.get (0);
            }

            strLevel = this.convertAllowedLevelToString (iLevel);
        }

        if (this.getActiveNode () instanceof DocDefReference)
        {
            final DocDefReference docDefRef = (DocDefReference) this.getActiveNode ();
            strLevel = this.convertMaxLevelToString (docDefRef.getMaxLevels ());
        }

        return strLevel;
    }

    /**
     * Finds the combo index of the node's prefix: its position in the prefix set plus one, because
     * getNodeNamespacePrefixes puts "(default)" at index 0. With prefixes {a, b} and node prefix
     * b, the index is 2. A null or unknown prefix yields 0. The result relies on the set iterating
     * in the same order in both methods.
     */
    public int getNodeNamespacePrefixIndex ()
    {
        int iNamespacePrefixIndex = 0;

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final Set<String> namespacePrefixes = this.getNamespacePrefixes ();

            int iCount = 1;

            for (String strNamespacePrefix : namespacePrefixes)
            {
                if (strNamespacePrefix.equals (docDefNode.getNamespacePrefix ()))
                {
                    iNamespacePrefixIndex = iCount;
                    break;
                }

                iCount++;
            }
        }
        
        return iNamespacePrefixIndex;
    }

    public String getNodeLocalName ()
    {
        String strLocalName = "";

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefnode = (AbstractDocDefNode) this.getActiveNode ();
            strLocalName = docDefnode.getLocalName ();
        }

        return strLocalName;
    }

    /**
     * Anything that is not a reference is cast to AbstractDocDefNode, so the active node must be
     * of that type. Returns "" for references.
     */
    public String getNodeDataTypeID ()
    {
        String strNodeDataTypeID = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            strNodeDataTypeID = docDefNode.getDataType ().getID ();
        }

        return strNodeDataTypeID;
    }

    /**
     * Labels follow Flow.values() order, so a combo index equals a Flow ordinal. getNodeFlowIndex
     * and setNodeChoicesAction depend on that alignment. Returns no labels for non-elements.
     */
    public String[] getNodeFlows ()
    {
        String[] strFlows = new String[0];

        if (this.getActiveNode () instanceof DocDefElement)
        {
            final Flow[] flows = Flow.values ();

            strFlows = new String[flows.length];

            for (int iCount = 0; iCount < strFlows.length; iCount++)
            {
                strFlows[iCount] = this.flowToString (flows[iCount]);
            }            
        }

        return strFlows;
    }

    /**
     * Maps a flow constant to its localized label. A constant not listed here maps to "".
     */
    private String flowToString (final Flow flow)
    {
        String strValue = "";

        switch (flow)
        {
            case RIGHT:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_flowlabel_right");
                break;

            case LEFT:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_flowlabel_left");
                break;

            case FREE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_flowlabel_free");
                break;
        }

        return strValue;
    }

    /**
     * An explicit flow gives its ordinal. Without a flow, the default flow's ordinal is used only
     * when the element has min 1, max 1 and allowed level 0 (the level shown as "*"). Every other
     * case gives 0, the first Flow constant; for example min 0 and max 1 give 0.
     */
    public int getNodeFlowIndex ()
    {
        int iFlowIndex = 0;

        if (this.getActiveNode () instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) this.getActiveNode ();

            final Flow flow = element.getFlow ();

            if (flow != null)
            {
                iFlowIndex = flow.ordinal ();
            }
            else
            {
                int iLevel = 0;
                final List<Integer> levels = element.getAllowedLevels ();

                if (levels.size () > 0)
                {
                    iLevel = levels.get (0);
                }

                if ( (element.getMin () == 1) &&
                     (element.getMax () == 1) &&
                     (iLevel == 0))
                {
                    iFlowIndex = Flow.getDeafultValue ().ordinal ();
                }
            }
        }

        return iFlowIndex;
    }

    /**
     * Reads the title flag of a definition node. Returns false for any other active node.
     */
    public boolean isUseInTitle ()
    {
        boolean bUseInTitle = false;

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bUseInTitle = docDefNode.isUsedInTitle ();
        }

        return bUseInTitle;
    }

    /**
     * Reads the summary flag of a definition node. Returns false for any other active node.
     */
    public boolean isUseInSummary ()
    {
        boolean bUseInSummary = false;

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bUseInSummary = docDefNode.isUsedInSummary ();
        }

        return bUseInSummary;
    }

    /**
     * The outline checkbox is disabled for an element without a parent (the root) and enabled for
     * every other non-null node.
     */
    public boolean isUseInOutlineEnabled ()
    {
        boolean bEnabled = false;

        final Object actNode = this.getActiveNode ();

        if (actNode != null)
        {
            if (actNode instanceof DocDefElement)
            {
                final DocDefElement element = (DocDefElement) actNode;
                bEnabled = (element.getParent () != null);
            }
            else
            {
                bEnabled = true;
            }
        }

        return bEnabled;
    }

    /**
     * Reads the outline flag of a definition node. Returns false for any other active node.
     */
    public boolean isUseInOutline ()
    {
        boolean bUseInOutline = false;

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bUseInOutline = docDefNode.isUsedInOutline ();
        }

        return bUseInOutline;
    }

    /**
     * Returns the shared name array built in the constructor, not a copy. When there is no active
     * node, only the no-editor label is returned.
     */
    public String[] getDetailEditors ()
    {
        String[] strDetailEditors = new String[] { NO_DETAIL_EDITOR };

        if (this.getActiveNode () != null)
        {
            strDetailEditors = m_strDetailEditors;
        }

        return strDetailEditors;
    }

    /**
     * Maps the element's stored detail editor ID to a combo index. An empty ID becomes
     * NO_DETAIL_EDITOR and so index 0, and an ID missing from the registry also stays at 0. With
     * registered factories [x, y], the IDs array is [none, x, y], so ID y gives 2.
     */
    public int getDetailEditorIndex ()
    {
        int iDetailEditorIndex = 0;

        final Object actNode = this.getActiveNode ();

        if (actNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) actNode;
            String strDetailEditorID = element.getDetailEditorID ();

            if (strDetailEditorID.equals (""))
            {
                strDetailEditorID = NO_DETAIL_EDITOR;
            }

            boolean bIsFound = false;

            for (int iIndex = 0; (iIndex < m_strDetailEditorIDs.length) && !bIsFound; iIndex++)
            {
                if (strDetailEditorID.equals (m_strDetailEditorIDs[iIndex]))
                {
                    iDetailEditorIndex = iIndex;
                    bIsFound = true;
                }
            }
        }

        return iDetailEditorIndex;
    }

    /**
     * Returns the default attachment action for any IEDDNode, and null otherwise.
     */
    public DefaultAttachmentAction getDefaultAttachmentAction ()
    {
        final Object actNode = this.getActiveNode ();

        if (actNode instanceof IEDDNode)
        {
            return ((IEDDNode) actNode).getDefaultAttachmentAction ();
        }
        else
        {
            return null;
        }
    }

    /**
     * The detail editor choice is disabled only for attributes.
     */
    public boolean isDetailEditorEnabled ()
    {
        boolean bIsLevelEnabled = true;
        
        if (this.getActiveNode () instanceof DocDefAttribute)
        {
            bIsLevelEnabled = false;
        }

        return bIsLevelEnabled;
    }
    /**
     * The default attachment action can be chosen only when the active node reports itself as an
     * attachment.
     */
    public boolean isDefaultAttachmentActionEnabled ()
    {
        final Object actNode = this.getActiveNode ();

        if (actNode instanceof IEDDNode)
        {
            return ((IEDDNode) actNode).isAttachment ();
        }
        else
        {
            return false;
        }
    }

    /**
     * Same cast rule as getNodeDataTypeID: any non-reference active node must be an
     * AbstractDocDefNode. Returns "" for references.
     */
    public String getNodeDefaultValue ()
    {
        String strDefaultValue = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefnode = (AbstractDocDefNode) this.getActiveNode ();
            strDefaultValue = docDefnode.getDefaultValue ();
        }

        return strDefaultValue;
    }

    /**
     * Labels follow VisibleFor.values() order, so a combo index matches an ordinal. Returns an
     * empty array for references.
     */
    public String[] getVisibleForItems ()
    {
        String[] strVisibleModes = new String[0];

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final VisibleFor[] modes = VisibleFor.values ();
            strVisibleModes = new String[modes.length];

            for (int iCount = 0; iCount < modes.length; iCount++)
            {
                strVisibleModes[iCount] = this.visibleForToString (modes[iCount]);
            }            
        }

        return strVisibleModes;
    }

    /**
     * Maps a visibility constant to its localized label, with "" for constants not listed.
     */
    private String visibleForToString (final VisibleFor visibleFor)
    {
        String strValue = "";

        switch (visibleFor)
        {
            case ANYONE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_visibleforlabel_anyone");
                break;

            case NOONE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_visibleforlabel_noone");
                break;

            case PRIVILEGED:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_visibleforlabel_privileged");
                break;
                
            default:
                break;
                
        }

        return strValue;
    }

    /**
     * Returns the single predicate name shared by all operations, or null when the names differ.
     * Visibility, creatability, editability and deletability must all be non-null and equal. For
     * attachment data types, the attach, read-external and edit-external names must also equal the
     * visibility name; for other types that condition counts as met. If all names are "p", the
     * result is "p"; if one is null, the result is null.
     */
    public String getAllOperationsPredicate ()
    {
        String strAllOperationsPredicate = null;

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();

            final String strVisibleForPredicate = docDefNode.getVisibilityPredicateName ();
            final String strCreatableForPredicate = docDefNode.getCreatabilityPredicateName ();
            final String strEditableForPredicate = docDefNode.getValueEditabilityPredicateName ();
            final String strDeletableForPredicate = docDefNode.getDeletabilityPredicateName ();

            final boolean bAllMediumOperationPredicate;
            // The attachment-specific predicates count only when the node's data type behaves as
            // an attachment.
            if (docDefNode.getDataType ().getBehaviour () == Behaviour.ATTACHMENT)
            {
                final String strAttachAttachmentForPredicate =
                        docDefNode.getAttachAttachmentPredicateName ();
                final String strReadExternalAttachmentForPredicate =
                        docDefNode.getReadExternalAttachmentPredicateName ();
                final String strEditExternalAttachmentForPredicate =
                        docDefNode.getEditExternalAttachmentPredicateName ();

                // The edit-external name is not null-checked here; equals returns false for a null
                // argument, so a null there still yields false.
                bAllMediumOperationPredicate =
                        (strVisibleForPredicate != null) &&
                        (strAttachAttachmentForPredicate != null) &&
                        (strReadExternalAttachmentForPredicate != null) &&
                        (strEditableForPredicate != null) &&
                        (strVisibleForPredicate.equals (strAttachAttachmentForPredicate)) &&
                        (strVisibleForPredicate.equals (strReadExternalAttachmentForPredicate)) &&
                        (strVisibleForPredicate.equals (strEditExternalAttachmentForPredicate));
            }
            else
            {
                bAllMediumOperationPredicate = true;
            }

            if ((strVisibleForPredicate != null) &&
                (strCreatableForPredicate != null) &&
                (strEditableForPredicate != null) &&
                (strDeletableForPredicate != null) &&
                (strVisibleForPredicate.equals (strCreatableForPredicate)) &&
                (strVisibleForPredicate.equals (strEditableForPredicate)) &&
                (strVisibleForPredicate.equals (strDeletableForPredicate)) &&
                (bAllMediumOperationPredicate))
            {
                strAllOperationsPredicate = strVisibleForPredicate;
            }
        }

        return strAllOperationsPredicate;
    }
    
    /**
     * A missing predicate becomes "" so the page's text field always gets a string. The six
     * getters below follow the same pattern for their own predicate.
     */
    public String getVisibilityPredicate ()
    {
        String strVisibleForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getVisibilityPredicateName ();

            if (strNewPredicate != null)
            {
                strVisibleForPredicate = strNewPredicate;
            }
        }

        return strVisibleForPredicate;
    }
    
    /**
     * Editability counterpart of getVisibilityPredicate: null becomes "", and references give "".
     */
    public String getEdititabilityPredicate ()
    {
        String strEditableForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getValueEditabilityPredicateName ();

            if (strNewPredicate != null)
            {
                strEditableForPredicate = strNewPredicate;
            }
        }

        return strEditableForPredicate;
    }
    
    /**
     * Creatability counterpart: null becomes "", and references give "".
     */
    public String getCreatabilityPredicate ()
    {
        String strCreatableForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getCreatabilityPredicateName ();

            if (strNewPredicate != null)
            {
                strCreatableForPredicate = strNewPredicate;
            }
        }

        return strCreatableForPredicate;
    }
    
    /**
     * Deletability counterpart: null becomes "", and references give "".
     */
    public String getDeletabilityPredicate ()
    {
        String strDeletableForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getDeletabilityPredicateName ();

            if (strNewPredicate != null)
            {
                strDeletableForPredicate = strNewPredicate;
            }
        }

        return strDeletableForPredicate;
    }
    
    /**
     * Attach-attachment counterpart: null becomes "". It is returned for any non-reference node,
     * whatever its data type.
     */
    public String getAttachAttachmentPredicate ()
    {
        String strAttachAttachmentForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getAttachAttachmentPredicateName ();

            if (strNewPredicate != null)
            {
                strAttachAttachmentForPredicate = strNewPredicate;
            }
        }

        return strAttachAttachmentForPredicate;
    }
    
    /**
     * Read-external-attachment counterpart: null becomes "", and references give "".
     */
    public String getReadExternalAttachmentPredicate ()
    {
        String strReadExternalAttachmentForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getReadExternalAttachmentPredicateName ();

            if (strNewPredicate != null)
            {
                strReadExternalAttachmentForPredicate = strNewPredicate;
            }
        }

        return strReadExternalAttachmentForPredicate;
    }
    
    /**
     * Edit-external-attachment counterpart: null becomes "", and references give "".
     */
    public String getEditExternalAttachmentPredicate ()
    {
        String strEditExternalAttachmentForPredicate = "";

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            final String strNewPredicate = docDefNode.getEditExternalAttachmentPredicateName ();

            if (strNewPredicate != null)
            {
                strEditExternalAttachmentForPredicate = strNewPredicate;
            }
        }

        return strEditExternalAttachmentForPredicate;
    }

    /**
     * Labels follow EditableFor.values() order. Returns an empty array for references.
     */
    public String[] getEditableForValues ()
    {
        String[] strEditableValues = new String[0];

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final EditableFor[] values = EditableFor.values ();
            strEditableValues = new String[values.length];

            for (int iCount = 0; iCount < values.length; iCount++)
            {
                strEditableValues[iCount] = this.editableForToString (values[iCount]);
            }            
        }

        return strEditableValues;
    }

    /**
     * Maps an editability constant to its localized label, with "" for constants not listed.
     */
    private String editableForToString (final EditableFor editableFor)
    {
        String strValue = "";

        switch (editableFor)
        {
            case ANYONE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_editableforlabel_anyone");
                break;

            case NOONE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_editableforlabel_noone");
                break;

            case PRIVILEGED:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_editableforlabel_privileged");
                break;
                
            default:
                break;
        }

        return strValue;
    }

    /**
     * Labels follow ExcerptMode.values() order. getExcerptModeIndex and setNodeChoicesAction index
     * by ordinal against this list.
     */
    public String[] getExcerptModes ()
    {
        String[] strExcerptsModes = new String[0];

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final ExcerptMode[] excerptModes = ExcerptMode.values ();
            strExcerptsModes = new String[excerptModes.length];

            for (int iCount = 0; iCount < excerptModes.length; iCount++)
            {
                strExcerptsModes[iCount] = this.excerptModeToString (excerptModes[iCount]);
            }
        }

        return strExcerptsModes;
    }

    /**
     * Maps an excerpt mode to its localized label, with "" for a mode not listed.
     */
    private String excerptModeToString (ExcerptMode eMode)
    {
        String strValue = "";

        switch (eMode)
        {
            case EXTRACT_NONE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_excerptmodelabel_none");
                break;

            case EXTRACT_ALL:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_excerptmodelabel_all");
                break;

            case EXTRACT_FIRST:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_excerptmodelabel_first");
                break;
        }

        return strValue;
    }

    /**
     * References get the default mode's ordinal. Any other node gets the ordinal of its own
     * excerpt mode.
     */
    public int getExcerptModeIndex ()
    {
        int iExcerptModeIndex = ExcerptMode.getDefaultValue ().ordinal ();

        if (!(this.getActiveNode () instanceof DocDefReference))
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            iExcerptModeIndex = docDefNode.getExcerptMode ().ordinal ();
        }

        return iExcerptModeIndex;
    }

    /**
     * Only elements carry an excerpt value here; every other node reports false.
     */
    public boolean isExcerptValue ()
    {
        boolean bExcerptValue = false;

        if (this.getActiveNode () instanceof DocDefElement)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bExcerptValue = docDefNode.isExcerptValue ();
        }

        return bExcerptValue;
    }

    /**
     * For an element, the checkbox is enabled exactly when its excerpt mode is not EXTRACT_NONE.
     * setNodeChoicesAction toggles the page's checkbox by the same rule.
     */
    public boolean isExcerptValueEnabled ()
    {
        if (this.getActiveNode () instanceof DocDefElement)
        {
            boolean bEnabled = ExcerptMode.EXTRACT_NONE != ExcerptMode.getDefaultValue ();

            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bEnabled = ExcerptMode.EXTRACT_NONE != docDefNode.getExcerptMode ();

            return bEnabled;
        }
        else
        {
            return false;
        }
    }

    /**
     * Labels follow AccessRight.values() order. Returns an empty array unless the node is a
     * definition node.
     */
    public String[] getNodeAccessRights ()
    {
        String[] strAccessRights = new String[0];

        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AccessRight[] accessRights = AccessRight.values ();
            strAccessRights = new String[accessRights.length];

            for (int iCount = 0; iCount < strAccessRights.length; iCount++)
            {
                strAccessRights[iCount] = this.accessRightToString (accessRights[iCount]);
            }            
        }

        return strAccessRights;
    }

    /**
     * Maps an access right to its localized label, with "" for a right not listed.
     */
    private String accessRightToString (final AccessRight accessRight)
    {
        String strValue = "";

        switch (accessRight)
        {
            case READ:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_accessrightlabel_read");
                break;

            case WRITE:
                strValue = EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_accessrightlabel_write");
                break;
        }

        return strValue;
    }

    /**
     * Always returns the default access right's ordinal, whatever the active node holds.
     */
    public int getNodeAccessRightIndex ()
    {
        return AccessRight.getDefaultValue ().ordinal ();
    }

    /**
     * Offers every document definition ID as a reference target, but only when the active node is
     * a reference.
     */
    public String[] getNodeDocRefs ()
    {
        String[] strDocRefs = new String[0];

        if (this.getActiveNode () instanceof DocDefReference)
        {
            final List<DocumentDefinition> docDefs = this.getDocDefManager ().getDocDefs ();
            strDocRefs = new String[docDefs.size ()];

            int iCount = 0;

            for (DocumentDefinition docDef : docDefs)
            {
                strDocRefs[iCount] = docDef.getID ();
                iCount++;
            }            
        }

        return strDocRefs;
    }

    /**
     * Finds the position of the reference's target ID in the full definition list. A target not in
     * the list also yields 0, which cannot be told apart from the first entry.
     */
    public int getNodeDocRefIndex ()
    {
        int iDocRefIndex = 0;

        if (this.getActiveNode () instanceof DocDefReference)
        {
            final DocDefReference docRef = (DocDefReference) this.getActiveNode ();
            final List<DocumentDefinition> docDefs = this.getDocDefManager ().getDocDefs ();
            int iCount = 0;

            for (DocumentDefinition docDef : docDefs)
            {
                if (docRef.getID ().equals (docDef.getID ()))
                {
                    iDocRefIndex = iCount;
                    break;
                }

                iCount++;
            }
        }

        return iDocRefIndex;
    }

    /**
     * Finds the position of the template reference's target in the list built by getDocTypeIDs.
     * The counter does not advance over the root's own definition. For definitions [A, B, C] with
     * the root in B and target C: A raises the count to 1, B is skipped, and C matches at 1, which
     * is the index of "C" in ["A", "C"]. The root is cast to DocDefElement.
     */
    public int getDocTypeRefIndex ()
    {
        int iDocRefIndex = 0;

        if (this.getActiveNode () instanceof DocDefTemplateReference)
        {
            final DocDefTemplateReference docRef = (DocDefTemplateReference) this.getActiveNode ();
            
            final DocDefElement docRoot = (DocDefElement) this.getDocRoot ();
            final List<DocumentDefinition> docDefs = this.getDocDefManager ().getDocDefs ();
            
            int iCount = 0;

            for (DocumentDefinition docDef : docDefs)
            {
                if (docRef.getID ().equals (docDef.getID ()))
                {
                    iDocRefIndex = iCount;
                    break;
                }

                if (!docRoot.getDocumentDefinition ().getID ().equals (docDef.getID ()))
                {
                    iCount++;
                }
            }
        }

        return iDocRefIndex;
    }

    /**
     * Maps the node's auto-data type onto the page's integer constants. Nodes that are not
     * definition nodes report AUTO_DATA_TYPE_NONE.
     */
    public int getAutoDataType ()
    {
        int iAutoDataType = IDocStructurePage.AUTO_DATA_TYPE_NONE;

        final Object actNode = this.getActiveNode ();

        if (actNode instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
            final AutoDataType autoDataType = node.getAutoDataType ();

            switch (autoDataType)
            {
                case NONE:
                    iAutoDataType = IDocStructurePage.AUTO_DATA_TYPE_NONE;
                    break;

                case SOURCE:
                    iAutoDataType = IDocStructurePage.AUTO_DATA_TYPE_SOURCE;
                    break;

                case TARGET:
                    iAutoDataType = IDocStructurePage.AUTO_DATA_TYPE_TARGET;
                    break;
            }
        }

        return iAutoDataType;
    }

    /**
     * Returns the auto-data detail query of a definition node, or "" for any other node.
     */
    public String getNodeDetailQuery ()
    {
        String strDetailQuery = "";

        final Object actNode = this.getActiveNode ();

        if (actNode instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
            strDetailQuery = node.getAutoDataDetailQuery ();
        }

        return strDetailQuery;
    }
    
    /**
     * Lists the qualified names of the node's valid auto-data sources, in list order. Returns one
     * empty entry when the active node is not a definition node.
     */
    public String[] getNodeLinkedSources ()
    {
        String[] strLinkedSources = new String[] { "" };

        final Object actNode = this.getActiveNode ();

        if (actNode instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
            
            final List<IEDDNode> validSources = node.getValidAutoDataSources ();
            int iValidSourceSize = validSources.size ();
            strLinkedSources = new String[iValidSourceSize];
            
            for (int iIndex = 0; iIndex < iValidSourceSize; iIndex++)
            {
                IEDDNode validSource = validSources.get (iIndex);                
                strLinkedSources[iIndex] = validSource.getQName ();
            }
        }

        return strLinkedSources;
    }
    
    /**
     * This getter can change the model. If no linked source is set, or the current one is no
     * longer among the valid sources, the first valid source is stored on the node and its name
     * returned. That keeps the page's choice aligned with index 0 of getNodeLinkedSources. With no
     * valid sources the result is "", and a stale link is left in place.
     */
    public String getNodeLinkedSource ()
    {
        String strLinkedSource = "";

        final Object actNode = this.getActiveNode ();

        if (actNode instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
            
            final IEDDNode linkedSource = node.getLinkedSource ();            
            final List<IEDDNode> validSources = node.getValidAutoDataSources ();

            if (linkedSource != null)
            {
                if (validSources.indexOf (linkedSource) != -1)
                {
                    strLinkedSource = linkedSource.getQName ();
                }
                else if (validSources.size () > 0)
                {
                    IEDDNode validSource = validSources.get (0);
                    node.setLinkedSource (validSource);
                    strLinkedSource = validSource.getQName ();
                }
            }
            else if (validSources.size () > 0)
            {
                IEDDNode validSource = validSources.get (0);
                node.setLinkedSource (validSource);
                strLinkedSource = validSource.getQName ();
            }
        }

        return strLinkedSource;
    }

    /**
     * A template reference may be added only under the root. The root's definition must not
     * already be a template target, and at least one other document type must exist for it to
     * point at.
     */
    public boolean canAddTemplateReference (Object parentNode)
    {
        boolean bAddTmplRef = false;

        if (parentNode instanceof DocDefElement)
        {
            final DocDefElement parentElement = (DocDefElement) parentNode;
            
            if (parentElement.equals (this.getDocRoot ()))
            {
                if ((parentElement.getDocumentDefinition ().getTemplateTargetDocDef () == null) &&
                    (this.getDocTypeIDs ().length > 0))
                {
                    bAddTmplRef = true;
                }                
            }            
        }

        return bAddTmplRef;
    }

    /**
     * Validates the new-node dialog input before createNodeAction runs. Node type index 0 is
     * element, 1 attribute, 2 document reference and 3 template reference, matching the switch in
     * createNodeAction. Failures throw IllegalArgumentException or EDDRuntimeException carrying a
     * localized message.
     */
    public void checkValidNode (
            Object parentNode,
            int iNodeTypeIndex,
            String strNamespacePrefix,
            String strLocalName,
            String strDocRefID,
            String strMin,
            String strMax,
            String strLevel)
    {
        final DocDefElement parentElement = (DocDefElement) parentNode;
        
        // Blank fields take defaults: min "0", max "*" (unbounded) and level "*".
        if (strMin.trim ().equals (""))
        {
            strMin = "0";
        }
        
        if (strMax.trim ().equals (""))
        {
            strMax = "*";
        }
        
        if (strLevel.trim ().equals (""))
        {
            strLevel = "*";
        }
        
        int iMin, iMax, iLevel;
        
        try
        {        
            // Levels are parsed by kind: for type 2, "*" becomes Integer.MAX_VALUE; for other
            // kinds, "*" becomes 0. Text such as "abc" throws NumberFormatException, which is
            // caught below and rethrown with the invalid-number message.
            iMin = Integer.valueOf (strMin).intValue ();
            iMax = this.convertMaxToInt (strMax);
            
            if (iNodeTypeIndex == 2)
            {
                iLevel = this.convertMaxLevelToInt (strLevel);
            }
            else
            {
                iLevel = this.convertAllowedLevelToInt (strLevel);
            }
            
            // The cardinality check runs before the sign check. Min 5 with max 2 gives the
            // max-smaller-than-min message. Min -1 with max 2 passes this test and then fails
            // checkValidNumber.
            if (iMax < iMin)
            {
                throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_cardinality_maxsmallermin"));
            }
            
            this.checkValidNumber (iMin, iMax, iLevel);
        }
        catch (NumberFormatException numFormatException)
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_invalidnumberformat"));    
        }
        
        // Duplicates are checked only against the parent's direct children, whatever their kind.
        final List<AbstractDocDefNode> children = this.getChildren (parentElement);
                
        if ( (iNodeTypeIndex == 0) ||
             (iNodeTypeIndex == 1))
        {
            // Elements and attributes must have a local name matching the XML local-name pattern.
            // After that, the pair of prefix and name must be unused among the siblings.
            final Matcher localNameMatcher = IEDDNode.XML_LOCALNAME_PATTERN.matcher (strLocalName);

            if (!localNameMatcher.matches ())
            {
                throw new EDDRuntimeException (EDDEditorMessages.getInstance ().getStaticText (
                                "DocStructurePresenter_errormessage_invalidlocalname",
                                new Object[] { strLocalName }));
            }            
            
            this.checkValidDocDefNode (strNamespacePrefix, strLocalName, children);
        }
        else if ( (iNodeTypeIndex == 2) ||
                  (iNodeTypeIndex == 3))
        {
            // For both kinds of reference, the target ID goes through the same check in place of a
            // local name, so it is compared with the siblings' local names.
            this.checkValidDocDefNode (strNamespacePrefix, strDocRefID, children);            
        }
    }
    
    /**
     * Rejects a meta key that is empty or only whitespace.
     */
    public void checkValidMeta (String strKey) throws IllegalArgumentException
    {
        if (strKey.trim ().equals (""))
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_meta_emptykey"));
        }
    }

    /**
     * Creates a child node from the page's new-node data. Null data means the dialog was
     * cancelled, and nothing happens then.
     */
    public void createNodeAction ()
    {
        final NodeDataTransferObject newNodeData = m_DocStructurePage.getNewNodeData ();

        if (newNodeData != null)
        {
            TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
            ISelection selection = docStructureViewer.getSelection ();

            final DocDefElement parentElement = (DocDefElement) newNodeData.getParentNode ();
            // The expanded state is captured before the model changes so it can be restored after
            // the refresh below.
            final Object[] expandedElements = docStructureViewer.getExpandedElements ();

            final DocumentDefinition docDef =
                    (DocumentDefinition) parentElement.getDocumentDefinition ();
            final AbstractDataType dataType =
                    this.getDocDefManager ().getDocDefDataType (newNodeData.getDataTypeID ());

            // Unlike checkValidNode, which fills defaults from the text, this code uses blank
            // values directly: min 0, max Integer.MAX_VALUE, and a level of Integer.MAX_VALUE for
            // document references or 0 otherwise. These match what "*" means in each case.
            // Non-numeric text that skipped validation throws NumberFormatException here.
            int iMin = 0;
            int iMax = 0;

            if (!newNodeData.getMin ().equals (""))
            {
                iMin = Integer.parseInt (newNodeData.getMin ());
            }

            if (!newNodeData.getMax ().equals (""))
            {
                iMax = this.convertMaxToInt (newNodeData.getMax ());
            }
            else
            {
                iMax = Integer.MAX_VALUE;
            }

            int iLevel;

            if (!newNodeData.getLevel ().equals (""))
            {
                if (newNodeData.getNodeTypeIndex () == 2)
                {
                    iLevel = this.convertMaxLevelToInt (newNodeData.getLevel ());
                }
                else
                {
                    iLevel = this.convertAllowedLevelToInt (newNodeData.getLevel ());
                }
            }
            else
            {
                if (newNodeData.getNodeTypeIndex () == 2)
                {
                    iLevel = Integer.MAX_VALUE;
                }
                else
                {
                    iLevel = 0;
                }
            }

            switch (newNodeData.getNodeTypeIndex ())
            {
                case 0:
                {
                    // "(default)" leaves the prefix unset. Allowed levels become a one-entry list,
                    // so level "2" stores [2] and a blank level stores [0].
                    final DocDefElement childElement = new DocDefElement (EDDProvider.getInstance ().getEDD (), dataType, newNodeData.getLocalName (), docDef, parentElement);

                    if (!newNodeData.getNamespacePrefix ().equals ("(default)"))
                    {
                        childElement.setNamespacePrefix (newNodeData.getNamespacePrefix ());
                    }

                    childElement.setMin (iMin);
                    childElement.setMax (iMax);
                    final Vector<Integer> levels = new Vector<> ();
                    levels.add (iLevel);
                    childElement.setAllowedLevels (levels);
                    childElement.markAsNew ();

                    parentElement.addChild (childElement);

                    // The new node is selected only when its parent is expanded, so it is visible.
                    // Otherwise the parent stays selected, and the selection never points at a
                    // hidden item.
                    if (docStructureViewer.getExpandedState (parentElement))
                    {
                        selection = new StructuredSelection (childElement);
                    }
                    else
                    {
                        selection = new StructuredSelection (parentElement);
                    }
                }
                    break;

                case 1:
                {
                    // Attributes take a prefix and cardinality but no levels.
                    final DocDefAttribute attrib = new DocDefAttribute (EDDProvider.getInstance ().getEDD (), dataType, newNodeData.getLocalName (), docDef, parentElement);

                    if (!newNodeData.getNamespacePrefix ().equals ("(default)"))
                    {
                        attrib.setNamespacePrefix (newNodeData.getNamespacePrefix ());
                    }

                    attrib.setMin (iMin);
                    attrib.setMax (iMax);
                    attrib.markAsNew ();

                    parentElement.addChild (attrib);

                    if (docStructureViewer.getExpandedState (parentElement))
                    {
                        selection = new StructuredSelection (attrib);
                    }
                    else
                    {
                        selection = new StructuredSelection (parentElement);
                    }
                }
                    break;

                case 2:
                {
                    // A document reference stores its target ID, its cardinality and its maximum
                    // nesting depth.
                    final DocDefReference childDocRef = new DocDefReference (EDDProvider.getInstance ().getEDD (), newNodeData.getDocRefID (), docDef, parentElement);

                    childDocRef.setMin (iMin);
                    childDocRef.setMax (iMax);
                    childDocRef.setMaxLevels (iLevel);
                    childDocRef.markAsNew ();

                    parentElement.addChild (childDocRef);

                    if (docStructureViewer.getExpandedState (parentElement))
                    {
                        selection = new StructuredSelection (childDocRef);
                    }
                    else
                    {
                        selection = new StructuredSelection (parentElement);
                    }
                }
                    break;
                    
                case 3:
                {
                    // A template reference stores only its target ID, with no cardinality or
                    // levels.
                    final DocDefTemplateReference childTmplRef = new DocDefTemplateReference (EDDProvider.getInstance ().getEDD (), newNodeData.getDocRefID (), docDef, parentElement);
                    childTmplRef.markAsNew ();
                    
                    parentElement.addChild (childTmplRef);
                    
                    if (docStructureViewer.getExpandedState (parentElement))
                    {
                        selection = new StructuredSelection (childTmplRef);
                    }
                    else
                    {
                        selection = new StructuredSelection (parentElement);
                    }                    
                }
                    break;
            }

            // The viewer is refreshed, then the captured expanded elements are restored, then the
            // selection is applied.
            this.setDirty (true);
            docStructureViewer.refresh ();
            docStructureViewer.setExpandedElements (expandedElements);
            docStructureViewer.setSelection (selection);
        }
    }

    /**
     * Deletes the selected node after the user confirms. With nothing selected, the root is used,
     * and since the root has no parent item the "cannot remove root" exception is thrown. A delete
     * that returns false throws the remove-failed exception.
     */
    public void removeNodeAction () throws IllegalArgumentException
    {
        if (m_DocStructurePage.confirmRemoveNode ())
        {
            this.setDirty (true);
            boolean bIsRemoved = false;

            TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();

            final TreeItem selectedItem;
            if (docStructureViewer.getTree ().getSelectionCount () > 0)
            {
                selectedItem = docStructureViewer.getTree ().getSelection ()[0];
            }
            else
            {
                selectedItem = docStructureViewer.getTree ().getItem (0);
            }

            final TreeItem parentItem = selectedItem.getParentItem ();

            if (parentItem != null)
            {
                final Object childNode = selectedItem.getData ();
                
                if (childNode instanceof DocDefElement)
                {
                    final DocDefElement childElement = (DocDefElement) childNode;

                    // Dictionary terms of the element and of its non-reference descendants are
                    // removed before the element itself is deleted.
                    this.removeNodeDenotation (childElement);

                    bIsRemoved = childElement.delete ();
                }
                else if (childNode instanceof DocDefAttribute)
                {
                    final DocDefAttribute attrib = (DocDefAttribute) childNode;

                    this.removeNodeDenotation (attrib);

                    bIsRemoved = attrib.delete ();
                }
                else if (childNode instanceof DocDefReference)
                {
                    final DocDefReference childDocRef = (DocDefReference) childNode;
                    // References are deleted without any dictionary cleanup. Template references
                    // reach this branch as a kind of DocDefReference.
                    bIsRemoved = childDocRef.delete ();
                }

                if (!bIsRemoved)
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_removefailed"));
                }

                this.setDirty (true);
                // Expansion is captured after the delete, and the selection moves to the parent,
                // because the removed node no longer exists in the tree.
                final Object[] expandedElements = docStructureViewer.getExpandedElements ();
                final ISelection selection = new StructuredSelection (parentItem.getData ());

                docStructureViewer.refresh ();
                docStructureViewer.setSelection (selection);
                docStructureViewer.setExpandedElements (expandedElements);
            }
            else
            {
                throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotremoveroot"));
            }
        }
    }

    /**
     * Moves the selected node under its grandparent through the parent element. When the parent is
     * the root, the grandparent passed on is null; isButtonModeNodeLeftEnabled keeps the button
     * disabled in that case.
     */
    public void moveNodeLeftAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final TreeItem grandParentItem = parentItem.getParentItem ();
            DocDefElement gradParentElement = null;

            if (grandParentItem != null)
            {
                gradParentElement = (DocDefElement) grandParentItem.getData ();
            }

            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                parentElement.moveNodeLeft (gradParentElement, child);
            }

            this.setDirty (true);
            final Object[] expandedElements = docStructureViewer.getExpandedElements ();
            // The selection is captured before the refresh and restored after it, so the moved
            // node stays selected at its new place.
            final ISelection selection = docStructureViewer.getSelection ();

            docStructureViewer.refresh ();
            docStructureViewer.setSelection (selection);
            docStructureViewer.setExpandedElements (expandedElements);
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmoveleft"));
        }
    }

    /**
     * moveNodeRight returns the element that now holds the node. That element is appended to the
     * expanded list, so the moved node is visible after the refresh, and the node is then
     * selected. If the data is not a definition node, null is appended.
     */
    public void moveNodeRightAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();

        final TreeItem selectedItem;
        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();
            DocDefElement upperElement = null;

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode childDocDefNode = (AbstractDocDefNode) childNode;
                upperElement = parentElement.moveNodeRight (childDocDefNode);
            }

            this.setDirty (true);
            final Object[] expandedElements = docStructureViewer.getExpandedElements ();
            final int iLength = expandedElements.length;
            Object[] expandElements = Arrays.copyOf (expandedElements, iLength + 1);
            expandElements[iLength] = upperElement;

            docStructureViewer.refresh ();
            docStructureViewer.setExpandedElements (expandElements);
            final ISelection selection = new StructuredSelection (childNode);
            docStructureViewer.setSelection (selection);
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmoveright"));
        }
    }

    /**
     * Reorders the node one step up inside its parent. refreshTree keeps selection and expansion.
     * The down, first and last actions below follow the same pattern.
     */
    public void moveNodeUpAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                parentElement.moveNodeUp (child);
            }

            this.setDirty (true);
            this.refreshTree ();
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmoveup"));
        }
    }

    /**
     * Moves the node one step down among its siblings, or throws when the node has no parent item.
     */
    public void moveNodeDownAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                parentElement.moveNodeDown (child);
            }

            this.setDirty (true);
            this.refreshTree ();
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmovedown"));
        }
    }

    /**
     * Moves the node to the first position among its siblings, or throws for the root.
     */
    public void moveNodeFirstAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                parentElement.moveNodeFirst (child);
            }

            this.setDirty (true);
            this.refreshTree ();
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmovetop"));
        }
    }

    /**
     * Moves the node to the last position among its siblings, or throws for the root.
     */
    public void moveNodeLastAction () throws IllegalArgumentException
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final TreeItem selectedItem;

        if (docStructureViewer.getTree ().getSelectionCount () > 0)
        {
            selectedItem = docStructureViewer.getTree ().getSelection ()[0];
        }
        else
        {
            selectedItem = docStructureViewer.getTree ().getItem (0);
        }

        final TreeItem parentItem = selectedItem.getParentItem ();

        if (parentItem != null)
        {
            final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
            final Object childNode = selectedItem.getData ();

            if (childNode instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode child = (AbstractDocDefNode) childNode;
                parentElement.moveNodeLast (child);
            }

            this.setDirty (true);
            this.refreshTree ();
        }
        else
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_cannotmovebottom"));
        }
    }

    /**
     * Adds a key/value meta entry to the element named in the dialog data. Null data means the
     * dialog was cancelled. Only the meta viewer is refreshed, since the tree does not change.
     */
    public void createElementMetaAction ()
    {
        final ElementMetaTransferObject newElementMetaData =
                m_DocStructurePage.getNewElementMetaData ();

        if (newElementMetaData != null)
        {
            this.setDirty (true);
            final DocDefElement element = (DocDefElement) newElementMetaData.getNode ();
            final ElementMeta elementMeta =
                    new ElementMeta (newElementMetaData.getKey (), newElementMetaData.getValue ());
            elementMeta.markAsNew ();
            element.addElementMeta (elementMeta);
            m_DocStructurePage.getMetaViewer ().refresh ();
        }
    }

    /**
     * The confirmation dialog comes last in the condition, so it is shown only when an element is
     * active and a meta row is selected.
     */
    public void removeElementMetaAction ()
    {
        final StructuredSelection structuredSelection = (StructuredSelection) m_DocStructurePage
                .getMetaViewer ().getSelection ();

        if ((this.getActiveNode () instanceof DocDefElement)
                && (structuredSelection.getFirstElement () instanceof ElementMeta)
                && m_DocStructurePage.confirmRemoveElementMeta ())
        {
            this.setDirty (true);

            final DocDefElement element = (DocDefElement) this.getActiveNode ();
            final ElementMeta elementMeta = (ElementMeta) structuredSelection.getFirstElement ();

            element.removeElementMeta (elementMeta);

            m_DocStructurePage.getMetaViewer ().refresh ();
        }
    }

    /**
     * Parses the minimum from the page. NumberFormatException is an IllegalArgumentException, so
     * callers catching the latter also receive parse errors. Negative values are rejected. The new
     * minimum is stored first and compared with the maximum afterwards.
     */
    public void setNodeMinValueAction () throws IllegalArgumentException
    {
        final Object node = this.getActiveNode ();

        if (node != null)
        {
            final int iMin = Integer.valueOf (m_DocStructurePage.getMin ()).intValue ();
            this.checkValidNumber (iMin, 0, 0);

            if (node instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode docDefNode = (AbstractDocDefNode) node;

                this.setDirty (true);                
                docDefNode.setMin (iMin);

                if (docDefNode.getMax () < iMin)
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_cardinality_maxsmallermin"));
                }
            }
            else if (node instanceof DocDefReference)
            {
                final DocDefReference docRef = (DocDefReference) node;

                this.setDirty (true);                
                docRef.setMin (iMin);

                if (docRef.getMax () < iMin)
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_cardinality_maxsmallermin"));
                }
            }
        }

        this.refreshNode ();
    }

    /**
     * "*" becomes Integer.MAX_VALUE. The value is stored only when it is not below the current
     * minimum; otherwise an exception is thrown and the model is left unchanged. With min 3, "2"
     * throws, while "5" or "*" is stored.
     */
    public void setNodeMaxValueAction () throws IllegalArgumentException
    {
        final Object node = this.getActiveNode ();

        if (node != null)
        {
            final int iMax = this.convertMaxToInt (m_DocStructurePage.getMax ());
            this.checkValidNumber (0, iMax, 0);

            if (node instanceof AbstractDocDefNode)
            {
                final AbstractDocDefNode docDefNode = (AbstractDocDefNode) node;

                if (iMax >= docDefNode.getMin ())
                {
                    this.setDirty (true);
                    docDefNode.setMax (iMax);
                }
                else
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_cardinality_maxsmallermin"));
                }
            }
            else if (node instanceof DocDefReference)
            {
                final DocDefReference docRef = (DocDefReference) node;

                if (iMax >= docRef.getMin ())
                {
                    this.setDirty (true);                    
                    docRef.setMax (iMax);
                }
                else
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_cardinality_maxsmallermin"));
                }
            }
        }

        this.refreshNode ();
    }

    /**
     * A reference parses "*" as Integer.MAX_VALUE and stores it as maxLevels. An element parses
     * "*" as 0 and replaces all of its allowed levels with that single value. An attribute stores
     * nothing but is still refreshed.
     */
    public void setNodeLevelAction () throws IllegalArgumentException
    {
        final Object node = this.getActiveNode ();

        if (node != null)
        {
            final int iLevel;

            if (node instanceof DocDefReference)
            {
                iLevel = this.convertMaxLevelToInt (m_DocStructurePage.getLevel ());
            }
            else
            {
                iLevel = this.convertAllowedLevelToInt (m_DocStructurePage.getLevel ());
            }

            this.checkValidNumber (0, 0, iLevel);

            if (node instanceof DocDefElement)
            {
                this.setDirty (true);                
                final DocDefElement element = (DocDefElement) node;

                final Vector<Integer> levels = new Vector<> ();
                levels.add (iLevel);

                element.setAllowedLevels (levels);
            }
            else if (node instanceof DocDefReference)
            {
                this.setDirty (true);                
                final DocDefReference docRef = (DocDefReference) node;
                docRef.setMaxLevels (iLevel);
            }
        }

        this.refreshNode ();
    }

    /**
     * Applies the page's prefix and local name to the active element or attribute, after checking
     * sibling duplicates. With nothing selected, the first tree item serves as the reference point
     * for finding the parent.
     */
    public void setNodeNameAction () throws IllegalArgumentException
    {
        final Tree nodeTree = m_DocStructurePage.getDocStructureViewer ().getTree ();
        final String strNamespacePrefix = m_DocStructurePage.getNamespacePrefix ();
        final String strLocalName = m_DocStructurePage.getLocalName ();

        final TreeItem selectedItem;
        if (nodeTree.getSelectionCount () > 0)
        {
            selectedItem = nodeTree.getSelection ()[0];
        }
        else
        {
            selectedItem = nodeTree.getItem (0);
        }

        if (this.getActiveNode () instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) this.getActiveNode ();
            element.validateLocalName (strLocalName);
            
            // setNodeDenotation runs after the duplicate checks but before setNamespacePrefix and
            // setLocalName below, because it locates the existing dictionary terms by the node's
            // current prefix and name.

            if (!strNamespacePrefix.equals ("(default)"))
            {
                // A prefixed element clashes only with a sibling element that has the same prefix
                // and local name; attributes are not compared. The root has no parent item, so the
                // check is skipped for it.
                final TreeItem parentItem = selectedItem.getParentItem ();

                if (parentItem != null)
                {
                    final DocDefElement parentElement =
                            (DocDefElement) parentItem.getData ();
                    final List<AbstractDocDefNode> children =
                            this.getChildren (parentElement);
                    final List<DocDefElement> childElements = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if (node instanceof DocDefElement)
                        {
                            DocDefElement childElement = (DocDefElement) node;
                            childElements.add (childElement);
                        }
                    }

                    for (DocDefElement childElement : childElements)
                    {
                        if (!childElement.equals (element) &&
                                strNamespacePrefix.equals (childElement.getNamespacePrefix ()) &&
                                childElement.getLocalName ().equals (strLocalName))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_alreadyexists"));
                        }
                    }
                }

                this.setNodeDenotation (element, strNamespacePrefix, strLocalName);
                element.setNamespacePrefix (strNamespacePrefix);
            }
            else
            {
                // An unprefixed element clashes with any unprefixed sibling element or attribute
                // of the same name. An unprefixed attribute "id" therefore blocks renaming an
                // element to "id".
                final TreeItem parentItem = selectedItem.getParentItem ();

                if (parentItem != null)
                {
                    final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
                    final List<AbstractDocDefNode> children = this.getChildren (parentElement);
                    final List<AbstractDocDefNode> childElements = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if ((node instanceof DocDefElement) || (node instanceof DocDefAttribute))
                        {
                            childElements.add (node);
                        }
                    }

                    for (AbstractDocDefNode childElement : childElements)
                    {
                        if (!childElement.equals (element) && (childElement.getNamespacePrefix () == null) && childElement.getLocalName ().equals (strLocalName))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_alreadyexists"));
                        }
                    }
                }

                this.setNodeDenotation (element, strNamespacePrefix, strLocalName);
                element.setNamespacePrefix (null);
            }

            element.setLocalName (strLocalName);

            this.setDirty (true);
        }
        else if (this.getActiveNode () instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) this.getActiveNode ();

            // A prefixed attribute clashes only with a sibling attribute that has the same prefix
            // and name.
            if (!strNamespacePrefix.equals ("(default)"))
            {
                final TreeItem parentItem = selectedItem.getParentItem ();

                if (parentItem != null)
                {
                    final DocDefElement parentElement =
                            (DocDefElement) parentItem.getData ();
                    final List<AbstractDocDefNode> children =
                            this.getChildren (parentElement);
                    final List<DocDefAttribute> childAttribs = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if (node instanceof DocDefAttribute)
                        {
                            DocDefAttribute childAttrib = (DocDefAttribute) node;
                            childAttribs.add (childAttrib);
                        }
                    }

                    for (DocDefAttribute childAttrib : childAttribs)
                    {
                        if (!childAttrib.equals (attrib) &&
                                strNamespacePrefix.equals (childAttrib.getNamespacePrefix ()) &&
                                childAttrib.getLocalName ().equals (strLocalName))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_attribalreadyexists"));
                        }
                    }
                }

                this.setNodeDenotation (attrib, strNamespacePrefix, strLocalName);
                attrib.setNamespacePrefix (strNamespacePrefix);
            }
            else
            {
                // An unprefixed attribute clashes only with unprefixed sibling attributes;
                // elements are not compared.
                final TreeItem parentItem = selectedItem.getParentItem ();

                if (parentItem != null)
                {
                    final DocDefElement parentElement = (DocDefElement) parentItem.getData ();
                    final List<AbstractDocDefNode> children = this.getChildren (parentElement);
                    final List<DocDefAttribute> childAttribs = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if (node instanceof DocDefAttribute)
                        {
                            DocDefAttribute childAttrib = (DocDefAttribute) node;
                            childAttribs.add (childAttrib);
                        }
                    }

                    for (DocDefAttribute childAttrib : childAttribs)
                    {
                        if (!childAttrib.equals (attrib) && (childAttrib.getNamespacePrefix () == null) && childAttrib.getLocalName ().equals (strLocalName))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_attribalreadyexists"));
                        }
                    }
                }

                this.setNodeDenotation (attrib, strNamespacePrefix, strLocalName);
                attrib.setNamespacePrefix (null);
            }

            // The local name is set last, after setNodeDenotation has re-keyed the dictionary
            // terms under the old identity.
            attrib.setLocalName (strLocalName);

            this.setDirty (true);
        }

        this.refreshNode ();
    }

    /**
     * Writes the page's combo and checkbox values back to the active node. An unknown data type ID
     * falls back to the default text type.
     */
    public void setNodeChoicesAction ()
    {
        AbstractDataType dataType =
                this.getDocDefManager ().getDocDefDataType (m_DocStructurePage.getDataTypeID ());

        if (dataType == null)
        {
            dataType = this.getDocDefManager ().getDefaultTextDataType ();
        }

        if (this.getActiveNode () instanceof DocDefElement)
        {
            this.setDirty (true);
            final DocDefElement element = (DocDefElement) this.getActiveNode ();

            final Flow[] flows = Flow.values ();
            // Flow and excerpt combo indexes map to enum constants by ordinal, matching the lists
            // from getNodeFlows and getExcerptModes.
            final Flow flow = flows[m_DocStructurePage.getFlowIndex ()];

            // The combo index selects the factory ID. The no-editor sentinel is stored as "", the
            // form getDetailEditorIndex maps back to index 0.
            String strDetailEditorID =
                    m_strDetailEditorIDs[m_DocStructurePage.getDetailEditorIndex ()];

            if (strDetailEditorID.equals (NO_DETAIL_EDITOR))
            {
                strDetailEditorID = "";
            }

            // The default attachment action is stored only for elements that are attachments.
            if (element.isAttachment ())
            {
                element.setAttachmentDefaultAction (m_DocStructurePage.getDefaultAttachmentAction ());
            }

            element.setDataType (dataType);
            element.setFlow (flow);
            element.setUseInTitle (m_DocStructurePage.isUseInTitle ());
            element.setUseInSummary (m_DocStructurePage.isUseInSummary ());
            element.setUseInOutline (m_DocStructurePage.isUseInOutline ());
            element.setDetailEditorID (strDetailEditorID);

            // Pushes the node's current predicate names back into the page's predicate fields.
            this.setPredicates (this.getActiveNode ());

            final ExcerptMode[] excerptModes = ExcerptMode.values ();
            final ExcerptMode excerptMode =
                    excerptModes[m_DocStructurePage.getExcerptModeIndex ()];

            element.setExcerptMode (excerptMode);
            element.setExcerptValue (m_DocStructurePage.isExcerptValue ());
            // Manual editing of the primary identifier is stored as true only when the data type
            // is a primary entity identifier and the checkbox is ticked. Switching to any other
            // data type stores false.
            element.setPrimaryIdentifierManualEditable ((this.isPrimaryIdentifierDataType (dataType) &&
                    m_DocStructurePage.isPrimaryIdentifierManualEditable ()));
            
            // Keeps the excerpt-value checkbox enabled by the same rule as isExcerptValueEnabled.
            if (ExcerptMode.EXTRACT_NONE == excerptMode)
            {
                m_DocStructurePage.setExcerptVauleEnabled (false);
            }
            else
            {
                m_DocStructurePage.setExcerptVauleEnabled (true);
            }

            m_DocStructurePage.refreshPrimaryIdentifierManualEditable ();
        }
        else if (this.getActiveNode () instanceof DocDefAttribute)
        {
            this.setDirty (true);
            final DocDefAttribute attrib = (DocDefAttribute) this.getActiveNode ();

            attrib.setDataType (dataType);
            attrib.setUseInTitle (m_DocStructurePage.isUseInTitle ());
            attrib.setUseInSummary (m_DocStructurePage.isUseInSummary ());
            attrib.setUseInOutline (m_DocStructurePage.isUseInOutline ());
            attrib.setPrimaryIdentifierManualEditable (
                    (this.isPrimaryIdentifierDataType (dataType) &&
                            m_DocStructurePage.isPrimaryIdentifierManualEditable ()));
            this.setPredicates (this.getActiveNode ());

            m_DocStructurePage.refreshPrimaryIdentifierManualEditable ();
        }
        else if (this.getActiveNode () instanceof DocDefReference)
        {
            this.setDirty (true);
            
            // A template reference is retargeted only when the ID actually changes. No other
            // template reference under the same parent may already point at the new ID. The
            // selected item must have a parent item.
            if (this.getActiveNode () instanceof DocDefTemplateReference)
            {
                final DocDefTemplateReference tmplDef = (DocDefTemplateReference) this.getActiveNode ();

                final String strID = m_DocStructurePage.getDocRefID ();
                
                if (!tmplDef.getID ().equals (strID))
                {
                    final Tree nodeTree = m_DocStructurePage.getDocStructureViewer ().getTree ();

                    final TreeItem selectedItem;
                    if (nodeTree.getSelectionCount () > 0)
                    {
                        selectedItem = nodeTree.getSelection()[0];
                    }
                    else
                    {
                        selectedItem = nodeTree.getItem (0);
                    }

                    final DocDefElement parentElement =
                            (DocDefElement) selectedItem.getParentItem ().getData ();
                    final List<AbstractDocDefNode> children =
                            this.getChildren (parentElement);
                    final List<DocDefTemplateReference> childTmplRefs = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if (node instanceof DocDefTemplateReference)
                        {
                            DocDefTemplateReference childTmplRef =
                                    (DocDefTemplateReference) node;
                            childTmplRefs.add (childTmplRef);
                        }
                    }

                    for (DocDefTemplateReference childTmplRef : childTmplRefs)
                    {
                        if (!childTmplRef.equals (tmplDef) && childTmplRef.getID ().equals (strID))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_referencealreadyexists"));
                        }
                    }
                    
                    tmplDef.setID (strID);                    
                }
            }
            else
            {
                // For a plain reference, duplicates are looked for only among plain references;
                // template references are excluded from the comparison.
                final DocDefReference docRef = (DocDefReference) this.getActiveNode ();
                
                final String strID = m_DocStructurePage.getDocRefID ();

                if (!docRef.getID ().equals (strID))
                {
                    final Tree nodeTree = m_DocStructurePage.getDocStructureViewer ().getTree ();

                    final TreeItem selectedItem;
                    if (nodeTree.getSelectionCount () > 0)
                    {
                        selectedItem = nodeTree.getSelection()[0];
                    }
                    else
                    {
                        selectedItem = nodeTree.getItem (0);
                    }

                    final DocDefElement parentElement =
                            (DocDefElement) selectedItem.getParentItem ().getData ();
                    final List<AbstractDocDefNode> children =
                            this.getChildren (parentElement);
                    final List<DocDefReference> childDocRefs = new Vector<> ();

                    for (AbstractDocDefNode node : children)
                    {
                        if ( (node instanceof DocDefReference) &&
                             !(node instanceof DocDefTemplateReference))
                        {
                            DocDefReference childDocRef = (DocDefReference) node;
                            childDocRefs.add (childDocRef);
                        }
                    }

                    for (DocDefReference childDocRef : childDocRefs)
                    {
                        if (!childDocRef.equals (docRef) && childDocRef.getID ().equals (strID))
                        {
                            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_referencealreadyexists"));
                        }
                    }

                    docRef.setID (strID);
                }
            }

            m_DocStructurePage.refreshPrimaryIdentifierManualEditable ();
        }

        this.refreshNode ();
    }
    
    /**
     * True only for an entity identifier data type in PRIMARY mode.
     */
    private boolean isPrimaryIdentifierDataType (final AbstractDataType dataType)
    {
        boolean bPrimaryIdentifierDataType;
        
        if (dataType instanceof EntityIdentifierDataType)
        {
            final EntityIdentifierDataType entityIDDataType = (EntityIdentifierDataType) dataType;
            bPrimaryIdentifierDataType = (entityIDDataType.getMode () == EntityIdentifierMode.PRIMARY);
        }   
        else
        {
            bPrimaryIdentifierDataType = false;
        }
        
        return bPrimaryIdentifierDataType;
    }

    /**
     * Copies all seven predicate names of the active element or attribute into the page's fields.
     * A null name is passed on as null.
     */
    private void setPredicates (Object activeNode)
    {
        if (activeNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) this.getActiveNode ();

            final String strVisibilityPredicateName = element.getVisibilityPredicateName ();
            m_DocStructurePage.setVisibilityPredicate (strVisibilityPredicateName);
            
            final String strCreatabilityPredicateName = element.getCreatabilityPredicateName ();
            m_DocStructurePage.setCreatabilityPredicate (strCreatabilityPredicateName);
            
            final String strEditabilityPredicateName = element.getValueEditabilityPredicateName ();
            m_DocStructurePage.setEditabilityPredicate (strEditabilityPredicateName);            
            
            final String strDeletabilityPredicateName = element.getDeletabilityPredicateName ();
            m_DocStructurePage.setDeletabilityPredicate (strDeletabilityPredicateName);

            final String strAttachAttachmentPredicateName = 
                                            element.getAttachAttachmentPredicateName ();
            m_DocStructurePage.setAttachAttachmentPredicate (strAttachAttachmentPredicateName);
            
            final String strReadExternalAttachmentPredicateName = 
                                            element.getReadExternalAttachmentPredicateName ();
            m_DocStructurePage.setReadExternalAttachmentPredicate (strReadExternalAttachmentPredicateName);
            
            final String strEditExternalAttachmentPredicateName = 
                                            element.getEditExternalAttachmentPredicateName ();
            m_DocStructurePage.setEditExternalAttachmentPredicate (strEditExternalAttachmentPredicateName);            
            
        }
        else if (activeNode instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) this.getActiveNode ();

            final String strVisibilityPredicateName = attrib.getVisibilityPredicateName ();
            m_DocStructurePage.setVisibilityPredicate (strVisibilityPredicateName);
            
            final String strCreatabilityPredicateName = attrib.getCreatabilityPredicateName ();
            m_DocStructurePage.setCreatabilityPredicate (strCreatabilityPredicateName);
            
            final String strEditabilityPredicateName = attrib.getValueEditabilityPredicateName ();
            m_DocStructurePage.setEditabilityPredicate (strEditabilityPredicateName);            
            
            final String strDeletabilityPredicateName = 
                                            attrib.getDeletabilityPredicateName ();
            m_DocStructurePage.setDeletabilityPredicate (strDeletabilityPredicateName);

            final String strAttachAttachmentPredicateName = 
                                            attrib.getAttachAttachmentPredicateName ();
            m_DocStructurePage.setAttachAttachmentPredicate (strAttachAttachmentPredicateName);
            
            final String strReadExternalAttachmentPredicateName = 
                                            attrib.getReadExternalAttachmentPredicateName ();
            m_DocStructurePage.setReadExternalAttachmentPredicate (strReadExternalAttachmentPredicateName);
            
            final String strEditExternalAttachmentPredicateName = 
                                            attrib.getEditExternalAttachmentPredicateName ();
            m_DocStructurePage.setEditExternalAttachmentPredicate (strEditExternalAttachmentPredicateName);            
        }
    }
    
    /**
     * Stores the page's default value on any non-reference node.
     */
    public void setNodeDefaultValueAction ()
    {
        final Object actNode = this.getActiveNode ();

        if (!(actNode instanceof DocDefReference))
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
            node.setDefaultValue (m_DocStructurePage.getDefaultValue ());
        }
    }
    
    /**
     * An empty name counts as existing, since it stands for "no predicate". Any other name must
     * resolve through the predicate manager.
     */
    public boolean isPredicateExisting (String strPredicateName)
    {
        if (strPredicateName.isEmpty ())
        {
            return true;
        }
        
        final NamedPredicateWrapper namedPredicateWrapper = super.getPredicateManager ().getNamedPredicate (strPredicateName);
        
        if (namedPredicateWrapper != null)
        {
            return true;
        }
        
        return false;
    }

    /**
     * A null argument means the user picks a name in a dialog prefilled with the shared predicate,
     * which may itself be null. A cancelled dialog (null) leaves the page and the model unchanged.
     * A non-null argument is applied directly, without updating the page field.
     */
    public void setAllOperationsPredicateAction (String strNewPredicate)
    {
        String strNewPredicateName = strNewPredicate;
        
        if (strNewPredicate == null)
        {
            final String strAllOperationsPredicate = this.getAllOperationsPredicate (); 
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (strAllOperationsPredicate);
            
            if (strNewPredicateName != null)
            {
                m_DocStructurePage.setAllOperationsPredicate (strNewPredicateName);
            }
        }
        
        this.setAllOperationsPredicateActionCore (strNewPredicateName);
    }

    /**
     * Each operation is updated only when its value differs. An unset predicate with an empty new
     * name counts as unchanged, so clearing an already unset predicate does not mark the editor
     * dirty. If the current name is "p" and the new one is "", the name is set to "". The false
     * flag is passed to each setter. The three attachment predicates change only for attachment
     * data types.
     */
    private void setAllOperationsPredicateActionCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (( (node.getVisibilityPredicateName () == null) &&
                      !strPredicateName.isEmpty ()) ||
                      (node.getVisibilityPredicateName () != null) && 
                     !node.getVisibilityPredicateName ().equals (strPredicateName))
                {
                    this.setDirty (true);
                    node.setVisibilityPredicateName (strPredicateName, false);                    
                }                
                
                if ( ( (node.getCreatabilityPredicateName () == null) &&
                       !strPredicateName.isEmpty ()) ||
                     (node.getCreatabilityPredicateName () != null) && 
                    !node.getCreatabilityPredicateName ().equals (strPredicateName))
                {
                    this.setDirty (true);
                    node.setCreatabilityPredicateName (strPredicateName, false);                    
                }
                
                if ( ( (node.getValueEditabilityPredicateName () == null) &&
                       !strPredicateName.isEmpty ()) ||
                     (node.getValueEditabilityPredicateName () != null) && 
                    !node.getValueEditabilityPredicateName ().equals (strPredicateName))
                {
                    this.setDirty (true);
                    node.setValueEditabilityPredicateName (strPredicateName, false);                    
                }                
                
                if ( ( (node.getDeletabilityPredicateName () == null) &&
                       !strPredicateName.isEmpty ()) ||
                     (node.getDeletabilityPredicateName () != null) && 
                    !node.getDeletabilityPredicateName ().equals (strPredicateName))
                {
                    this.setDirty (true);
                    node.setDeletabilityPredicateName (strPredicateName, false);                    
                }                
                
                if (node.getDataType ().getBehaviour () == Behaviour.ATTACHMENT)
                {
                    if ( ( (node.getAttachAttachmentPredicateName () == null) &&
                           !strPredicateName.isEmpty ()) ||
                         (node.getAttachAttachmentPredicateName () != null) && 
                        !node.getAttachAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setAttachAttachmentPredicateName (strPredicateName, false);                    
                    }
                    
                    if ( ( (node.getReadExternalAttachmentPredicateName () == null) &&
                           !strPredicateName.isEmpty ()) ||
                         (node.getReadExternalAttachmentPredicateName () != null) && 
                        !node.getReadExternalAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setReadExternalAttachmentPredicateName (strPredicateName, false);                    
                    }
                    
                    if ( ( (node.getEditExternalAttachmentPredicateName () == null) &&
                           !strPredicateName.isEmpty ()) ||
                         (node.getEditExternalAttachmentPredicateName () != null) && 
                        !node.getEditExternalAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setEditExternalAttachmentPredicateName (strPredicateName, false);                    
                    }
                }                
            }
        }        
    }

    /**
     * A null argument opens the chooser prefilled with the current name, and the page field is
     * updated with the result even when it is null. A non-null argument skips the dialog. The five
     * actions below repeat this flow for their own predicate.
     */
    public void setVisibilityPredicateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getVisibilityPredicate ());
            m_DocStructurePage.setVisibilityPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setVisibilityPredicateActionCore (strNewPredicateName);
    }

    /**
     * Writes the visibility name only when it differs from the stored one. A null name does
     * nothing, and an empty name with nothing stored is treated as no change.
     */
    private void setVisibilityPredicateActionCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();
    
            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
    
                if (strPredicateName.isEmpty () && (node.getVisibilityPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getVisibilityPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setVisibilityPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getVisibilityPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setVisibilityPredicateName (strPredicateName, false);
                    }                    
                }
            }            
        }
    }
    
    /**
     * Creatability counterpart of setVisibilityPredicateAction: a null argument asks the user, and
     * the result is applied through the core method.
     */
    public void setCreateabilityPredicateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getCreatabilityPredicate ());
            m_DocStructurePage.setCreatabilityPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setCreatabilityPredicateActionCore (strNewPredicateName);
    }
    

    /**
     * Same change-detection rule as the visibility core, applied to the creatability name.
     */
    private void setCreatabilityPredicateActionCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getCreatabilityPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getCreatabilityPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setCreatabilityPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getCreatabilityPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setCreatabilityPredicateName (strPredicateName, false);
                    }
                }
            }
        }
    }    
    
    /**
     * Editability counterpart: a null argument opens the chooser with the current editability
     * name.
     */
    public void setEditabilityPredicateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getEdititabilityPredicate ());
            m_DocStructurePage.setEditabilityPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setEditabilityPredicateActionCore (strNewPredicateName);
    }
    

    /**
     * Same change-detection rule, applied to the value editability name.
     */
    public void setEditabilityPredicateActionCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getValueEditabilityPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getValueEditabilityPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setValueEditabilityPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getValueEditabilityPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setValueEditabilityPredicateName (strPredicateName, false);
                    }
                }
            }
        }        
    }
    
    /**
     * Deletability counterpart: a null argument opens the chooser with the current deletability
     * name.
     */
    public void setDeletabilityPredicateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getDeletabilityPredicate ());
            m_DocStructurePage.setDeletabilityPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setDeletabilityPredicateActionCore (strNewPredicateName);
    }    

    /**
     * Same change-detection rule, applied to the deletability name.
     */
    private void setDeletabilityPredicateActionCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getDeletabilityPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getDeletabilityPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setDeletabilityPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getDeletabilityPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setDeletabilityPredicateName (strPredicateName, false);
                    }
                }
            }
        }
    }
    
    /**
     * Attach-attachment counterpart: a null argument opens the chooser with the current name.
     */
    public void setAttachAttachmentPrecidateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getAttachAttachmentPredicate ());
            m_DocStructurePage.setAttachAttachmentPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setAttachAttachmentCore (strNewPredicateName);        
    }

    /**
     * Same change-detection rule, applied to the attach-attachment name. Unlike the all-operations
     * core, it does not check the data type behaviour.
     */
    private void setAttachAttachmentCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getAttachAttachmentPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getAttachAttachmentPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setAttachAttachmentPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getAttachAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setAttachAttachmentPredicateName (strPredicateName, false);
                    }
                }
            }
        }        
    }

    /**
     * Read-external-attachment counterpart of the predicate actions above.
     */
    public void setReadExternalAttachmentPrecidateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getReadExternalAttachmentPredicate ());
            m_DocStructurePage.setReadExternalAttachmentPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setReadExternalAttachmentCore (strNewPredicateName);  
    }

    /**
     * Same change-detection rule, applied to the read-external-attachment name.
     */
    private void setReadExternalAttachmentCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getReadExternalAttachmentPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getReadExternalAttachmentPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setReadExternalAttachmentPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getReadExternalAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setReadExternalAttachmentPredicateName (strPredicateName, false);
                    }
                }
            }
        }
    }

    /**
     * Edit-external-attachment counterpart of the predicate actions above.
     */
    public void setEditExternalAttachmentPrecidateAction (String strNewPredicate)
    {
        String strNewPredicateName;
        
        if (strNewPredicate == null)
        {
            strNewPredicateName = m_DocStructurePage.getUserChoosenPredicate (this.getEditExternalAttachmentPredicate ());
            m_DocStructurePage.setEditExternalAttachmentPredicate (strNewPredicateName);
        }
        else
        {
            strNewPredicateName = strNewPredicate;
        }
        
        this.setEditExternalAttachmentCore (strNewPredicateName);  
    }

    /**
     * Same change-detection rule, applied to the edit-external-attachment name.
     */
    private void setEditExternalAttachmentCore (String strPredicateName)
    {
        if (strPredicateName != null)
        {
            final Object actNode = this.getActiveNode ();

            if (!(actNode instanceof DocDefReference))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) actNode;

                if (strPredicateName.isEmpty () && (node.getEditExternalAttachmentPredicateName () == null))
                {
                    // nothing to do
                }
                else
                {
                    if (node.getEditExternalAttachmentPredicateName () == null)
                    {
                        this.setDirty (true);
                        node.setEditExternalAttachmentPredicateName (strPredicateName, false);  
                    }
                    else if (!node.getEditExternalAttachmentPredicateName ().equals (strPredicateName))
                    {
                        this.setDirty (true);
                        node.setEditExternalAttachmentPredicateName (strPredicateName, false);
                    }
                }
            }
        }
    }

    /**
     * Re-applies the four basic predicates with the true flag, and returns the largest of the four
     * returned counts minus one. Counts 3, 5, 4 and 2 return 4. With no active element or
     * attribute, every count is 0 and the result is -1. The attachment predicates are not part of
     * this pass.
     */
    public int applyChildrenAllOperationsPredicate ()
    {
        final int iCountVisibility = this.applyChildrenVisibilityPredicate ();
        final int iCountCreatability = this.applyChildrenCreatabilityPredicate ();
        final int iCountEditability = this.applyChildrenEditabilityPredicate ();
        final int iDeleteability = this.applyChildrenDeleteabilityPredicate ();
        
        return Math.max (Math.max (iCountVisibility, iCountCreatability),
                         Math.max (iCountEditability, iDeleteability)) - 1;
    }

    /**
     * Calls the setter with the node's own current value and the true flag, and takes its return
     * value as the count. The dirty flag is set for every element or attribute, whatever the
     * count. The three helpers below follow the same pattern for their own predicate.
     */
    private int applyChildrenVisibilityPredicate ()
    {
        int iCount = 0;
        
        final Object actNode = this.getActiveNode ();
    
        if (actNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) actNode;
        
            iCount = element.setVisibilityPredicateName (element.getVisibilityPredicateName (), true);
            this.setDirty (true);
        }
        else if (actNode instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) actNode;
        
            iCount = attrib.setVisibilityPredicateName (attrib.getVisibilityPredicateName (), true);
            this.setDirty (true);            
        }
        
        return iCount;
    }

    /**
     * Creatability pass: same call pattern and count as the visibility helper.
     */
    private int applyChildrenCreatabilityPredicate ()
    {
        int iCount = 0;
        
        final Object actNode = this.getActiveNode ();
    
        if (actNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) actNode;
        
            iCount = element.setCreatabilityPredicateName (element.getCreatabilityPredicateName (), true);
            this.setDirty (true);
        }
        else if (actNode instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) actNode;
        
            iCount = attrib.setCreatabilityPredicateName (attrib.getCreatabilityPredicateName (), true);
            this.setDirty (true);            
        }
        
        return iCount;        
    }

    /**
     * Deletability pass: same call pattern and count as the visibility helper.
     */
    private int applyChildrenDeleteabilityPredicate ()
    {
        int iCount = 0;
        
        final Object actNode = this.getActiveNode ();
    
        if (actNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) actNode;
        
            iCount = element.setDeletabilityPredicateName (element.getDeletabilityPredicateName (), true);
            this.setDirty (true);
        }
        else if (actNode instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) actNode;
        
            iCount = attrib.setDeletabilityPredicateName (attrib.getDeletabilityPredicateName (), true);
            this.setDirty (true);            
        }
        
        return iCount;        
    }

    /**
     * Editability pass: same call pattern and count as the visibility helper.
     */
    private int applyChildrenEditabilityPredicate ()
    {
        int iCount = 0;
        
        final Object actNode = this.getActiveNode ();
    
        if (actNode instanceof DocDefElement)
        {
            final DocDefElement element = (DocDefElement) actNode;
        
            iCount = element.setValueEditabilityPredicateName (element.getValueEditabilityPredicateName (), true);
            this.setDirty (true);
        }
        else if (actNode instanceof DocDefAttribute)
        {
            final DocDefAttribute attrib = (DocDefAttribute) actNode;
        
            iCount = attrib.setValueEditabilityPredicateName (attrib.getValueEditabilityPredicateName (), true);
            this.setDirty (true);            
        }
        
        return iCount;        
    }

    /**
     * Remembers the selected meta entry before asking the page for edit data, because the dialog
     * prefills itself from getElementMetaKey and getElementMetaValue. On confirmation the old
     * entry is removed and a new one is added in its place. On cancel, m_CurElementMeta keeps the
     * selected entry.
     */
    public void editElementMetaAction ()
    {
        final TableViewer metaViewer = m_DocStructurePage.getMetaViewer ();

        final StructuredSelection selection =
                (StructuredSelection) metaViewer.getSelection ();

        m_CurElementMeta = (ElementMeta) selection.getFirstElement ();

        final ElementMetaTransferObject editElementMetaData =
                m_DocStructurePage.getEditElementMetaData ();

        if (editElementMetaData != null)
        {
            this.setDirty (true);
            final DocDefElement element = (DocDefElement) editElementMetaData.getNode ();
            element.removeElementMeta (m_CurElementMeta);
            element.addElementMeta (new ElementMeta (editElementMetaData.getKey (), editElementMetaData.getValue ()));

            m_CurElementMeta = null;
            metaViewer.refresh ();
        }
    }

    /**
     * Returns "" when no meta entry is under edit.
     */
    public String getElementMetaKey ()
    {
        String strKey = "";

        if (m_CurElementMeta != null)
        {
            strKey = m_CurElementMeta.getKey ();
        }

        return strKey;
    }

    /**
     * Value counterpart of getElementMetaKey, also "" when nothing is under edit.
     */
    public String getElementMetaValue ()
    {
        String strValue = "";

        if (m_CurElementMeta != null)
        {
            strValue = m_CurElementMeta.getValue ();
        }

        return strValue;
    }

    /**
     * Privilege creation requires the active session to hold the administrator privilege named by
     * this string.
     */
    public boolean isCreatePrivilegeEnabled ()
    {
        return (EDPSessionManager.getActiveSession ().hasPrivilege ("system.um.privilege.admin"));
    }

    /**
     * Each call replaces the held manager with a new one, so createPrivilegeAction always works on
     * the instance returned most recently.
     */
    public PrivilegeManager getInput ()
    {
        m_PrivManager = new PrivilegeManager ();
        return m_PrivManager;
    }

    /**
     * Creates a privilege from the dialog's name, title and description through the manager from
     * getInput.
     */
    public void createPrivilegeAction (final PrivilegeDataTransferObject pdto)
    {
        m_PrivManager.create (pdto.getName (), pdto.getTitle (), pdto.getDescription ());
    }

    /**
     * Substitutes DEFAULT_HELP_TEXT for an empty result, so the page never shows an empty help
     * field.
     */
    public String getHelpText ()
    {
        final String strHelpText = this.getHelpTextCore ();
        
        if (strHelpText.equals (""))
        {
            return DEFAULT_HELP_TEXT;
        }
        
        return strHelpText;
    }
    
    /**
     * Reads the active node's help text in the page's chosen language. Returns "" when the
     * language code is blank or the node is not an element or attribute.
     */
    private String getHelpTextCore ()
    {
        String strHelpText = "";

        final String strLangCode = m_DocStructurePage.getHelpTextLanguageCode ();

        if (!strLangCode.trim ().isEmpty ())
        {
            final Object activeNode = this.getActiveNode ();

            if ( (activeNode instanceof DocDefElement) ||
                 (activeNode instanceof DocDefAttribute))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) activeNode;
                strHelpText = node.getHelpText (strLangCode);
            }
        }

        return strHelpText;
    }

    /**
     * Help text is editable only when languages are configured and the active node is an element
     * or attribute.
     */
    public boolean isHelpTextEnabled ()
    {
        final boolean bIsHelpTextEnabled;

        if (this.getLangCodes ().isEmpty ())
        {
            bIsHelpTextEnabled = false;
        }
        else
        {
            final Object activeNode = this.getActiveNode ();

            if ((activeNode instanceof DocDefElement)
                    || (activeNode instanceof DocDefAttribute))
            {
                bIsHelpTextEnabled = true;
            }
            else
            {
                bIsHelpTextEnabled = false;
            }
        }

        return bIsHelpTextEnabled;
    }

    /**
     * Stores the page's help text under the chosen language. Nothing is stored for a blank
     * language code or for other node kinds.
     */
    public void setHelpTextAction () throws IllegalArgumentException
    {
        final String strLangCode = m_DocStructurePage.getHelpTextLanguageCode ();
        
        if (!strLangCode.trim ().isEmpty ())
        {
            final Object activeNode = this.getActiveNode ();

            if ( (activeNode instanceof DocDefElement) ||
                 (activeNode instanceof DocDefAttribute))
            {
                final AbstractDocDefNode node = (AbstractDocDefNode) activeNode;
                node.setHelpText (strLangCode, m_DocStructurePage.getHelpText ());
            }
        }
        
    }

    /**
     * Works as a toggle. If the node has its own help text, that text is cleared after the user
     * confirms. If getHelpText returns the marker (no text yet), a generated default is stored
     * instead. The active node is cast to AbstractDocDefNode without a check.
     */
    public void setDefaultHelpText ()
    {
        final String strLangCode = m_DocStructurePage.getHelpTextLanguageCode ();
        final Object actNode = this.getActiveNode ();
        final AbstractDocDefNode node = (AbstractDocDefNode) actNode;
        
        if (!this.getHelpText ().equals (DEFAULT_HELP_TEXT))
        {
            if (m_DocStructurePage.confirmClearHelp ())
            {
                this.setDirty (true);
                node.setHelpText (strLangCode, "");
            }
        }
        else
        {
            node.setHelpText (strLangCode, this.getDefaultHelpText ());
        }
    }
    
    /**
     * Generates default help for an attribute or element in the chosen language through
     * FragmentProvider. Returns "" for a blank language code or other nodes.
     */
    private String getDefaultHelpText ()
    {
        final String strLangCode = m_DocStructurePage.getHelpTextLanguageCode ();
        final Object actNode = this.getActiveNode ();
        String strDefaultHelpText = "";

        if (!strLangCode.trim ().isEmpty ())
        {
            if (actNode instanceof DocDefAttribute)
            {
                final DocDefAttribute element = (DocDefAttribute) actNode;
                final FragmentProvider fragmentProvider = new FragmentProvider ();
                strDefaultHelpText = fragmentProvider.getDefaultHelp (element, strLangCode);
            }
            else if (actNode instanceof DocDefElement)
            {
                final DocDefElement element = (DocDefElement) actNode;
                final FragmentProvider fragmentProvider = new FragmentProvider ();
                strDefaultHelpText = fragmentProvider.getDefaultHelp (element, strLangCode);
            }
        }

        return strDefaultHelpText;
    }
    
    /**
     * Removes the listener that the constructor registered under the same "any" key.
     */
    public void dispose ()
    {
        this.getModel ().removeModelChangedListener ("any", this);            
    }
    
    /**
     * After the inherited filtering, refreshes the translations viewer so it shows the filtered
     * entries.
     */
    @Override
    public void filterBy (String strLangCode, String strUsage)
    {
        super.filterBy (strLangCode, strUsage);
        m_DocStructurePage.getTranslationsViewer ().refresh ();
    }

    /**
     * Queues the reaction on the SWT display thread with asyncExec and returns at once. Any model
     * change then marks the editor dirty and refreshes the page with false as its argument.
     */
    @Override
    public void modelChanged (ModelChangeEvent e)
    {
        Display.getDefault ().asyncExec (new Runnable ()
        {
            @Override
            public void run ()
            {
                DocStructurePresenter.this.setDirty (true);
                m_DocStructurePage.refresh (false);
            }
        });        
    }
    
    /**
     * Checks whether the child may join the target element's children without clashing with a node
     * of the same kind. References clash on equal target IDs, while attributes and elements clash
     * by isValidNode. An element and an attribute of the same name never clash here. The scan
     * stops at the first clash.
     */
    private boolean isValidMoveOperation (
            final AbstractDocDefNode child,
            final DocDefElement parentElement)
    {
        boolean bIsValid = true;

        final List<AbstractDocDefNode> children = this.getChildren (parentElement);

        for (int iChildIndex = 0; (iChildIndex < children.size ()) && bIsValid; iChildIndex++)
        {
            final AbstractDocDefNode node = children.get (iChildIndex);

            if ((node instanceof DocDefReference) && (child instanceof DocDefReference))
            {
                final DocDefReference currentDocRef = (DocDefReference) node;
                final DocDefReference docDef = (DocDefReference) child;

                if (currentDocRef.getID ().equals (docDef.getID ()))
                {
                    bIsValid = false;
                }
            }
            else if ((node instanceof DocDefAttribute) && (child instanceof DocDefAttribute))
            {
                final DocDefAttribute currentAttribute = (DocDefAttribute) node;
                final DocDefAttribute attrribute = (DocDefAttribute) child;

                bIsValid = this.isValidNode (currentAttribute, attrribute);
            }
            else if ((node instanceof DocDefElement) && (child instanceof DocDefElement))
            {
                final DocDefElement currentElement = (DocDefElement) node;
                final DocDefElement element = (DocDefElement) child;

                bIsValid = this.isValidNode (currentElement, element);
            }
        }

        return bIsValid;
    }
    
    /**
     * Two unprefixed nodes clash when their local names are equal, comparing case. A prefixed node
     * and an unprefixed one never clash.
     */
    private boolean isValidNode (
            final AbstractDocDefNode currentNode,
            final AbstractDocDefNode node)
    {
        boolean bIsValid = true;

        if ((currentNode.getNamespacePrefix () == null) && (node.getNamespacePrefix () == null))
        {
            if (currentNode.getLocalName ().equals (node.getLocalName ()))
            {
                bIsValid = false;
            }
        }
        else if ((currentNode.getNamespacePrefix () != null) && (node.getNamespacePrefix () != null))
        {
            // When both nodes are prefixed, namespace URIs and local names are compared ignoring
            // case. Prefixes a and b bound to the same URI, with names "Item" and "item",
            // therefore clash.
            final DocumentDefinitionManager docDefManager =
                    EDDProvider.getInstance ().getEDD ().getDocDefManager ();
            final String strURI = docDefManager.getNamespaceURI (currentNode
                    .getNamespacePrefix ());
            final String strCurrentURI = docDefManager.getNamespaceURI (node
                    .getNamespacePrefix ());

            if (strURI.equalsIgnoreCase (strCurrentURI)
                    && currentNode.getLocalName ().equalsIgnoreCase (node.getLocalName ()))
            {
                bIsValid = false;
            }
        }

        return bIsValid;
    }

    private Set<String> getDocDefDataTypeIDs ()
    {
        return this.getDocDefManager ().getDocDefDataTypeIDs ();
    }
    
    /**
     * Throws when any sibling, of whatever kind, already has the same prefix and name. "(default)"
     * matches only siblings without a prefix.
     */
    private void checkValidDocDefNode (
            final String strNamespacePrefix,
            final String strLocalName,
            final List<AbstractDocDefNode> children)
    {
        for (AbstractDocDefNode childNode : children)
        {
            if (strNamespacePrefix.equals ("(default)"))
            {
                if ((childNode.getNamespacePrefix () == null) && (strLocalName.equals (childNode.getLocalName ())))
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_alreadyexists"));
                }
            }
            else
            {
                if (strNamespacePrefix.equals (childNode.getNamespacePrefix ()) &&
                    strLocalName.equals (childNode.getLocalName ()))
                {
                    throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_node_alreadyexists"));
                }
            }
        }
    }
    
    private DocumentDefinition getDocDef (String strID)
    {
        return this.getDocDefManager ().getDocDef (strID);
    }
    
    /**
     * Refreshes the viewer and restores expansion, but not the selection.
     */
    private void refreshNode ()
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();
        final Object[] expandedElements = docStructureViewer.getExpandedElements ();
        
        docStructureViewer.refresh ();
        docStructureViewer.setExpandedElements (expandedElements);
    }    
    
    /**
     * Captures expansion and selection before the refresh and restores both afterwards, so a
     * reordered node stays selected.
     */
    private void refreshTree ()
    {
        final TreeViewer docStructureViewer = m_DocStructurePage.getDocStructureViewer ();

        final Object[] expandedElements = docStructureViewer.getExpandedElements ();
        final ISelection selection = docStructureViewer.getSelection ();

        docStructureViewer.refresh ();
        docStructureViewer.setSelection (selection);
        docStructureViewer.setExpandedElements (expandedElements);
    }

    /**
     * Removes the node's dictionary term in every language that has one. It then recurses into
     * every child that is not a reference, so a whole subtree loses its terms.
     */
    private void removeNodeDenotation (AbstractDocDefNode node)
    {
        final DocDefDictionaryManager dictManager = this.getDictMangager ();

        for (String strLangCode : this.getLangCodes ())
        {
            final DictionaryTerm term = dictManager.getTerm (strLangCode, node);

            if (term != null)
            {
                final DocDefDictionary dict = dictManager.getDictionary (strLangCode);
                // The dictionary key is derived from the term's own attributes, the same way
                // setNodeDenotation keys new terms.
                dict.removeTerm (DictionaryTerm.getDictKey (term.getAttribs ()));
            }
        }

        if (node.hasChildren ())
        {
            if (node instanceof DocDefElement)
            {
                final DocDefElement element = (DocDefElement) node;

                for (AbstractDocDefNode child : this.getChildren (element))
                {
                    if (!(child instanceof DocDefReference))
                    {
                        this.removeNodeDenotation (child);
                    }
                }
            }
        }
    }

    /**
     * Rejects any negative value. Callers pass 0 for the values they are not checking.
     */
    private void checkValidNumber (
            final int iMin,
            final int iMax,
            final int iLevel) throws IllegalArgumentException
    {
        if ((iMin < 0) || (iMax < 0) || (iLevel < 0))
        {
            throw new IllegalArgumentException (EDDEditorMessages.getInstance ().getStaticText ("DocStructurePresenter_errormessage_numberbelowzero"));
        }
    }

    /**
     * "*" means unbounded and becomes Integer.MAX_VALUE. Other text is parsed as a decimal int and
     * may throw NumberFormatException.
     */
    private int convertMaxToInt (String strMax) throws NumberFormatException
    {
        int iMax;

        if (strMax.equals ("*"))
        {
            iMax = Integer.MAX_VALUE;
        }
        else
        {
            iMax = Integer.valueOf (strMax).intValue ();
        }

        return iMax;
    }

    /**
     * For allowed levels, "*" becomes 0, the value convertAllowedLevelToString shows as "*".
     */
    private int convertAllowedLevelToInt (String strLevel) throws NumberFormatException
    {
        int iAllowedLevel;

        if (strLevel.equals ("*"))
        {
            iAllowedLevel = 0;
        }
        else
        {
            iAllowedLevel = Integer.valueOf (strLevel).intValue ();
        }

        return iAllowedLevel;
    }

    /**
     * For reference depth, "*" becomes Integer.MAX_VALUE, the opposite sentinel from allowed
     * levels.
     */
    private int convertMaxLevelToInt (String strLevel) throws NumberFormatException
    {
        int iMaxLevel;

        if (strLevel.equals ("*"))
        {
            iMaxLevel = Integer.MAX_VALUE;
        }
        else
        {
            iMaxLevel = Integer.valueOf (strLevel).intValue ();
        }

        return iMaxLevel;
    }

    /**
     * Anything that is not a String, including null, maps to "". An unprefixed node therefore
     * compares as "" in setNodeDenotation.
     */
    private String getNamespaceURI (Object prefix)
    {
        String strURI = "";

        if (prefix instanceof String)
        {
            final String strPrefix = (String) prefix;
            strURI = this.getDocDefManager ().getNamespaceURI (strPrefix);
        }

        return strURI;
    }

    private  Set<String> getNamespacePrefixes ()
    {
        return this.getDocDefManager ().getNamespacePrefixes ();
    }
    
    
    /**
     * Inverse of convertMaxToInt: Integer.MAX_VALUE shows as "*", any other value as its digits.
     */
    private String convertMaxToString (int iMax)
    {
        return iMax == Integer.MAX_VALUE ? "*" :
            String.valueOf (iMax);
    }

    /**
     * Inverse of convertAllowedLevelToInt: 0 shows as "*".
     */
    private String convertAllowedLevelToString (int iAllowedLevel)
    {
        return iAllowedLevel == 0 ? "*" : String.valueOf (iAllowedLevel);
    }

    /**
     * Inverse of convertMaxLevelToInt: Integer.MAX_VALUE shows as "*".
     */
    private String convertMaxLevelToString (int iMaxLevel)
    {
        return iMaxLevel == Integer.MAX_VALUE ? "*" :
            String.valueOf (iMaxLevel);
    }

    /**
     * Moves the node's dictionary terms to a key built from the new identity. This happens only
     * when the namespace URI or the local name changes. For each language with an existing term, a
     * copy carrying the same denotation and description is filed under the new key.
     */
    private void setNodeDenotation (AbstractDocDefNode node, String strNamespacePrefix, String strLocalName)
    {
        final DocDefDictionaryManager dictManager = this.getDictMangager ();

        final String strURI = this.getNamespaceURI (strNamespacePrefix);
        final String strCurrentURI = this.getNamespaceURI (node.getNamespacePrefix ());

        if (!strCurrentURI.equals (strURI) || !node.getLocalName ().equals (strLocalName))
        {
            for (String strLangCode : this.getLangCodes ())
            {
                final DictionaryTerm term = dictManager.getTerm (strLangCode, node);

                if (term != null)
                {
                    final DocDefDictionary dict = dictManager.getDictionary (strLangCode);

                    // The new key's attributes are the document ID, the new local name, and the
                    // prefix when it is a real one. "(default)", an empty prefix and null all add
                    // no prefix attribute.
                    final DictionaryTerm newTerm = new DictionaryTerm ();
                    newTerm.addAttrib ("documentid", node.getDocumentDefinition ().getID ());
                    newTerm.addAttrib ("localname", strLocalName);

                    if ((strNamespacePrefix != null) && !strNamespacePrefix.isEmpty () &&
                        !strNamespacePrefix.equals ("(default)"))
                    {
                        newTerm.addAttrib ("namespaceprefix", strNamespacePrefix);
                    }

                    newTerm.setDenotation (term.getDenotation ());
                    newTerm.setDescription (term.getDescription ());

                    // The copy is added under its new key first, and then the old key is removed.
                    dict.addTerm (DictionaryTerm.getDictKey (newTerm.getAttribs ()), newTerm);
                    dict.removeTerm (DictionaryTerm.getDictKey (term.getAttribs ()));
                }
            }
        }
    }
    
    /**
     * Copies the element's children into a new Vector, casting each one to AbstractDocDefNode.
     * Callers get a list of their own for index lookups and filtering.
     */
    private List<AbstractDocDefNode> getChildren (DocDefElement element)
    {
        final List<AbstractDocDefNode> children = new Vector<AbstractDocDefNode> ();
        final List<? extends IEDDNode> elementChildren = element.getChildren ();

        for (IEDDNode node : elementChildren)
        {
            AbstractDocDefNode child = (AbstractDocDefNode) node;
            children.add (child);
        }

        return children;
    }

    /**
     * The root local name of the given definition must differ from every other definition's root
     * local name, comparing case. For definitions A and B whose roots are both "order", checking A
     * returns false.
     */
    public boolean isLocalNameValid (
            final String strDocumentTypeID, final DocDefPresenter docDefPresenter)
    {
        String strLocalName =
                this.getDocDef (strDocumentTypeID).getDocRoot ().getLocalName ();
        List<DocumentDefinition> docDefs = getModel ().getDocDefManager ().getDocDefs ();
        Iterator<DocumentDefinition> iterator = docDefs.iterator ();
        while (iterator.hasNext ())
        {
            DocumentDefinition documentDefinition = iterator.next ();
            if (!strDocumentTypeID.equals (documentDefinition.getID ()))
            {
                String strOtherLocalName = documentDefinition.getDocRoot ().getLocalName ();
                if (strOtherLocalName.equals (strLocalName))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Enabled when the active element has at least one direct child element. Attributes alone do
     * not count.
     */
    public boolean isApplyForChildrenMetaSettingsEnabled ()
    {
        Object activeNode = getActiveNode ();
        if (activeNode instanceof DocDefElement)
        {
            final List<? extends IEDDNode> allChildren =
                    ((DocDefElement) activeNode).getChildren ();
            Iterator<? extends IEDDNode> iterator = allChildren.iterator ();
            IEDDNode node;
            while (iterator.hasNext ())
            {
                node = iterator.next ();
                if (node instanceof DocDefElement)
                {
                    return true;                    
                }
            }
        }
        return false;     
    }

    /**
     * Copies the element's excerpt mode and excerpt value to every descendant element, depth
     * first, and returns how many elements were changed. For A with children B (element) and c
     * (attribute), where B holds element C, both B and C change and the result is 2. Attributes
     * are skipped, along with anything below them.
     */
    public int applyMetasettingsForDescendants (DocDefElement activeNode)
    {
        ExcerptMode excerptMode = activeNode.getExcerptMode ();
        final boolean bIsExcerptValue = activeNode.isExcerptValue ();

        int iCounter = 0;
        final List<? extends IEDDNode> childNodes = activeNode.getChildren ();
        final Iterator<? extends IEDDNode> iterator = childNodes.iterator ();
        while (iterator.hasNext ())
        {
            final IEDDNode childNode = iterator.next ();
            if (childNode instanceof DocDefElement)
            {
                final DocDefElement childDocDefElement = (DocDefElement) childNode;
                childDocDefElement.setExcerptMode (excerptMode);
                childDocDefElement.setExcerptValue (bIsExcerptValue);
                this.setDirty (true);
                iCounter++;
                iCounter += this.applyMetasettingsForDescendants (childDocDefElement);
            }
        }
        return iCounter;
    }

    /**
     * Excerpt settings apply only to elements.
     */
    public boolean isExcerptEnabled ()
    {
        Object activeNode = getActiveNode ();
        if (activeNode instanceof DocDefElement)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Returns the stored manual-edit flag of a definition node, and false for anything else.
     */
    public boolean isPrimaryIdentifierManualEditable ()
    {
        boolean bPrimaryIdentifierManualEditable = false;
        if (this.getActiveNode () instanceof AbstractDocDefNode)
        {
            final AbstractDocDefNode docDefNode = (AbstractDocDefNode) this.getActiveNode ();
            bPrimaryIdentifierManualEditable = docDefNode.isPrimaryIdentifierManualEditable ();
        }
        return bPrimaryIdentifierManualEditable;
    }

    /**
     * The manual-edit option is visible only for elements and attributes whose data type is a
     * primary entity identifier.
     */
    public boolean isPrimaryIdentifierManualEditableVisible ()
    {
        final Object objNode = this.getActiveNode ();
        
        final boolean bPrimaryIdentifierEditableVisible;
        
        if ( (objNode instanceof DocDefElement) ||
             (objNode instanceof DocDefAttribute))
        {
            final AbstractDocDefNode node = (AbstractDocDefNode) objNode;
            final AbstractDataType dataType = node.getDataType ();
            
            bPrimaryIdentifierEditableVisible = this.isPrimaryIdentifierDataType (dataType);                        
        }
        else
        {
            bPrimaryIdentifierEditableVisible = false;
        }
        
        return bPrimaryIdentifierEditableVisible;
    }

    /**
     * Enabled when the active element has at least one direct child element or attribute.
     */
    public boolean isApplyPredicateRulesEnabled ()
    {
        Object activeNode = this.getActiveNode ();
        
        if (activeNode instanceof DocDefElement)
        {
            final List<? extends IEDDNode> allChildren =
                    ((DocDefElement) activeNode).getChildren ();
            
            final Iterator<? extends IEDDNode> iterator = allChildren.iterator ();
            IEDDNode node;
            
            while (iterator.hasNext ())
            {
                node = iterator.next ();
                
                if ((node instanceof DocDefElement) || (node instanceof DocDefAttribute))
                {
                    return true;
                }
            }
            
            return false;
        }
        else
        {
            return false;
        }
    }    
    
    /**
     * The drop checks delegate to the target node, which decides whether the dragged nodes can be
     * placed after it, before it or inside it.
     */
    public boolean canDropAfter (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        return targetNode.canInsertAfter (draggedNodes);
    }

    public boolean canDropBefore (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        return targetNode.canInsertBefore (draggedNodes);
    }

    public boolean canDropOn (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        return targetNode.canInsertChildren (draggedNodes);
    }

    /**
     * The three drop actions insert through the target node. A rejection by EDDRuntimeException
     * returns false without marking the editor dirty or refreshing the tree.
     */
    public boolean dropAfter (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        try
        {
            targetNode.insertAfter (draggedNodes);
            
            this.setDirty (true);
            this.refreshTree ();
            
            return true;
        }
        catch (EDDRuntimeException eddRterror)
        {
            return false;
        }
    }

    /**
     * Inserts the dragged nodes before the target node. Success sets the dirty flag and refreshes
     * the tree with selection and expansion kept.
     */
    public boolean dropBefore (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        try
        {
            targetNode.insertBefore (draggedNodes);
            
            this.setDirty (true);
            this.refreshTree ();
            
            return true;
        }
        catch (EDDRuntimeException eddRterror)
        {
            return false;
        }
    }

    /**
     * Inserts the dragged nodes as children of the target node. Success sets the dirty flag and
     * refreshes the tree with selection and expansion kept.
     */
    public boolean dropOn (
            final List<AbstractDocDefNode> draggedNodes,
            final AbstractDocDefNode targetNode)
    {
        try
        {
            targetNode.insertChildren (draggedNodes);
           
            this.setDirty (true);
            this.refreshTree ();
            
            return true;
        }
        catch (EDDRuntimeException eddRterror)
        {
            return false;
        }
    }
}
