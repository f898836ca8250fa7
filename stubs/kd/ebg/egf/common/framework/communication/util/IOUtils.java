// Stand-in for the host platform: stream helpers, in the request context's charset.
package kd.ebg.egf.common.framework.communication.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;

public class IOUtils {
    public static void sendFully(OutputStream os, String text) throws IOException {
        os.write(text.getBytes(RequestContextUtils.getCharset()));
        os.flush();
    }

    public static String readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(RequestContextUtils.getCharset());
    }

    public static void closeInputStreamQuietly(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException ignored) {
            // nothing to do
        }
    }
}
