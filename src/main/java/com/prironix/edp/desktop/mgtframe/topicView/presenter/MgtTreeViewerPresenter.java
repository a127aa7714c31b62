package com.prironix.edp.desktop.mgtframe.topicView.presenter;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.desktop.mgtframe.model.AbstractMgtElement;
import com.prironix.edp.desktop.mgtframe.model.IMgtItemEditorFactory;
import com.prironix.edp.desktop.mgtframe.model.IMgtTreeViewer;
import com.prironix.edp.desktop.mgtframe.model.ManagmentModel;
import com.prironix.edp.desktop.mgtframe.model.MgtElementFactory;
import com.prironix.edp.desktop.mgtframe.model.MgtItem;
import com.prironix.edp.desktop.mgtframe.model.MgtViewerInputChangedEvent;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.CoreException;

/**
 * Registers with the shared model on construction. dispose must be called to stop receiving its
 * events.
 */
public class MgtTreeViewerPresenter implements IModelChangedListener 
{
	private static final Logger LOGGER = LogManager.getLogger();
	
	private final IMgtTreeViewer m_treeViewer;
	private final ManagmentModel m_mgtModel;
	
	public MgtTreeViewerPresenter( IMgtTreeViewer treeViewer )
	{
		m_treeViewer = treeViewer;
		m_mgtModel = ManagmentModel.getInstance();
		m_mgtModel.addModelChangedListener( ManagmentModel.LISTENER_MANAGMENT_INPUT_CHANGED, this );
	}

	@Override
	public void modelChanged( ModelChangeEvent e ) 
	{
		// Other event types arriving under the same key are ignored.
		if ( e instanceof MgtViewerInputChangedEvent )
		{
			MgtViewerInputChangedEvent event = (MgtViewerInputChangedEvent) e;
			setViewerInput( event.getRootElement() );
		}
	}
	
	/**
	 * The new input arrives back through modelChanged, not as a return value.
	 */
	public void receiveInput()
	{
		m_mgtModel.refreshInput();
	}
	
	private void setViewerInput( final Object object )
	{
		m_treeViewer.setInput( object );
	}

	/**
	 * This method handles the double-click event on the managment tree
	 * viewer. If the double-clicked element is an item whose configuration
	 * element yields an instance of the {@link IMgtItemEditorFactory} interface
	 * via <i>createExecutableExtension( ELEMENT_FACTORY_ID )</i>, the
	 * {@link IMgtItemEditorFactory#createEditor(String)} method is called, or a
	 * warning is shown if the editor may not be opened. For any other element
	 * the tree viewer's expanded elements are updated.
	 */
	public void handleItemDoubleClickEvent()
	{
		final AbstractMgtElement element = m_treeViewer.getSelection();
		if ( element instanceof MgtItem )
		{
			MgtItem item = (MgtItem) element;
			try
			{
				// Creates a new instance from the item's "editorFactory" class attribute. A result
				// that doesn't implement the interface is ignored without any message.
				Object o = item.getData().createExecutableExtension( MgtElementFactory.ELEMENT_FACTORY_ID );
				if ( o instanceof IMgtItemEditorFactory )
				{
					IMgtItemEditorFactory factory = (IMgtItemEditorFactory) o;
					if ( factory.canBeOpened() )
						factory.createEditor( item.getId() );
					else
						WarningDialogues.showManagementEditorOpeningNotAllowed();
				}
			}
			catch ( CoreException e )
			{
				// The failure is only logged. Nothing is shown to the user.
				LOGGER.error( "Unable to open a management view.", e );
			}
		}
		else
			m_treeViewer.setExpandedElements();
	}
	
	public void dispose()
	{
		m_mgtModel.removeModelChangedListener( ManagmentModel.LISTENER_MANAGMENT_INPUT_CHANGED, this );
	}
}
