package com.prironix.edp.desktop.va.editors;

import com.prironix.edp.clientsession.requests.ApacheRequestConfigFactory;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.images.GetImageURLRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.ImageCacheTMP;
import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VAImageContainer;
import com.prironix.edp.desktop.va.model.VANodes;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for one document node whose attachment is an image; children of the node marked
 * with VAUsage metas become sections on that image.
 */
public class VisualAnnotatorEditorInput implements IEditorInput {
	/**
	 * Frame coordinates are stored as "x1;y1;x2;y2". The value is passed to split as a regex,
	 * where ";" has no special meaning.
	 */
	public static final String COORDINATE_SPLIT_REGEX = ";"; //$NON-NLS-1$
	public static final String VAUSAGE = "VAUsage"; //$NON-NLS-1$
	public static final String LABEL = "Label"; //$NON-NLS-1$
	public static final String FRAME = "Frame"; //$NON-NLS-1$
	public static final String CLIP = "Clip"; //$NON-NLS-1$
	
	private static final String REFERER = "Referer"; //$NON-NLS-1$

	private String m_strName;

	//Document-Node
	private final IEDNode m_Node;

	//Image-Container
    private VAImageContainer m_VAImageContainer;

	//Image
    private VAImage m_VAImage;

	/**
	 * Constructor
	 * 
	 * @param node the Element-Node of the {@link EDDocument}
	 * 
	 */
	public VisualAnnotatorEditorInput(final IEDNode node) {
		// The name is the resolved attachment URL. The node must have an attachment, or a display
		// value that resolves to a URL answering 200, because a null URL cannot become a name.
		m_strName = getAttachmentURL(node).toString();
		m_Node = node;
		// This must follow the assignment of m_Node, which createVAImage reads. The URL is
		// resolved again there, which repeats any server requests.
		createVAImage();
	}
	
