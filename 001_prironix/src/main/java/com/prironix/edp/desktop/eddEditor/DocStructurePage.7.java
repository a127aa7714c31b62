package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Form page that is the view side of DocStructurePresenter; the presenter holds the active node
 * and decides whether a predicate name exists.
 */
public class DocStructurePage extends FormPage implements IDocStructurePage
{
	/*
	 * Each listener passes an existing predicate name to the presenter, or shows
	 * and hides the error decoration of its text field.
	 */
	private class VisibleForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			// With no active node the text change is ignored entirely: the presenter is not told
			// and the decoration keeps whatever state it had.
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strVisibleForPredicate = m_TextVisibleForPredicate.getText();
				// Both checks must pass before the presenter is updated. A name that does not
				// exist, or any text in a disabled field, never reaches it, so the node keeps its
				// previous predicate.
				if (m_DocStructurePresenter.isPredicateExisting(strVisibleForPredicate) &&
						m_TextVisibleForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setVisibilityPredicateAction(strVisibleForPredicate);
					m_VisibleForPredicateControlDecoration.hide();
				}
				else 
				{ 
					// An enabled field with an unknown name is flagged. A disabled field is never
					// flagged, whatever its text.
					if(m_TextVisibleForPredicate.isEnabled())
					{
						m_VisibleForPredicateControlDecoration.show();
					}
					else
					{
						m_VisibleForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	/**
	 * This and the following listeners apply the same rules as the visibility listener, each to
	 * its own text field, decoration and presenter setter.
	 */
	private class CreatableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strCreatableForPredicate = m_TextCreatableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strCreatableForPredicate) &&
						m_TextCreatableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setCreateabilityPredicateAction(strCreatableForPredicate);
					m_CreatableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextCreatableForPredicate.isEnabled())
					{
						m_CreatableForPredicateControlDecoration.show();
					}
					else
					{
						m_CreatableForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	private class ModifiableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strEditableForPredicate = m_TextEditableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strEditableForPredicate) &&
						m_TextEditableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setEditabilityPredicateAction(strEditableForPredicate);
					m_EditableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextEditableForPredicate.isEnabled())
					{
						m_EditableForPredicateControlDecoration.show();
					}
					else
					{
						m_EditableForPredicateControlDecoration.hide();
					}
				}
			}
		}
	}
	
	private class DeletableForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strDeletableForPredicateName = m_TextDeletableForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strDeletableForPredicateName) &&
						m_TextDeletableForPredicate.isEnabled())
				{
					m_DocStructurePresenter.setDeletabilityPredicateAction(strDeletableForPredicateName);
					m_DeleteableForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextDeletableForPredicate.isEnabled())
					{
						m_DeleteableForPredicateControlDecoration.show();
					}
					else
					{
						m_DeleteableForPredicateControlDecoration.hide();
					}
				}
			}
		}		
	}
	
	private class AttachAttachmentForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strAttachAttachmentForPredicateName = m_TextAttachAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strAttachAttachmentForPredicateName) &&
						m_TextAttachAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setAttachAttachmentPrecidateAction(strAttachAttachmentForPredicateName);
					m_AttachAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextAttachAttachmentForPredicate.isEnabled())
					{
						m_AttachAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_AttachAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
			
		}
	}
	
	private class ReadExternalAttachmentForPredicateModifyListener implements ModifyListener
	{

		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strReadExternalAttachmentForPredicateName = m_TextReadExternalAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strReadExternalAttachmentForPredicateName) &&
						m_TextReadExternalAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setReadExternalAttachmentPrecidateAction(strReadExternalAttachmentForPredicateName);
					m_ReadExternalAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextReadExternalAttachmentForPredicate.isEnabled())
					{
						m_ReadExternalAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_ReadExternalAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
		}
		
	}
	
	private class EditExternalAttachmentForPredicateModifyListener implements ModifyListener
	{
		@Override
		public void modifyText(ModifyEvent e)
		{
			if (m_DocStructurePresenter.getActiveNode() != null)
			{
				String strEditExternalAttachmentForPredicateName = m_TextEditExternalAttachmentForPredicate.getText();
				if (m_DocStructurePresenter.isPredicateExisting(strEditExternalAttachmentForPredicateName) &&
						m_TextEditExternalAttachmentForPredicate.isEnabled()) 
				{
					m_DocStructurePresenter.setEditExternalAttachmentPrecidateAction(strEditExternalAttachmentForPredicateName);
					m_EditExternalAttachmentForPredicateControlDecoration.hide();
				}
				else
				{
					if(m_TextEditExternalAttachmentForPredicate.isEnabled())
					{
						m_EditExternalAttachmentForPredicateControlDecoration.show();
					}
					else
					{
						m_EditExternalAttachmentForPredicateControlDecoration.hide();
					}
				}
			}
			
		}

		
	}
	private DocStructurePresenter m_DocStructurePresenter;
	
	/**
	 * Each text field holds one predicate name for the active node and is read only by its own
	 * listener.
	 */
	private Text m_TextVisibleForPredicate;
	private Text m_TextCreatableForPredicate;
	private Text m_TextEditableForPredicate;
	private Text m_TextDeletableForPredicate;
	private Text m_TextAttachAttachmentForPredicate;
	private Text m_TextReadExternalAttachmentForPredicate;
	private Text m_TextEditExternalAttachmentForPredicate;
	/**
	 * Each decoration marks the text field of the same predicate. The deletable field's decoration
	 * is m_DeleteableForPredicateControlDecoration.
	 */
	private ControlDecoration m_CreatableForPredicateControlDecoration;
	private ControlDecoration m_VisibleForPredicateControlDecoration;
	private ControlDecoration m_EditableForPredicateControlDecoration;
	private ControlDecoration m_DeleteableForPredicateControlDecoration;
	private ControlDecoration m_AttachAttachmentForPredicateControlDecoration;
	private ControlDecoration m_ReadExternalAttachmentForPredicateControlDecoration;
	private ControlDecoration m_EditExternalAttachmentForPredicateControlDecoration;
	
}
