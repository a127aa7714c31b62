package com.prironix.commons.ui.widgets.detailsViewer;

import com.prironix.commons.ui.jubula.keybuilder.JubulaKeyBuilder;
import com.prironix.commons.ui.widgets.SSYAbstractWidget;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Shows details of an element: an icon, a bold headline with state images behind it, and a
 * message below, as given by an {@link IDetailsLabelProvider}.
 */
public class DetailsViewer extends SSYAbstractWidget
{
	private static final String TEST_COMP_NAME = "TEST_COMP_NAME"; //$NON-NLS-1$

	private final Label m_lblIcon;
	private final Label m_lblHeadline;
	private final Composite m_cmpStateImages;
	private final Label m_lblMessage;
	private Font m_HeadlineFont;
	private IDetailsLabelProvider m_LabelProvider;
	private Object m_Input;

	/**
	 * Constructs a viewer with a wrapping message.
	 *
	 * @param cmpParent         the parent
	 * @param iStyle            SWT style of the viewer's composite
	 * @param strJubulaBaseKey  base of the component keys of the labels
	 */
	public DetailsViewer(Composite cmpParent, int iStyle, String strJubulaBaseKey)
	{
		this(cmpParent, iStyle, false, true, strJubulaBaseKey);
	}

	/**
	 * Constructs a viewer.
	 *
	 * @param cmpParent          the parent
	 * @param iStyle             SWT style of the viewer's composite
	 * @param bEqualColumnWidth  whether the columns (icon, text) get equal widths
	 * @param bWrapMessage       whether the message wraps at the width of the viewer
	 * @param strJubulaBaseKey   base of the component keys of the labels
	 */
	public DetailsViewer(Composite cmpParent, int iStyle, boolean bEqualColumnWidth, boolean bWrapMessage,
			String strJubulaBaseKey)
	{
		super(cmpParent, iStyle);
		final Composite cmpRoot = getRootComposite();
		cmpRoot.setLayout(new GridLayout(2, bEqualColumnWidth));

		m_lblIcon = new Label(cmpRoot, SWT.NONE);
		m_lblIcon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));

		final Composite cmpHead = new Composite(cmpRoot, SWT.NONE);
		cmpHead.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		final GridLayout headLayout = new GridLayout(2, false);
		headLayout.marginWidth = 0;
		headLayout.marginHeight = 0;
		cmpHead.setLayout(headLayout);

		m_lblHeadline = new Label(cmpHead, SWT.NONE);
		m_lblHeadline.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		final FontData[] fontData = m_lblHeadline.getFont().getFontData();
		for (FontData fd : fontData)
		{
			fd.setStyle(fd.getStyle() | SWT.BOLD);
		}
		m_HeadlineFont = new Font(m_lblHeadline.getDisplay(), fontData);
		m_lblHeadline.setFont(m_HeadlineFont);
		m_lblHeadline.setData(TEST_COMP_NAME,
				JubulaKeyBuilder.getComponentKey(strJubulaBaseKey, "DetailsViewer_Label_Headline")); //$NON-NLS-1$

		m_cmpStateImages = new Composite(cmpHead, SWT.NONE);
		m_cmpStateImages.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		final RowLayout stateLayout = new RowLayout(SWT.HORIZONTAL);
		stateLayout.marginTop = 0;
		stateLayout.marginBottom = 0;
		m_cmpStateImages.setLayout(stateLayout);

		m_lblMessage = new Label(cmpRoot, bWrapMessage ? SWT.WRAP : SWT.NONE);
		final GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, true);
		messageData.widthHint = bWrapMessage ? 200 : SWT.DEFAULT;
		m_lblMessage.setLayoutData(messageData);
		m_lblMessage.setData(TEST_COMP_NAME,
				JubulaKeyBuilder.getComponentKey(strJubulaBaseKey, "DetailsViewer_Label_Message")); //$NON-NLS-1$
	}

	/**
	 * Sets the provider of what is shown and shows the input again.
	 */
	public void setLabelProvider(IDetailsLabelProvider labelProvider)
	{
		final IDetailsLabelProvider oldProvider = m_LabelProvider;
		m_LabelProvider = labelProvider;
		if (oldProvider != null && oldProvider != labelProvider)
		{
			oldProvider.dispose();
		}
		refresh();
	}

	/**
	 * Shows the details of the element (may be null: the provider decides what is shown).
	 */
	public void setInput(Object objInput)
	{
		m_Input = objInput;
		refresh();
	}

	/**
	 * @return the element whose details are shown
	 */
	public Object getInput()
	{
		return m_Input;
	}

	public void setBackgroundColor(Color color)
	{
		setBackground(getRootComposite(), color);
	}

	public void setLayoutData(Object objLayoutData)
	{
		getRootComposite().setLayoutData(objLayoutData);
	}

	/**
	 * Shows the input again as the provider gives it.
	 */
	public void refresh()
	{
		if (isDisposed() || m_LabelProvider == null)
		{
			return;
		}
		final Image icon = m_LabelProvider.getIcon(m_Input);
		m_lblIcon.setImage(icon);
		final String strHeadline = m_LabelProvider.getHeadline(m_Input);
		m_lblHeadline.setText(strHeadline == null ? "" : strHeadline); //$NON-NLS-1$
		final String strMessage = m_LabelProvider.getMessage(m_Input);
		m_lblMessage.setText(strMessage == null ? "" : strMessage); //$NON-NLS-1$
		for (Control child : m_cmpStateImages.getChildren())
		{
			child.dispose();
		}
		final List<Image> stateImages = m_LabelProvider.getStateImages(m_Input);
		if (stateImages != null)
		{
			for (Image img : stateImages)
			{
				final Label lbl = new Label(m_cmpStateImages, SWT.NONE);
				lbl.setImage(img);
				lbl.setBackground(m_cmpStateImages.getBackground());
			}
		}
		getRootComposite().layout(true, true);
	}

	private static void setBackground(Control control, Color color)
	{
		control.setBackground(color);
		if (control instanceof Composite)
		{
			for (Control child : ((Composite) control).getChildren())
			{
				setBackground(child, color);
			}
		}
	}

	@Override
	protected void disposeAdditionalResources()
	{
		if (m_HeadlineFont != null)
		{
			m_HeadlineFont.dispose();
			m_HeadlineFont = null;
		}
		if (m_LabelProvider != null)
		{
			m_LabelProvider.dispose();
		}
	}
}
