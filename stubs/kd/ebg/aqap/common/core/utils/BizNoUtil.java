// Stand-in for the host platform: the KD flag that marks a payment's remark for reconciliation.
package kd.ebg.aqap.common.core.utils;

public class BizNoUtil {
    public static String cont(String bizNo, String remark) {
        return "KD" + bizNo + "-" + (remark == null ? "" : remark);
    }
}
