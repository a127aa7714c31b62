package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentHandler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.MediaAttribMeta;
import com.prironix.edp.commons.edd.document.model.MediaAttribMetaTreeElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * <p>
 * This handler reads a document from a stream. When the document is fully read,
 * it is containd by this handler. To get access to the document, use
 * {@link #getEDPDocument()}.
 * </p>
 * 
 */
public abstract class EDPDocumentHandler extends DefaultHandler2 implements IDocumentHandler {

    /*
     * helper for handling characters
     */
    private class ElementInfo {

        private final IEDNode m_Node;

        /**
         * SAX may deliver one text node in several characters() calls, so the pieces are collected
         * here and set only once, when the element ends.
         */
        private final StringBuilder m_Chars;

        public ElementInfo(final IEDNode element) {
            this.m_Node = element;
            this.m_Chars = new StringBuilder();
        }

        public IEDNode getNode() {
            return this.m_Node;
        }

        public void addChars(final char[] ceChars, final int start, final int length) {
            this.m_Chars.append(ceChars, start, length);
        }

        public void commitValue() {
            this.m_Node.internalSetValue(this.getChars());
        }

        private String getChars() {
            // Leading and trailing whitespace is dropped, so whitespace-only content becomes an
            // empty value.
            return this.m_Chars.toString().trim();
        }
    }

    /*
     * Lockinformationen
     */
    private String m_strLockOwner;

    private String m_strClientID;

    private final EDDModel m_EDD;

    private final DocumentOrigin m_DocOrigin;

    /*
     * Schachtelungstiefe innerhalb des Doks
     */
    private int m_iLevel;

    /*
     * Verwalter der DocumentDefinition
     */
    private DocumentDefinitionManager m_DocDefManager;

    /*
     * Meta-Informationen, welche aus den Attributen generiert werden pro
     * Element
     */
    private Stack<MediaAttribMetaTreeElement> m_MetaTreeElements;

    private Stack<ElementInfo> m_ElementInfos;

    private HashMap<String, String> m_MediaAttribMetaValues;

    private MediaAttribMetaTreeElement m_LastMetaTreeElement;

    /*
     * Dokument
     */
    private AbstractEDPDocument m_EDPDoc;

    public EDPDocumentHandler(final EDDModel edd, final DocumentOrigin docOrigin) {
        this.m_EDD = edd;
        this.m_DocOrigin = docOrigin;
    }

    /**
     * Returns the document
     * 
     * @return document
     */
    public AbstractEDPDocument getEDPDocument() {
        // Call only after parsing. Before the first start tag m_EDPDoc is null.
        this.m_EDPDoc.endCreatingPhase();
        this.m_EDPDoc.initRestrictionInformation();
        return this.m_EDPDoc;
    }

    // ********************************************************************
    // Callbacks des ContentHandlers
    // ********************************************************************

    /**
     * @see org.xml.sax.helpers.DefaultHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        // Fresh parse state for every document, so nothing carries over from a previous parse with
        // this handler.
        this.m_strLockOwner = null;
        this.m_strClientID = null;
        this.m_iLevel = 0;
        // The manager comes from the model, so namespaces and definitions added while parsing go
        // into the shared model.
        this.m_DocDefManager = this.m_EDD.getDocDefManager();
        this.m_MetaTreeElements = new Stack<MediaAttribMetaTreeElement>();
        this.m_ElementInfos = new Stack<ElementInfo>();
        this.m_MediaAttribMetaValues = new HashMap<String, String>();
    }

    /**
     * Verarbeitet die PIs <b>EDPResult</b>, <b>EDPLocked</b> und
     * <b>EDPClientId</b>.
     * 
     * @param strTarget PI
     * @param strData Daten der PI
     * 
     * @see org.xml.sax.helpers.DefaultHandler#processingInstruction(java.lang.String ,
     *      java.lang.String)
     * @throws DocNotAvailableException etc
     */
    @Override
    public void processingInstruction(final String strTarget, final String strData) throws SAXException {
        if (strTarget.equalsIgnoreCase("EDPResult")) {
            // PI in Server-Antwort wurde gefunden
            if (strData.contains("fault:Document not found")) {
                // Dokument existiert nicht
                throw new DocNotAvailableException(
                        "Parser angehalten. Dokument nicht vorhanden (EDPResult ungleich ok)");
            }
            // Case-insensitive substring test, so "OK" and "ok" both pass. The not-found check
            // above must come first, because its text holds no "ok" and would otherwise end up as
            // this generic SAXException.
            if (!strData.toLowerCase().contains("ok")) {
                // es lief ein Fehler auf dem Server
                throw new SAXException("Parser angehalten. Kein gültiges Dokument (EDPResult ungleich ok)");
            }
        } else if (strTarget.equalsIgnoreCase("EDPLocked")) {
            // Lock-PI wurde gefunden
            this.m_strLockOwner = strData;
        } else if (strTarget.equalsIgnoreCase("EDPClientId")) {
            // Client-Id
            this.m_strClientID = strData;
        }
    }

    /**
     * Verarbeitet das Start-Tag eines Elements im XML-Dokument. Als erstes wird
     * das Dokument-Tag gesucht und das EDPDocument-Objekt instanziiert (setzt
     * {@link #m_EDPDoc}).
     * 
     * @param namespaceURI The Namespace URI, or the empty string if the element
     * has no Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if
     * Namespace processing is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if
     * qualified names are not available.
     * @param attributes the attributes attached to the element. If there are no
     * attributes, it shall be an empty Attributes object. The value of this
     * object after startElement returns is undefined.
     * 
     * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String ,
     * java.lang.String, java.lang.String, org.xml.sax.Attributes)
     * 
     */
    @Override
    public void startElement(final String namespaceURI, final String localName, final String qName,
            final Attributes attributes) throws SAXException {

        this.m_iLevel++;
        // Level 1 is the document root. initDocument always sets m_EDPDoc, either from a matching
        // definition or from a synthesized one, before startCreatingPhase is called.
        if (this.m_iLevel == 1) {
            /*
             * Das EDPDocument muss erzeugt werden.
             */
            initDocument(namespaceURI, localName, qName, attributes);

            // Dokument wird erzeugt
            this.m_EDPDoc.startCreatingPhase();

        } else {
            initElement(namespaceURI, localName, qName, attributes);
        }
    }

    /**
     * Verarbeitet Elementinhalte (Nutz- bzw. Metadaten).
     * 
     * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
     */
    @Override
    public void characters(final char[] ceChars, final int start, final int length) throws SAXException {
        // Metadata takes priority: while any metadata element is open, all text goes to the
        // innermost one and none to the data node.
        if (this.m_MetaTreeElements.size() > 0) {
            // es sind MetaDaten gesucht
            // alle an dieser Stelle erhaltenen Daten sind diesem zuzuweisen
            final MediaAttribMetaTreeElement metaTreeElement = this.m_MetaTreeElements.peek();
            final String strValue = String.valueOf(ceChars, start, length);
            metaTreeElement.appendValue(strValue);

        } else if (this.m_ElementInfos.size() > 0) {
            // es sind Nutzdaten

            final ElementInfo ei = this.peekEI();
            ei.addChars(ceChars, start, length);
        }
    }

    /**
     * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String ,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(final String namespaceURI, final String localName, final String qName)
            throws SAXException {

        // Metadatenelement
        if (this.m_MetaTreeElements.size() > 0) {
            // When the outermost metadata element closes, its tree is kept and attached as Exif
            // root to the next data element closed with media attribute values.
            final MediaAttribMetaTreeElement metaTreeElement = this.m_MetaTreeElements.pop();
            if (this.m_MetaTreeElements.isEmpty()) {
                this.m_LastMetaTreeElement = metaTreeElement;
            }
        } else if (this.m_ElementInfos.size() > 0) {

            // Nutzdatenelement
            final ElementInfo ei = this.popEI();
            ei.commitValue();

            // Attribute wurden gefunden
            if (this.m_MediaAttribMetaValues.size() > 0) {

                // Must run before getMediaMeta below, since it is what installs the
                // MediaAttribMeta that receives the Exif root.
                this.handleMediaAttribMeta(ei.getNode(), this.m_MediaAttribMetaValues);

                if (this.m_LastMetaTreeElement != null) {
                    final MediaAttribMeta mediaMeta = ei.getNode().getMediaMeta();
                    if (mediaMeta != null) {
                        mediaMeta.setExifRoot(this.m_LastMetaTreeElement);
                    }
                    this.m_LastMetaTreeElement = null;
                }

                // Cleared after use so the next closing element does not pick up these values.
                this.m_MediaAttribMetaValues.clear();
            }
        }
    }

    /**
     * Uebertraegt gefundene Lock- und Client-Informationen an das Dokument.
     * 
     * @see org.xml.sax.helpers.DefaultHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        // Lock and client PIs may come before the root start tag, when m_EDPDoc does not yet
        // exist, so they are buffered and applied here. A later PI of the same kind overwrites an
        // earlier one.
        if (this.m_strLockOwner != null) {
            this.m_EDPDoc.setForeignLockOwner(this.m_strLockOwner);
        }

        if (this.m_strClientID != null) {
            this.m_EDPDoc.setClientID(this.m_strClientID);
        }
    }

    // ********************************************************************
    // private Methoden
    // ********************************************************************

    /**
     * Dokument-Handler
     * 
     * @param namespaceURI the namespace URI
     * @param localName the local name of the element
     * @param qName the QName of the element
     * @param attributes the attributes of the element
     */
    private void initDocument(final String namespaceURI, final String localName, final String qName,
            final Attributes attributes) {

        /*
         * Namespace-URI -> Prefix (z.B. edp)
         */
        final String strNamespacePrefix = this.m_DocDefManager.getNamespacePrefix(namespaceURI);

        final List<? extends IDocumentDefinition> docDefs = this.m_DocDefManager.getDocumentDefinitions();

        IEDDNode root = null;
        int iIndex = 0;
        IDocumentDefinition docDef;
        // First definition whose root local name and prefix both match wins. The root node is
        // pushed here; deeper nodes are pushed by initElement.
        if (strNamespacePrefix != null) {

            while ((root == null) && (iIndex < docDefs.size())) {
                docDef = docDefs.get(iIndex);
                final IEDDNode currentRoot = docDef.getDocRoot();

                if (localName.equals(currentRoot.getLocalName())) {
                    if (strNamespacePrefix.equals(currentRoot.getNamespacePrefix())) {
                        root = currentRoot;

                        this.m_EDPDoc = this.createEDPDocument(docDef, this.m_DocOrigin);
                        this.pushEI(this.m_EDPDoc.getRoot());

                        this.createElementAttributes(this.peekEI().getNode(), attributes);
                    }
                }
                iIndex++;
            }

            // Abschluss
            if (root == null) {
                this.handleUndefinedDocument(namespaceURI, localName, attributes);
            }
        } else {
            // Without a known prefix only root definitions that have no prefix themselves can
            // match.
            while ((root == null) && (iIndex < docDefs.size())) {
                docDef = docDefs.get(iIndex);
                final IEDDNode currentRoot = docDef.getDocRoot();

                if (localName.equals(currentRoot.getLocalName())) {
                    if (currentRoot.getNamespacePrefix() == null) {
                        root = currentRoot;

                        this.m_EDPDoc = this.createEDPDocument(docDef, this.m_DocOrigin);
                        this.pushEI(this.m_EDPDoc.getRoot());

                        this.createElementAttributes(this.peekEI().getNode(), attributes);
                    }
                }
                iIndex++;
            }

            // Abschluss
            if (root == null) {
                // No namespace at all means a new definition is synthesized; an unknown namespace
                // is registered first and then matched again.
                if (namespaceURI.equals("")) {
                    // keine Namespaces in Useage
                    this.handleUndefinedDocument(namespaceURI, localName, attributes);
                } else {
                    this.handleUndefinedNamespacePrefix(namespaceURI, localName, qName);
                    // The retry relies on getNamespacePrefix now resolving this URI to the prefix
                    // just registered, so the namespaced branch runs. If it did not resolve, this
                    // would recurse again.
                    this.initDocument(namespaceURI, localName, qName, attributes);
                }
            }
        }
    }

    /**
     * 
     * @param namespaceURI the namespace URI
     * @param localName the local name of the element
     * @param qName the QName of the element
     * @param attributes the attributes of the element
     */
    private void initElement(final String namespaceURI, final String localName, final String qName,
            final Attributes attributes) {
        // Elements arriving while no data node is open are ignored.
        if (this.m_ElementInfos.size() > 0) {
            /*
             * Namespace-URI -> Prefix (z.B. edp)
             */
            final String strNamespacePrefix = this.m_DocDefManager.getNamespacePrefix(namespaceURI);

            final ElementInfo ei = this.peekEI();
            final IEDDNode parent = ei.getNode().getDefinition();

            IEDDNode element = null;
            if (strNamespacePrefix != null) {
                // Elements in the "edpm" prefix are collected into a metadata tree rather than the
                // document; a nested one is added as a child of the currently open one.
                if (strNamespacePrefix.equals("edpm") || this.isMediaAttrib(namespaceURI, localName)) {
                    // Spezialelement mit Exif/IPTC-Informationen
                    // wird erzeugt und gefuellt
                    if (this.m_MetaTreeElements.size() > 0) {
                        final MediaAttribMetaTreeElement metaTreeElement = new MediaAttribMetaTreeElement(localName);
                        this.m_MetaTreeElements.peek().addChild(metaTreeElement);
                        this.m_MetaTreeElements.push(metaTreeElement);
                    } else {
                        final MediaAttribMetaTreeElement metaTreeElement = new MediaAttribMetaTreeElement(localName);
                        this.m_MetaTreeElements.push(metaTreeElement);
                    }
                } else {

                    // An unknown child name makes the parent's definition grow instead of failing
                    // the parse.
                    final IEDDNode child = parent.getChild(strNamespacePrefix, localName);
                    if (child != null) {
                        // element found
                        element = child;
                        /*
                         * vgl. #initDocument: The root node of a document is
                         * pushed explicitly on the stack. All other nodes
                         * handle their children by themselves.
                         */
                        this.pushEI(element.createEDNode(ei.getNode(), this.m_EDPDoc));

                        this.createElementAttributes(this.peekEI().getNode(), attributes);
                    }
                    if (element == null) {
                        this.handleUndefinedElement(namespaceURI, localName, attributes);
                    }
                }
                // Namespace undefiniert (kein Namespace)
            } else {

                if (namespaceURI.equals("")) {
                    // Unnamespaced children are looked up with a null prefix.
                    final IEDDNode child = parent.getChild(null, localName);
                    if (child != null) {
                        // Elternelement hat das Element in seinen Kindern
                        element = child;
                        this.pushEI(element.createEDNode(ei.getNode(), this.m_EDPDoc));

                        this.createElementAttributes(this.peekEI().getNode(), attributes);
                    }
                }
                if (element == null) {
                    if (namespaceURI.equals("")) {
                        // keine Namespaces in Useage
                        this.handleUndefinedElement(namespaceURI, localName, attributes);
                    } else {
                        this.handleUndefinedNamespacePrefix(namespaceURI, localName, qName);
                        // Same retry as in initDocument: it relies on the new prefix now resolving
                        // for this URI.
                        this.initElement(namespaceURI, localName, qName, attributes);
                    }

                }
            }
        }
    }

    /**
     * Der Methodem werden alle Attribute für das ElternElement element
     * übergeben, um diese in einem zweiten Schritt abzuarbeiten.
     * 
     * @param owningElement EBD cursor node
     * @param attributes ELements attributes
     */
    private void createElementAttributes(final IEDNode owningElement, final Attributes attributes) {
        // Reset per element, so the map only ever holds the media attributes of the element opened
        // last.
        this.m_MediaAttribMetaValues.clear();

        for (int iAttribIndex = 0; iAttribIndex < attributes.getLength(); iAttribIndex++) {
            final String strLocalName = attributes.getLocalName(iAttribIndex);
            final String strURI = attributes.getURI(iAttribIndex);
            final String strValue = attributes.getValue(iAttribIndex);

            // Media attributes become MediaAttribMeta values when the element closes, not child
            // nodes.
            if (this.isMediaAttrib(strURI, strLocalName)) {
                this.m_MediaAttribMetaValues.put(strLocalName, strValue);
            } else {
                String strPrefix = null;
                final String strName = attributes.getQName(iAttribIndex);
                final int iPos = strName.indexOf(':');
                if (iPos != -1) {
                    strPrefix = strName.substring(0, iPos);

                    // A prefix seen on an attribute is registered with its URI the first time, so
                    // later lookups by prefix resolve.
                    if (this.m_DocDefManager.getNamespaceURI(strPrefix) == null) {
                        this.m_DocDefManager.addNamespace(strPrefix, strURI);
                    }
                }

                final IEDDNode childDef = owningElement.getDefinition().getChild(strPrefix, strLocalName);
                if (childDef != null) {
                    final IEDNode attribNode = childDef.createEDNode(owningElement, this.m_EDPDoc);
                    attribNode.internalSetValue(strValue);
                } else if (!this.isIgnorableAttrib(strURI, strLocalName)) {
                    // handle undefined attribute
                    this.handleUndefinedAttribut(owningElement, strName, strLocalName, strValue);
                }
            }
        }
    }

    /**
     * returns, if a specific attribute with its uri and local name is ignorable
     * 
     * @param strNamespaceURI uri of attribute
     * @param strLocalName local name of attribute
     * @return, true if attribute is ignorable, otherwise false
     */
    private boolean isIgnorableAttrib(final String strNamespaceURI, final String strLocalName) {
        boolean bIsIgnorable = false;
        if (strNamespaceURI != null) {

            // Exact, case-sensitive match on both URI and local name.
            bIsIgnorable = ((strNamespaceURI.compareTo("http://www.prironix.com/2009/edp") == 0) && (strLocalName
                    .compareTo("eddVersion") == 0));
        }
        return bIsIgnorable;

    }

    /*
     * Liefert wahr, wenn die URI der Meta-Namespace ist oder wenn es sich um
     * eines der Medien-Metaattribute im EDP-Namespace handelt.
     */
    private boolean isMediaAttrib(final String strURI, final String strLocalName) {
        boolean bIsMedaAttrib = false;
        if (strURI != null) {
            // Every attribute in the meta namespace counts. In the EDP namespace only the six
            // names below do, matched case-sensitively; a null URI is never a media attribute.
            bIsMedaAttrib = (strURI.compareTo("http://www.prironix.com/2009/edp-meta") == 0);
            if (!bIsMedaAttrib) {
                if (strURI.compareTo("http://www.prironix.com/2009/edp") == 0) {
                    // These names must stay in step with the keys read in handleMediaAttribMeta.
                    bIsMedaAttrib = ((strLocalName.compareTo("lastupdate") == 0)
                            || (strLocalName.compareTo("checksum") == 0) || (strLocalName.compareTo("updateby") == 0)
                            || (strLocalName.compareTo("originalfilename") == 0)
                            || (strLocalName.compareTo("originalfilesource") == 0) || (strLocalName
                            .compareTo("virtualfilename") == 0));
                } else {
                    bIsMedaAttrib = false;
                }
            }
        }
        return bIsMedaAttrib;
    }

    /*
     * Ausweichstrategie: Anhand gefundener Daten im Dokument wird eine neue
     * Document-Definition mit eindeutiger ID und passendem Root erzeugt.
     * 
     * Anmerkung: Undefinierte Attribute oder Elemente werden spaeter behandelt
     */
    private void handleUndefinedDocument(final String namespaceURI, final String localName,
            final Attributes attributes) {
        // Name suchen, bis nicht doppelt
        int iIndex = 2;
        String strID = localName;
        // Picks the first free ID: localName, then localName + 2, + 3, ... For example, if "order"
        // and "order2" exist, the ID becomes "order3".
        while (this.m_DocDefManager.getDocDef(strID) != null) {
            strID = localName + iIndex;
            iIndex++;
        }

        // doc def im manager erzeugen
        final DocumentDefinition docDef = new DocumentDefinition(this.m_EDD, strID);
        this.m_DocDefManager.addDocDef(docDef);
        docDef.markAsNew();

        // doc def root im manager erzeugen
        final String strNamespacePrefix = this.m_DocDefManager.getNamespacePrefix(namespaceURI);
        final DocDefElement root = new DocDefElement(this.m_EDD, localName, docDef, null);
        root.setNamespacePrefix(strNamespacePrefix);
        docDef.setDocRoot(root);
        root.markAsNew();

        // doc erzeugen
        this.m_EDPDoc = this.createEDPDocument(docDef, this.m_DocOrigin);
        this.pushEI(this.m_EDPDoc.getRoot());

        this.createElementAttributes(this.peekEI().getNode(), attributes);
    }

    private void handleUndefinedNamespacePrefix(final String namespaceURI, final String localName, final String qName) {
        // Namespace-Prefix undefiniert. Wir nehmen an,
        // das qName den Ausdruck: prefix:localName beinhaltet
        String strNamespacePrefix;
        int iIndex = 1;

        // Unprefixed element in a namespace: try "ns1", "ns2", ... until a prefix has no URI
        // bound.
        if (localName.equals(qName)) {
            // Wir haben keinen Prefix

            strNamespacePrefix = "ns" + iIndex;
            while (this.m_DocDefManager.getNamespaceURI(strNamespacePrefix) != null) {
                iIndex++;

                strNamespacePrefix = "ns" + iIndex;
            }
        } else {
            final int iNameLength = qName.length();
            // Prefix is qName minus ":" and localName, e.g. "x:item" with localName "item" gives 6
            // - 4 - 1 = 1, so "x". If "x" is already bound, the loop tries "ns2", "ns3", and so
            // on.
            strNamespacePrefix = qName.substring(0, iNameLength - localName.length() - 1);
            while (this.m_DocDefManager.getNamespaceURI(strNamespacePrefix) != null) {
                iIndex++;
                strNamespacePrefix = "ns" + iIndex;
            }
        }
        this.m_DocDefManager.addNewNamespace(strNamespacePrefix, namespaceURI);
    }

    private void handleUndefinedElement(final String namespaceURI, final String localName, final Attributes attributes) {

        final ElementInfo ei = this.peekEI();
        final IEDNode parentNode = ei.getNode();
        final IEDDNode def = parentNode.getDefinition();
        final String strNamespacePrefix = this.m_DocDefManager.getNamespacePrefix(namespaceURI);

        // getrennt behandeln
        DocDefElement parentElement;
        // The definition is either a DocDefElement or a DocDefReference; for a reference the new
        // element goes under the referenced definition's root. Any other type fails the cast.
        if (def instanceof DocDefElement) {
            parentElement = (DocDefElement) def;
        } else {
            // kausals verweis
            final DocDefReference docRef = (DocDefReference) def;
            // The referenced definition's root is assumed to be a DocDefElement.
            parentElement = (DocDefElement) docRef.getDocumentDefinition().getDocRoot();
        }

        final DocDefElement element = new DocDefElement(this.m_EDD, localName, (DocumentDefinition) parentElement
                .getDocumentDefinition(), parentElement);
        element.setNamespacePrefix(strNamespacePrefix);
        parentElement.addChild(element);
        element.markAsNew();

        // knoten erzeugen und auf den Stack legen
        final IEDNode newNode = element.createEDNode(parentNode, this.m_EDPDoc);

        // Attributes are read before the push; the push is what routes this element's text and
        // children to the new node.
        this.createElementAttributes(newNode, attributes);

        this.pushEI(newNode);
    }

    private void handleUndefinedAttribut(final IEDNode element, final String strQName, final String strLocalName,
            final String strValue) {
        final IEDDNode def = element.getDefinition();

        // getrennt behandeln
        DocDefElement parentElement;

        if (def instanceof DocDefElement) {
            parentElement = (DocDefElement) def;
        } else {
            // kausals verweis
            final DocDefReference docRef = (DocDefReference) def;
            parentElement = (DocDefElement) docRef.getDocumentDefinition().getDocRoot();
        }

        String strPrefix = null;
        // The prefix is taken from the qName text, so "edp" below is matched as written
        // (case-insensitively), not by its namespace URI.
        if (!strLocalName.equals(strQName)) {
            final int iQNameLength = strQName.length();
            strPrefix = strQName.substring(0, iQNameLength - strLocalName.length() - 1);
        }

        // attribdef erzeugen
        DocDefAttribute attribDef;
        // edp:docnum, edp:created/updated and edp:createdBy/updatedBy get fixed data types. Any
        // other undefined attribute uses the plain constructor.
        if ((strPrefix != null) && (strPrefix.equalsIgnoreCase("edp")) && (strLocalName.equalsIgnoreCase("docnum"))) {
            // docnum immer im DocNumDataType
            attribDef = new DocDefAttribute(this.m_EDD, this.m_DocDefManager.getDefaultDocnumDataType(), strLocalName,
                    (DocumentDefinition) parentElement.getDocumentDefinition(), parentElement);
        } else if ((strPrefix != null) && (strPrefix.equalsIgnoreCase("edp"))
                && ((strLocalName.equalsIgnoreCase("updated")) || (strLocalName.equalsIgnoreCase("created")))) {
            // created/updated in default timestamp datentyp!!!
            attribDef = new DocDefAttribute(this.m_EDD, this.m_DocDefManager.getDefaultTimestampeDataType(),
                    strLocalName, (DocumentDefinition) parentElement.getDocumentDefinition(), parentElement);
            attribDef.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        } else if ((strPrefix != null) && (strPrefix.equalsIgnoreCase("edp"))
                && ((strLocalName.equalsIgnoreCase("updatedBy")) || (strLocalName.equalsIgnoreCase("createdBy")))) {
            // created/updatedBy in default text datentyp!!!
            attribDef = new DocDefAttribute(this.m_EDD, this.m_DocDefManager.getDefaultTextDataType(), strLocalName,
                    (DocumentDefinition) parentElement.getDocumentDefinition(), parentElement);
            attribDef.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
            attribDef.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        } else {
            attribDef = new DocDefAttribute(this.m_EDD, strLocalName, (DocumentDefinition) parentElement
                    .getDocumentDefinition(), parentElement);
        }

        // A null prefix leaves the new attribute definition unprefixed.
        attribDef.setNamespacePrefix(strPrefix);
        parentElement.addChild(attribDef);
        attribDef.markAsNew();

        // knoten erzeugen
        final IEDNode node = attribDef.createEDNode(element, this.m_EDPDoc);
        node.internalSetValue(strValue);
    }

    // ********************************************************************
    // Nutzdaten-Stack & Verwalter
    // ********************************************************************

    /**
     * Legt ein neues ElementInfo auf den Stack.
     */
    private void pushEI(final IEDNode node) {
        final ElementInfo ei = new ElementInfo(node);
        this.m_ElementInfos.push(ei);
    }

    /**
     * Liefert das oberste Element auf dem Stack
     * 
     * @return oberstes ElementInfo
     */
    private ElementInfo peekEI() {
        return this.m_ElementInfos.peek();
    }

    /**
     * Nimm das oberste Element vom Stack.
     * 
     * @return entferntes ElementInfo
     */
    private ElementInfo popEI() {
        return this.m_ElementInfos.pop();
    }

    /*
     * Diese Methode uebertraegt die gefundenen Metainformationen in ein
     * MediaAttribMeta-Objekt des Knotens.
     */
    private void handleMediaAttribMeta(final IEDNode element, final Map<String, String> mediaAttribMetaValues) {
        // A key that is absent from the map is passed on as null.
        final String strLastUpdate = mediaAttribMetaValues.get("lastupdate");
        final String strChecksum = mediaAttribMetaValues.get("checksum");
        final String strUpdateBy = mediaAttribMetaValues.get("updateby");
        final String strOriginalFilename = mediaAttribMetaValues.get("originalfilename");
        final String strOriginalFilesource = mediaAttribMetaValues.get("originalfilesource");
        final String strVirtualFilename = mediaAttribMetaValues.get("virtualfilename");

        final MediaAttribMeta mediaAttribMeta = new MediaAttribMeta(this.m_EDD.getEdpService(), strLastUpdate,
                strChecksum, strUpdateBy, strOriginalFilename, strOriginalFilesource, strVirtualFilename);

        element.setMediaMeta(mediaAttribMeta);
    }

    /**
     * <p>
     * Create a {@link AbstractEDPDocument} instance.
     * </p>
     * 
     * @param docDef DocumentDefinition instance used for the creation of
     * attention
     * @param docOrig DocumentOrigin instance for retrieval informations
     * @return new AbstractEDPDocument
     */
    protected abstract AbstractEDPDocument createEDPDocument(IDocumentDefinition docDef, DocumentOrigin docOrig);

}
