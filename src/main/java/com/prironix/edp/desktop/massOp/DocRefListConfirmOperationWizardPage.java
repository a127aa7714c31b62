/*
 * Shows the documents a mass operation will act on as a flat, read-only two-column list and puts
 * their count in the page description. updateViewFromModel uses the model's all-documents flag to
 * choose between all documents from the selection's source and the selected documents. It lists
 * them only when there are at most LIMIT_PREVIEW; otherwise the list stays empty and shows a hint.
 * createControl must run first, since it creates the tree widget that these methods and
 * persistViewSettings use. DocsToProcessInput and DocCTWNode adapt the document list to the tree
 * widget.
 */
package com.prironix.edp.desktop.massOp;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWNoFilterFilterProvider;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocInfo;
import com.prironix.edp.commons.errorhandling.UserCancellationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public final class DocRefListConfirmOperationWizardPage extends WizardPage implements IModelbasedPage
{
	/**
	 * Largest count still listed; e.g. 100 documents are shown, while 101 only produce the hint
	 * with 101 and 100 filled in.
	 */
	private final static int LIMIT_PREVIEW = 100;
	
	private static final String COLUMN_DOCUMENT = "columnDocument";
	private static final String COLUMN_TITLE = "columnTitle";

	/**
	 * The same key restores in createControl and saves in persistViewSettings, so saved settings
	 * are found again.
	 */
	private static final String VIEW_SETTINGS_CTW_KEY = "DocRefCTW";

	private ComfortTreeWidget m_docRefCTW;
	private final DocRefListOperationWizard.AdHocMassOpWizardModel m_Model;
	private final ISsyViewSettings m_ViewSettings;

	
	/**
	 * Ctor.
	 */
	protected DocRefListConfirmOperationWizardPage(DocRefListOperationWizard.AdHocMassOpWizardModel model,
			ISsyViewSettings viewSettings)
	{
		super(Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_title"));
		// The page can be finished at once; only a canceled load of all documents clears this.
		setPageComplete(true);
		
		m_Model = model;
		m_ViewSettings = viewSettings;
	}
	


	

	/**
	 * {@inheritDoc}
	 */
	public void updateModelFromView()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void updateViewFromModel()
	{
		int iDocsCount;
		// Reset first so a cancellation error from an earlier visit does not stick; the preview
		// below may set them again.
		setPageComplete(true);
		setErrorMessage(null);
		if(m_Model.isAllDocs())
		{
			showPreviewForAllDocs();
			// The count comes from the source size, not from the listed nodes, so the description
			// is right even when the preview is skipped.
			iDocsCount = m_Model.getDocSelection().getAllDocumentsFromSourceSize();
		}
		else
		{
			showPreviewForSelectedDocs();
			iDocsCount = m_Model.getDocSelection().size();
		}
		
		setTitle(Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_title"));
		setDescription(Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_description", new Object[]{iDocsCount}));
	}
	
	public void persistViewSettings()
	{
		// Uses the widget built in createControl, so this must not run before the page control
		// exists.
		m_docRefCTW.persistViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);
	}

	/**
	 * Shows all documents of the source as preview, unless there are more than the preview limit.
	 */
	private void showPreviewForAllDocs()
	{
		int iDocsCount = m_Model.getDocSelection().getAllDocumentsFromSourceSize();
		
		if(iDocsCount <= LIMIT_PREVIEW)
		{
			try
			{
				// Loads with a NullProgressMonitor, so no progress is shown; on
				// UserCancellationException the previous input stays, the page is marked
				// incomplete and an error is shown.
				m_docRefCTW.setInput(new DocsToProcessInput(m_Model.getDocSelection().getAllDocumentsFromSource(new NullProgressMonitor())));
			}
			catch(UserCancellationException e)
			{
				setPageComplete(false);
				setErrorMessage(Messages.getInstance().getStaticText("AdHocMassOpConfirmationWizardPage_errormessage_usercancellation"));
			}
		}
		else
		{
			m_docRefCTW.setEmptyInputMessage(Messages.getInstance().getStaticText("AdHocMassOpConfirmationWizardPage_CTWHint_TooManyDocsForPreview", new Object[]{iDocsCount, LIMIT_PREVIEW}));
			// The message is set before the input is cleared, so the empty widget shows the hint
			// with the real count.
			m_docRefCTW.setInput(null);
		}
	}

	
	
	/**
	 * Shows the selected documents as preview, unless there are more than the preview limit.
	 */
	private void showPreviewForSelectedDocs()
	{
		int iDocsCount = m_Model.getDocSelection().size();
		
		if(iDocsCount <= LIMIT_PREVIEW)
		{
			// The selected documents are already in hand, so no cancellation can occur here.
			m_docRefCTW.setInput(new DocsToProcessInput(m_Model.getDocSelection().toList()));
		}
		else
		{
			m_docRefCTW.setEmptyInputMessage(Messages.getInstance().getStaticText("AdHocMassOpConfirmationWizardPage_CTWHint_TooManyDocsForPreview", new Object[]{iDocsCount, LIMIT_PREVIEW}));
			m_docRefCTW.setInput(null);
		}
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@SuppressWarnings("ucd")
	@Override
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		setControl(container);

		Label lblSelectedDocs = new Label(container, SWT.NONE);
		lblSelectedDocs.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		lblSelectedDocs.setText(Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_label_selecteddocuments"));

		m_docRefCTW = new ComfortTreeWidget(container, SWT.NONE,
				null, false, new CTWNoFilterFilterProvider(), "DocRefListConfirmOperationWizardPage");

		CTWColumnDefinition dtdnColDef = new CTWStringValueColumnDefinition(
				COLUMN_DOCUMENT,
				Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_columnlabel_document"),
				new ColumnWeightData(50));
		m_docRefCTW.addColumn(dtdnColDef);
		CTWColumnDefinition titleColDef = new CTWStringValueColumnDefinition(
				COLUMN_TITLE,
				Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_columnlabel_title"),
				new ColumnWeightData(50));
		m_docRefCTW.addColumn(titleColDef);

		m_docRefCTW.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		m_docRefCTW.restoreViewSettings(m_ViewSettings, VIEW_SETTINGS_CTW_KEY);

		// hint
		Label lblHint = new Label(container, SWT.BORDER | SWT.WRAP);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// The width hint lets the wrapping label compute its height instead of growing to its full
		// text width.
		gridData.widthHint = 200;
		lblHint.setLayoutData(gridData);
		lblHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		lblHint.setText(Messages.getInstance().getStaticText("DocRefListConfirmOperationWizardPage_hint"));
	}

	/**
	 * Fixed input: the node list is built once in the constructor and never changes, so the
	 * listener methods have nothing to report.
	 */
	private static class DocsToProcessInput implements ICTWInput
	{
		private final List<DocCTWNode> m_DocsToProcessCTWNodes;
		
		public DocsToProcessInput(List<? extends IDTDN> docsToProcess)
		{
			m_DocsToProcessCTWNodes = new ArrayList<>();
			
			// wrap the given list elements as tree nodes
			for(IDTDN curDoc : docsToProcess)
			{
				m_DocsToProcessCTWNodes.add(new DocCTWNode(curDoc));
			}
		}
		
		/**
		 * {@inheritDoc}
		 */
		public List<? extends ICTWNode> getRootNodes()
		{
			// Read-only view, so the widget cannot change the node list.
			return Collections.unmodifiableList(m_DocsToProcessCTWNodes);
		}

		/**
		 * {@inheritDoc}
		 */
		public void addListener(ICTWListener listener)
		{
		}

		/**
		 * {@inheritDoc}
		 */
		public void removeListener(ICTWListener listener)
		{
		}
	}

	/**
	 * Leaf node for one document, with no children, no parent, no image and no tooltip.
	 */
	private static class DocCTWNode implements ICTWNode
	{
		private final IDTDN m_Doc;
		
		/**
		 * Ctor.
		 */
		public DocCTWNode(IDTDN doc)
		{
			m_Doc = doc;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public List<? extends ICTWNode> getChildren()
		{
			return Collections.emptyList();
		}

		/**
		 * {@inheritDoc}
		 */
		public Image getImage(String strNode)
		{
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public ICTWNode getParent()
		{
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public String getStringValue(String strColumn)
		{
			// The document column joins type and number with a space. Any other column, here only
			// the title column, gives the title for an IDocInfo and an empty string otherwise.
			if(strColumn.equals(COLUMN_DOCUMENT))
			{
				return m_Doc.getDocType() + " " + m_Doc.getDocNumber();
			}
			else
			{
				if(m_Doc instanceof IDocInfo)
				{
					return ((IDocInfo) m_Doc).getTitle();
				}
				return "";
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public String getTooltip(String strColumn)
		{
			return null;
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
		{
			// Matches no filter definition; the widget is built with CTWNoFilterFilterProvider.
			return false;
		}
	}
}
