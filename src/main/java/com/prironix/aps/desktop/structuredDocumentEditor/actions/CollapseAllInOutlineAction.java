/*
 * Push-button action that collapses the whole tree of an outline page. The constructor sets its
 * label, three icons, a Ctrl+minus accelerator and a tooltip once, and running is handed to the
 * outline page. Unlike the editor actions, it has no enablement logic of its own.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IStructuredDocumentOutlinePage;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;

public class CollapseAllInOutlineAction extends Action {
	
   /**
    * Both strings are read from the message bundle once, when the class is loaded.
    */
   private static final String TEXT = 
	      Messages.getInstance().getStaticText("CollapseAllInOutlineAction_actiontext"); //$NON-NLS-1$
   
   /**
    * The tooltip is the action text followed directly by the tooltip message, with no separator
    * between them.
    */
   private static final String TOOL_TIP_TEXT = TEXT + 
		  Messages.getInstance().getStaticText("CollapseAllInOutlineAction_actiontooltip"); //$NON-NLS-1$
   		
   private final IStructuredDocumentOutlinePage m_OutlinePage;
      
   /**
    * Constructor
    * 
    * @param outlinePage IStructuredDocumentOutlinePage not null
    */
   public CollapseAllInOutlineAction(IStructuredDocumentOutlinePage outlinePage)
   {
      
      super( TEXT, IAction.AS_PUSH_BUTTON );
      
      this.m_OutlinePage = outlinePage;
      
      EDPImageRegistry registry = EDPImageRegistry.getInstance();
      this.setImageDescriptor( registry.getImageDescriptor("collapseAllIcon"));
      this.setDisabledImageDescriptor( registry.getImageDescriptor("collapseAllDisposeIcon")); 
      this.setHoverImageDescriptor( registry.getImageDescriptor("collapseAllHoverIcon"));
      
      // Ctrl and the minus key are combined into one SWT accelerator value.
      this.setAccelerator(SWT.CTRL | '-');
      
      this.setToolTipText(TOOL_TIP_TEXT);
   }
   
   /**
    * @see org.eclipse.jface.action.Action#run()
    */
   public void run()
   {
      super.run();
      
      this.m_OutlinePage.collapseAllAction();
   }
}
