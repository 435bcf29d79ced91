// Stand-in for the app's server, part 3 of 3: one request as BackendStandIn reads it (query, URL-encoded JSON body, form or multipart parts).
package com.solrelor.android.hebei.jjzx.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The fields of a request in one JSON object: the query parameters, then the body. A body is the
 * URL-encoded JSON the app posts (plain JSON is taken too), a form, or multipart/form-data. A text
 * part or form value that holds (URL-encoded) JSON is kept as that JSON object; any other text is
 * kept as a string. File parts are kept apart with their name, file name and bytes.
 */
final class BackendRequest {

    /** One uploaded file part. */
    static final class FilePart {
        final String name;
        final String filename;
        final String contentType;
        final byte[] bytes;

        FilePart(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    final String method;
    /** The path with runs of "/" collapsed, as the app's bases sometimes double them. */
    final String path;
    final JsonObject fields = new JsonObject();
    final List<FilePart> files = new ArrayList<FilePart>();
    /** False when a non-empty body could not be read as JSON, a form or multipart. */
    boolean readable = true;

    BackendRequest(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        readForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("multipart/")) {
            Matcher m = BOUNDARY.matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (m.find()) {
                readMultipart(body, m.group(1));
            } else {
                readable = false;
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8));
        } else {
            JsonElement json = parseJson(new String(body, StandardCharsets.UTF_8).trim());
            if (json != null && json.isJsonObject()) {
                for (String key : json.getAsJsonObject().keySet()) {
                    fields.add(key, json.getAsJsonObject().get(key));
                }
            } else {
                readable = false;
            }
        }
    }

    /** The request's own part, the one whose name matches. */
    FilePart file(String name) {
        for (FilePart part : files) {
            if (part.name.equals(name)) {
                return part;
            }
        }
        return null;
    }

    /** JSON text, or URL-encoded JSON text (encoded once or twice); null when it is neither. */
    static JsonElement parseJson(String text) {
        String t = text;
        for (int i = 0; i < 3 && t != null; i++) {
            String trimmed = t.trim();
            if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
                try {
                    return JsonParser.parseString(trimmed);
                } catch (RuntimeException e) {
                    // a literal "+" inside raw JSON is no space; try the decoded form once more
                }
            }
            t = decode(t);
        }
        return null;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void readForm(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (name != null) {
                putText(name, value == null ? "" : value);
            }
        }
    }

    private void putText(String name, String value) {
        JsonElement json = value.trim().startsWith("{") || value.startsWith("%7B") || value.startsWith("%257B")
                ? parseJson(value) : null;
        fields.add(name, json != null && json.isJsonObject() ? json : new JsonPrimitive(value));
    }

    private void readMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                return;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                readable = false;
                return;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                readable = false;
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Matcher name = DISPOSITION_NAME.matcher(head);
            Matcher filename = DISPOSITION_FILE.matcher(head);
            String partName = name.find() ? name.group(1) : "";
            if (filename.find()) {
                String type = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                files.add(new FilePart(partName, filename.group(1), type, content));
            } else {
                putText(partName, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
