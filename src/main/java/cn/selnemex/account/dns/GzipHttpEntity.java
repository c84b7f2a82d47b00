/*
 * Wraps an HTTP entity so its content is read through gzip decompression, and reports the length
 * as unknown.
 */
package cn.selnemex.account.dns;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * <p>
 * GzipHttpEntity is used for decompress encoded gzip stream.
 * </p>
 */
public class GzipHttpEntity extends HttpEntityWrapper {

    public GzipHttpEntity(final HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() throws IllegalStateException, IOException {
        // Every call wraps a new stream from the wrapped entity. The GZIPInputStream constructor
        // reads the gzip header at once, so content that is not gzip fails here with an
        // IOException.
        InputStream in = wrappedEntity.getContent();
        return new GZIPInputStream(in);
    }

    @Override
    public long getContentLength() {
        // -1 means unknown length, because the decompressed size differs from the length sent on
        // the wire.
        return -1;
    }

}
