/*
 * Shows one or more X.509 certificates in a resizable dialog with a General tab and a Details tab.
 * setCertificates supplies the chain; index 0 is the certificate described on the General tab and
 * in the title, and each later entry is shown as the parent of the one before it. When the dialog
 * area is built, createDialogArea creates both tabs and then calls populateControls, which fills
 * the form fields and hands the chain to the hierarchy viewer. Selecting a certificate in that
 * viewer rebuilds the field tree, and selecting a field row shows its raw value in the text box
 * below. setInfoSection and setMessageText change what is built, so they must be called before the
 * dialog opens.
 */
package com.prironix.commons.ui.certificateViewer;

import com.prironix.commons.sys.utils.CertTool;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.widgetfactory.SWTWidgetFactory;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.bouncycastle.x509.extension.X509ExtensionUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.slf4j.LoggerFactory;

/**
 * Modal viewer dialog; callers configure it through setCertificates, setMessageText and
 * setInfoSection, then open it.
 */
public class CertificateInfoDialog extends SsyTitleAreaDialog
{
	/**
	 * Used as the value of tree rows that only group other rows, and as the fallback certificate
	 * name.
	 */
	private final static String EMPTY_STRING = "";
	
	/**
	 * Passed as the item index to the CTabItem constructor; the general tab must be created first,
	 * because index 1 is only valid once one item exists.
	 */
	private final static int TABPOSITION_GENERAL = 0;
	private final static int TABPOSITION_DETAILS = 1;
	
	/**
	 * Platform line break used to put each name component of issuer and subject on its own line in
	 * the raw value box.
	 */
	static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * contains the certificates
	 */
	private X509Certificate[] m_Certificates;
	
	// general tab
	private CTabFolder m_tabFolder;
	/**
	 * Both tab items are created in createDialogArea and live as long as the dialog shell.
	 */
	private CTabItem m_generalTab, m_detailsTab;

	// general tab form fields
	private Text m_txtIssuedToCN, m_txtIssuedToO, m_txtIssuedToOU;
	/**
	 * Filled by populateControls as upper-case hex pairs separated by spaces.
	 */
	private Text m_txtSerialNumber;
	private Text m_txtIssuedByCN, m_txtIssuedByO, m_txtIssuedByOU;
	/**
	 * Hold the certificate's notBefore and notAfter dates as formatted by TimeUtils.
	 */
	private Text m_txtIssuesOn, m_txtExpiresOn;
	/**
	 * Hold colon-separated upper-case hex digests of the DER encoding of the first certificate.
	 */
	private Text m_txtFingerprintSHA1, m_txtFingerprintMD5;

	// details tab form fields
	private Text m_txtRawFieldValues;
	/**
	 * The hierarchy viewer drives the certificate viewer: each selection change in the first
	 * rebuilds the second.
	 */
	private TreeViewer m_hierarchyTreeViewer, m_certificateTreeViewer;
	/**
	 * One instance per dialog, used to split X.500 names into attributes and to read key lengths.
	 */
	private final CertTool m_certTool;
	
	/**
	 * When non-null, replaces the default title-area message; it is read only in createDialogArea.
	 */
	private String m_strMessage;
	/**
	 * When true, the General tab gets no form fields and populateControls only sets up the
	 * hierarchy viewer.
	 */
	private boolean m_bInfoSection = false; 
	
	/**
	 * Builds no widgets; the SWT controls are created later by the JFace open cycle through
	 * createDialogArea.
	 */
	public CertificateInfoDialog(Shell parentShell)
	{
		// The style change below must happen before the shell exists, which is why it is done in
		// the constructor.
		super(parentShell);

		// make the window resizable
		super.setShellStyle(super.getShellStyle() | SWT.RESIZE);
		
		// Runs in the constructor, ahead of the image and font lookups that configureShell,
		// createDialogArea and createFieldValueSection make through m_BundleResourceManager.
		initializeResourceManager("com.prironix.commons.ui");
		// Starts empty so the field is never null, but createDialogArea reads element 0, so
		// setCertificates must be called with at least one certificate before the dialog opens.
		m_Certificates = new X509Certificate[0];
		m_certTool = new CertTool();
	}

	/**
	 * sets the certificate to be viewed
	 * @param certificates
	 */
	public void setCertificates(X509Certificate[] certificates)
	{
		// Copies the array, so later changes to the caller's array do not alter the chain shown;
		// the certificate objects themselves are shared.
		this.m_Certificates = certificates.clone();
	}
	
