/*
 * Loads an RSA public key from PEM text and encrypts data with a caller-supplied key using PKCS#1
 * v1.5 padding.
 */
package cn.com.tordavia.hourw.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA公钥加密（RSA/ECB/PKCS1Padding），公钥为PEM格式
 */
public class RSAEncrypt {

	private RSAPublicKey publicKey;

	public void loadPublicKey(InputStream in) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		StringBuilder sb = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Skipping the "-----" header and footer lines leaves only the Base64 body, joined
			// without line breaks.
			if (!line.startsWith("-----")) {
				sb.append(line.trim());
			}
		}
		// The decoded bytes must form an X.509 SubjectPublicKeyInfo structure.
		publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(sb.toString())));
	}

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] encrypt(RSAPublicKey key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits the input to the key's byte length minus 11, for example 245 bytes
		// with a 2048-bit key.
		return cipher.doFinal(data);
	}
}
