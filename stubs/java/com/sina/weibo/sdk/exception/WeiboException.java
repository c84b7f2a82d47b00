package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo SDK's WeiboException; the message carries the server's error reply. */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
