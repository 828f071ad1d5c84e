/*
 * Wraps a stream so that skip keeps going until the requested count is skipped or the end of
 * stream is reached.
 */
package com.baidu.appx.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {

    public SkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long total) throws IOException {
        long skipped = 0;

        while (skipped < total) {
            long skip = in.skip(total - skipped);
            if (skip == 0) {
                // When the wrapped skip makes no progress, one byte is read instead; -1 means end
                // of stream and stops the loop.
                if (read() < 0) {
                    break;
                }
                skip = 1;
            }
            skipped += skip;
        }

        return skipped;
    }
}
