package zzp.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer of an executed HttpRequest: the body and its charset.
 */
public class HttpResponse {
    private final HttpURLConnection conn;

    HttpResponse(HttpURLConnection conn) {
        this.conn = conn;
    }

    public InputStream getInputStream() throws IOException {
        return conn.getInputStream();
    }

    /**
     * The charset named in Content-Type, or null when it names none.
     */
    public String getEncoding() {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return null;
    }
}
