// Stand-in for the host platform: HTTP POST to the bank login's ip and port, with the protocol and
// timeout of the request context.
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;

public class ConnectionFactory {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String uri = "";

    public static ConnectionFactory getInstanceAutoInit() {
        return new ConnectionFactory();
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public IConnection createExchangeConnection() {
        EBContext context = EBContext.getContext();
        String url = context.getExchangeProtocol().toLowerCase() + "://" + RequestContextUtils.getBankParameterValue("ip")
                + ":" + RequestContextUtils.getBankParameterValue("port") + uri;
        int timeout = (int) TimeUnit.SECONDS.toMillis(context.getTimeOut());
        return new IConnection() {
            private HttpURLConnection connection;

            @Override
            public void openConnection() throws IOException {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                headers.forEach(connection::setRequestProperty);
            }

            @Override
            public OutputStream getOutputStream() throws IOException {
                return connection.getOutputStream();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return connection.getInputStream();
            }
        };
    }
}
