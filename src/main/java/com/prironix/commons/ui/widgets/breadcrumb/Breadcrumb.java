/*
 * Shows the path from the top ancestor down to an input object as a row of labels separated by
 * arrow images, asking an IBreadcrumbInfoProvider for each element's parent, label, tooltip and
 * image. Setting the input or provider rebuilds the row through update. Every resize of the root
 * re-runs a pass that abbreviates, blanks or restores label texts to fit the width. A selection
 * handler, if set, receives the data of a clicked element. With hover enabled, the background
 * switches between the parent's color and the list background as the pointer enters and leaves.
 */
package com.prironix.commons.ui.widgets.breadcrumb;

import com.prironix.commons.ui.images.AccessibleArrowImage;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.SSYAbstractWidget;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class Breadcrumb extends SSYAbstractWidget
{
	private static final String TEXT_DELIMITER_REPLACEMENT = " ";
	private static final String FIT_TEXT_REPLACEMENT = "...";
	private static final String BLANK_TEXT = "";
	
	private final BundleResourceManager  m_BndlRsrcMngr = new BundleResourceManager( "com.prironix.commons.ui");

	private final Composite m_cmpParent;
	private Object m_LayoutData;
	private Image m_ImageRightArrow;
	private final Cursor m_CursorClickable;
	
	private final boolean m_bHoverEnable;
	/**
	 * True while the hover highlight is shown, so that enter and hover events apply it only once.
	 */
	private boolean m_bBackgroundActive;

	private Object m_objInput;

	private IBreadcrumbInfoProvider m_InfoProvider;
	private IBreadcrumbSelectionHandler m_SelectionHandler;

	public Breadcrumb( Composite cmpParent)
	{
		this( cmpParent, SWT.NONE);
	}

	public Breadcrumb( Composite cmpParent, int iStyle)
	{
		this( cmpParent, iStyle, false);
	}

	/**
	 * The superclass constructor creates the root before these fields are assigned, so
	 * createPartControl runs last, once the cursor, hover flag and parent are available.
	 */
	public Breadcrumb( Composite cmpParent, int iStyle, boolean bHoverEnable)
	{
		super( cmpParent, iStyle);
		m_CursorClickable = new Cursor( Display.getDefault(), SWT.CURSOR_HAND);
		m_bHoverEnable = bHoverEnable;
		m_bBackgroundActive = false;
		m_cmpParent = cmpParent;
		createPartControl();
	}

	private void createPartControl()
	{
		RowLayout layoutRoot = new RowLayout();
		layoutRoot.marginBottom = 0;
		layoutRoot.marginHeight = 0;
		layoutRoot.marginLeft = 0;
		layoutRoot.marginRight = 0;
		layoutRoot.marginTop = 0;
		layoutRoot.marginWidth = 0;
		layoutRoot.spacing = 0;
		layoutRoot.wrap = false;
		getRootComposite().setLayout( layoutRoot);
		
		if ( m_LayoutData != null)
			getRootComposite().setLayoutData( m_LayoutData);

		m_ImageRightArrow = new AccessibleArrowImage( getRootComposite(), true).createImage();
		// A new root has no children, so a blank placeholder label is added. It carries no data,
		// so the resize pass skips it. It also gets the mouse track listener so hover still works
		// over it.
		if ( getRootComposite().getChildren().length == 0)
		{
			CLabel lblInitial = new CLabel( getRootComposite(), SWT.NONE);
			lblInitial.addMouseTrackListener( new CustomMouseTrackListener());
		}
		
		setupOccurrences( getRootComposite());
		setupBehaviors( getRootComposite());
	}
	
	public void setLayoutData( Object objLayoutData)
	{
		m_LayoutData = objLayoutData;
		if ( !checkWidget())
			return;

		if ( getRootComposite() != null)
			getRootComposite().setLayoutData( m_LayoutData);
	}

	public void setInput( Object objElement)
	{
		m_objInput = objElement;
		if ( !checkWidget())
			return;
		update( false);
	}

	public Object getInput()
	{
		return m_objInput;
	}

	public void setInfoProvider( IBreadcrumbInfoProvider infoProvider)
	{
		m_InfoProvider = infoProvider;
		if ( !checkWidget())
			return;
		update( false);
	}

	public void setSelectionHandler( IBreadcrumbSelectionHandler handler)
	{
		m_SelectionHandler = handler;
		// Forces a rebuild, because the hand cursor and click listener are attached to element
		// labels only if a handler exists when they are created.
		update( true);
	}

	protected final boolean checkWidget()
	{
		if ( (getRootComposite() != null) && (!getRootComposite().isDisposed()) )
			return true;
		return false;
	}

	private void setupOccurrences( Composite cmp)
	{
		// Without hover the row keeps the list background. With hover it starts in the parent's
		// color and the mouse track listener switches it.
		if ( m_bHoverEnable)
			cmp.setBackground( m_cmpParent.getBackground());
		else
			cmp.setBackground( Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
		setChildrenBackground( cmp);
		
		setupCustomOccureces( cmp);
	}

	protected void setupCustomOccureces( Composite cmp)
	{
	}

	private void setupBehaviors( Composite cmp)
	{
		cmp.addControlListener( new ControlAdapter()
		{
			@Override
			public void controlResized( ControlEvent event)
			{
				handleResize( event);
			}
		});
		cmp.addMouseTrackListener( new CustomMouseTrackListener());
		
		setupCustomBehaviors( cmp);
	}

	protected void setupCustomBehaviors( Composite cmp)
	{
	}

	protected void disposeCustom()
	{
	}

	protected void handleResize( ControlEvent event)
	{
		resizeBreadcrumbElements();
	}

	protected final void update( boolean bForce)
	{
		try
		{
			// Redraw is suspended while children are disposed and recreated, and the finally block
			// restores it even if a provider call throws.
			getRootComposite().setRedraw( false);
			updateCore( bForce);
			
			// With no provider, updateCore leaves the root empty, so a placeholder keeps the row
			// from collapsing.
			if ( getRootComposite().getChildren().length == 0)
			{
				CLabel lblInitial = new CLabel( getRootComposite(), SWT.NONE);
				lblInitial.addMouseTrackListener( new CustomMouseTrackListener());
			}
		}
		finally
		{
			getRootComposite().setRedraw( true);
		}
	}

	private void updateCore( boolean bForce)
	{
		Image imgDefault = m_BndlRsrcMngr.getBundleImage( "icons/unknown_element.png");

		// remove old elements
		Control[] children = getRootComposite().getChildren();
		for ( Control curCtrl : children)
		{
			curCtrl.dispose();
		}

		if ( m_InfoProvider == null)
			return;

		// create list of hierarchical structure of node
		List<Object> elements = new Vector<Object>();

		Object objTemp = m_objInput;
		// Walks up getParent until it returns null, then reverses the list so the top ancestor
		// comes first. For input C with parent B and grandparent A, the row becomes A, arrow, B,
		// arrow, C, five labels in all. A null input yields no elements.
		while ( objTemp != null)
		{
			elements.add( objTemp);
			objTemp = m_InfoProvider.getParent( objTemp);
		}
		Collections.reverse( elements);

		// create the elements
		boolean bFirst = true;
		for ( Object curElement : elements)
		{
			if ( !bFirst)
				createSeparator( getRootComposite());

			createElement( getRootComposite(), curElement, imgDefault);

			bFirst = false;
		}
		// Layout must run before resizing, because the resize pass measures each child's current
		// size.
		getRootComposite().layout();

		// resize the elements
		resizeBreadcrumbElements();
	}

	protected final void createSeparator( Composite cmp)
	{
		CLabel lblSeparator = new CLabel( getRootComposite(), SWT.NONE);
		lblSeparator.setBackground( getRootComposite().getBackground());
		lblSeparator.setImage( m_ImageRightArrow);
		lblSeparator.addMouseTrackListener( new CustomMouseTrackListener());
	}
	
	protected final void createElement( Composite cmp, Object objData, Image imgDefault)
	{
		CLabel lblCurElement = new CLabel( getRootComposite(), SWT.NONE);
		lblCurElement.setBackground( getRootComposite().getBackground());

		// The data object marks this label as an element, which lets the resize pass tell it apart
		// from separators and the placeholder. It is also what the click listener passes to the
		// selection handler.
		lblCurElement.setData( objData);
		lblCurElement.setText( getFormattedLabel( objData));
		lblCurElement.setToolTipText( m_InfoProvider.getTooltip( objData));
		lblCurElement.addMouseTrackListener( new CustomMouseTrackListener());

		Image img = m_InfoProvider.getImage( objData);
		if ( img == null)
			img = imgDefault;
		lblCurElement.setImage( img);

		if ( m_SelectionHandler != null)
		{
			lblCurElement.setCursor( m_CursorClickable);
			lblCurElement.addMouseListener( new MouseAdapter()
			{
				@Override
				public void mouseUp( MouseEvent event)
				{
					// Re-checked because disposal clears the handler while this listener stays
					// attached.
					if ( m_SelectionHandler != null)
						m_SelectionHandler.breadcrumbElementSelected( event.widget.getData());
				}
			});
		}
	}

	private String getFormattedLabel( Object objData)
	{
		// Platform line delimiters become spaces so the label stays on one line. getLabel must not
		// return null.
		return m_InfoProvider.getLabel( objData).replaceAll( Text.DELIMITER, TEXT_DELIMITER_REPLACEMENT);
	}		
	
	protected final void resizeBreadcrumbElements()
	{
		try
		{
			getRootComposite().setRedraw( false);
			resizeBreadcrumbElementsCore();
		}
		finally
		{
			getRootComposite().setRedraw( true);
			getRootComposite().layout();
		}
	}

	private void resizeBreadcrumbElementsCore()
	{
		Control[] controls = getRootComposite().getChildren();
		int iControlsCount = controls.length;
		int iLastControlIndex = iControlsCount - 1;
		// Each fit, blank or expand step lays out the parent before the total is measured again,
		// so the sums reflect the new texts.
		final int iAvailableWidth = getRootComposite().getClientArea().width;
		int iRequiredWidth = calcTotalWidth( controls);
		// Shrinking first abbreviates element labels from left to right, keeping the last
		// element's full text, and stops once the row fits. If the row still overflows, it blanks
		// elements from left to right, the last one included.
		if ( iRequiredWidth > iAvailableWidth)
		{
			for ( int iIndex = 0; iIndex < iControlsCount; iIndex++)
			{
				Control curControl = controls[ iIndex];
				if ( (curControl instanceof CLabel) && (curControl.getData() != null))
				{
					if ( iIndex != iLastControlIndex)
						fitBreadcrumbElement( (CLabel)curControl);

					iRequiredWidth = calcTotalWidth( controls);
					if ( iRequiredWidth <= iAvailableWidth)
						break;
				}
			}
			if ( iRequiredWidth > iAvailableWidth)
			{
				for ( int iIndex = 0; iIndex < iControlsCount; iIndex++)
				{
					Control curControl = controls[ iIndex];
					if ( (curControl instanceof CLabel) && (curControl.getData() != null))
					{
						blankOutBreadcrumbElement( (CLabel)curControl);
						
						iRequiredWidth = calcTotalWidth( controls);
						if ( iRequiredWidth <= iAvailableWidth)
							break;
					}
				}
			}
		}
		else if ( iRequiredWidth < iAvailableWidth)
		{
			for ( int iIndex = iLastControlIndex; iIndex >= 0; iIndex--)
			{
				Control curControl = controls[ iIndex];
				if ( (curControl instanceof CLabel) && (curControl.getData() != null))
				{
					CLabel curElementControl = (CLabel)curControl;
					if ( isBlankOut( curElementControl))
					{
						if ( iIndex == iLastControlIndex)
							expandBreadcrumbElement( curElementControl);
						else
							fitBreadcrumbElement( curElementControl);
					}

					iRequiredWidth = calcTotalWidth( controls);
					if ( iRequiredWidth > iAvailableWidth)
					{
						blankOutBreadcrumbElement( curElementControl);
						break;
					}
				}
			}
			// If room remains, a second right-to-left pass expands abbreviated elements to full
			// text. The element that causes an overflow is abbreviated again, and the pass stops
			// there.
			if ( iRequiredWidth < iAvailableWidth)
			{
				for ( int iIndex = iLastControlIndex; iIndex >= 0; iIndex--)
				{
					Control curControl = controls[ iIndex];
					if ( (curControl instanceof CLabel) && (curControl.getData() != null))
					{
						CLabel curElementControl = (CLabel)curControl;
						if ( isFitted( curElementControl))
							expandBreadcrumbElement( curElementControl);

						iRequiredWidth = calcTotalWidth( controls);
						if ( iRequiredWidth > iAvailableWidth)
						{
							fitBreadcrumbElement( curElementControl);
							break;
						}
					}
				}
			}
		}
	}

	private void fitBreadcrumbElement( CLabel cLabel)
	{
		cLabel.setText( getFittedText( cLabel.getData()));
		cLabel.getParent().layout();
	}

	private String getFittedText( Object objData)
	{
		String strLbl = getFormattedLabel( objData);
		int iLblLength = strLbl.length();
		String strFittedLbl;
		// A label longer than 20 characters keeps its first five and last five characters around
		// the ellipsis, so a 26-character label becomes 13 characters. Shorter labels are returned
		// unchanged.
		if ( iLblLength > 20)
		{
			strFittedLbl = strLbl.substring( 0, 5) + FIT_TEXT_REPLACEMENT + strLbl.substring( iLblLength - 5);
		}
		else
			strFittedLbl = strLbl;
		return strFittedLbl;
	}

	private void blankOutBreadcrumbElement( CLabel cLabel)
	{
		cLabel.setText( BLANK_TEXT);
		cLabel.getParent().layout();
	}

	private boolean isFitted( CLabel cLabel)
	{
		// A blanked label also counts as fitted, because its text is shorter than the full
		// formatted label.
		if ( (cLabel.getText() != null) && (cLabel.getText().length() >= getFormattedLabel( cLabel.getData()).length()) )
			return false;
		return true;
	}
	
	private boolean isBlankOut( CLabel cLabel)
	{
		if ( (cLabel.getText() != null) && (!cLabel.getText().isEmpty()))
			return false;
		return true;
	}
	
	private void expandBreadcrumbElement( CLabel cLabel)
	{
		if ( m_InfoProvider != null)
		{
			cLabel.setText( getFormattedLabel( cLabel.getData()));
			cLabel.getParent().layout();
		}
	}

	private int calcTotalWidth( Control[] controls)
	{
		int iWidth = 0;
		for ( Control control : controls)
		{
			// Separators are included, so the arrow images count toward the required width.
			iWidth += control.getSize().x;
		}
		return iWidth;
	}

	private void setChildrenBackground( Composite parent)
	{
		// Recurses into nested composites so every descendant takes the parent's current
		// background.
		for ( Control control : parent.getChildren())
		{
			control.setBackground( parent.getBackground());

			if (control instanceof Composite)
			{
				Composite child = (Composite)control;
				setChildrenBackground( child);
			}
		}			
	}

	/**
	 * Added to the root and to each label, because mouse track events go to the control under the
	 * pointer. The flag makes enter and hover apply the highlight once and exit clear it once.
	 */
	private class CustomMouseTrackListener implements MouseTrackListener
	{
		@Override
		public void mouseEnter( MouseEvent e)
		{
			if ( m_bHoverEnable && (!m_bBackgroundActive))
			{
				m_bBackgroundActive = true;
				getRootComposite().setBackground( Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
				setChildrenBackground( getRootComposite());
			}
		}

		@Override
		public void mouseExit( MouseEvent e)
		{
			if ( m_bHoverEnable && m_bBackgroundActive)
			{
				m_bBackgroundActive = false;
				getRootComposite().setBackground( m_cmpParent.getBackground());
				setChildrenBackground( getRootComposite());
			}
		}

		@Override
		public void mouseHover( MouseEvent e)
		{
			if ( m_bHoverEnable && (!m_bBackgroundActive))
			{
				m_bBackgroundActive = true;
				getRootComposite().setBackground( Display.getDefault().getSystemColor( SWT.COLOR_LIST_BACKGROUND));
				setChildrenBackground( getRootComposite());
			}
		}
	}

	@Override
	protected void disposeAdditionalResources()
	{
		m_InfoProvider = null;
		m_SelectionHandler = null;
		m_CursorClickable.dispose();
		if ( m_ImageRightArrow != null)
			m_ImageRightArrow.dispose();
		m_BndlRsrcMngr.dispose();

		disposeCustom();
	}
}
