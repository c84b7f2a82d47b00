package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX, of which the app uses only the request.
 */
public class SendMessageToWX {

    /** The send-message request: transaction, message and scene (0 chat, 1 timeline). */
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
