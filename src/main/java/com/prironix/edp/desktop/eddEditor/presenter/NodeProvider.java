/*
 * Feeds a JFace tree/table viewer with a document-definition model, and renders each node as five
 * text columns, one icon column and a font. The viewer's input is a RootInputShell, and the
 * DocDefElement it wraps becomes the single root. getChildren and hasChildren then descend only
 * through DocDefElement nodes, while getParent climbs back up for any AbstractDocDefNode. Column
 * text combines localized messages, the active dictionary language of the EDD from EDDProvider,
 * and small helpers that turn unbounded counts into "*". Nodes flagged as new are drawn bold with
 * a font from a bundle resource manager, and dispose releases that manager.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.eddEditor.RootInputShell;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * LabelProvider for tree and table view.<br>
 *  <br> 
 * This class serves as LabelProvider AND ContentProvider, and also provides fonts.
 * 
 * @see AbstractPresenter
 */
public class NodeProvider implements ITreeContentProvider, ITableLabelProvider, ITableFontProvider
{
	/**
	 * Creates the bold font returned by getFont; dispose calls this manager's dispose, so the
	 * font's lifetime is tied to this provider.
	 */
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");
	
	/**
	 * Shown in place of a number when a bound is unlimited: Integer.MAX_VALUE for maximum counts
	 * and levels, 0 for the allowed level.
	 */
	private static final String UNLIMIT_VALUE = "*";
	private final List<ILabelProviderListener> m_LabelProviderListeners;
	private final AbstractPresenter m_presenter;
	
	/**
	 * Constructor.
	 * 
	 * @param presenter Presenter that uses this NodeProvider.
	 */
	public NodeProvider(AbstractPresenter presenter)
	{
		m_presenter = presenter;
		m_LabelProviderListeners = new Vector<>();
	}
	
