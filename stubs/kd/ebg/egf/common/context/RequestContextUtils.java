// Stand-in for the host platform: reads the request context.
package kd.ebg.egf.common.context;

public class RequestContextUtils {
    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getBankParameters().get(key);
    }

    public static String getCharset() {
        return EBContext.getContext().getCharset();
    }
}
