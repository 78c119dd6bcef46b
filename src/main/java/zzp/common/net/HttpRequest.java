/*
 * Collects the target, method, timeout, form fields and files. exeute then opens an
 * HttpURLConnection, writes any POST body in full and returns an HttpResponse wrapping the
 * connection, from which the body is read later. Params are kept as ordered pairs, so a name may
 * repeat. Files are keyed by field name, so a second addFile with the same name replaces the
 * first. The connection is published in a volatile field before closed is checked, so a close from
 * another thread either disconnects the live connection or makes exeute fail before sending.
 */
package zzp.common.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTTP request over HttpURLConnection. GET sends the params in the query string; POST sends
 * them as a form, or as multipart/form-data once a file has been added. close() may be called from
 * another thread to abort the request.
 */
public class HttpRequest {
    private final String url;
    private Method method = Method.GET;
    /** Connect and read timeout in ms; 0 keeps the connection's own. */
    private int timeout;
    private final List<String[]> params = new ArrayList<String[]>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private volatile HttpURLConnection conn;
    private volatile boolean closed;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addParam(String name, String value) {
        // A null value is sent as an empty field.
        params.add(new String[] { name, value == null ? "" : value });
    }

    public void addFile(String name, File file) {
        files.put(name, file);
    }

    /**
     * Sends the request.
     * 
     * @return the response; its body is read through getInputStream
     */
    public HttpResponse exeute() throws IOException {
        String address = url;
        if (method == Method.GET && !params.isEmpty()) {
            // Example: a url ending in /a?x=1 with the param b=2 ends in /a?x=1&b=2; a url with no
            // '?' gets '?' instead of '&'.
            address += (url.indexOf('?') < 0 ? "?" : "&") + getQuery();
        }
        HttpURLConnection c = getHttpConnection(address);
        // Assigning conn before reading closed covers both orders with close(): if close ran
        // first, closed is seen here; if it runs later, it finds conn and disconnects it.
        conn = c;
        if (closed) {
            c.disconnect();
            throw new IOException("request closed");
        }
        // A negative timeout also leaves the defaults.
        if (timeout > 0) {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
        }
        if (method == Method.POST) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            byte[] body;
            // A single added file switches the whole body, params included, to multipart.
            if (files.isEmpty()) {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = getQuery().getBytes("UTF-8");
            } else {
                String boundary = "----" + Long.toHexString(System.nanoTime());
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = getMultipart(boundary);
            }
            // The body is built fully in memory first, so its exact length can be declared and it
            // streams without further buffering.
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
        }
        // For GET nothing has been sent yet; the connection connects when HttpResponse first reads
        // from it.
        return new HttpResponse(c);
    }

    /**
     * Sends the request and reads the whole body as text.
     */
    public String executeString() throws IOException {
        return HttpUtils.getString(exeute());
    }

    /**
     * Aborts the request or drops its connection; safe to call more than once and from any
     * thread.
     */
    public void close() {
        closed = true;
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
        }
    }

    public static HttpURLConnection getHttpConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * URL-encodes each name and value as UTF-8 (a space becomes '+') and joins the pairs with '&'.
     * No params gives an empty string.
     */
    private String getQuery() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return sb.toString();
    }

    /**
     * Each param becomes a part with only a Content-Disposition header. Each file becomes a part
     * with its file name and application/octet-stream, copied in 4 KB chunks. Every part ends with
     * CRLF, and the final boundary carries two trailing dashes.
     */
    private byte[] getMultipart(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String[] param : params) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n")
                    .getBytes("UTF-8"));
            out.write(param[1].getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        byte[] buffer = new byte[4096];
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
