/*
 * Document provider for the source page. For an EDDEditorInput it writes the input's EDDModel to
 * XML in memory, decodes the bytes as UTF-8 into a new Document and attaches an XML partitioner;
 * for any other element it returns null. Write, stream and transform failures are rethrown as
 * CoreExceptions tagged with EDDEditor.ID. It creates no annotation model, saving does nothing,
 * and no runnable context is supplied.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.readandwrite.EDDXmlWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.texteditor.AbstractDocumentProvider;

public class EDDSourceProvider extends AbstractDocumentProvider {

    private static final String XML_ENCODING = "utf-8"; //$NON-NLS-1$

    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#createDocument(java.lang.Object)
     */
    @Override
    protected IDocument createDocument(Object element) throws CoreException
    {
        IDocument document = null;
        
        if (element instanceof EDDEditorInput) {
            document = new Document();
            try
            {
                setDocumentContent(document, (EDDEditorInput)element);
                // The partitioner splits the text into tag and comment partitions found by
                // XMLPartitionScanner; it is connected to the document before being set on it.
                IDocumentPartitioner partitioner = new FastPartitioner( new XMLPartitionScanner(),new String[] { "__xml_tag" , "__xml_comment" }); //$NON-NLS-1$ //$NON-NLS-2$
                partitioner.connect(document);
                document.setDocumentPartitioner(partitioner);
            } catch(IOException e) {
                // The status carries the exception's cause rather than the exception itself, so
                // for an exception with no cause the status holds no throwable; the message still
                // comes from the exception.
                throw new CoreException(new Status(IStatus.ERROR, EDDEditor.ID, e.getLocalizedMessage(), e.getCause()));
	        } catch (XMLStreamException e) {
                throw new CoreException(new Status(IStatus.ERROR, EDDEditor.ID, e.getLocalizedMessage(), e.getCause()));
	        } catch (TransformerException e) {
                throw new CoreException(new Status(IStatus.ERROR, EDDEditor.ID, e.getLocalizedMessage(), e.getCause()));
	        }
        }
        return document;
    }

    /**
	 * Sets the content of the edd into the document
	 * @param document
	 * @param input EDD input
	 * @throws IOException
	 * @throws XMLStreamException 
	 * @throws TransformerException 
	 */
	private void setDocumentContent(IDocument document, EDDEditorInput input) throws IOException, XMLStreamException, TransformerException {
        EDDModel eddModel = input.getEDDModel();
        EDDXmlWriter eddWriter = new EDDXmlWriter();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The whole XML is buffered in memory; closing a ByteArrayOutputStream has no effect, and
        // toByteArray still works afterwards.
        eddWriter.writeXML(bos, eddModel);
        bos.close();

        ByteArrayInputStream streamInput = new ByteArrayInputStream(bos.toByteArray());
        // The bytes are decoded with XML_ENCODING, UTF-8.
        InputStreamReader reader = new InputStreamReader(streamInput, XML_ENCODING);
        
        StringBuilder content = new StringBuilder();
        int iValue = reader.read();
        // read returns -1 at end of stream, and the loop also stops at a character with code 0;
        // for the text abc it appends three characters and then sees -1.
        while (iValue > 0) {
            content.append((char)iValue);
            iValue = reader.read();
        }
        // The document text is replaced with a single set call once all characters have been
        // collected.
        document.set(content.toString());
        
        reader.close();
        streamInput.close();
	}

	/* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#createAnnotationModel(java.lang.Object)
     */
    @Override
    protected IAnnotationModel createAnnotationModel(Object element) throws CoreException
    {
        // No annotation model is created, so the source page shows no markers.
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#doSaveDocument(org.eclipse.core.runtime.IProgressMonitor, java.lang.Object, org.eclipse.jface.text.IDocument, boolean)
     */
    @Override
    protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException
    {
        
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.texteditor.AbstractDocumentProvider#getOperationRunner(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    protected IRunnableContext getOperationRunner(IProgressMonitor monitor)
    {
        return null;
    }
}
