package com.tencent.mm.sdk.openapi;

/** Stand-in for the WeChat SDK's WXImageObject: a local image file. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
