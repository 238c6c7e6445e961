/*
 * Writes a map as a multipart/form-data body with the boundary of the request's content type:
 * a File value becomes a file part with its name and bytes, a byte array an unnamed binary part,
 * anything else a text part; null values are skipped.
 */
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.io.Serializer;
import com.didichuxing.foundation.net.MimeType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class MultipartSerializer implements Serializer<Map<String, ?>> {

    private final String mBoundary;

    public MultipartSerializer(MimeType contentType) {
        mBoundary = contentType.getParameter("boundary");
    }

    @Override
    public InputStream serialize(Map<String, ?> parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, ?> part : parts.entrySet()) {
            Object value = part.getValue();
            if (value == null) {
                continue;
            }
            String disposition = "Content-Disposition: form-data; name=\"" + part.getKey() + "\"";
            byte[] content;
            if (value instanceof File) {
                disposition += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
                content = Files.readAllBytes(((File) value).toPath());
            } else if (value instanceof byte[]) {
                disposition += "\r\nContent-Type: application/octet-stream";
                content = (byte[]) value;
            } else {
                content = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
            }
            out.write(("--" + mBoundary + "\r\n" + disposition + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(content);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return new ByteArrayInputStream(out.toByteArray());
    }
}
