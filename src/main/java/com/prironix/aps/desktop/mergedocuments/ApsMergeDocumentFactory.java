package com.prironix.aps.desktop.mergedocuments;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.services.EDPDocumentFactory;
import com.prironix.edp.desktop.uploadJob.UploadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Document factory "aps.mergedoc" for series documents ({@link ApsMergeDocument}). A series
 * document is edited like a single document; saving it stores one new document per merge file,
 * each with the data of the series document and the file as its attachment.
 */
public class ApsMergeDocumentFactory extends EDPDocumentFactory
{
	public final static String ID = ApsMergeDocument.MERGE_DOC_FACTORY_ID;

	@Override
	protected IEDPDocument createEDPDocument(EDDModel eddModel, IDocumentDefinition docDef, DocumentOrigin docOrig,
			boolean bCreateDocNumElementIfNecessary, String strTemplateDocType, String strTemplateDocNumber)
	{
		ApsMergeDocument doc = new ApsMergeDocument(eddModel, docDef, docOrig);
		if (strTemplateDocType != null && strTemplateDocNumber != null)
			doc.setTemplateDTDN(new DTDN(strTemplateDocType, strTemplateDocNumber));
		return doc;
	}

	@Override
	public IEDPDocument getNewDocument(IDocumentDefinition myDocumentDefinition) throws Exception
	{
		ApsMergeDocument doc = new ApsMergeDocument(EDDProvider.getInstance().getEDD(), myDocumentDefinition, DocumentOrigin.doNew);
		doc.createEmptyElements(doc.getRoot());
		doc.initRestrictionInformation();
		return doc;
	}

	/**
	 * Saves the series: every generated document is saved as a single document.
	 */
	@Override
	public void saveAsFinal(IEDPDocument doc, UploadMode uploadMode) throws Exception
	{
		for (IEDPDocument seriesDoc : createSeriesDocuments(doc))
		{
			super.saveAsFinal(seriesDoc, uploadMode);
		}
	}

	/**
	 * One new document per merge file: the elements of the series document (without its document
	 * number, identifying values reset) and the file in the first attachment element.
	 */
	public List<IEDPDocument> createSeriesDocuments(IEDPDocument mergeDoc)
	{
		List<IEDPDocument> seriesDocs = new ArrayList<>();
		Map<String, File> mergedFiles = mergeDoc.getMergedFiles();
		if (mergedFiles == null)
			return seriesDocs;
		for (Map.Entry<String, File> mergeFile : mergedFiles.entrySet())
		{
			EDPDocument doc = new EDPDocument(EDDProvider.getInstance().getEDD(), mergeDoc.getMyDefinition(), DocumentOrigin.doNew);
			doc.startMassOperation();
			try
			{
				for (IEDNode child : mergeDoc.getRoot().internalGetChildElements())
				{
					if (!child.isDocnum())
						doc.adoptNode((IEDNode) child.clone(null), doc.getRoot(), PasteStrategy.AS_CHILD, true);
				}
				IEDNode attachmentNode = doc.createFirstAttachmentElement();
				if (attachmentNode != null)
				{
					attachmentNode.setAttachment(mergeFile.getValue().toURI().toURL());
					if (attachmentNode.hasMediaMeta())
						attachmentNode.getMediaMeta().setVirtualFilename(mergeFile.getKey());
				}
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Cannot attach " + mergeFile.getValue(), e);
			}
			finally
			{
				doc.endMassOperation();
			}
			doc.setTemplateDTDN(mergeDoc.getTemplateDTDN());
			doc.initRestrictionInformation();
			seriesDocs.add(doc);
		}
		return seriesDocs;
	}
}