	/**
	 * For this {@link URL} a TestRequest will be sent to the Server to test 
	 * if the correct response is send back...
	 * 
	 * @return true if the response is 200 and otherwise false
	 */
	@SuppressWarnings("nls")
	@Deprecated
	private boolean testURL(final URL url) {
		// Sends a HEAD request with the active session's Referer and request config. Any exception
		// while building or sending it yields false.
		boolean bRes = false;
		
		try{
			URI uri = url.toURI();
			HttpHead request = new HttpHead(uri);
			
			request.addHeader(REFERER, EDPSessionManager.getActiveSession().getUsedServer().getReferer());
			
			request.setConfig(ApacheRequestConfigFactory.getConfig(EDPSessionManager.getActiveSession()));
			CloseableHttpResponse response = EDPSessionManager.getActiveSession().getClient().execute(request);
			try{
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
					bRes = true;
				}
			}finally{
				response.close();
			}
		}catch(Exception e){
		
		}
		return bRes;
	}

	@SuppressWarnings("nls")
	@Deprecated
	public URL getAttachmentURL(final IEDNode node) {
		// The node's own attachment wins. The display value is used as a medium ID only when no
		// attachment is set.
		URL attachmentURL = node.getAttachment();
		
		if (attachmentURL == null){
			//resolve the URL by the display value as medium ID
			String strID = node.getDisplayValue();
			// A null or empty display value leaves the result null without any request.
			if(strID != null && strID.length() > 0){
				attachmentURL = getImageURLByMediumID(strID);				
				// A URL from the server is kept only if a HEAD request on it answers 200;
				// otherwise null is returned.
				if(!testURL(attachmentURL)){
					attachmentURL = null;
				}
			}	
		}
		
		return attachmentURL;
	}

	/**
	 * Returns the URL, that shall be used to get the picture, by accessing an EDPs-Server
	 * 
	 * @param strMediumID the media-ID of the EDD-Document from EDPs
	 * @return the URL, that shall be used to get the picture
	 */
	public URL getImageURLByMediumID(final String strMediumID) {
		URL url = null;
		try {
			// The ID is URL-encoded before it goes into the request; for example, "a b" becomes
			// "a+b".
			String strMediumIDEnc = URLEncoder.encode(strMediumID, "UTF-8"); //$NON-NLS-1$
			EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
			GetImageURLRequest request = new GetImageURLRequest(sessionInfo, strMediumIDEnc);
			EdpsRequester<GetImageURLRequest> requester = new EdpsRequester<GetImageURLRequest>();
			// Blocks until the server answers. The constructor reaches this, so opening an editor
			// waits on it.
			requester.syncSendRequest(request);

			url = request.getImageURL();
		} catch (UnsupportedEncodingException isFailed) {
			//Do not handle this exception
		}
		// Stays null if the encoding fails.
		return url;
	}

	
	/**
	 * @return the Element-Node of the {@link EDDocument}
	 */
	public IEDNode getNode() {
		return m_Node;
	}

	/**
	 * @return the Image-Container
	 */
	public VAImageContainer getVAImageContainer() {
		return m_VAImageContainer;
	}

	/**
	 * @param node the node whose attachment URL is used as name
	 */
	public void setName(final IEDNode node) {
		// Like the constructor, this needs a node whose URL resolves, or no name can be built.
		m_strName = getAttachmentURL(node).toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		// An input counts as existing whenever a name is set; the URL itself is not checked.
		if(m_strName != null){
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		return m_strName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	@SuppressWarnings("rawtypes")
	public Object getAdapter(final Class adapter) {
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (m_strName==null ? 0 : m_strName.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if(obj instanceof VisualAnnotatorEditorInput){
			VisualAnnotatorEditorInput input = ((VisualAnnotatorEditorInput)obj);
			// Only the URL name is compared, so two inputs for the same image are equal and the
			// workbench can match an editor already open on it.
			return(m_strName.equals(input.m_strName));
		}
		return false;
	}
	

	/**
	 * Builds up the {@link VAImageContainer}
	 * 
	 */
	private void createVAImage() {
		// Sections are added to m_VAImage before it is wrapped, so the container is built from the
		// finished image.
		URL attURL = getAttachmentURL(m_Node);
		final Image srcImg = ImageCacheTMP.getInstance().getImage(attURL);
		m_VAImage = new VAImage(srcImg);
		// Only direct children are scanned. Each child may contribute a section from its own Frame
		// child.
		final List<IEDNode> nodeChildren = m_Node.internalGetChildElements();
		for(final IEDNode nodeChild : nodeChildren){
			addExistingSection(nodeChild);
		}
		m_VAImageContainer = new VAImageContainer(m_VAImage);
	}

	/**
	 * Determines if the given Sub-Node can be used to add a Section with a Frame from an existing Entry
	 * 
	 * @param nodeChild the Sub-Node to parse
	 */
	@SuppressWarnings("nls")
	private void addExistingSection(final IEDNode nodeChild) {
		// A child counts only if its definition is a DocDefElement carrying the meta
		// VAUsage=Label. Checking stops once such a meta leads to a frame.
		final IEDDNode nodeChildDef = nodeChild.getDefinition();
		boolean bIsSectionElement = false;

		if(nodeChildDef instanceof DocDefElement){
			final DocDefElement labelElement = (DocDefElement)nodeChildDef;
			final List<ElementMeta>labelMetas = labelElement.getElementMetas();
			for(int iLabelMetaIndex=0;iLabelMetaIndex<labelMetas.size()&&!bIsSectionElement;iLabelMetaIndex++){
				final ElementMeta labelMeta = labelMetas.get(iLabelMetaIndex);
	
				if(VAUSAGE.equals(labelMeta.getKey()) && LABEL.equals(labelMeta.getValue())){
					bIsSectionElement = hasFrame(nodeChild);
				}
			}
		}
	}

	/**
	 * Determines if the given Node has a Frame-Element defined as Sub-Element
	 * 
	 * @param node the Element-Node to parse
     * @return true if the Element has a Frame-Child
	 */
	@SuppressWarnings("nls")
	private boolean hasFrame(final IEDNode node) {
		// Only the first child marked VAUsage=Frame is used; the loop ends right after its section
		// is added.
		boolean bHasFrame = false;
		final List<IEDNode> nodeChildren = node.internalGetChildElements();
		for(int iNodeChildIndex=0;iNodeChildIndex<nodeChildren.size()&&!bHasFrame;iNodeChildIndex++){
			final IEDNode nodeChild = nodeChildren.get(iNodeChildIndex);

			final IEDDNode nodeChildDef = nodeChild.getDefinition();
			if(nodeChildDef instanceof DocDefElement){
				final DocDefElement element = (DocDefElement)nodeChildDef;
				final List<ElementMeta>elementMetas = element.getElementMetas();
				for(int iElementMetaIndex=0;iElementMetaIndex<elementMetas.size()&&!bHasFrame;iElementMetaIndex++){
					final ElementMeta elementMeta = elementMetas.get(iElementMetaIndex);
					if(VAUSAGE.equals(elementMeta.getKey()) && FRAME.equals(elementMeta.getValue())){
						bHasFrame = true;
					}
				}
			}
			
			if(bHasFrame){
				// The section label is the value of the Label node itself, not of the Frame child.
				final String strLabel = node.getValue();
				double dRelX1 = 0;
				double dRelY1 = 0;
				double dRelX2 = 0;
				double dRelY2 = 0;

				// Each part is trimmed. A missing or unparsable part stays 0, and parts after the
				// fourth are ignored. Example: "0.1; 0.2;x" gives 0.1, 0.2, 0, 0.
				final String []strCoordinates = nodeChild.getValue().split(COORDINATE_SPLIT_REGEX);
				for(int iIndex=0;iIndex<strCoordinates.length;iIndex++){
					switch(iIndex){
					case 0:
						try{
							dRelX1 = Double.valueOf(strCoordinates[0].trim());
						}catch(NumberFormatException isFailed){
							dRelX1 = 0;
						}
						break;
					case 1:
						try{
							dRelY1 = Double.valueOf(strCoordinates[1].trim());
						}catch(NumberFormatException isFailed){
							dRelY1 = 0;
						}
						break;
					case 2:
						try{
							dRelX2 = Double.valueOf(strCoordinates[2].trim());
						}catch(NumberFormatException isFailed){
							dRelX2 = 0;
						}
						break;
					case 3:
						try{
							dRelY2 = Double.valueOf(strCoordinates[3].trim());
						}catch(NumberFormatException isFailed){
							dRelY2 = 0;
						}
						break;	
					default:
						//is ignored
						break;
					}
				}
                //define for each Section the essential nodes
				final VANodes vaNodes = new VANodes(node, nodeChild);
				// The clip is looked up before the section is added, so the VANodes handed over
				// already hold it if one exists.
				addExistingClip(node, vaNodes);
				m_VAImage.addSection(strLabel, 
	        			dRelX1, 
	        			dRelY1, 
	        			dRelX2, 
	        			dRelY2,
	        			vaNodes);
			}
		}
		return bHasFrame;
	}

	/**
	 * Determines if the given Node has a Clip-Element defined as Sub-Element
	 * 
	 * @param node the Element-Node to parse
	 * @param vaNodes the {@link VANodes} that receive the Clip-Node
	 */
	@SuppressWarnings("nls")
	private void addExistingClip(final IEDNode node, final VANodes vaNodes) {
		// Only the first child marked VAUsage=Clip is set. Without one, the VANodes gets no clip
		// node.
		boolean bHasClip = false;
		final List<IEDNode> nodeChildren = node.internalGetChildElements();
		for(int iNodeChildIndex=0;iNodeChildIndex<nodeChildren.size()&&!bHasClip;iNodeChildIndex++){
			final IEDNode nodeChild = nodeChildren.get(iNodeChildIndex);

			final IEDDNode nodeChildDef = nodeChild.getDefinition();

			if(nodeChildDef instanceof DocDefElement){
				final DocDefElement element = (DocDefElement)nodeChildDef;
				final List<ElementMeta>elementMetas = element.getElementMetas();
				for(int iElementMetaIndex=0;iElementMetaIndex<elementMetas.size()&&!bHasClip;iElementMetaIndex++){
					final ElementMeta elementMeta = elementMetas.get(iElementMetaIndex);
					if(VAUSAGE.equals(elementMeta.getKey()) && CLIP.equals(elementMeta.getValue())){
						bHasClip = true;
					}
				}
			}

			if(bHasClip){
				vaNodes.setClipNode(nodeChild);
			}
		}
	}
}
