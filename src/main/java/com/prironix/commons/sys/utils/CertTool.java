/*
 * Builds X.500 names and signed X.509 v3 certificates using Bouncy Castle. It also builds PKIX
 * certificate paths through the "BC" provider, reads name attributes from a principal into
 * SsyPrincipalAttributes, and reports the size of RSA public keys. generateCert signs with the
 * issuer's private key. For CA certificates it also adds subject and authority key identifiers,
 * using the SHA1DigestCalculator defined here.
 */
package com.prironix.commons.sys.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.RFC4519Style;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509ExtensionUtils;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.jce.X509KeyUsage;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

@SuppressWarnings("deprecation")
public class CertTool {

    public final static String PROVIDER = "BC";
    public final static String PKI_TYPE = "PKIX";
    private final static String CERT_SIGNATURE_ALGO = "SHA1withRSA";

    private BigInteger generateX509SerialNumber() {
	// The serial number is the current time in whole seconds since the epoch.
	return new BigInteger(Long.toString(System.currentTimeMillis() / 1000));
    }

    public X500Name createPrincipal(String sCommonName,
	    String sOrganisationUnit, String sOrganisation, String sLocality,
	    String sState, String sCountryCode, String sEmailAddress,
	    String sDesc) {
	@SuppressWarnings("unchecked")
        Hashtable<ASN1ObjectIdentifier, String> attrs = new Hashtable<>();
	// RDNs appear in the order they are added here (CN, OU, O, L, ST, C, then the description),
	// and null arguments are skipped.
	X500NameBuilder xnbuild = new X500NameBuilder(RFC4519Style.INSTANCE);
	if (sCommonName != null)
	    xnbuild.addRDN(RFC4519Style.cn, sCommonName);
	if (sOrganisationUnit != null)
	    xnbuild.addRDN(RFC4519Style.ou, sOrganisationUnit);
	if (sOrganisation != null)
	    xnbuild.addRDN(RFC4519Style.o, sOrganisation);
	if (sLocality != null)
	    xnbuild.addRDN(RFC4519Style.l, sLocality);
	if (sState != null)
	    xnbuild.addRDN(RFC4519Style.st, sState);
	if (sCountryCode != null)
	    xnbuild.addRDN(RFC4519Style.c, sCountryCode);
	if (sEmailAddress != null)
	    attrs.put(PKCSObjectIdentifiers.pkcs_9_at_emailAddress,
		    sEmailAddress);
	if (sDesc != null) {
	    xnbuild.addRDN(PKCSObjectIdentifiers.pkcs_9_at_unstructuredName,
		    sDesc);
	}
	return (xnbuild.build());
    }

