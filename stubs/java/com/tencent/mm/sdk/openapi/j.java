package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's send-message request (old libammsdk, obfuscated name "j", i.e.
 * SendMessageToWX.Req): a = transaction, b = message, c_3 = scene (0 chat, 1 timeline).
 */
public class j {
    public String a;
    public WXMediaMessage b;
    public int c_3;
}
