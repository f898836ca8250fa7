/*
 * Picks the payment implementation class for each payment and sets the key that groups payments
 * into one bank message. appendData records that choice through setPayRouteTrace. getBusiImplInfo
 * sorts each payment into capital allocation, salary or single payment. Within each, the choice of
 * same-bank, other-bank or allocation PaymentImpl depends on whether payer and payee share the
 * bank, on the CN transfer flag and on one business setting. Unsupported types raise a service
 * exception. The remaining IPretreat methods return null, and match returns true.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.payment.samebank.PaymentImpl;
import kd.ebg.aqap.business.payment.atomic.BusiImplInfo;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.PretreatmentTrace;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class PretreatmentImpl extends PretreatmentTrace implements IPretreat{

    @Override
    public void appendData(PaymentInfo paymentInfo) {
        setPayRouteTrace(paymentInfo,getBusiImplInfo(paymentInfo));
    }

    @Override
    public BusiImplInfo getBusiImplInfo(PaymentInfo paymentInfo) {
        BusiImplInfo busiImplInfo = new BusiImplInfo();
        String subBizType = paymentInfo.getSubBizType();
        //相同报文打包分组字段
        StringBuilder packageKey = new StringBuilder();
        // Example: accNo 6222 gives "accNo=6222;", so payments from the same payer account share
        // one package key.
        packageKey.append("accNo=");
        packageKey.append(paymentInfo.getAccNo()).append(";");
        busiImplInfo.setPackageKey(packageKey.toString());

		// For capital allocation, the hfb_dc_isallocationtocompany setting decides between
		// ordinary same-bank or other-bank payment and the dedicated allocation implementation.
		if (isPay_for_capital_allocation(paymentInfo)) {
			if (isAllocationToCompanyPay()) {
				if (isSameBank(paymentInfo)) {
					setImplClassName(paymentInfo, PaymentImpl.class.getName());
				} else {
					setImplClassName(paymentInfo, kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl.class.getName());
				}
			} else {
				setImplClassName(paymentInfo, kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PaymentImpl.class.getName());
			}
		} else if (isPay_for_salary(paymentInfo)) {
			if (isSameBank(paymentInfo)) {
				setImplClassName(paymentInfo, PaymentImpl.class.getName());
			} else {
				setImplClassName(paymentInfo, kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl.class.getName());
			}
		} else {
			//单笔支付
			if (isPay(paymentInfo)) {
				// A single payment flagged for CN transfer goes through the allocation
				// implementation regardless of the payee bank.
				if(isTransferUseCN(paymentInfo)){
					setImplClassName(paymentInfo, kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PaymentImpl.class.getName());
				} else {
					if (isSameBank(paymentInfo)) {
						setImplClassName(paymentInfo, PaymentImpl.class.getName());
					} else {
						setImplClassName(paymentInfo, kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl.class.getName());
					}
				}
			} else {
				// Any business type outside allocation, salary and single payment fails here,
				// naming the subBizType in the message.
				throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("未实现该种业务类型%s, 请检查该业务类型是否正确。", "PretreatmentImpl_0",
						"ebg-aqap-banks-gxnx-cmp", new Object[0]), subBizType));
			}
		}
        return busiImplInfo;

    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returning true makes this pretreatment accept every payment handed to it.
        return true;
    }

    private boolean isAllocationToCompanyPay() {
		// Passes the hfb_dc_isallocationtocompany setting and the value "company" to
		// assertBusinessConfig; the result chooses between the two allocation branches in
		// getBusiImplInfo.
		return assertBusinessConfig("hfb_dc_isallocationtocompany","company");
	}
}
