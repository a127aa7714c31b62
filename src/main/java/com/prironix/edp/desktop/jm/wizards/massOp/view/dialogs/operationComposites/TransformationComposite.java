/*
 * Builds the form for an XSLT transformation operation: a read-only field showing the chosen
 * stylesheet's file name and a button that opens a file chooser. A chosen file is first checked by
 * the presenter and then read fully into m_Transformation. Only then is its name shown, so the
 * field and the byte array change together. validateInput compiles those bytes as a stylesheet,
 * getOperation packs them with the shown name into a TransformOperation, and
 * updateOperationConfiguration restores both from a stored operation.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TransformationComposite extends AbstractOperationComposite<TransformOperation>{
	
	private Text m_txtTransformationPath;
	
	private Button m_btnFilePathChooser;
	
	/**
	 * Full content of the chosen stylesheet; this, not the file, is what the operation carries.
	 */
	private byte[] m_Transformation;
	
	/**
	 * Last file picked in the chooser; updateOperationConfiguration does not set it.
	 */
	private File m_TransformationFile;

	public TransformationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter) {
		super(parentComposite, presenter);
		createControls(this);
	}

	@Override
	public ValidationState validateInput() {
		ValidationState validationState = new ValidationState(ValidationState.STATUS_OK,"");
		// The field is empty until a file is chosen or restored, so an empty name means no
		// stylesheet is available.
		if(m_txtTransformationPath.getText().trim().isEmpty()){
			validationState = new ValidationState(ValidationState.STATUS_ERROR,Messages.getInstance().getStaticText("MassOperation_TransformationOperation_NoFileChoosenError"));
		}else{
			try {
				// Compiling the stored bytes as a Saxon template is the check; only a
				// TransformerConfigurationException marks the stylesheet invalid, and the compiled
				// result is discarded.
				SaxonUtilsProvider.getUtils().getTemplate(new StreamSource(new ByteArrayInputStream(m_Transformation)));
			} catch (TransformerConfigurationException e) {
				validationState = new ValidationState(ValidationState.STATUS_ERROR,Messages.getInstance().getStaticText("SelectXSLTDocument_InvalidXslt"));
			}
		}
		return validationState;
	}

	@Override
	public boolean forceDocTypeEnabled() {
		return false;
	}

	@Override
	public TransformOperation getOperation() {
		// The operation stores the file name as shown, not a full path.
		return new TransformOperation(m_Transformation, m_txtTransformationPath.getText());
	}

	@Override
	protected void updateOperationConfiguration(TransformOperation transformOperation) {
		m_txtTransformationPath.setText(transformOperation.getTransformationFileName());
		m_Transformation = transformOperation.getTransformation();
	}
	
	/**
     * Creates all controls and layouts them
     * @param parentComposite the parent composite
     */
    private void createControls(Composite parentComposite) {
    	
        final int numColumns = 3;
        final int marginWidth = 0;
        final int marginHeight = 0;
        
        GridLayout gridLayout = new GridLayout(numColumns, false);
        gridLayout.marginWidth = marginWidth;
        gridLayout.marginHeight = marginHeight;
        this.setLayout(gridLayout);
        this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));
        
        
        Label lblTransformation = new Label(parentComposite, SWT.NONE);
        lblTransformation.setText(Messages.getInstance().getStaticText("MassOperation_TransformationOperation_TransformationLabel"));
        // Read-only, so the name changes only through the chooser or a restored operation, keeping
        // it in step with m_Transformation.
        m_txtTransformationPath = new Text(parentComposite, SWT.BORDER |SWT.READ_ONLY);
        GridData gdText = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtTransformationPath.setLayoutData(gdText);
        m_btnFilePathChooser = new Button(parentComposite, SWT.NONE);
        m_btnFilePathChooser.setText("...");
        
        initListener();
    }
    
    private void initListener() {
    	
    	m_btnFilePathChooser.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				FileDialog fd = new FileDialog(getShell());
				fd.setFilterExtensions(new String[] {"*.xsl;*.xslt"});
				fd.setFilterNames(new String[] {"XSL-Stylsheets (*.xsl;*.xslt)"});
				// The chooser starts in the session's import path; the chosen file's folder is
				// saved back as the last used import path even if the file is then rejected.
				String lastUsedImportPath = EDPSessionManager.getActiveSession().getImportPath();
				fd.setFilterPath(lastUsedImportPath);
				String strFilePath = fd.open();
				if (strFilePath != null) {
					m_TransformationFile = new File(strFilePath);
					EDPSessionManager.getActiveSession().setLastUsedImportPath(m_TransformationFile.getParent());
					//checks if file is valid
					ValidationState state = getPresenter().validateXSLTFile(m_TransformationFile);
					if(state.getStatus() == ValidationState.STATUS_OK){
						try {
							// Bytes are read before the name is set; if reading fails, an error
							// dialog opens and both the field and m_Transformation keep their
							// previous values.
							m_Transformation =  Files.readAllBytes(m_TransformationFile.toPath());
							m_txtTransformationPath.setText(m_TransformationFile.getName());
							
						} catch (IOException e) {
							SsyMessageDialog.openError(
									getShell(), 
									Messages.getInstance().getStaticText("MassOperation_TransformationOperation_ReadXSLFileFailed_Title"),
									Messages.getInstance().getStaticText("MassOperation_TransformationOperation_ReadXSLFileFailed_Message"));
						}
					}else{
						// The presenter's message explains why the file was rejected; the previous
						// selection stays in place.
						SsyMessageDialog.openError(
								getShell(), 
								Messages.getInstance().getStaticText("MassOperation_TransformationOperation_InvalidXsltFile"),
								state.getMessage());
					}
				}
			}
    	});
    	
		
	}
}