    public X509Certificate generateCert(
	    X500Name issuer,
	    PrivateKey issuerPrivateKey, 
	    PublicKey issuerPublicKey, 
	    X500Name subject,
	    PublicKey subjectPublicKey, 
	    int iValidDays,
	    boolean isCA) throws CryptoException,
	    InvalidKeyException, SecurityException, SignatureException,
	    IOException, OperatorCreationException, CertificateException {
	// The 24L factor forces long arithmetic. For example, 30 days is 2,592,000,000 ms, which is
	// above the int maximum of 2,147,483,647.
	X509v3CertificateBuilder certGen = new X509v3CertificateBuilder(
		issuer, 
		generateX509SerialNumber(), 
		new Date( System.currentTimeMillis()), 
		new Date(System.currentTimeMillis() + (iValidDays * 24L * 60L * 60L * 1000L)),
		subject, 
		SubjectPublicKeyInfo.getInstance(subjectPublicKey.getEncoded()));
	BasicConstraints bc = new BasicConstraints(isCA);
	// basic constraints, critical
	certGen.addExtension(new ASN1ObjectIdentifier("2.5.29.19"), true, bc);
	int keyusage = 0;
	if (isCA) {
	    // For a CA the key usage value is 4|2 = 6.
	    keyusage = (1 << 2) | (1 << 1); // keyCertSign and cRLSign
	} else {
	    // For an end entity the key usage value is 128|32|8 = 168.
	    keyusage = (1 << 7) | (1 << 5) | (1 << 3); // digitalSignature, keyEncipherment and keyAgreement
	}
	X509KeyUsage ku = new X509KeyUsage(keyusage);
	// key usage, critical
	certGen.addExtension(new ASN1ObjectIdentifier("2.5.29.15"), true, ku);
	if (isCA) {
            // The subject key identifier wraps the whole encoded subject public key bytes.
            SubjectKeyIdentifier ski = new SubjectKeyIdentifier(
                    subjectPublicKey.getEncoded());
            ByteArrayInputStream issuerPublicKeyByteArrayInputStream = new ByteArrayInputStream(
                    issuerPublicKey.getEncoded());
            ASN1InputStream ans1InputStreamIssuerPublicKey = new ASN1InputStream(
                    issuerPublicKeyByteArrayInputStream);
            // The issuer key is re-parsed from its DER encoding so that X509ExtensionUtils can
            // hash it into the authority key identifier.
            SubjectPublicKeyInfo apki = new SubjectPublicKeyInfo(
                    (ASN1Sequence) ans1InputStreamIssuerPublicKey.readObject());
            ans1InputStreamIssuerPublicKey.close();
            X509ExtensionUtils x509extUtils = new X509ExtensionUtils(
                    new SHA1DigestCalculator());
            AuthorityKeyIdentifier aki = x509extUtils
                    .createAuthorityKeyIdentifier(apki);
            // subject and authority key identifiers, not critical
            certGen.addExtension(new ASN1ObjectIdentifier("2.5.29.14"), false, ski);
	    certGen.addExtension(new ASN1ObjectIdentifier("2.5.29.35"), false, aki);
	}
	// The issuer private key must be an RSA key to suit SHA1withRSA.
	ContentSigner sigGen = new JcaContentSignerBuilder(CERT_SIGNATURE_ALGO).build(issuerPrivateKey);		
	X509Certificate cert = new JcaX509CertificateConverter().getCertificate(certGen.build(sigGen));	
	return (cert);
    }

    public CertPath buildCertPath(Set<TrustAnchor> trusts, CertStore certStore,
	    X509Certificate cert) throws InvalidAlgorithmParameterException,
	    NoSuchAlgorithmException, NoSuchProviderException,
	    CertPathBuilderException {
	// The target is the given certificate.
	X509CertSelector targetConstraints = new X509CertSelector();
	targetConstraints.setCertificate(cert);
	// Set certPath specific parameters.
	PKIXBuilderParameters param = new PKIXBuilderParameters(trusts,
		targetConstraints);
	// revocation is not checked
	param.setDate(new Date());
	param.setRevocationEnabled(false);
	param.addCertStore(certStore);
	// getInstance throws NoSuchProviderException unless the "BC" provider is registered.
	CertPathBuilder cpb = CertPathBuilder.getInstance(PKI_TYPE,
		PROVIDER);
	PKIXCertPathBuilderResult result = (PKIXCertPathBuilderResult) cpb
		.build(param);
	// The cast relies on the PKIX builder returning a PKIXCertPathBuilderResult.
	return result.getCertPath();
    }

    /**
     * Returns null for a principal with an empty name. Otherwise every attribute is a string, and
     * a missing attribute becomes "".
     */
    public SsyPrincipalAttributes getSsyPrincipalAttributes(
	    X500Principal principal) {
	SsyPrincipalAttributes attributes = null;
	if (!principal.getName().isEmpty()) {
	    // The RFC 1779 form is re-parsed by X500Name with its default style, which is what the
	    // BCStyle lookups below expect.
	    X500Name name = new X500Name(principal.getName(X500Principal.RFC1779));
	    RDN[] rdnCN = name.getRDNs(BCStyle.CN);
	    RDN[] rdnOU = name.getRDNs(BCStyle.OU);
	    RDN[] rdnO = name.getRDNs(BCStyle.O);
	    RDN[] rdnC = name.getRDNs(BCStyle.C);
	    RDN[] rdnUnstructuredName = name
		    .getRDNs(BCStyle.UnstructuredName);
	    String strCN = "";
	    // Only the first RDN of each type is used when a name repeats one.
	    if (rdnCN.length > 0) {
		strCN = getValue(rdnCN[0]);
	    }
	    String strOU = "";
	    if (rdnOU.length > 0) {
		strOU = getValue(rdnOU[0]);
	    }
	    String strO = "";
	    if (rdnO.length > 0) {
		strO = getValue(rdnO[0]);
	    }
	    String strC = "";
	    if (rdnC.length > 0) {
		strC = getValue(rdnC[0]);
	    }
	    String strUnstructuredName;
	    // The unstructured name is kept only when exactly one is present; zero or several give "".
	    if (rdnUnstructuredName.length == 1) {
		strUnstructuredName = getValue(rdnUnstructuredName[0]);
	    } else {
		strUnstructuredName = "";
	    }
	    attributes = new SsyPrincipalAttributes(strCN, strO, strOU, strC,
		    strUnstructuredName);
	}
	return attributes;
    }

