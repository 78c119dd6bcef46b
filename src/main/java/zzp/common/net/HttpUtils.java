/*
 * Reads a whole HTTP response body into a String, using the response's own encoding.
 */
package zzp.common.net;

import java.io.IOException;

import zzp.common.ReaderHelper;

public class HttpUtils {
    public static final String getString(HttpResponse response) throws IOException {
        return ReaderHelper.getStringFromStream(response.getInputStream(), response.getEncoding());
    }
}
