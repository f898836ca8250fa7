/*
 * Sends the request's payments to outInCityPayOp in one call, packed by this package's PayPacker.
 * Each payment gets the same state: the answer's stat, or FAIL with the bank's errMsg when retCode
 * is not "0".
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank;

import java.util.List;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

/**
 * 行外转账: a payment to an account at another bank, through outInCityPayOp.
 */
public class PaymentImpl implements IPay {

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        return HFB_Sender.pay("outInCityPayOp", PayPacker.packPay(paymentInfos), paymentInfos);
    }
}
