package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail bytes and the media
 * object (web page or image).
 */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** What a message carries: WXWebpageObject or WXImageObject. */
    public interface IMediaObject {
    }
}
