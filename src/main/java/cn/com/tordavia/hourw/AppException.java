/*
 * Wraps failures in one checked exception that carries a category byte and an integer code. The
 * IO, encryption and runtime factories use fixed negative codes, while server results carry the
 * code the server sent.
 */
package cn.com.tordavia.hourw;

/**
 * 应用异常：网络、加密、运行与服务端结果码
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final byte TYPE_IO = 1;
	public static final byte TYPE_ENCRYPT = 2;
	public static final byte TYPE_RUN = 3;
	public static final byte TYPE_SERVER = 4;

	private final byte type;
	private final int code;
	/**
	 * Set by code that has already shown the error, so BusinessTask skips its own toast.
	 */
	private boolean processed;

	private AppException(byte type, int code, Exception cause) {
		super(cause);
		this.type = type;
		this.code = code;
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, -103, e);
	}

	public static AppException encrypt(Exception e) {
		return new AppException(TYPE_ENCRYPT, -101, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, -102, e);
	}

	/**
	 * 服务端返回的结果码
	 */
	public static AppException server(int code) {
		// No cause, so only the code describes the failure.
		return new AppException(TYPE_SERVER, code, null);
	}

	public byte getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
}
