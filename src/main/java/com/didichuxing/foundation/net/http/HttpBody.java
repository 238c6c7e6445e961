/*
 * The body of an HTTP request or response, held in memory with its content type. getContent
 * gives a new stream over the same bytes on every call, so a body can be read more than once.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class HttpBody {

    private final MimeType mContentType;
    private final byte[] mBytes;

    private HttpBody(MimeType contentType, byte[] bytes) {
        mContentType = contentType;
        mBytes = bytes;
    }

    public static HttpBody newInstance(MimeType contentType, byte[] content) {
        return new HttpBody(contentType, content == null ? new byte[0] : content);
    }

    /**
     * Encodes the text in the charset the content type names, UTF-8 when it names none.
     */
    public static HttpBody newInstance(MimeType contentType, String content) {
        String charset = contentType == null ? null : contentType.getParameter("charset");
        Charset encoding = charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset);
        return new HttpBody(contentType, content == null ? new byte[0] : content.getBytes(encoding));
    }

    public MimeType getContentType() {
        return mContentType;
    }

    public long getContentLength() {
        return mBytes.length;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(mBytes);
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
