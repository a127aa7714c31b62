/*
 * Connects a visual annotator editor to one document node whose attachment image is split into
 * rectangular sections. Section edits from the editor mark the presenter dirty and change the
 * first VAImage of the container, and each change of the dirty flag is reported back through
 * fireDirtyChange. On save, every section is first cut from the source image as a check. The
 * node's captured value and attachment are then written back, and each old Label child loses its
 * first Frame and Clip child. A Label, Frame and Clip node tree is then rebuilt for each section
 * from the node's definition, which marks roles through VAUsage element metadata, and each clip is
 * written as a PNG to the user's upload temp directory.
 */
package com.prironix.edp.desktop.va.presenter;

import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.va.editors.VisualAnnotatorEditorInput;
import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VAImageContainer;
import com.prironix.edp.desktop.va.model.VANodes;
import com.prironix.edp.desktop.va.model.VASection;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class VisualAnnotatorPresenter {

	/** The Logger instance. */
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Pattern for the relative frame coordinates, always with two decimals, so 0.5 is written as
	 * 0.50.
	 */
	private static final String DECIMAL_FORMAT = "0.00";

	/**
	 * Matches a backslash, slash, colon, asterisk, question mark, double quote, angle bracket,
	 * pipe, carriage return or line feed; each match in a section label becomes an underscore in
	 * the clip file name.
	 */
	private static final String INVALID_CHARACTERS_IN_FILENAME_REGEX = "[\\\\\\/:\\*\\?\"\\<\\>\\|\\r\\n]";

	/**
	 * Clip file name made of the attachment's base name followed by the sanitized label, so base
	 * scan and label Top give scanTop.png.
	 */
	private static final String FORMAT_CLIP_FILENAME = "%s%s.png";

	/**
	 * Used once the plain name is taken; the counter starts at 2, giving scanTop(2).png, then
	 * scanTop(3).png.
	 */
	private static final String FORMAT_CLIP_INDEXFILENAME = "%s%s(%s).png";

	private final IVisualAnnotatorEditor m_VAEditor;

	private final IEDNode m_Node;

	/**
	 * Node value as it was when the editor opened; saveAction writes it back unchanged.
	 */
	private final String m_strValue;

	private final boolean m_bHasAttachemnt;

	/**
	 * Attachment of the node when it was opened; it is restored on save, and its last path segment
	 * names the clip files.
	 */
	private final URL m_AttachmentURL;

	private final VAImageContainer m_VAImageContainer;

	/**
	 * The first image of the container; all section edits and clips work on this image alone.
	 */
	private final VAImage m_VAImage;

	private boolean m_bIsDirty;

	public VisualAnnotatorPresenter(IVisualAnnotatorEditor vae, VisualAnnotatorEditorInput input) {
		m_VAEditor = vae;
		m_Node = input.getNode();
		m_strValue = m_Node.getValue();
		m_bHasAttachemnt = m_Node.hasAttachment();
		m_AttachmentURL = input.getAttachmentURL(m_Node);
		m_VAImageContainer = input.getVAImageContainer();
		// Takes the first image only; an empty image list makes get(0) throw
		// IndexOutOfBoundsException, so no presenter is built.
		m_VAImage = m_VAImageContainer.getImages().get(0);
	}

	public VAImage getVAImage() {
		return m_VAImage;
	}

	public VAImageContainer getVAImageContainer() {
		return m_VAImageContainer;
	}

	public boolean isDirty() {
		return m_bIsDirty;
	}

	public void setDirty(boolean bIsDirty) {
		// Notifies the editor only on a real change, so repeated calls with the same flag fire
		// nothing.
		if (m_bIsDirty != bIsDirty) {
			m_bIsDirty = bIsDirty;
			m_VAEditor.fireDirtyChange();
		}
	}

	public void saveAction() {
		try {
			// Every clip is cut before the node is touched: SWT refuses a clip outside the image
			// bounds with an IllegalArgumentException, and the node then keeps all its sections.
			for (VASection vas : m_VAImage.getSections()) {
				// Each test clip is disposed at once, since only a possible exception matters
				// here.
				getClipImage(vas.getLayout()).dispose();
			}
		} catch (IllegalArgumentException e) {
			m_VAEditor.warnClipOutOfBoundsMessage();
			// The editor stays dirty so the unsaved state stays visible.
			setDirty(true);
			return;
		}
		// Writes back the value and attachment captured in the constructor.
		m_Node.internalSetValue(m_strValue);
		if (m_bHasAttachemnt) {
			m_Node.setAttachment(m_AttachmentURL);
		}
		// Cleared before the tree is rebuilt; a clip file that fails to write later only shows a
		// warning and does not set the editor dirty again.
		setDirty(false);

		// Old frames and clips are removed first; if this ran after createSections, it would
		// delete the frames and clips just built.
		deleteFramesAndClips();
		createSections();
	}

	public void addSectionAction(VASection vas) {
		setDirty(true);
		m_VAImage.addSection(vas);
	}

	public void removeSectionsAction(VASection vas) {
		setDirty(true);
		m_VAImage.removeSection(vas);
	}

	public void renameSectionAction(VASection vas, String strNewLabel) {
		setDirty(true);
		vas.setLabel(strNewLabel);
	}

	private void deleteFramesAndClips() {
		// Iterates over a copy so that deleting children during the loop does not disturb the
		// iteration.
		List<IEDNode> copyChildNodes = new ArrayList<IEDNode>(m_Node.internalGetChildElements());
		for (IEDNode childNode : copyChildNodes) {
			IEDDNode defChildNode = childNode.getDefinition();

			if (defChildNode instanceof DocDefElement) {
				DocDefElement labelElement = (DocDefElement) defChildNode;
				List<ElementMeta> labelElementMetas = labelElement.getElementMetas();
				boolean bIsSectionNode = false;
				for (int iLabelElementMetaIndex = 0; iLabelElementMetaIndex < labelElementMetas.size()
						&& !bIsSectionNode; iLabelElementMetaIndex++) {
					ElementMeta labelElementMeta = labelElementMetas.get(iLabelElementMetaIndex);
					// A child counts as a section label when its definition carries the meta
					// VAUsage=Label; the meta loop stops once a frame has been found under it.
					if ("VAUsage".equals(labelElementMeta.getKey()) && "Label".equals(labelElementMeta.getValue())) {
						bIsSectionNode = deleteExistingFrameAndClip(childNode, bIsSectionNode);
					}
				}
				// A label left with no children after its frame and clip are gone is removed as
				// well; a label with other children, or one without a frame, stays.
				if (bIsSectionNode && !childNode.internalHasChildren()) {
					childNode.delete();
				}
			}
		}
	}

	/**
	 * Deletes the first child whose definition has VAUsage=Frame and then the first Clip child,
	 * and returns whether a frame was found. The caller passes false, and a label without a frame
	 * keeps its clip.
	 */
	private boolean deleteExistingFrameAndClip(IEDNode node, boolean bIsSectionNode) {
		List<IEDNode> childNodes = node.internalGetChildElements();
		for (int iChildIndex = 0; iChildIndex < childNodes.size() && !bIsSectionNode; iChildIndex++) {
			IEDNode childNode = childNodes.get(iChildIndex);
			IEDDNode defChildNode = childNode.getDefinition();

			if (defChildNode instanceof DocDefElement) {
				DocDefElement frameElement = (DocDefElement) defChildNode;
				List<ElementMeta> frameElementMetas = frameElement.getElementMetas();
				for (int iFrameElementMetaIndex = 0; iFrameElementMetaIndex < frameElementMetas.size()
						&& !bIsSectionNode; iFrameElementMetaIndex++) {
					ElementMeta frameElementMeta = frameElementMetas.get(iFrameElementMetaIndex);
					if ("VAUsage".equals(frameElementMeta.getKey()) && "Frame".equals(frameElementMeta.getValue())) {
						childNode.delete();
						bIsSectionNode = true;
					}
				}
			}
		}
		if (bIsSectionNode) {
			deleteExistingClip(childNodes);
		}
		return bIsSectionNode;
	}

	/**
	 * Deletes at most one child, the first marked VAUsage=Clip, and reports whether one was found.
	 */
	private boolean deleteExistingClip(List<IEDNode> childNodes) {
		boolean bHasClip = false;
		for (int iChildIndex = 0; iChildIndex < childNodes.size() && !bHasClip; iChildIndex++) {
			IEDNode childNode = childNodes.get(iChildIndex);
			IEDDNode defChildNode = childNode.getDefinition();
			if (defChildNode instanceof DocDefElement) {
				DocDefElement clipElement = (DocDefElement) defChildNode;
				List<ElementMeta> clipElementMetas = clipElement.getElementMetas();
				for (int iClipElementMetaIndex = 0; iClipElementMetaIndex < clipElementMetas.size()
						&& !bHasClip; iClipElementMetaIndex++) {
					ElementMeta clipElementMeta = clipElementMetas.get(iClipElementMetaIndex);
					if ("VAUsage".equals(clipElementMeta.getKey()) && "Clip".equals(clipElementMeta.getValue())) {
						childNode.delete();
						bHasClip = true;
					}
				}
			}
		}
		return bHasClip;
	}

	/**
	 * Rebuilds the node tree for each section of the image, in section order.
	 */
	private void createSections() {
		for (VASection vas : m_VAImage.getSections()) {
			VANodes vaNodes = vas.getVANodes();
			IEDNode labelNode = vaNodes.getLabelNode();
			// A section with no label node yet was drawn in this session; its nodes are created
			// from the first definition child that is a Label with a Frame child.
			if (labelNode == null) {
				IEDDNode defNode = m_Node.getDefinition();
				List<? extends IEDDNode> defNodeChildren = defNode.getChildren();
				boolean bIsAdded = false;
				for (int iDefNodeChildIndex = 0; iDefNodeChildIndex < defNodeChildren.size()
						&& !bIsAdded; iDefNodeChildIndex++) {
					IEDDNode defNodeChild = defNodeChildren.get(iDefNodeChildIndex);

					if (defNodeChild instanceof DocDefElement) {
						DocDefElement labelElement = (DocDefElement) defNodeChild;
						bIsAdded = hasSectionNode(vas, labelElement);
						if (bIsAdded) {
							// Runs only after hasSectionNode has set the section's VANodes, since
							// addClipNode takes the clip's parent from them.
							addClipNode(vas, labelElement);
						}
					}
				}
			} else {
				// An existing section puts its kept nodes back under the node;
				// deleteFramesAndClips detached its frame and clip, and also the label if nothing
				// else remained under it.
				m_Node.addChild(labelNode);
				IEDNode frameNode = vaNodes.getFrameNode();
				// Without a frame node, only the label is added back.
				if (frameNode != null) {
					labelNode.addChild(frameNode);
					// Rewrites the label and frame values from the current layout, so moves and
					// renames made since opening are saved; this replaces the section's VANodes
					// with new ones that hold no clip.
					modifySection(vas, labelNode, frameNode);
					IEDNode clipNode = vaNodes.getClipNode();
					if (clipNode != null) {
						labelNode.addChild(clipNode);
						// The clip PNG is regenerated from the current layout under a new file
						// name.
						modifyClipNode(vas, clipNode);
						// Puts the clip on the earlier VANodes object, which then becomes the
						// section's VANodes again.
						vaNodes.setClipNode(clipNode);
						vas.setVANodes(vaNodes);
					} else {
						DocDefElement labelElement = (DocDefElement) labelNode.getDefinition();
						// No clip was kept, so one is created if the label definition has a Clip
						// child.
						addClipNode(vas, labelElement);
					}
				}
			}
		}
	}

	private void deleteEmptySections() {
		List<IEDNode> childNodes = m_Node.internalGetChildElements();
		for (int iChildIndex = 0; iChildIndex < childNodes.size(); iChildIndex++) {
			IEDNode childNode = childNodes.get(iChildIndex);
			IEDDNode defChildNode = childNode.getDefinition();

			if (defChildNode instanceof DocDefElement) {
				DocDefElement labelElement = (DocDefElement) defChildNode;
				List<ElementMeta> labelElementMetas = labelElement.getElementMetas();
				for (int iLabelElementMetaIndex = 0; iLabelElementMetaIndex < labelElementMetas
						.size(); iLabelElementMetaIndex++) {
					ElementMeta labelElementMeta = labelElementMetas.get(iLabelElementMetaIndex);
					if ("VAUsage".equals(labelElementMeta.getKey()) && "Label".equals(labelElementMeta.getValue())) {
						if (!childNode.internalHasChildren()) {
							childNode.delete();
							iChildIndex--;
						}
					}
				}
			}
		}
	}

	/**
	 * True only when the definition has VAUsage=Label and a child definition marked Frame; as a
	 * side effect it creates the label and frame nodes and fills the section's VANodes.
	 */
	private boolean hasSectionNode(VASection vas, DocDefElement labelElement) {
		boolean bIsSectionNode = false;
		List<ElementMeta> labelMetas = labelElement.getElementMetas();
		for (int iLabelMetaIndex = 0; iLabelMetaIndex < labelMetas.size()
				&& !bIsSectionNode; iLabelMetaIndex++) {
			ElementMeta labelMeta = labelMetas.get(iLabelMetaIndex);
			if ("VAUsage".equals(labelMeta.getKey()) && "Label".equals(labelMeta.getValue())) {
				bIsSectionNode = hasFrameNode(vas, labelElement);
			}
		}
		return bIsSectionNode;
	}

	private boolean hasFrameNode(VASection vas, DocDefElement labelElement) {
		boolean bHasFrame = false;
		List<? extends IEDDNode> labelElementChildren = labelElement.getChildren();
		for (int iChildIndex = 0; iChildIndex < labelElementChildren.size()
				&& !bHasFrame; iChildIndex++) {
			IEDDNode childNode = labelElementChildren.get(iChildIndex);
			if (childNode instanceof DocDefElement) {
				DocDefElement frameElement = (DocDefElement) childNode;
				bHasFrame = isFrameNode(frameElement);
				if (bHasFrame) {
					// The label node is created with m_Node as parent and the frame with that
					// label as parent, then both get their values from the section.
					IEDNode labelNode = labelElement.createEDNode(m_Node, m_Node.getDocument());
					IEDNode frameNode = frameElement.createEDNode(labelNode, labelNode.getDocument());
					modifySection(vas, labelNode, frameNode);
				}
			}
		}
		return bHasFrame;
	}

	private boolean isFrameNode(DocDefElement frameElement) {
		boolean bIsFrameNode = false;
		List<ElementMeta> frameMetas = frameElement.getElementMetas();
		for (int iFrameMetaIndex = 0; iFrameMetaIndex < frameMetas.size()
				&& !bIsFrameNode; iFrameMetaIndex++) {
			ElementMeta frameMeta = frameMetas.get(iFrameMetaIndex);
			if ("VAUsage".equals(frameMeta.getKey()) && "Frame".equals(frameMeta.getValue())) {
				bIsFrameNode = true;
			}
		}
		return bIsFrameNode;
	}

	/**
	 * Stores the section label in the label node and the corners converted by toRelX and toRelY in
	 * the frame node. If those return 0.1, 0.2, 0.75 and 0.9, the frame value is 0.10; 0.20; 0.75;
	 * 0.90.
	 */
	private void modifySection(VASection vas, IEDNode labelNode, IEDNode frameNode) {
		Point topLeft = vas.getLayout().getTopLeft();
		Point buttomRight = vas.getLayout().getBottomRight();
		int iAbsX1 = topLeft.x;
		int iAbsY1 = topLeft.y;
		int iAbsX2 = buttomRight.x;
		int iAbsY2 = buttomRight.y;
		double dRelX1 = m_VAImage.toRelX(iAbsX1);
		double dRelY1 = m_VAImage.toRelY(iAbsY1);
		double dRelX2 = m_VAImage.toRelX(iAbsX2);
		double dRelY2 = m_VAImage.toRelY(iAbsY2);

		DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);
		DecimalFormatSymbols formSym = df.getDecimalFormatSymbols();
		// Fixes the decimal separator as a dot; a locale that uses commas would otherwise write
		// 0,10.
		formSym.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(formSym);

		String strValue = df.format(dRelX1) + "; "
				+ df.format(dRelY1) + "; "
				+ df.format(dRelX2) + "; "
				+ df.format(dRelY2);

		labelNode.internalSetValue(vas.getLabel());
		frameNode.internalSetValue(strValue);

		VANodes vaNodes = new VANodes(labelNode, frameNode);
		vas.setVANodes(vaNodes);
	}

	/**
	 * Creates a clip node under the section's current label node for the first child definition
	 * marked Clip, writes its PNG and records it in the section's VANodes; with no Clip definition
	 * nothing changes.
	 */
	private void addClipNode(VASection vas, DocDefElement labelElement) {
		boolean bHasClip = false;
		List<? extends IEDDNode> labelElementChildren = labelElement.getChildren();
		for (int iChildIndex = 0; iChildIndex < labelElementChildren.size()
				&& !bHasClip; iChildIndex++) {
			IEDDNode childNode = labelElementChildren.get(iChildIndex);
			if (childNode instanceof DocDefElement) {
				DocDefElement clipElement = (DocDefElement) childNode;
				bHasClip = isClipNode(clipElement);
				if (bHasClip) {
					VANodes vaNodes = vas.getVANodes();
					IEDNode labelNode = vaNodes.getLabelNode();
					IEDNode clipNode = clipElement.createEDNode(labelNode, labelNode.getDocument());
					modifyClipNode(vas, clipNode);
					vaNodes.setClipNode(clipNode);
					vas.setVANodes(vaNodes);
				}
			}
		}
	}

	private boolean isClipNode(DocDefElement clipElement) {
		boolean bIsClipNode = false;
		List<ElementMeta> clipMetas = clipElement.getElementMetas();
		for (int iClipMetaIndex = 0; iClipMetaIndex < clipMetas.size() && !bIsClipNode; iClipMetaIndex++) {
			ElementMeta clipMeta = clipMetas.get(iClipMetaIndex);
			if ("VAUsage".equals(clipMeta.getKey()) && "Clip".equals(clipMeta.getValue())) {
				bIsClipNode = true;
			}
		}
		return bIsClipNode;
	}

	/**
	 * Cuts the section out of the source image, saves it as a PNG in the current user's upload
	 * temp directory and sets that file as the clip node's attachment.
	 */
	private void modifyClipNode(VASection vas, IEDNode clipNode) {
		Image imageClip = getClipImage(vas.getLayout());
		try {
			String strUserUploadTempDirPath = EDPSessionManager.getActiveSession().getCurrentUserUploadTempDir();
			String strURL = m_AttachmentURL.toString();
			int iIndex = strURL.lastIndexOf('/');
			// The base name is the text after the last slash of the attachment URL, passed through
			// FileUtils.getFilenameWithoutExtensions.
			String strOrigName = FileUtils.getFilenameWithoutExtensions(strURL.substring(iIndex + 1));
			String strValidVasLabel = vas.getLabel().replaceAll(INVALID_CHARACTERS_IN_FILENAME_REGEX, "_");

			File fileCuttedImg = new File(strUserUploadTempDirPath, String.format(FORMAT_CLIP_FILENAME, strOrigName, strValidVasLabel));
			int iCount = 2;
			// Never overwrites an earlier clip; the index grows until a free name is found.
			while (fileCuttedImg.exists()) {
				fileCuttedImg = new File(strUserUploadTempDirPath, String.format(FORMAT_CLIP_INDEXFILENAME, strOrigName, strValidVasLabel, String.valueOf(iCount++)));
			}

			// The file is kept only until the JVM exits.
			fileCuttedImg.deleteOnExit();

			ImageLoader imageLoaderClip = new ImageLoader();
			imageLoaderClip.data = new ImageData[] { imageClip.getImageData() };
			imageLoaderClip.save(fileCuttedImg.getAbsolutePath(), SWT.IMAGE_PNG);

			clipNode.setAttachment(fileCuttedImg.toURI().toURL());
		} catch (IOException e) {
			LOGGER.error(e);
			m_VAEditor.warnFailedCreateClipMessage(vas.getLabel());
		} finally {
			// The clip image is disposed in every case, since it holds native resources.
			imageClip.dispose();
		}
	}

	/**
	 * Returns a new image of the layout's size holding the layout's region of the source image,
	 * and the caller must dispose it. SWT throws IllegalArgumentException for a region outside the
	 * source or a zero width or height, and saveAction uses this as its bounds check.
	 */
	private Image getClipImage(Rectangle layout) {
		Image imageAttachment = m_VAImage.getSourceImage();
		Image imageClip = new Image(imageAttachment.getDevice(), layout.width, layout.height);
		GC gcClip = new GC(imageClip);
		try {
			gcClip.drawImage(imageAttachment, layout.x, layout.y, layout.width, layout.height, 0, 0, layout.width, layout.height);
		} catch (RuntimeException e) {
			// On failure the half-made image is freed before the exception is rethrown, so no
			// native handle leaks; the GC is freed in all cases.
			imageClip.dispose();
			throw e;
		} finally {
			gcClip.dispose();
		}

		return imageClip;
	}
}