	/**
	 * set some parameters of the main shell window
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		// The base call runs first so the icon and title set here take effect on the configured
		// shell.
		super.configureShell(newShell);
		newShell.setImage(m_BundleResourceManager.getBundleImage("icons/certificateViewer/CertificateViewer_Shell_Icon_16e.png"));
		newShell.setText(CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_ShellTitle"));
	}
	
	/**
	 * We have to create the dialog buttons "manual" since the default implementation
	 * just provides an OK and CANCEL button.
	 * 
	 * The ids of the dialog buttons are fixed so we take the ids from the standard
	 * IDialogConstants (see {@link IDialogConstants}).
	 * 
	 * @param parent Composite where the buttons are added
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// CANCEL_ID makes the button go through the standard cancel handling, which closes the
		// dialog with the cancel return code, while the label reads Close.
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
	}
	
	/**
	 * Returns the subject common name, or an empty string when CertTool yields no attributes for
	 * the subject.
	 */
	private String getCertificateName(X509Certificate cert)
	{
		String strName = EMPTY_STRING;
		
		// The attributes are looked up twice, once for the null check and once for the name.
		if ( m_certTool.getSsyPrincipalAttributes(cert.getSubjectX500Principal()) != null )
			strName = m_certTool.getSsyPrincipalAttributes(cert.getSubjectX500Principal()).getCommonName();
		
		return strName;
	}

	/**
	 * creates the upper area of the dialog
	 * 
	 * @param parent parent Composite where the dialog area is added
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		/* set image for the dialog title area */
		setTitleImage(m_BundleResourceManager.getBundleImage("icons/certificateViewer/CertificateViewerBanner_75e.png"));
		
		/* set title text and message of the dialog title area */
		setTitle(getCertificateName(m_Certificates[0]));
		
		// A message set through setMessageText wins; otherwise the localized default text is
		// shown.
		if(m_strMessage != null)
			setMessage(m_strMessage);
		else
			setMessage(CertificateViewerMessages.getInstance().getStaticText("I2349_CertificateViewer_TitleAreaMessage"));

		// create main composite
		Composite cMain = new Composite(parent,SWT.NONE);
		// FILL_BOTH together with zero margins lets the tab folder use the whole dialog area.
		GridData gdMain = new GridData(GridData.FILL_BOTH);
		cMain.setLayoutData(gdMain);
		GridLayout glMain = new GridLayout();
		glMain.marginHeight = 0;
		glMain.marginWidth = 0;
		cMain.setLayout(glMain);
		
		// Both tabs must exist before populateControls runs, because it writes into their text
		// fields and tree viewers.
		createTabFolder(cMain);		
		createGeneralTab();
		createDetailsTab();
		
		// Filling the controls is the last step, after every widget it touches has been created.
		populateControls();
		
