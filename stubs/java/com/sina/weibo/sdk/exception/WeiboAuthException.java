package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK's authorisation error (error code, error, description). */
public class WeiboAuthException extends WeiboException {
    public WeiboAuthException(String errorCode, String errorType, String description) {
        super(errorType + ": " + description + " (" + errorCode + ")");
    }
}
