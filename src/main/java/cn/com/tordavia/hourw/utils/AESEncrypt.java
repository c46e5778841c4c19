/*
 * Encrypts bytes to a lowercase hex string, and decrypts such strings back to text, with one AES
 * key. Each call builds its own Cipher through cipher(mode), so no cipher state is kept between
 * calls.
 */
package cn.com.tordavia.hourw.utils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密文以十六进制字符串表示（可直接放在URL中）
 */
public class AESEncrypt {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private final SecretKeySpec key;

	public AESEncrypt(String key) {
		// Key bytes use the platform default charset. Their length must be a valid AES key size
		// (16, 24 or 32 bytes), or cipher() throws InvalidKeyException.
		this.key = new SecretKeySpec(key.getBytes(), "AES");
	}

	public String encryptorAsString(byte[] src) throws InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		return EncryptUtil.byteArr2HexStr(cipher(Cipher.ENCRYPT_MODE).doFinal(src));
	}

	public String decryptorFromString(String hex, String charset) throws InvalidKeyException,
			IllegalBlockSizeException, BadPaddingException, IOException {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(EncryptUtil.hexStr2ByteArr(hex)), charset);
		} catch (NumberFormatException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		}
	}

	private Cipher cipher(int mode) throws InvalidKeyException {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, key);
			return cipher;
		} catch (InvalidKeyException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new InvalidKeyException(e);
		}
	}
}
