// Stand-in for the host platform: the request context, filled by the launcher from its properties file.
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {
    private static final EBContext CONTEXT = new EBContext();
    private final Map<String, String> bankParameters = new HashMap<>();
    private final Map<String, String> businessConfig = new HashMap<>();
    private String customID;
    private String bankLoginID;
    private String charset;
    private String exchangeProtocol;
    private int timeOut;

    public static EBContext getContext() {
        return CONTEXT;
    }

    /** The host's unit-test mode is not served here: every request is real. */
    public boolean isUnitTest() {
        return false;
    }

    /** The bank login's parameters (ip, port, signPort, CORP_NO, ORAG_PWD). */
    public Map<String, String> getBankParameters() {
        return bankParameters;
    }

    /** The stored business setting values, by item key. */
    public Map<String, String> getBusinessConfig() {
        return businessConfig;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    /** Seconds. */
    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
