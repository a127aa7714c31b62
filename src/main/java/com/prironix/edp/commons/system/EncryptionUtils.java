/*
 * Builds cipher streams and Base64 string helpers over javax.crypto, keyed by the bytes of a key
 * string. The one-argument overloads fix the algorithm to AES with KEY_DEFAULT. EDPZipWriter and
 * EDPZipFile both use them, so data written by one can be read by the other.
 */
package com.prironix.edp.commons.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 
 * Utility methods for encryption and decryption for EDP operations
 *
 */
public class EncryptionUtils {
    
    static {
        // Runs once when the class is loaded, before any Cipher.getInstance call here.
        Security.addProvider(new BouncyCastleProvider());
    }
    
    public static final String ALGORITHM_DES = "DES";
    public static final String ALGORITHM_AES = "AES";
    
    private static final String ALGORITHM_DEFAULT = ALGORITHM_AES;
    private static final String KEY_DEFAULT = "PLACEHOLDER_KEY!";
    
    public static OutputStream getEncryptingOutputStream(OutputStream out, String strAlgorithm, String strKey) throws Exception{
        Cipher cipher = Cipher.getInstance(strAlgorithm);
        // The key is the string's bytes in the platform default charset, and their length must fit
        // the algorithm: 16, 24 or 32 bytes for AES, 8 for DES. Otherwise init throws
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(strKey.getBytes(), strAlgorithm));
        // The NonClosingOutputStream wrapper lets callers close the returned stream to flush the
        // final cipher block without closing out.
        return new CipherOutputStream(new NonClosingOutputStream(out), cipher);
    }
    
    public static InputStream getDecryptingInputStream(InputStream in, String strAlgorithm, String strKey) throws Exception{
        Cipher cipher  = Cipher.getInstance(strAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(strKey.getBytes(), strAlgorithm));
        // There is no such wrapper here, so closing the returned stream also closes in.
        return new CipherInputStream(in, cipher);
    }
        
    public static OutputStream getEncryptingOutputStream(OutputStream out) throws Exception{
        return getEncryptingOutputStream(out, ALGORITHM_DEFAULT, KEY_DEFAULT);
    }
    
    public static InputStream getDecryptingInputStream(InputStream in) throws Exception{
        return getDecryptingInputStream(in, ALGORITHM_DEFAULT, KEY_DEFAULT);
    }
    
    public static String getEncryptedString(String strValue, String strAlgorithm, String strKey) throws Exception{
        OutputStream encryptingStream;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        encryptingStream = getEncryptingOutputStream(bos, strAlgorithm, strKey);
        encryptingStream.write(strValue.getBytes());
        encryptingStream.flush();
        // Close, not flush, writes the final padded block into bos; without it the last block
        // would be missing.
        encryptingStream.close();

        return new String(Base64.encodeBase64(bos.toByteArray()));
    }
    
    public static String getDecryptedString(String strValue, String strAlgorithm, String strKey) throws Exception{
        int iByte;
        InputStream decryptingStream;
        ByteArrayOutputStream bos;
        // Reverses getEncryptedString: Base64-decode, decrypt byte by byte until -1, then build
        // the string with the same platform default charset that getBytes used on the way in.
        byte[] decodedValue = Base64.decodeBase64(strValue);
        ByteArrayInputStream bis = new ByteArrayInputStream(decodedValue);

        decryptingStream = getDecryptingInputStream(bis, strAlgorithm, strKey);

        bos = new ByteArrayOutputStream();

        iByte = decryptingStream.read(); // read it from the stream
        while (-1 != iByte) {
            // Write to out
            bos.write(iByte);
            iByte = decryptingStream.read();
        }

        decryptingStream.close();
        bis.close();
        
        bos.flush();
        bos.close();

        return new String(bos.toByteArray());
    }
    
    public static String getEncryptedString(String strValue) throws Exception{
        return getEncryptedString(strValue, ALGORITHM_DEFAULT, KEY_DEFAULT);
    }
    
    public static String getDecryptedString(String strValue) throws Exception{
        return getDecryptedString(strValue, ALGORITHM_DEFAULT, KEY_DEFAULT);
    }
    
}
