// Stand-in for the host platform: the groups a business setting belongs to.
package kd.ebg.aqap.common.framework.properties;

public enum BankPropertyConfigType {
    RECEIPT_PARAM, PAY_BIZ_PARAM, ALLOCATION_PAY_PARAM;

    public String getName() {
        return name();
    }
}
