/*
 * Converts byte arrays to lowercase hex, two characters per byte, and parses such strings back.
 */
package cn.com.tordavia.hourw.utils;

/**
 * 字节数组与十六进制字符串互转
 */
public abstract class EncryptUtil {

	public static String byteArr2HexStr(byte[] arr) {
		StringBuilder sb = new StringBuilder(arr.length * 2);
		for (byte b : arr) {
			// Masking drops sign extension: byte -1 gives (b >> 4) & 0xf = 15, so it prints "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static byte[] hexStr2ByteArr(String str) {
		byte[] arr = new byte[str.length() / 2];
		for (int i = 0; i < arr.length; i++) {
			// "ff" parses to 255, which the cast wraps to -1; non-hex pairs throw
			// NumberFormatException.
			arr[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return arr;
	}
}
