// Stand-in for the host platform: the checks a pretreatment routes by, and where it records the route.
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;

public abstract class PretreatmentTrace {
    public void setPayRouteTrace(PaymentInfo paymentInfo, BusiImplInfo busiImplInfo) {
        paymentInfo.setPackageKey(busiImplInfo.getPackageKey());
    }

    public void setImplClassName(PaymentInfo paymentInfo, String implClassName) {
        paymentInfo.setImplClassName(implClassName);
    }

    public boolean isPay(PaymentInfo paymentInfo) {
        return "pay".equals(paymentInfo.getSubBizType());
    }

    public boolean isPay_for_salary(PaymentInfo paymentInfo) {
        return "pay_for_salary".equals(paymentInfo.getSubBizType());
    }

    public boolean isPay_for_capital_allocation(PaymentInfo paymentInfo) {
        return "pay_for_capital_allocation".equals(paymentInfo.getSubBizType());
    }

    public boolean isTransferUseCN(PaymentInfo paymentInfo) {
        return paymentInfo.isTransferUseCN();
    }

    public boolean isSameBank(PaymentInfo paymentInfo) {
        return paymentInfo.isSameBank();
    }

    /** True when the stored value of the setting equals the value, in any letter case. */
    public boolean assertBusinessConfig(String key, String value) {
        return value.equalsIgnoreCase(EBContext.getContext().getBusinessConfig().get(key));
    }
}
