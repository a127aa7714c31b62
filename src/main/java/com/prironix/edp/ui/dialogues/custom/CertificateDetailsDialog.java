/*
 * Shows one X.509 certificate as four labelled sections: subject, issuer, validity dates, and SHA1
 * and MD5 fingerprints. createDialogArea builds each section as a list of localized key and value
 * pairs and passes it to createSection. createSection adds a title row and then, through
 * createDetail, one key label and one value label per pair. Subject and issuer fields are taken
 * from the principal's string form by getPrincipalParamValue, which uses splitOnUnescapedComma,
 * while the serial number and fingerprints are rendered by dumpHex. Section titles get their font
 * from a resource manager that close disposes.
 */
package com.prironix.edp.ui.dialogues.custom;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.datatypes.Pair;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.dialogues.DialogMessages;

import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CertificateDetailsDialog extends SsyTitleAreaDialog {

	/**
	 * Maps each 4-bit value from 0 to 15 to its hex digit; dumpHex indexes it twice per byte.
	 */
	private final char[] HEX_CHARS = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E', 'F'};
	
	/**
	 * Attribute keys matched case-insensitively against the principal name. Only these four are
	 * looked up for each principal.
	 */
	private static final String PRINCIPAL_PARAMKEY_CANONICALNAME = "CN";
	private static final String PRINCIPAL_PARAMKEY_ORGANIZATION = "O";
	private static final String PRINCIPAL_PARAMKEY_ORGANIZATIONUNIT = "OU";
	private static final String PRINCIPAL_PARAMKEY_COUNTRY = "C";
	
	// variables related to UI
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager(
			"com.prironix.edp.ui");
	
	// variables related to data
	private final X509Certificate m_Cert;

	/**
	 * Constructor
	 * @param parentShell
	 * @param cert 
	 */
	public CertificateDetailsDialog(Shell parentShell, X509Certificate cert) {
		super(parentShell);
		
		m_Cert = cert;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CLOSE_LABEL, true);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = createCompositeMain(parent, 2);
		
		setTitle(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_title"));
		setTitleImage(UIImageRegistry.getInstance().getImage(
				"dialog.certdetails.cert"));
		
		// build subject part
		String strSubject = m_Cert.getSubjectX500Principal().getName();
		// getName returns the RFC 2253 form, whose comma separators and backslash escapes are what
		// getPrincipalParamValue parses. Any field missing from the name shows the localized
		// not-available text.
		String strSCanonicalName = getPrincipalParamValue(strSubject, PRINCIPAL_PARAMKEY_CANONICALNAME);
		String strSOrganization = getPrincipalParamValue(strSubject, PRINCIPAL_PARAMKEY_ORGANIZATION);
		String strSOrganizationUnit = getPrincipalParamValue(strSubject,
				PRINCIPAL_PARAMKEY_ORGANIZATIONUNIT);
		String strSCountry = getPrincipalParamValue(strSubject, PRINCIPAL_PARAMKEY_COUNTRY);
		// BigInteger.toByteArray gives two's-complement bytes, so a leading 00 byte appears
		// whenever the top bit of the serial number is set.
		String strSSerialNumber = dumpHex(m_Cert.getSerialNumber().toByteArray());
		List<Pair<String, String>> details = new Vector<Pair<String, String>>();
		details.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_canonicalname"),
				strSCanonicalName));
		details.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_organization"),
				strSOrganization));
		details.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_organizationunit"),
				strSOrganizationUnit));
		details.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_country"),
				strSCountry));
		details.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_serialnumber"),
				strSSerialNumber));
		createSection(area, DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_sectiontitle_subject"),
				details);
		
		// build issuer part
		String strIssuer = m_Cert.getIssuerX500Principal().getName();
		String strICanonicalName = getPrincipalParamValue(strIssuer, PRINCIPAL_PARAMKEY_CANONICALNAME);
		String strIOrganization = getPrincipalParamValue(strIssuer, PRINCIPAL_PARAMKEY_ORGANIZATION);
		String strIOrganizationUnit = getPrincipalParamValue(strIssuer,
				PRINCIPAL_PARAMKEY_ORGANIZATIONUNIT);
		String strICountry = getPrincipalParamValue(strIssuer, PRINCIPAL_PARAMKEY_COUNTRY);
		// The issuer section has no serial number row, so it holds four pairs against the
		// subject's five.
		List<Pair<String, String>> details2 = new Vector<Pair<String, String>>();
		details2.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_canonicalname"),
				strICanonicalName));
		details2.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_organization"),
				strIOrganization));
		details2.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_organizationunit"),
				strIOrganizationUnit));
		details2.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_country"),
				strICountry));
		createSection(area, DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_sectiontitle_issuer"),
				details2);

		// build validity part
		Date notBefore = m_Cert.getNotBefore();
		Date notAfter = m_Cert.getNotAfter();
		
		// A MEDIUM date-only format in the default locale and time zone, so the validity bounds
		// are shown without a time of day.
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
		df.setTimeZone(TimeZone.getDefault());
		List<Pair<String, String>> details3 = new Vector<Pair<String, String>>();
		details3.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_datenotbefore"),
				df.format(notBefore)));
		details3.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_datenotafter"),
				df.format(notAfter)));
		createSection(area, DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_sectiontitle_validity"),
				details3);
		
		// build fingerprints part
		String strSHA1 = hexFingerprintToDisplayValue("SHA1");
		String strMD5 = hexFingerprintToDisplayValue("MD5");
		List<Pair<String, String>> details4 = new Vector<Pair<String, String>>();
		details4.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_sha1fingerprint"),
				strSHA1));
		details4.add(new Pair<String, String>(DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_md5fingerprint"),
				strMD5));
		createSection(area, DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_sectiontitle_fingerprints"),
				details4);
		
		return area;
	}
	
	private String hexFingerprintToDisplayValue(String strAlgorithm) {
		// The value starts as the localized decoding-error text and is replaced only when
		// digesting succeeds. Any exception, such as an unknown algorithm or a failure to encode
		// the certificate, leaves that text in place.
		String strValue = DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_decodingerror");
		
		try {
			MessageDigest md = MessageDigest.getInstance(strAlgorithm);
			// The digest covers the certificate's full DER encoding. A SHA1 result has 20 bytes
			// and becomes a 59-character string; MD5 gives 16 bytes and 47 characters.
			md.update(m_Cert.getEncoded());
			byte[] bytes = md.digest();
			strValue = dumpHex(bytes);
		} catch (Exception e) {
			// keep value as is
		}
		
		return strValue;
	}
	
	private String dumpHex(byte[] data) {
		int n = data.length;
		// The capacity is exact: two digits per byte plus one colon between neighbours, so 3 bytes
		// give 3*3-1 = 8 characters.
		StringBuffer sb = new StringBuffer(n * 3 - 1);
		for (int i = 0; i < n; i++) {
			if (i > 0) {
				sb.append(':');
			}
			// The right shift keeps the sign, so masking with 15 is needed for negative bytes.
			// Example: bytes 10 and -1 give 0 and A, then F and F, producing 0A:FF.
			sb.append(HEX_CHARS[(data[i] >> 4) & 15]);
			sb.append(HEX_CHARS[data[i] & 15]);
		}
		return sb.toString();
	}
	
	private void createSection(Composite parent, String strTitle,
			List<Pair<String, String>> details) {
		Label lblTitle = new Label(parent, SWT.NONE);
		GridData titleLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The title spans both columns so it sits on its own row; each pair after it fills one row
		// as key then value.
		titleLayoutData.horizontalSpan = 2;
		titleLayoutData.verticalIndent = 6;
		lblTitle.setLayoutData(titleLayoutData);
		// A font is requested for every section, four per dialog; close disposes the manager that
		// supplied them.
		lblTitle.setFont(m_bundleResourceManager.createFont(1));
		lblTitle.setText(strTitle);
		
		// Pairs are added in list order, which fixes the row order on screen.
		for (Pair<String, String> curPair : details) {
			createDetail(parent, curPair.getValue1(), curPair.getValue2());
		}
	}
	
	private void createDetail(Composite parent, String strKey, String strValue) {
		Label lblKey = new Label(parent, SWT.NONE);
		GridData keyLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		lblKey.setLayoutData(keyLayoutData);
		lblKey.setText(strKey);
		
		Label lblValue = new Label(parent, SWT.NONE);
		GridData valueLayoutData = new GridData(SWT.FILL, SWT.FILL, false, false);
		// Keys and values do not grab extra width. The 30-pixel indent separates each value from
		// its key column.
		valueLayoutData.horizontalIndent = 30;
		lblValue.setLayoutData(valueLayoutData);
		lblValue.setText(strValue);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
	@Override
	public boolean close() {
		// free resources
		m_bundleResourceManager.dispose();
		
		return super.close();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#getInitialSize()
	 */
	@Override
	protected Point getInitialSize() {
		// A fixed 550 by 550 pixels, so unlike AcceptCertificateDialog the size does not scale
		// with the dialog font.
		return new Point(550, 550);
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
		// not implemented
	}
	
	/**
	 * Splits the name on unescaped ',' and each part at its first '=', then removes the escaping
	 * backslashes from the value. In "CN=a\,b,O=X" the CN value becomes "a,b". Returns the
	 * localized not-available text when the key is absent.
	 */
	private String getPrincipalParamValue(String strPrincipal, String strParam) {
		// Returned unchanged when no pair has the requested key.
		String strValue = DialogMessages.getInstance().getStaticText(
				"CertificateDetailsDialog_certdetails_detailnotavailable");
		
		String[] parts = splitOnUnescapedComma(strPrincipal);
		List<Pair<String, String>> keyValues = new Vector<Pair<String, String>>();
		for (String curPart : parts) {
			// Whitespace left after a separator is trimmed. Splitting with limit 2 keeps any
			// further '=' inside the value, and parts without '=' are dropped.
			curPart = curPart.trim();
			
			String[] keyValue = curPart.split("=", 2);
			if (keyValue.length == 2) {
				keyValues.add(new Pair<String, String>(keyValue[0].trim(),
						keyValue[1].trim().replaceAll("\\\\(.)", "$1")));
			}
		}
		
		// try to get value based on string
		Pair<String, String> matchingPair = null;
		// The first matching key wins, so with several OU entries only the one nearest the start
		// of the name is shown.
		for (Pair<String, String> curPair : keyValues) {
			if (curPair.getValue1().equalsIgnoreCase(strParam)) {
				matchingPair = curPair;
				break;
			}
		}
		if (matchingPair == null) {
			return strValue;
		}
		strValue = matchingPair.getValue2();
		
		return strValue;
	}
	
	private String[] splitOnUnescapedComma(String str) {
		List<String> parts = new Vector<String>();
		StringBuilder cur = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// A backslash is copied together with the following character, which the loop then
			// skips. An escaped comma therefore stays inside its part, but an escaped backslash
			// does not protect the next comma: the characters CN=x\\,O=Y split into CN=x\\ and
			// O=Y. A backslash at the very end is copied as an ordinary character.
			if (c == '\\' && i + 1 < str.length()) {
				cur.append(c).append(str.charAt(++i));
			} else if (c == ',') {
				parts.add(cur.toString());
				cur.setLength(0);
			} else {
				cur.append(c);
			}
		}
		// The last part is added after the loop, so input without commas yields one part and a
		// trailing comma yields an empty last part.
		parts.add(cur.toString());
		return parts.toArray(new String[parts.size()]);
	}
}