	/**
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object inputElement)
	{
		// Starts as an empty array, so a null input or anything other than a RootInputShell that
		// wraps a DocDefElement yields an empty tree instead of null.
		Object[] elements = new Object[0];
		if (inputElement != null)
		{
			if (inputElement instanceof RootInputShell)
			{
				RootInputShell shell = (RootInputShell) inputElement;
				Object object = shell.getElement();
				if (object instanceof DocDefElement)
				{
					DocDefElement element = (DocDefElement) object;
					// The shell's element becomes the only top-level row; every deeper row comes
					// from getChildren.
					elements = new Object[] { element	};
				}
			}
		}
		return elements;
	}

	/***
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
	 */
	@Override
	public Object[] getChildren(Object parentElement)
	{
		// Returns null for anything that is not a DocDefElement (attributes, references, null);
		// hasChildren reports false for the same cases.
		Object[] children = null;
		if (parentElement != null)
		{
			if (parentElement instanceof DocDefElement)
			{
				DocDefElement element = (DocDefElement) parentElement;
				// Delegates to the private overload, which casts every child to
				// AbstractDocDefNode; a child of any other IEDDNode type would throw
				// ClassCastException here.
				List<AbstractDocDefNode> elementChildren = getChildren(element);
				children = elementChildren.toArray();
			}
		}
		return children;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
	 */
	@Override
	public Object getParent(Object element)
	{
		Object parent = null;
		if (element != null)
		{
			if (element instanceof AbstractDocDefNode)
			{
				AbstractDocDefNode child = (AbstractDocDefNode) element;
				// Accepts any AbstractDocDefNode, including attributes and references, so
				// non-element rows can also be traced back to their parent element.
				parent = child.getParent();
			}
		}
		return parent;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
	 */
	@Override
	public boolean hasChildren(Object element)
	{
		boolean bHasChildren = false;
		if (element != null)
		{
			if (element instanceof DocDefElement)
			{
				DocDefElement docDefElement = (DocDefElement) element;
				// Asks the model directly instead of building the child list, so the model's
				// hasChildren must agree with getChildren for expand arrows to match the children
				// actually shown.
				bHasChildren = docDefElement.hasChildren();
			}
		}
		return bHasChildren;
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	@Override
	public void dispose()
	{
		m_bundleResourceManager.dispose();
	}

	/**
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		//do nothing
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	@Override
	public Image getColumnImage(Object element, int iColumnIndex)
	{
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		
		Image img = null;
		// Only column 2, the "type" column, carries an icon, and only for the same three node
		// kinds whose type text that column names; any other kind gets no icon.
		if (iColumnIndex == 2)
		{
			if (element instanceof DocDefElement)
			{
				img = registry.getImage("ElementIcon");
			}
			else if (element instanceof DocDefAttribute)
			{
				img = registry.getImage("AttributeIcon");
			}
			else if (element instanceof DocDefReference)
			{
				img = registry.getImage("ReferenceIcon");
			}
		}
		return img;
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	@Override
	public String getColumnText(Object element, int iColumnIndex)
	{
		// Unknown column indexes, and node kinds a case does not handle, return this empty string.
		String strLabel = "";
		switch (iColumnIndex)
		{
			//"name"
			case 0:
			{
				// References are labelled by kind and ID rather than by name; for a template
				// reference with ID "invoice", the label is the localized template-reference text
				// followed by ": invoice".
				if (element instanceof DocDefReference)
				{
					DocDefReference docDefRef = (DocDefReference) element;
					if (element instanceof DocDefTemplateReference)
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_template_reference") + ": " + docDefRef.getID();
					}
					else
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_document_reference") + ": " + docDefRef.getID();
					}
				}
				else
				{
					// Every non-reference element is assumed to be an AbstractDocDefNode, and any
					// other type throws ClassCastException. With prefix "xs" and local name "item"
					// the label is "xs:item"; with a null prefix it is just "item".
					AbstractDocDefNode node = (AbstractDocDefNode) element;
					if (node.getNamespacePrefix() != null)
					{
						strLabel = node.getNamespacePrefix() + ":" + node.getLocalName();
					}
					else
					{
						strLabel = node.getLocalName();
					}
				}
				break;
			}
			//"denotation"
			case 1:
			{
				if (element instanceof AbstractDocDefNode)
				{
					// Looks up the denotation in the dictionary term for the EDD's currently
					// active language, casting the node to IEDDNode for the lookup.
					EDDModel edd = EDDProvider.getInstance().getEDD();
					DocDefDictionaryManager dictManager = edd.getDocDefDictManager();
					DictionaryTerm term = dictManager.getTerm(dictManager.getActiveLanguageCode(), (IEDDNode) element);
					strLabel = term.getDenotation();
				}
				break;
			}
			//"type"
			case 2:
			{
				// Same kind checks as the name column; a template reference is tested inside the
				// reference branch so that it gets its own label.
				if (element instanceof DocDefElement)
				{
					strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_element");
				}
				else if (element instanceof DocDefAttribute)
				{
					strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_attribute");
				}
				else if (element instanceof DocDefReference)
				{
					if (element instanceof DocDefTemplateReference)
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_template_reference");
					}
					else
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_doctypelabel_document_reference");
					}
				}
				break;
			}
			//"datatype"
			case 3:
			{
				// References get an empty data-type cell; every other element is cast to
				// AbstractDocDefNode and shows its data type's ID.
				if (!(element instanceof DocDefReference))
				{
					AbstractDocDefNode node = (AbstractDocDefNode) element;
					strLabel = node.getDataType().getID();
				}
				break;
			}
			//"properties"
			case 4:
			{
				if (element instanceof DocDefElement)
				{
					// 0 means no level restriction, which getAllowedLevel renders as "*".
					int iAllowedLevel = 0;

					DocDefElement docDefElement = (DocDefElement) element;
					List<Integer> allowedLevels = docDefElement.getAllowedLevels();
					// Only the first allowed level is shown: levels [2, 5] display "2", and an
					// empty list displays "*".
					if (allowedLevels.size() > 0)
					{
						iAllowedLevel = allowedLevels.get(0);
					}

					String strMin = String.valueOf(docDefElement.getMin());
					String strMax = getMax(docDefElement.getMax());
					String strAllowedLvl = getAllowedLevel(iAllowedLevel);
					String strFlow = docDefElement.getFlow().toString().toLowerCase();
					// Values fill the localized element message in the order min, max, allowed
					// level, flow; min 1, max Integer.MAX_VALUE and no levels give "1", "*", "*".
					strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_propertiestext_element", new Object[]{strMin, strMax, strAllowedLvl, strFlow} );
				}
				else if (element instanceof DocDefAttribute)
				{
					DocDefAttribute attrib = (DocDefAttribute) element;
					String strMin = String.valueOf(attrib.getMin());
					String strMax = getMax(attrib.getMax());
					strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_propertiestext_attribute", new Object[]{strMin, strMax} );
				}
				else if (element instanceof DocDefReference)
				{
					DocDefReference docDefRef = (DocDefReference) element;
					String strMin = String.valueOf(docDefRef.getMin());
					String strMax = getMax(docDefRef.getMax());
					// Computed for every reference, but only the document-reference message uses
					// it; the template-reference message takes just min and max.
					String strMaxLvl = getMaxLevel(docDefRef.getMaxLevels());

					if (element instanceof DocDefTemplateReference)
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_propertiestext_template_reference", new Object[]{strMin, strMax} );
					}
					else
					{
						strLabel = EDDEditorMessages.getInstance().getStaticText("NodeProvider_propertiestext_document_reference", new Object[]{strMin, strMax, strMaxLvl} );
					}					
				}
				break;
			}
		}
	
		return strLabel;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void addListener(ILabelProviderListener listener)
	{
		m_LabelProviderListeners.add(listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	@Override
	public boolean isLabelProperty(Object element, String strProperty)
	{
		// Returning false tells the viewer that no property change affects labels, so labels
		// change only when an element is updated or refreshed.
		return false;
	}

	/**
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	@Override
	public void removeListener(ILabelProviderListener listener)
	{
		m_LabelProviderListeners.remove(listener);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableFontProvider#getFont(java.lang.Object, int)
	 */
	@Override
	public Font getFont(Object element, int columnIndex)
	{
		// Casts every element to AbstractDocDefNode. Existing nodes return null, which leaves the
		// viewer's default font; new nodes get a bold font from the resource manager.
		AbstractDocDefNode node = (AbstractDocDefNode) element;
		
		if (!node.isNew())
		{
			return null;
		}
		else
		{
			return m_bundleResourceManager.createFont(SWT.BOLD);
		}
	}
	
	private String getMax(int iMax)
	{
		// Integer.MAX_VALUE marks an unbounded maximum: 2147483647 gives "*", and 3 gives "3".
		return (iMax == Integer.MAX_VALUE) ? UNLIMIT_VALUE : String.valueOf(iMax);
	}

	private String getAllowedLevel(int iLevel)
	{
		// Here 0, not Integer.MAX_VALUE, means unrestricted: 0 gives "*", and 4 gives "4".
		return (iLevel == 0) ? UNLIMIT_VALUE : String.valueOf(iLevel);
	}

	private String getMaxLevel(int iLevel)
	{
		// Applies the same Integer.MAX_VALUE-to-"*" rule as getMax to a reference's maximum
		// levels.
		return (iLevel == Integer.MAX_VALUE) ? UNLIMIT_VALUE : String.valueOf(iLevel);
	}

	private List<AbstractDocDefNode> getChildren(DocDefElement element)
	{
		// Copies the model's children in order into a new Vector typed as AbstractDocDefNode,
		// casting each one, so the public getChildren can turn it into an array.
		List<AbstractDocDefNode> children = new Vector<>();
		List<? extends IEDDNode> elementChildren = element.getChildren();
		for (IEDDNode node : elementChildren)
		{
			AbstractDocDefNode child = (AbstractDocDefNode) node;
			children.add(child);
		}
		return children;
	}

}
