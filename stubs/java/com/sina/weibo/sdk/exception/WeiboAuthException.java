package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK's authorisation error: error code, error and description. */
public class WeiboAuthException extends WeiboException {
    public final String errorCode;
    public final String errorType;

    public WeiboAuthException(String errorCode, String errorType, String description) {
        super(description);
        this.errorCode = errorCode;
        this.errorType = errorType;
    }
}
