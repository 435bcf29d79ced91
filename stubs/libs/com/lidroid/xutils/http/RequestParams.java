// Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, the body of a request; multipart/form-data
// when a file is added, application/x-www-form-urlencoded otherwise.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Only body parameters exist in this stub, while xUtils' RequestParams also takes query-string
 * parameters and headers for the request.
 */
public class RequestParams {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The parts in the order they were added; a part holds either a text value or a file. */
    private final List<Part> parts = new ArrayList<Part>();
    private final String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");

    public void addBodyParameter(String name, String value) {
        parts.add(new Part(name, value == null ? "" : value, null, null));
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        parts.add(new Part(name, null, file, mimeType));
    }

    // ---- what HttpUtils needs to write the body ----

    public boolean isMultipart() {
        for (Part part : parts) {
            if (part.file != null) {
                return true;
            }
        }
        return false;
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The exact number of bytes writeTo will write. */
    public long getContentLength() throws IOException {
        if (!isMultipart()) {
            return formBody().length;
        }
        long length = 0;
        for (Part part : parts) {
            length += partHead(part).length;
            length += part.file != null ? part.file.length() : part.value.getBytes(UTF8).length;
            length += 2;
        }
        return length + closing().length;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (!isMultipart()) {
            out.write(formBody());
            return;
        }
        byte[] buffer = new byte[8192];
        for (Part part : parts) {
            out.write(partHead(part));
            if (part.file != null) {
                InputStream in = new FileInputStream(part.file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else {
                out.write(part.value.getBytes(UTF8));
            }
            out.write("\r\n".getBytes(UTF8));
        }
        out.write(closing());
    }

    private byte[] formBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Part part : parts) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(part.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(part.value == null ? "" : part.value, "UTF-8"));
        }
        return sb.toString().getBytes(UTF8);
    }

    private byte[] partHead(Part part) {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Disposition: form-data; name=\"").append(quote(part.name)).append('"');
        if (part.file != null) {
            sb.append("; filename=\"").append(quote(part.file.getName())).append("\"\r\n");
            sb.append("Content-Type: ").append(part.mimeType).append("\r\n");
        } else {
            sb.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n");
        }
        sb.append("\r\n");
        return sb.toString().getBytes(UTF8);
    }

    private byte[] closing() {
        return ("--" + boundary + "--\r\n").getBytes(UTF8);
    }

    private static String quote(String s) {
        return s.replace("\"", "%22").replace("\r", "").replace("\n", "");
    }

    private static final class Part {
        final String name;
        final String value;
        final File file;
        final String mimeType;

        Part(String name, String value, File file, String mimeType) {
            this.name = name;
            this.value = value;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
