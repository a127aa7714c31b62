/*
 * Renders the value column: the text is each node's display value, non-editable values use an
 * italic variant of the theme font, and link-like values get a theme hyperlink colour. Whether an
 * attachment counts as a link depends on its default action, which may need a detail editor
 * factory; factories found through the registry are cached per editor ID. The italic font and two
 * colours belong to this provider and are released in dispose.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.themes.ITheme;
import org.eclipse.ui.themes.IThemeManager;

public class StructuredDocumentValueColumnLabelProvider extends ColumnLabelProvider
{
	/**
	 * This is a system colour, so it is not disposed here. It is read from the current display at
	 * class initialisation, so the class has to be first loaded on a thread that has one.
	 */
	private static final Color COLOR_FOREGROUND_INACTIVE = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);

	//theme ids
	private static final String PROPERTY_THEME_COLORDEFHYPERLINK = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.ColordefHyperlink";
	private static final String PROPERTY_THEME_FONTDEF_ID = "com.prironix.preferences.themeElementCategory.StructuredDocEditor.Fontdef";
	private static final String THEME_ACTIVE_HYPERLINK_COLOR = "ACTIVE_HYPERLINK_COLOR";
	
	private Font m_fontItalic = null;
	private final Color m_ColorBackgroundMarkedElement;
	private IMarkedElementFilter m_MarkedElementFilter = null;
	private Map<String, IEDPDetailEditorFactory> m_DetailEditorFactoryCache;
	/**
	 * Reference colour: when the theme's active hyperlink colour equals it, getForeground uses the
	 * dark-theme colour key.
	 */
	private final Color m_darkModeCheckColor;
	
	public StructuredDocumentValueColumnLabelProvider()
	{
		m_darkModeCheckColor = new Color(138, 201, 242, 255);
		m_DetailEditorFactoryCache = new HashMap<String, IEDPDetailEditorFactory>();
		m_ColorBackgroundMarkedElement = new Color(Display.getCurrent(), 235, 255, 102);
		m_fontItalic = createItalicFont();
	}

	private Font createItalicFont()
	{
		IThemeManager themeManager = PlatformUI.getWorkbench().getThemeManager();
		ITheme editorTheme = themeManager.getCurrentTheme();
		
		FontRegistry fontRegistry = editorTheme.getFontRegistry();
		Font font = fontRegistry.get(PROPERTY_THEME_FONTDEF_ID);
		
		// Only the first font data entry is used. It is made italic while keeping the theme font's
		// name and height, and the resulting font belongs to this provider.
		FontData fd[]= font.getFontData().clone();
		fd[0].setStyle(SWT.ITALIC);
		return new Font(Display.getCurrent(), fd[0]);
	}
	
	public void setMarkedElementFilter(IMarkedElementFilter filter)
	{
		m_MarkedElementFilter = filter;
	}

	@Override
	public void dispose()
	{
		super.dispose();
		if(m_fontItalic != null){
			m_fontItalic.dispose();
			// Set to null so that refreshFont or a second dispose does not dispose the same font
			// again.
			m_fontItalic = null;
		}
		m_ColorBackgroundMarkedElement.dispose();
		m_darkModeCheckColor.dispose();
		m_DetailEditorFactoryCache = null;
	}
	
	@Override
	public String getText(Object element)
	{
		String strRet = "";
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			strRet = node.getDisplayValue();
		}
		else
		{
			strRet = element.toString();
		}
		return strRet;
	}
	
	@Override
	public Font getFont(Object element)
	{
		Font result = null;
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			if(!node.isValueEditable())
			{
				result = m_fontItalic;
			}
		}
		return result;
	}
	
	@Override
	public Color getBackground(Object element)
	{
		if(m_MarkedElementFilter != null)
		{
			if(m_MarkedElementFilter.markElement(element))
			{
				return m_ColorBackgroundMarkedElement;
			}
		}
		return null;
	}
	
	@Override
	public Color getForeground(Object element)
	{
		Color result = null;
		if(element instanceof IEDNode)
		{
			IEDNode node = (IEDNode) element;
			// Empty template nodes are greyed first, even if they also look like links. For
			// attachments the non-empty test runs before isDefaultActionEnabled, so the factory
			// lookup happens only for non-empty ones.
			if (node.isEmptyTemplateNode())
			{
				result = COLOR_FOREGROUND_INACTIVE;
			}
			else if(node.isHyperlink() || (node.isNonEmptyAttachment() && isDefaultActionEnabled(node)) ||
					node.isReference() || node.isLinkEntityIdentifier())
			{
				// The two branches read the current theme's colour registry under different keys.
				if(isDarkThemeActive()) {
					result = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get(THEME_ACTIVE_HYPERLINK_COLOR);
				}else
				{
					result = PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get(PROPERTY_THEME_COLORDEFHYPERLINK);
				}
			}
		}
		return result;
	}
	
	private boolean isDarkThemeActive(){
		return PlatformUI.getWorkbench().getThemeManager().getCurrentTheme().getColorRegistry().get(THEME_ACTIVE_HYPERLINK_COLOR).equals(m_darkModeCheckColor);
	}

	private boolean isDefaultActionEnabled(IEDNode node)
	{
		boolean bDefaultActionEnabled = false;

		DefaultAttachmentAction action = node.getAttachmentDefaultAction();
		if (action == null)
		{
			// A node without its own default action falls back to the definition's default.
			action = DefaultAttachmentAction.getDefault();
		}

		// Opening externally and downloading both need read access; any other action value leaves
		// the result false.
		switch (action)
		{
			case OPENEXTERNAL:
			case DOWNLOAD:
			{
				bDefaultActionEnabled = node.canReadExternalAttachment();
				break;
			}
			case EDITDETAILEDITOR:
			{
				IEDPDetailEditorFactory factory = getEDPDetailFactory(node.getDetailEditorID());
				bDefaultActionEnabled = factory != null;
				break;
			}
			case EDITEXTERNAL:
			{
				bDefaultActionEnabled = node.canEditExternalAttachment();
				break;
			}
			default:
				break;
		}
		return bDefaultActionEnabled;
	}

	private IEDPDetailEditorFactory getEDPDetailFactory(String strDetailEditorID)
	{
		// A missing or empty ID gives null without touching the registry or the cache.
		if (strDetailEditorID != null && !strDetailEditorID.isEmpty())
		{
			DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance();
			IEDPDetailEditorFactory factory = m_DetailEditorFactoryCache.get(strDetailEditorID);
			if (factory == null)
			{
				try
				{
					factory = registry.getEDPDetailEditorFactory(strDetailEditorID).getFactory();
					// A CoreException skips this put, so a failing ID is looked up again on the
					// next call.
					m_DetailEditorFactoryCache.put(strDetailEditorID, factory);
				}
				catch (CoreException e)
				{
					// fail quietly
				}
			}
			return factory;
		}
		return null;
	}

	public void refreshFont()
	{
		// Disposes the old font before building a new one from the current theme; getFont returns
		// the new font from then on.
		if(m_fontItalic != null){
			m_fontItalic.dispose();
			m_fontItalic = null;
		}
		m_fontItalic = createItalicFont();
	}
}
