package com.prironix.aps.desktop.dialogs;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NumberRangeService;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NumberRangeUserModel;
import com.prironix.edp.clientsession.requests.implementations.templates.TemplateDescriptor;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.ServiceReference;

/**
 * The {@link NewDocumentPresenter}
 */
public class NewDocumentPresenter
{
	/**
	 * DocumentAndTemplateInformation
	 */
	public class DocumentAndTemplateInformation implements Comparable<DocumentAndTemplateInformation>
	{
		/**
		 * These entries are built either from a document definition (the two-argument constructor)
		 * or from a template (the one-argument constructor); template entries leave the definition
		 * null.
		 */
		private IDocumentDefinition m_docDef;
		private String m_strDocType;
		private String m_strDocNumber;
		private String m_strTitle;

		/**
		 * @param docDef 
		 * @param strTitle 
		 */
		public DocumentAndTemplateInformation(IDocumentDefinition docDef, String strTitle)
		{
			m_docDef = docDef;
			m_strTitle = strTitle;
		}

		/**
		 * @param template 
		 */
		public DocumentAndTemplateInformation(TemplateDescriptor template)
		{
			m_strDocNumber = template.getDocNumber();
			m_strDocType = template.getDocType();
			// A template with an empty title is shown under the localized empty-title text, so the
			// tree never gets a blank label.
			if (template.getTitle().length() == 0)
			{
				m_strTitle = Messages.NewDocumentDialog_EmptyTemplateTitle;
			}
			else
			{
				m_strTitle = template.getTitle();
			}
		}

		/**
		 * @return the template doc number
		 */
		public String getDocNumber()
		{
			return m_strDocNumber;
		}

		/**
		 * @return the template doc type
		 */
		public String getDocType()
		{
			return m_strDocType;
		}

		/**
		 * @return the doc def
		 */
		public IDocumentDefinition getDocumentDefinition()
		{
			return m_docDef;
		}

		/**
		 * @return the title
		 */
		public String getTitle()
		{
			return m_strTitle;
		}

		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(DocumentAndTemplateInformation info)
		{
			// Any entry that carries a definition is always ordered after this one, so in a sorted
			// set the template entries come before the definition entries.
			if (info.getDocumentDefinition() != null)
			{
				return -1; // put templates first!
			}
			// Templates are ordered by title, then by document number, both ignoring case. A
			// TreeSet treats a compare result of 0 as a duplicate, so two templates with the same
			// title and number in different case keep only one entry.
			int iTitleCompare = getTitle().compareToIgnoreCase(info.getTitle());
			if (iTitleCompare==0)
			{
				return m_strDocNumber.compareToIgnoreCase(info.getDocNumber());
			}
			return iTitleCompare;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return m_strTitle;
		}
	}

	/**
	 * DocumentTypeInformation
	 */
	public class DocumentTypeInformation implements Comparable<DocumentTypeInformation>
	{
		private String m_strLabel;
		private final IDocumentDefinition m_docDef;

		/**
		 * @param strLabel 
		 * @param docDef 
		 */
		public DocumentTypeInformation(String strLabel, IDocumentDefinition docDef)
		{
			m_strLabel = strLabel;
			m_docDef = docDef;
		}

		/**
		 * @return the doc def
		 */
		public IDocumentDefinition getDocumentDefinition()
		{
			return m_docDef;
		}

		/**
		 * @return the title
		 */
		public String getTitle()
		{
			return m_docDef.getLabel();
		}

		/**
		 * @return the description
		 */
		public String getDescription()
		{
			return m_docDef.getLabel();
		}

		/**
		 * @return the label
		 */
		public String getLabel()
		{
			return m_strLabel;
		}

		/**
		 * @param strLabel to set
		 */
		public void setLabel(String strLabel)
		{
			m_strLabel = strLabel;
		}

		/**
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(DocumentTypeInformation docInfo)
		{
			// The comparison ignores case, but getDocumentTypesForGroup keys its TreeMap by the
			// label itself, so iterating that map uses case-sensitive order.
			return getLabel().compareToIgnoreCase(docInfo.getLabel());
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return getTitle();
		}
	}

	private static final Logger LOGGER = Logger.getLogger (NewDocumentPresenter.class);

	private static final String PRIVATESTORE_PLUGIN = "com.prironix.aps.desktop"; // the one bundle that holds the private store //$NON-NLS-1$
	/**
	 * These keys hold the last selection in the private store, so the dialog can preselect it next
	 * time.
	 */
	private static final String PROPERTY_DOC_CATEGORY = "createNewDoc.LastSelection.Category"; //$NON-NLS-1$
	private static final String PROPERTY_DOC_TYPE = "createNewDoc.LastSelection.Type"; //$NON-NLS-1$
	private static final String PROPERTY_DOC_DOCNUM = "createNewDoc.LastSelection.DocNumber"; //$NON-NLS-1$
	public static final String SERIAL_DOC_FACTORY_ID = "aps.mergedoc"; //$NON-NLS-1$

