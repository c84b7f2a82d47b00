package com.facebook.imagepipeline.nativecode;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;

/**
 * Stand-in for Fresco's NativeJpegTranscoderFactory (com.facebook.fresco:nativeimagetranscoder), which
 * Fresco looks up by name for every image's resize/rotate step. The served artifact transcodes in an
 * Android-only library (libnative-imagetranscoder.so, linked against Android's libc and liblog) that the
 * JVM host can't load, so this one hands on to Fresco's own Java transcoder.
 */
public class NativeJpegTranscoderFactory implements ImageTranscoderFactory {
    private final SimpleImageTranscoderFactory mSimpleFactory;

    public NativeJpegTranscoderFactory(int maxBitmapSize, boolean useDownSamplingRatio) {
        // The useDownSamplingRatio argument is ignored in this stub, unlike Fresco's factory,
        // which hands it on to its native transcoder.
        mSimpleFactory = new SimpleImageTranscoderFactory(maxBitmapSize);
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return mSimpleFactory.createImageTranscoder(imageFormat, isResizingEnabled);
    }
}