    /**
     * For a multi-valued RDN only the first type/value pair is read.
     */
    private String getValue(RDN rdn) {
	return (AttributeTypeAndValue.getInstance(rdn.getFirst()).getValue()).toString();
    }
    
    /**
     * Returns the RSA modulus size in bits (for example 2048), or -1 for any non-RSA key.
     */
    public int getPublicKeyBitLength(X509Certificate cert){
	PublicKey key = cert.getPublicKey();
	if(key instanceof RSAKey){
	    RSAKey rsaKey = (RSAKey)key;
	    return rsaKey.getModulus().bitLength();
	}
	return -1;
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing CertTool instance.
     */
    public class SsyPrincipalAttributes { 

	public SsyPrincipalAttributes(String strCommonName,
		String strOrganisation, String strOrganizationalUnit,
		String strCountry, String strUnstructuredName) {
	    this.m_strCommonName = strCommonName;
	    this.m_strOrganisation = strOrganisation;
	    this.m_strOrganizationalUnit = strOrganizationalUnit;
	    this.m_strCountry = strCountry;
	    this.m_strUnstructuredName = strUnstructuredName;
	}

	private final String m_strCommonName;
	private final String m_strOrganisation;
	private final String m_strOrganizationalUnit;
	private final String m_strCountry;
	private final String m_strUnstructuredName;

	public String getCommonName() {
	    return m_strCommonName;
	}

	public String getOrganisation() {
	    return m_strOrganisation;
	}

	public String getOrganizationalUnit() {
	    return m_strOrganizationalUnit;
	}

	public String getCountry() {
	    return m_strCountry;
	}

	public String getUnstructuredName() {
	    return m_strUnstructuredName;
	}

	/**
	 * Order is CN, OU, O, C, and empty values are skipped. A separator follows every part except
	 * the country. For example, CN "a" and O "b" with ", " and names give "CN = a, O = b, ".
	 * Fields must be non-null, because length() is called on each.
	 */
	public String getSeperatedRepresenstation(String strSeperator,
		boolean bWithNames) {
	    String strRep = "";
	    // the unstructured name is not included
	    if (m_strCommonName.length() > 0) {
		if (bWithNames) {
		    strRep += "CN = ";
		}
		strRep += m_strCommonName;
		strRep += strSeperator;
	    }
	    if (m_strOrganizationalUnit.length() > 0) {
		if (bWithNames) {
		    strRep += "OU = ";
		}
		strRep += m_strOrganizationalUnit;
		strRep += strSeperator;
	    }
	    if (m_strOrganisation.length() > 0) {
		if (bWithNames) {
		    strRep += "O = ";
		}
		strRep += m_strOrganisation;
		strRep += strSeperator;
	    }
	    if (m_strCountry.length() > 0) {
		if (bWithNames) {
		    strRep += "C = ";
		}
		strRep += m_strCountry;
	    }
	    return strRep;
	}
    }
    
    /**
     * Buffers the bytes that X509ExtensionUtils writes and hashes them with SHA-1 when getDigest
     * is called.
     */
    private static class SHA1DigestCalculator implements DigestCalculator {
        private final ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        public AlgorithmIdentifier getAlgorithmIdentifier() {
            return new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1);
        }

        public OutputStream getOutputStream() {
            return this.bOut;
        }

        public byte[] getDigest() {
    	    byte[] bytes = this.bOut.toByteArray();
    	    // The reset clears the buffer so the next digest covers only newly written bytes.
    	    this.bOut.reset();
    	    Digest sha1 = new SHA1Digest();
    	    sha1.update(bytes, 0, bytes.length);
    	    byte[] digest = new byte[sha1.getDigestSize()];
                sha1.doFinal(digest, 0);
            return digest;
        }
    }
}