	private final NewDocumentDialog m_dialog;
	private Map<String, Set<TemplateDescriptor>> m_allAvailableTemplates = null;
	private NumberRangeUserModel m_NumberRangeUserModel;
	private EDDModel m_EDDModel;
	private DocumentDefinitionManager m_DocDefManager;
	private IPrivatestoreManager m_privStoreManager;

	/**
	 * @param dlg to use
	 */
	public NewDocumentPresenter(NewDocumentDialog dlg)
	{
		m_dialog = dlg;
		// Any failure here is only logged, so the later fields may stay null.
		// getTemplatesForDocType checks m_allAvailableTemplates for null; the other methods use
		// their fields directly.
		try
		{
			IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory(
			                            "edp.singledoc"); //$NON-NLS-1$
			// This map is keyed by document type, as the lookup in getTemplatesForDocType shows.
			m_allAvailableTemplates = fac.getAvailableTemplates();
			m_NumberRangeUserModel = new NumberRangeUserModel(new NumberRangeService(EDPSessionManager.getActiveSession()));
			m_EDDModel = EDDProvider.getInstance().getEDD();
			m_DocDefManager = m_EDDModel.getDocDefManager();
		}
		catch (Exception e)
		{
			LOGGER.error("Templates could not be loaded", e); //$NON-NLS-1$
		}
	}

	/**
	 * @param docDef to check
	 * @return whether the given document definition has valid number ranges
	 */
	public boolean hasValidNumberRanges(IDocumentDefinition docDef)
	{
		return m_NumberRangeUserModel.hasValidDocumentNumberRanges(docDef);
	}

	/**
	 * Saves the last category entered into the internal store
	 * @param strCategory to save
	 */
	private void setLastUsedCategory (String strCategory)
	{
		getPrivateStoreManager().saveProperty(PROPERTY_DOC_CATEGORY, strCategory);
	}

	/**
	 * Saves the last document type entered into the internal store
	 * @param strDocType to save
	 */
	private void setLastUsedDocType (String strDocType)
	{
		getPrivateStoreManager().saveProperty(PROPERTY_DOC_TYPE, strDocType);
	}

	/**
	 * Saves the last document number entered into the internal store
	 * @param strDocNum to save
	 */
	private void setLastUsedDocNum (String strDocNum)
	{
		getPrivateStoreManager().saveProperty(PROPERTY_DOC_DOCNUM, strDocNum);
	}

	/**
	 * @return the last used category from the internal store
	 */
	public String getLastUsedCategory ()
	{
		return getPrivateStoreManager().getProperty(PROPERTY_DOC_CATEGORY);
	}

	/**
	 * @return the last used document type from the internal store
	 */
	public String getLastUsedDocType ()
	{
		return getPrivateStoreManager().getProperty(PROPERTY_DOC_TYPE);
	}

	/**
	 * @return the last used document number from the internal store
	 */
	public String getLastUsedDocNumber ()
	{
		return getPrivateStoreManager().getProperty(PROPERTY_DOC_DOCNUM);
	}


	/**
	 * @return the Privatestore Manager
	 */
	private IPrivatestoreManager getPrivateStoreManager()
	{
		// The service is looked up once through the private store bundle's context and then reused
		// by every later property read and write.
		if (m_privStoreManager == null)
		{
			ServiceReference sr = Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getServiceReference(IPrivatestoreManager.class.getName());
			m_privStoreManager = (IPrivatestoreManager)Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getService(sr);
		}
		return m_privStoreManager;
	}

