// Stand-in for xUtils 2's ResponseStream: the body of a finished synchronous request.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class ResponseStream {

    private final byte[] body;
    private final String charset;

    public ResponseStream(byte[] body, String charset) {
        this.body = body;
        this.charset = charset == null ? "UTF-8" : charset;
    }

    /**
     * The whole body, decoded with the charset the response named, else UTF-8.
     */
    public String readString() throws IOException {
        try {
            return new String(body, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(body, "UTF-8");
        }
    }
}
