/*
 * Sends a capital allocation as a single request built by this package's PayPacker. Only the first
 * payment's allocation direction picks the operation: "down", in any case, gives groupDownPayOp,
 * and any other value, null included, gives groupUpPayOp. Every payment then takes the state of
 * that one answer.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.allocation;

import java.util.List;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 划拨: capital allocation, through groupDownPayOp for a payment allocated down and groupUpPayOp
 * otherwise.
 */
public class PaymentImpl implements IPay {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String packed = PayPacker.packPay(paymentInfos);
        String opName = "down".equalsIgnoreCase(paymentInfos.get(0).getAllocationDirection())
                ? "groupDownPayOp" : "groupUpPayOp";
        return HFB_Sender.pay(opName, packed, paymentInfos);
    }
}