	/**
	 * Closes the dialog and opens an editor for a new document created from the selected element
	 */
	public void confirmAction()
	{
		// The selection is read before closing, while the dialog still holds it.
		final ICTWNode sel = m_dialog.getSelectedElement();
		m_dialog.close(); // lets close the dialog from now

		// showWhile runs the body on the calling thread and shows a busy cursor until it returns.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable()
		{
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run()
			{
				if (sel instanceof NewDocumentDialog.DocumentCTWNode)
				{
					NewDocumentDialog.DocumentCTWNode templateSel = (NewDocumentDialog.DocumentCTWNode)sel;
					DocumentAndTemplateInformation info = templateSel.getDocumentAndTemplateInfo();
					try
					{
						IEDPDocument doc = null;
						IEDPDocumentFactory fac = null;
						ICTWNode parentSel = templateSel.getParent();
						// The category comes from the tree shape. A template group is the direct
						// parent, while the single and collection groups are the grandparent.
						// Collections use the serial document factory and the others use
						// "edp.singledoc".
						if ((parentSel instanceof NewDocumentDialog.GroupCTWNode)
						                && ((NewDocumentDialog.GroupCTWNode)parentSel).getGroupType().equals("DocumentTypeTemplate")) //$NON-NLS-1$
						{
							fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
							setLastUsedCategory("DocumentTypeTemplate"); //$NON-NLS-1$
						}
						else
						{
							ICTWNode parentParentSel = parentSel.getParent();
							if ((parentParentSel instanceof NewDocumentDialog.GroupCTWNode)
							                && ((NewDocumentDialog.GroupCTWNode)parentParentSel).getGroupType().equals("DocumentType")) //$NON-NLS-1$
							{
								fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc"); //$NON-NLS-1$
								setLastUsedCategory("DocumentType"); //$NON-NLS-1$
							}
							else if ((parentParentSel instanceof NewDocumentDialog.GroupCTWNode)
							                && ((NewDocumentDialog.GroupCTWNode)parentParentSel).getGroupType().equals("DocumentTypeCollection")) //$NON-NLS-1$
							{
								fac = EditorFactoryRegistry.getInstance().getDocumentFactory(SERIAL_DOC_FACTORY_ID);
								setLastUsedCategory("DocumentTypeCollection"); //$NON-NLS-1$
							}
							else
							{
								// Any other tree shape reaches the outer catch, which shows the
								// generic editor error and logs it.
								throw new Exception("Unknown document mode"); //$NON-NLS-1$
							}
						}
						if (info.getDocumentDefinition() != null)
						{
							doc = fac.getNewDocument(info.getDocumentDefinition());
							setLastUsedDocType(info.getDocumentDefinition().getDocType());
							// The document number is cleared so that a template number from an
							// earlier run is not restored for a plain new document.
							setLastUsedDocNum(""); //$NON-NLS-1$
						}
						else
						{
							try
							{
								doc = fac.getNewDocumentFromTemplate(info.getDocType(), info.getDocNumber());
								setLastUsedDocType(info.getDocType());
								setLastUsedDocNum(info.getDocNumber());
							}
							catch (Exception e)
							{
								Object[] bindings = new Object[]
								{
									info.getDocType(),
									info.getTitle()
								};
								MessageDialog.openError(
								        Display.getCurrent().getActiveShell(),
								        Messages.NewDocumentDialog_FailedCreateNewDocumentFromtTemplate_Title,
								        Messages.bind(Messages.NewDocumentDialog_FailedCreateNewDocumentFromtTemplate_Message, bindings));
							}
						}
						if (doc!=null)
							fac.openEditor(doc);
					}
					catch (Exception e)
					{
						MessageDialog.openError(
						        Display.getCurrent().getActiveShell(),
						        Messages.NewDocumentDialog_FailedToOpenEditor_Title,
						        Messages.NewDocumentDialog_FailedToOpenEditor_Message);
						LOGGER.error("Editor could not be opened", e); //$NON-NLS-1$
					}
				}
			}
		});
	}

	/**
	 * @param docDef
	 * @param strTemplateDocNum
	 * @return whether the current user can create a document from the given template
	 */
	private boolean canCreateTemplate (IDocumentDefinition docDef, String strTemplateDocNum)
	{
		return m_NumberRangeUserModel.hasNumberRangePermissionsToCreateFromTemplate(docDef, strTemplateDocNum);
	}