		return cMain;
	}
	
	/**
	 * Takes effect only if called before the dialog area is created.
	 */
	public void setMessageText(String strMessage) {
		this.m_strMessage = strMessage;
	}
	
	/**
	 * Fills the General tab from the first certificate and then loads the chain into the hierarchy
	 * viewer.
	 */
	private void populateControls()
	{
		// General Tab
		X509Certificate certificate = this.m_Certificates[0];
		
		// In info mode createGeneralTab builds none of the text fields, so touching them would
		// fail; only the hierarchy viewer is loaded.
		if (m_bInfoSection) {
			setHierarchyViewerInput();
			return;
		}
		
		// set Issued to attributes
		X500Principal issuedToPrincipal = certificate.getSubjectX500Principal();
		CertTool.SsyPrincipalAttributes issuedToAttributes = m_certTool.getSsyPrincipalAttributes(issuedToPrincipal);
		
		if(issuedToAttributes != null) {
			// Empty issued-to attributes are shown as a dash rather than left blank; when CertTool
			// returns null, all three fields stay empty.
			if(issuedToAttributes.getCommonName().isEmpty())
				m_txtIssuedToCN.setText("-"); //$NON-NLS-1$
			else
				m_txtIssuedToCN.setText(issuedToAttributes.getCommonName());
			if(issuedToAttributes.getOrganisation().isEmpty())
				m_txtIssuedToO.setText("-"); //$NON-NLS-1$
			else
				m_txtIssuedToO.setText(issuedToAttributes.getOrganisation());
			if(issuedToAttributes.getOrganizationalUnit().isEmpty())
				m_txtIssuedToOU.setText("-"); //$NON-NLS-1$
			else
				m_txtIssuedToOU.setText(issuedToAttributes.getOrganizationalUnit());
		}	
		
		// set serial number
		m_txtSerialNumber.setText(getHexRepresentation(certificate.getSerialNumber().toString(16), " ")); //$NON-NLS-1$
		
		// The issuer name is parsed the same way as the subject; a null result leaves the
		// issued-by fields empty.
		X500Principal issuedFromPrincipal = certificate.getIssuerX500Principal();
		CertTool.SsyPrincipalAttributes issuedFromAttributes = m_certTool.getSsyPrincipalAttributes(issuedFromPrincipal);

		// set issued by attributes
		if(issuedFromAttributes != null) {
			// The issuer common name is shown as returned, with no dash substitution, unlike the
			// organisation and unit fields.
			m_txtIssuedByCN.setText(issuedFromAttributes.getCommonName());
			
			if(issuedFromAttributes.getOrganisation().isEmpty())
				m_txtIssuedByO.setText("-"); //$NON-NLS-1$
			else
				m_txtIssuedByO.setText(issuedFromAttributes.getOrganisation());
			if(issuedFromAttributes.getOrganizationalUnit().isEmpty())
				m_txtIssuedByOU.setText("-"); //$NON-NLS-1$
			else
				m_txtIssuedByOU.setText(issuedFromAttributes.getOrganizationalUnit());
		}
		
		// set issued on
		m_txtIssuesOn.setText(TimeUtils.getFormattedDateTime(certificate.getNotBefore()));
		
		// set expires on
		m_txtExpiresOn.setText(TimeUtils.getFormattedDateTime(certificate.getNotAfter()));
		
		// set fingerprint valus
		byte[] encoded = null;
		// getEncoded returns the DER form, which the fingerprints below are computed over.
		try {
			encoded = certificate.getEncoded();
		} catch (CertificateEncodingException e) {

			// The encoding failure is only logged; the code then goes on to compute the digests.
			LoggerFactory.getLogger(CertificateInfoDialog.class).error("Cannot encode certificate.", e); //$NON-NLS-1$
		}
		
		// MD5
		byte[] md5 = DigestUtils.md5(encoded);
		// MD5 gives 16 bytes, so the text is 16 colon-separated pairs such as "0A:FF:...", 47
		// characters in all.
		String md5HexString = getHexRepresentation(md5, ":"); //$NON-NLS-1$
		
		// SHA1
		byte[] sha = DigestUtils.sha(encoded);
		// DigestUtils.sha is SHA-1, giving 20 pairs (59 characters) in the same format.
		String shaHexString= getHexRepresentation(sha, ":"); //$NON-NLS-1$
		
		// The SHA-1 field is shown above MD5 in the form, matching the order in
		// createFingerprintsSection.
		m_txtFingerprintSHA1.setText(shaHexString);
		m_txtFingerprintMD5.setText(md5HexString);

		// populate the hierarchy viewer for detailed certificate information
		setHierarchyViewerInput();
	}
	
	/**
	 * Rebuilds the field tree for the certificate selected in the hierarchy viewer; it runs on
	 * every selection change there.
	 */
	private void populateCertificateTree()
	{
		// Cleared first so that switching certificates never mixes rows from two certificates.
		Tree certificateTree = m_certificateTreeViewer.getTree();
			
		// remove all existing entries
		certificateTree.removeAll();
		
		// With no selection, or more than one selected item, the tree is left empty.
		IStructuredSelection selection = (IStructuredSelection)m_hierarchyTreeViewer.getSelection(); 
		
		if (selection.size() != 1)
			return;
		
		// The hierarchy viewer's input holds only HierarchyViewerItem objects, which makes this
		// cast hold.
		HierarchyViewerItem certificateItem = (HierarchyViewerItem)selection.getFirstElement();
		// From here on, every row describes this certificate, not necessarily the first one in the
		// chain.
		X509Certificate certificate = certificateItem.getCertificate();		
	
		// root item
		CertificateDetailItem rootItem = null;
		
		// A certificate with an empty subject name gets a dash as its root label instead of a
		// blank line.
		if (!certificate.getSubjectX500Principal().getName().isEmpty())
		{
			String strRootName = getCertificateName(certificate);
			// The top-level row carries the certificate name; its children are the certificate
			// body and the signature.
			rootItem = new CertificateDetailItem(null, strRootName, EMPTY_STRING, null, "icons/misc/CertificateViewer_Certificate_16e.png");
			
		}
		else
		{
			 rootItem = new CertificateDetailItem(null, "-", EMPTY_STRING, null, "icons/misc/CertificateViewer_Certificate_16e.png"); //$NON-NLS-1$
		}
		
		// Groups the fields of the certificate body; the version, serial, issuer and other rows
		// are created with certItem as their parent.
		CertificateDetailItem certItem = new CertificateDetailItem(rootItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Certificate"), EMPTY_STRING, null, "icons/misc/CertificateViewer_Certificate_16e.png");
	
		// version
		CertificateDetailItem versionItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Version"), String.valueOf(certificate.getVersion()), null, "icons/misc/CertificateViewer_Version_16e.png");
		
		// serial number
		CertificateDetailItem serialNumberItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_SerialNumber"), getHexRepresentation(certificate.getSerialNumber().toString(16), " "), null, "icons/misc/CertificateViewer_SerialNumber_16e.png");
		
		// issuer
		CertTool.SsyPrincipalAttributes issuerAttributes = m_certTool.getSsyPrincipalAttributes(certificate.getIssuerX500Principal());
		// The issuer row is added only when CertTool can split the issuer name; its value joins
		// the components with commas, and its raw value puts one per line.
		if ( issuerAttributes != null )
		{
			CertificateDetailItem issuerItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Issuer"), issuerAttributes.getSeperatedRepresenstation(", ", false), issuerAttributes.getSeperatedRepresenstation(LINE_SEPARATOR, true), "icons/misc/CertificateViewer_Issuer_16e.png");
		}
		
		// validity
		CertificateDetailItem validityItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Validity"), EMPTY_STRING, null, "icons/misc/CertificateViewer_Validity_16e.png");
		// The value column shows the TimeUtils format, while the raw value box gets Date.toString
		// for the same instant.
		CertificateDetailItem notBeforeItem = new CertificateDetailItem(validityItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_NotBefore"), TimeUtils.getFormattedDateTime(certificate.getNotBefore()), certificate.getNotBefore().toString(), "icons/misc/CertificateViewer_Validity_16e.png");
		CertificateDetailItem notAfterItem = new CertificateDetailItem(validityItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_NotAfter"), TimeUtils.getFormattedDateTime(certificate.getNotAfter()), certificate.getNotAfter().toString(), "icons/misc/CertificateViewer_Validity_16e.png");
		
		// subject
		if ( m_certTool.getSsyPrincipalAttributes(certificate.getSubjectX500Principal()) != null )
		{
			// Built only when the subject name splits into attributes, with the same comma and
			// line-break forms used for the issuer.
			CertificateDetailItem subjectItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Subject"), m_certTool.getSsyPrincipalAttributes(certificate.getSubjectX500Principal()).getSeperatedRepresenstation(", ", false), m_certTool.getSsyPrincipalAttributes(certificate.getSubjectX500Principal()).getSeperatedRepresenstation(LINE_SEPARATOR, true), "icons/misc/CertificateViewer_Subject_16e.png");
		}
		// subject public key
		CertificateDetailItem publicKeyItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_SubjectPublicKey"), getFormattedKeyLengthString(certificate), getHexRepresentation(certificate.getPublicKey().getEncoded(), " "), "icons/misc/CertificateViewer_PublicKey_16e.png");
	
		// extensions
		CertificateDetailItem extItem = new CertificateDetailItem(certItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Extensions"), EMPTY_STRING, null, "icons/misc/CertificateViewer_Extension_16e.png");
		// Critical extensions are listed before non-critical ones under the same Extensions row.
		populateExtensions(extItem, certificate, true);
		populateExtensions(extItem, certificate, false);

		// signature
		CertificateDetailItem signatureItem = new CertificateDetailItem(rootItem, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Signature"), certificate.getSigAlgName(), getHexRepresentation(certificate.getSignature(), " "), "icons/misc/CertificateViewer_PublicKey_16e.png");
	
		// set the input for the tree viewer
		m_certificateTreeViewer.setInput(new CertificateDetailItem[]{rootItem});
		// Limits automatic expansion, so the per-extension detail rows, which sit deeper, do not
		// all open at once.
		m_certificateTreeViewer.expandToLevel(3);
	}

	/**
	 * Adds one row per extension OID of the requested kind, each with OID, critical flag and
	 * decoded value as child rows.
	 */
	private void populateExtensions(CertificateDetailItem extensionsItem, X509Certificate certificate, boolean critical)
	{
		// These getters return null when the certificate has no extensions at all, which the check
		// below handles.
		Set<String> oids = critical ? certificate.getCriticalExtensionOIDs() : certificate.getNonCriticalExtensionOIDs();
		
		if (oids == null)
			return;
		
		for(String oid : oids)
		{
			// getExtensionValue returns the DER OCTET STRING that wraps the extension's own
			// encoding.
			byte[] extensionValueBin = certificate.getExtensionValue(oid);
			String extensionValue = null;
			
			try {
				// Bouncy Castle unwraps the octet string and parses the inner ASN.1 object, whose
				// toString becomes the shown value.
				extensionValue = X509ExtensionUtil.fromExtensionValue(extensionValueBin).toString();
			} catch (IOException e) {
				// If parsing fails, the whole wrapped value is shown as lower-case hex instead, so
				// the row never stays empty.
				extensionValue = new String(Hex.encodeHex(extensionValueBin));
			}
			
			// The OID row itself has no value; its three children carry the details.
			CertificateDetailItem item = new CertificateDetailItem(extensionsItem, oid , null, null, "icons/misc/CertificateViewer_Extension_16e.png");
			new CertificateDetailItem(item, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_ExtensionOID"), oid , null, "icons/misc/CertificateViewer_Extension_16e.png");
			new CertificateDetailItem(item, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Critical"), Boolean.toString(critical) , null, "icons/misc/CertificateViewer_Extension_16e.png");
			new CertificateDetailItem(item, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_ExtensionValue"), extensionValue, null, "icons/misc/CertificateViewer_Extension_16e.png");
		}
	}

	/**
	 * Turns the flat array into a parent chain: each later certificate becomes the parent of the
	 * one before it, and the first certificate stays selected.
	 */
	private void setHierarchyViewerInput()
	{
		// parentItem holds the item created in the previous pass; certificateItem keeps the first
		// one.
		HierarchyViewerItem parentItem = null, certificateItem = null;
		
		for (X509Certificate cert : m_Certificates)
		{
			HierarchyViewerItem item = new HierarchyViewerItem(cert);
			
			// For [leaf, intermediate, root], the intermediate item adopts leaf, then the root
			// item adopts the intermediate.
			if (parentItem != null)
			{
				item.addChild(parentItem);
				parentItem.setParent(item);
			}
		
			// Only the first pass sets certificateItem, so the selection below always targets
			// m_Certificates[0].
			if (certificateItem == null)
			{
				certificateItem = item;
			}
			
			parentItem = item;
		}
		
		// After the loop, parentItem is the last array entry, which becomes the single top node;
		// an empty array would leave both items null.
		m_hierarchyTreeViewer.setInput(new HierarchyViewerItem[]{parentItem});
		m_hierarchyTreeViewer.expandAll();
		
		// Setting the selection fires the listener added in createCertificateHierarchySection,
		// which fills the field tree for the first certificate.
		m_hierarchyTreeViewer.setSelection(new StructuredSelection(certificateItem), true);
	}
	
	private void createTabFolder(Composite cMain)
	{
		// Tabs sit on top; the folder fills and grabs all space in the main composite.
		m_tabFolder = new CTabFolder(cMain,SWT.TOP|SWT.BORDER);
		GridLayout mainLayout = new GridLayout();		
		m_tabFolder.setLayout(mainLayout);
		m_tabFolder.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
	}

	/**
	 * creates the GENERAL tab where certificate details are shown
	 */
	private void createGeneralTab()
	{
		// general tab
		m_generalTab = new CTabItem(m_tabFolder, 0, TABPOSITION_GENERAL); 
		// The tab text is localized through CertificateViewerMessages, like every other label in
		// the dialog.
		m_generalTab.setText(CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_TabName_General")); // << STATIC TEXT

		// create general tab composite with specific layout
		Composite cGeneral = new Composite(m_tabFolder, SWT.NONE);
		// Two columns: a label on the left and its read-only text field on the right, filled row
		// by row.
		GridLayout glGeneral = new GridLayout(2, false);
		cGeneral.setLayout(glGeneral);
		cGeneral.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// create the gridDataFactory that will be used as default for all
		// content
		GridDataFactory gdf = GridDataFactory.createFrom(new GridData(SWT.FILL, SWT.FILL, true, false));

		// m_bInfoSection is read while the general tab is built and filled, so setInfoSection must
		// be called before the dialog opens. The four form sections are created only when the flag
		// is false.
		if (!m_bInfoSection) {
			// fill the general tab
			createIssuedToSection(cGeneral, gdf);
			// The order of these calls is the top-to-bottom order of the sections on the tab.
			createIssuedBySection(cGeneral, gdf);
			createValiditySection(cGeneral, gdf);
			createFingerprintsSection(cGeneral, gdf);
		}
		else
		{
			// Info mode builds a vertical SashForm inside the tab instead of the form sections, so
			// none of the General tab text fields exist.
			SashForm sf = new SashForm(cGeneral, SWT.VERTICAL);
			GridLayout sashLayout = new GridLayout();
			GridData sashData = new GridData(SWT.FILL, SWT.FILL, true,
					true);
			sf.setLayout(sashLayout);
			sf.setLayoutData(sashData);
			sf.setBackground(cGeneral.getBackground());

			// create GeneralTab sections
			Composite cSections = new Composite(m_tabFolder, SWT.NONE);
			GridLayout glSections = new GridLayout(2, false);
			cGeneral.setLayout(glSections);
			cSections.setBackground(Display.getDefault().getSystemColor(
					SWT.COLOR_LIST_BACKGROUND));			
		}
		
		// set the general tab content
		m_generalTab.setControl(cGeneral);
	}
	
	/**
	 * creates the section containing certificate information about the
	 * certificate subject.
	 * 
	 * @param gdf
	 *            GridDataFactory used to set involved elements in a common way
	 */
	private void createIssuedToSection(Composite cGeneral, GridDataFactory gdf)
	{
		// create a section title for the subject information
		createSectionTitle(	cGeneral,
							SWT.NONE,
							CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_IssuedTo"),
							2, 1, false,
							Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// get text for the "CommonName" label
		Label lblIssuedToCN = createLabel(cGeneral,
										SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_CommonNameLabel"),
										null);
		// Each label is created just before its text field, which places the pair on one row of
		// the two-column grid.
		lblIssuedToCN.setLayoutData(getContentGridData());
		m_txtIssuedToCN = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);

		// get text for the "Organization" label
		Label lblIssuedToO = createLabel(cGeneral,
										SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_OrganizationLabel"),
										null);
		lblIssuedToO.setLayoutData(getContentGridData());
		m_txtIssuedToO = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);

		// get text for the "OrganizationalUnit" label
		Label lblIssuedToOU = createLabel(	cGeneral,
											SWT.NONE,
											CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_OrganizationalUnitLabel"),
											null);
		lblIssuedToOU.setLayoutData(getContentGridData());
		m_txtIssuedToOU = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);

		// label serial number
		Label lblSerialNumber = createLabel(cGeneral,
											SWT.NONE,
											CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_SerialNumberLabel"),
											null);
		lblSerialNumber.setLayoutData(getContentGridData());
		// The serial number is part of this section and sits below the subject name rows.
		m_txtSerialNumber = SWTWidgetFactory.getInstance().createText(cGeneral,
																	 SWT.SINGLE|SWT.READ_ONLY);

		// set layout to text fields
		gdf.applyTo(m_txtIssuedToCN);
		gdf.applyTo(m_txtIssuedToO);
		gdf.applyTo(m_txtIssuedToOU);
		gdf.applyTo(m_txtSerialNumber);
		
		// set background properties
		lblIssuedToCN.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblIssuedToO.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblIssuedToOU.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblSerialNumber.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		m_txtIssuedToCN.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtIssuedToO.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtIssuedToOU.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));		
		m_txtSerialNumber.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	/**
	 * creates the section containing certificate information about the
	 * certificates issuer
	 * 
	 * @param cGeneral
	 *            General tab composite
	 * @param gdf
	 *            GridDataFactory used to set involved elements in a common way
	 */
	private void createIssuedBySection(Composite cGeneral, GridDataFactory gdf)
	{
		// create a section title for the issuer information
		createSectionTitle(	cGeneral,
							SWT.NONE,
							CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_IssuedBy"),
							2, 1, false,
							Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// get text for the "CommonName" label
		Label lblIssuedByCN = createLabel(	cGeneral,
											SWT.NONE,
											CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_CommonNameLabel"),
											null);
		// Same label-then-field pattern as the issued-to section, without a serial number row.
		lblIssuedByCN.setLayoutData(getContentGridData());
		m_txtIssuedByCN = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);

		// get text for the "Organization" label
		Label lblIssuedByO = createLabel(cGeneral,
										SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_OrganizationLabel"),
										null);
		lblIssuedByO.setLayoutData(getContentGridData());
		m_txtIssuedByO = SWTWidgetFactory.getInstance().createText(cGeneral,
																		SWT.SINGLE|SWT.READ_ONLY);

		// get text for the "OrganizationalUnit" label
		Label lblIssuedByOU = createLabel(	cGeneral,
											SWT.NONE,
											CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_OrganizationalUnitLabel"),
											null);
		lblIssuedByOU.setLayoutData(getContentGridData());
		m_txtIssuedByOU = SWTWidgetFactory.getInstance().createText(cGeneral,
																		SWT.SINGLE|SWT.READ_ONLY);

		// set layout to text fields
		gdf.applyTo(m_txtIssuedByCN);
		gdf.applyTo(m_txtIssuedByO);
		gdf.applyTo(m_txtIssuedByOU);

		// set background properties
		lblIssuedByCN.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblIssuedByO.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblIssuedByOU.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		m_txtIssuedByCN.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtIssuedByO.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtIssuedByOU.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));	
	}

	/**
	 * creates an section for display of the certificates validity
	 * 
	 * @param cGeneral
	 *            General tab composite
	 * @param gdf
	 *            GridDataFactory used to set involved elements in a common way
	 */
	private void createValiditySection(Composite cGeneral, GridDataFactory gdf)
	{
		// create a section title showing the certificates validity information
		createSectionTitle(cGeneral, SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_Validity"),
										2, 1, false,
										Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// get text for the "IssuedOn" label
		Label lblIssuesOn = createLabel(cGeneral,
										SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText(	"S_CertificateViewer_IssuedOnLabel"),
										null);
		// Issued-on comes before expires-on, and populateControls fills them from notBefore and
		// notAfter.
		lblIssuesOn.setLayoutData(getContentGridData());
		m_txtIssuesOn = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);

		// get text for the "ExpiresOn" label
		Label lblExpiresOn = createLabel(cGeneral,
										SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_ExpiresOnLabel"),
										null);
		lblExpiresOn.setLayoutData(getContentGridData());
		m_txtExpiresOn = SWTWidgetFactory.getInstance().createText(cGeneral,
																	SWT.SINGLE|SWT.READ_ONLY);
		
		// set layout to text fields
		gdf.applyTo(m_txtIssuesOn);
		gdf.applyTo(m_txtExpiresOn);

		// set background properties
		lblIssuesOn.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblExpiresOn.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		m_txtIssuesOn.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtExpiresOn.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	/**
	 * creates a section containing the fingerprint information of the user
	 * certificate
	 * 
	 * @param cGeneral
	 *            General tab composite
	 * @param gdf
	 *            GridDataFactory used to set involved elements in a common way
	 */
	private void createFingerprintsSection(Composite cGeneral, GridDataFactory gdf)
	{
		// create a section title showing the certificates fingerprint
		// information for
		// MD5 and SHA1
		createSectionTitle(cGeneral, SWT.NONE,
										CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_Fingerprints"),
										2, 1, false,
										Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// set text of the static label showing "SHA1-Fingerprint"
		Label lblFingerprintSHA1 = createLabel(	cGeneral,
												SWT.NONE,
												CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_SHA1FingerprintLabel"),
												null);
		// The SHA-1 row is created before the MD5 row, so it appears first.
		lblFingerprintSHA1.setLayoutData(getContentGridData());
		m_txtFingerprintSHA1 = SWTWidgetFactory.getInstance().createText(cGeneral,
																SWT.SINGLE|SWT.READ_ONLY);

		// set text of the static label showing "MD5-Fingerprint"
		Label lblFingerprintMD5 = createLabel(	cGeneral,
												SWT.NONE,
												CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_MD5FingerprintLabel"),
												null);
		lblFingerprintMD5.setLayoutData(getContentGridData());
		m_txtFingerprintMD5 = SWTWidgetFactory.getInstance().createText(cGeneral,
																SWT.SINGLE|SWT.READ_ONLY);
		
		// set layout to text fields
		gdf.applyTo(m_txtFingerprintSHA1);
		gdf.applyTo(m_txtFingerprintMD5);

		// set background properties
		lblFingerprintSHA1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		lblFingerprintMD5.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		m_txtFingerprintMD5.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		m_txtFingerprintSHA1.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}

	/**
	 * creates the DETAILS tab showing the certificate hierarchy, the
	 * certificate fields and the raw value of the selected field
	 */
	private void createDetailsTab()
	{
		// details tab
		m_detailsTab = new CTabItem(m_tabFolder, 0, TABPOSITION_DETAILS); 
		// Created after the general tab so that index 1 is valid for the CTabItem constructor.
		m_detailsTab.setText(CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_TabName_Details")); // << STATIC TEXT

		// create sash form holding the details sections
		SashForm sfDetails = new SashForm(m_tabFolder, SWT.VERTICAL);
		GridLayout glDetails = new GridLayout();
		sfDetails.setLayout(glDetails);
		sfDetails.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// The creation order fixes which weight applies: hierarchy 25, field tree 50, raw value
		// 25.
		createCertificateHierarchySection(sfDetails);
		createCertificateFieldsSection(sfDetails);
		createFieldValueSection(sfDetails);
		
		// Weights must be set after the three children exist, since one weight is given per child.
		sfDetails.setWeights(new int[]{25, 50, 25});
		// set the details tab content
		m_detailsTab.setControl(sfDetails);
	}
	
	/**
	 * Builds the top section, a tree of the chain with the issuing certificate above the one it
	 * issued.
	 */
	private void createCertificateHierarchySection(Composite cParent)
	{
		Composite cCertificateHierarchy = new Composite(cParent, SWT.NONE);
		cCertificateHierarchy.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		cCertificateHierarchy.setLayout(new GridLayout());
		cCertificateHierarchy.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		createSectionTitle(cCertificateHierarchy, SWT.NONE, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_CertificateHierarchy"), 1, 1, false, Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND), true);
		
		m_hierarchyTreeViewer = new TreeViewer(cCertificateHierarchy);
		// createContentGridData makes the tree fill and grab all space left under the section
		// title.
		m_hierarchyTreeViewer.getTree().setLayoutData(createContentGridData());
		m_hierarchyTreeViewer.setContentProvider(new HierarchyContentProvider());
		m_hierarchyTreeViewer.setLabelProvider(new HierarchyLabelProvider());
		
		// Fires on both user and programmatic selection changes, so the field tree always matches
		// the hierarchy selection.
		m_hierarchyTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				populateCertificateTree();
			}
		});
	}
	
	/**
	 * Builds the middle section, a two-column tree of certificate fields and their short values.
	 */
	private void createCertificateFieldsSection(Composite cParent)
	{
		Composite cCertificateFields = new Composite(cParent, SWT.NONE);
		cCertificateFields.setLayoutData(new GridData(GridData.FILL_BOTH));
		cCertificateFields.setLayout(new GridLayout());
		cCertificateFields.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// create section title
		createSectionTitle(	cCertificateFields,
			SWT.NONE,
			CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_GroupName_CertificateDetails"),
			1, 1, false,
			Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		// create tree to view certificate
		Composite cTree = new Composite(cCertificateFields, SWT.NONE);
		cTree.setLayoutData(createContentGridData());
		TreeColumnLayout certCL = new TreeColumnLayout();
		cTree.setLayout(certCL);

		Tree certificateTree = new Tree(cTree,SWT.FULL_SELECTION|SWT.BORDER);
		// Headers are shown so the two column titles appear.
		certificateTree.setHeaderVisible(true);
		
		m_certificateTreeViewer = new TreeViewer(certificateTree);
		m_certificateTreeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// create field column
		TreeViewerColumn fieldColumn = new TreeViewerColumn(m_certificateTreeViewer, SWT.LEFT);
		fieldColumn.getColumn().setText(CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_DetailsTree_ColumnField"));
	
		// create value column
		TreeViewerColumn valueColumn = new TreeViewerColumn(m_certificateTreeViewer, SWT.LEFT);
		valueColumn.getColumn().setText(CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_DetailsTree_ColumnValue"));
		
		// add selection listener to the certificate tree to react on user-selection
		m_certificateTreeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				TreeItem item = (TreeItem) e.item;
				
				if (item != null)
				{
					Object obj = item.getData();
					
					// Only CertificateDetailItem rows update the raw value box; any other data
					// leaves it unchanged.
					if (obj instanceof CertificateDetailItem)
					{
						CertificateDetailItem viewerItem = (CertificateDetailItem)obj;
						m_txtRawFieldValues.setText(viewerItem.getRawValue());
					}
				}
			}
		});
		
		m_certificateTreeViewer.setLabelProvider(new CertificateTreeLabelProvider());
		m_certificateTreeViewer.setContentProvider(new CertificateTreeContentProvider());
		// The columns share the tree's width 40 to 60 and resize in that ratio.
		certCL.setColumnData(fieldColumn.getColumn(), new ColumnWeightData(40));
		certCL.setColumnData(valueColumn.getColumn(), new ColumnWeightData(60));
	}

	/**
	 * Builds the bottom section, a read-only box that shows the raw value of the selected field
	 * row.
	 */
	private void createFieldValueSection(Composite cParent)
	{
		Composite cFieldValues = new Composite(cParent, SWT.NONE);
		cFieldValues.setLayoutData(new GridData(GridData.FILL_BOTH));
		cFieldValues.setLayout(new GridLayout());
		cFieldValues.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		
		createSectionTitle(cFieldValues, SWT.NONE, CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_Details_FieldRawValue"),1, 1, false, Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));

		// Multi-line and wrapping with a vertical scroll bar, since raw values such as key or
		// signature hex can be long.
		m_txtRawFieldValues = SWTWidgetFactory.getInstance().createText(cFieldValues,SWT.WRAP|SWT.V_SCROLL|SWT.BORDER|SWT.MULTI|SWT.READ_ONLY);
		m_txtRawFieldValues.setLayoutData(createContentGridData());
		// A monospaced font keeps the hex pairs aligned in columns.
		m_txtRawFieldValues.setFont(m_BundleResourceManager.createFont("Courier New", SWT.NONE, 0)); //$NON-NLS-1$
		m_txtRawFieldValues.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	}
	
	/**
	 * 
	 * @param strString The String to retrieve a hex representation for
	 * @param strSeperator The seperator that shall be used to seperate hex letters. Syntax is as follows "00 F1 FF 2A"
	 * @return The hex representation
	 */
	private String getHexRepresentation(String strString, String strSeperator)
	{
		char[] chars = strString.toCharArray();
		return getHexRepresentation(chars, strSeperator);
	}
	
	/**
	 * Encodes each byte as two lower-case hex characters, which the char overload then groups and
	 * upper-cases.
	 */
	private String getHexRepresentation(byte[] bytes, String strSeperator)
	{
		char[] chars = Hex.encodeHex(bytes);
		return getHexRepresentation(chars, strSeperator);
	}
	
	/**
	 * Puts the separator before every even index except 0, so "0aff1" with ":" gives "0A:FF:1"; an
	 * empty input gives "".
	 */
	private String getHexRepresentation(char[] chars, String strSeperator)
	{
		StringBuilder sb = new StringBuilder();		
		
		for (int i=0; i<chars.length; i++)
		{
			if (i%2 == 0 && i>0)
				sb.append(strSeperator);
			
			sb.append(Character.toUpperCase(chars[i]));
		}
		
		return sb.toString();
	}
	
	/**
	 * creates content grid data that fills and grabs the available space
	 * 
	 * @return the grid data
	 */
	private GridData createContentGridData()
	{
		GridData gd = getContentGridData();
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		return gd;
	}
	
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Dialog units scale with the font, so 340 by 320 DLUs map to more pixels with larger
		// fonts.
		int iWidth = convertHorizontalDLUsToPixels(340);
		int iHeight = convertVerticalDLUsToPixels(320);
		
		getShell().setSize(iWidth, iHeight);
		// The minimum size equals the initial size, so the user can enlarge the dialog but not
		// shrink it below its start size.
		getShell().setMinimumSize(iWidth,iHeight);
	}
	
	/**
	 * Builds the public key value text, such as algorithm "RSA" with bit length "2048", by
	 * inserting both into a localized format.
	 */
	private String getFormattedKeyLengthString(X509Certificate cert)
	{
		// The bit length comes from CertTool rather than from the key object itself.
		int iBitLength=m_certTool.getPublicKeyBitLength(cert);
		String[] bindings={cert.getPublicKey().getAlgorithm(),String.valueOf(iBitLength)};
		
		return CertificateViewerMessages.getInstance().getStaticText("S_CertificateViewer_PublicKeyFormat", bindings);
	}

	/**
	 * Only sets the flag that createGeneralTab and populateControls read.
	 */
	public void setInfoSection(String strText) {
		m_bInfoSection = true;		
	}
}
