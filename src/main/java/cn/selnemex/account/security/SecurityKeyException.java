/*
 * Checked exception for security key errors, optionally carrying a message.
 */
package cn.selnemex.account.security;

/**
 * 安全密钥异常
 */
public class SecurityKeyException extends Exception {
	private static final long serialVersionUID = 1L;

	public SecurityKeyException() {
	}

	public SecurityKeyException(String detailMessage) {
		super(detailMessage);
	}
}