	/**
	 * @param strGroupType to check
	 * @return all document types for the given group type
	 */
	public Map<String, DocumentTypeInformation> getDocumentTypesForGroup (String strGroupType)
	{
		// Entries are only added for definitions the user may create. An unknown group type gives
		// an empty map.
		Map<String, DocumentTypeInformation> docTypeInfo = new TreeMap<String, DocumentTypeInformation>(); // there is no real duplicate entry because the documentID is inserted into the unique label of the DocumentTypeInformation
		if (strGroupType.equals("DocumentType")) //$NON-NLS-1$
		{
			for (IDocumentDefinition rootDocDef : m_EDDModel.getRootDocumentDefinitions())
			{
				if (m_NumberRangeUserModel.isDocumentCreateable(rootDocDef))
					handleAddDocDefinition(docTypeInfo, rootDocDef);
			}
			return docTypeInfo;
		}
		else if (strGroupType.equals("DocumentTypeCollection")) //$NON-NLS-1$
		{
			for (IDocumentDefinition mergeDocDef : m_EDDModel.getMergeDocumentDefinitions())
			{
				if (m_NumberRangeUserModel.isDocumentCreateable(mergeDocDef))
					handleAddDocDefinition(docTypeInfo, mergeDocDef);
			}
			return docTypeInfo;
		}
		else if (strGroupType.equals("DocumentTypeTemplate")) //$NON-NLS-1$
		{
			for (IDocumentDefinition templateDocDef : m_EDDModel.getTemplateDocumentDefinitions())
			{
				if (m_NumberRangeUserModel.isDocumentCreateable(templateDocDef))
					handleAddDocDefinition(docTypeInfo, templateDocDef);
			}
			return docTypeInfo;
		}
		return docTypeInfo;
	}

	private void handleAddDocDefinition (Map<String, DocumentTypeInformation> mappedDocDefs, IDocumentDefinition docDef)
	{
		// On a label clash, the existing entry is removed and put back under a label with its ID,
		// and the new one gets the same treatment. For example, two definitions labeled "Invoice"
		// with IDs 4 and 7 become "Invoice (4)" and "Invoice (7)". A third "Invoice" finds no
		// plain key and is stored under "Invoice".
		DocumentTypeInformation existingTypeInformation = mappedDocDefs.remove(docDef.getLabel());
		if (existingTypeInformation != null)
		{
			// make duplicate labels unique
			String strExistingUniqueLabel = getUniqueDocTypeLabel(existingTypeInformation.getDocumentDefinition());
			existingTypeInformation.setLabel(strExistingUniqueLabel);
			mappedDocDefs.put(strExistingUniqueLabel, existingTypeInformation);
			String strNewUniqueLabel = getUniqueDocTypeLabel(docDef);
			mappedDocDefs.put(strNewUniqueLabel, new DocumentTypeInformation(strNewUniqueLabel, docDef));
		}
		else
		{
			mappedDocDefs.put(docDef.getLabel(), new DocumentTypeInformation(docDef.getLabel(), docDef));
		}
	}

	private String getUniqueDocTypeLabel (IDocumentDefinition docDef)
	{
		return docDef.getLabel() + " (" + docDef.getID() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @param docDef
	 * @param strTitle
	 * @return the {@link DocumentAndTemplateInformation} for the given document definition and title 
	 */
	public DocumentAndTemplateInformation getDocumentAndTemplateInfo(IDocumentDefinition docDef, String strTitle)
	{
		return new DocumentAndTemplateInformation(docDef, strTitle);
	}

	/**
	 * @param docType
	 * @return all templates (sorted) for the given doc type 
	 */
	public SortedSet<DocumentAndTemplateInformation> getTemplatesForDocType(DocumentTypeInformation docType)
	{
		SortedSet<DocumentAndTemplateInformation> templateInfos = new TreeSet<DocumentAndTemplateInformation>();
		try
		{
			if (m_allAvailableTemplates!=null)
			{
				IDocumentDefinition docDef = docType.getDocumentDefinition();
				// Templates are offered only when their own document type resolves to a definition
				// and the number range permissions allow creating from that template number.
				Set<TemplateDescriptor> availableTemplates = m_allAvailableTemplates.get(docDef.getDocType());
				if (availableTemplates != null)
				{
					for (TemplateDescriptor curTemplate : availableTemplates)
					{
						IDocumentDefinition templateDocDef = m_DocDefManager.getDocDefByDocType(curTemplate.getDocType());
						if ((templateDocDef!=null) && canCreateTemplate(templateDocDef, curTemplate.getDocNumber()))
							templateInfos.add(new DocumentAndTemplateInformation(curTemplate));
					}
				}
			}
		}
		catch (Exception e)
		{
			LOGGER.error("Failed to get available documents for doctype " + docType.getDocumentDefinition().getID(), e); //$NON-NLS-1$
			// On any error, an empty set is returned instead of a partly filled one.
			templateInfos = new TreeSet<DocumentAndTemplateInformation>();
		}
		return templateInfos;
	}

}
