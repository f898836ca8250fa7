/*
 * Checks each payment with its own signed queryTransferResultOp request, by paying account and
 * serial number. It writes the bank's stat and errMsg onto the same PaymentInfo objects that it
 * returns. S, F, P and N map to SUCCESS, FAIL, PROCESSING and NOT_FOUND, and any other stat gives
 * a null state.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.querypay;

import com.google.common.collect.ImmutableMap;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankQueryPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;

import org.jdom2.Element;

/**
 * Asks the bank for the status of each payment by its serial number (QRSN), on its paying account.
 */
public class QueryPayImpl implements IQueryPay {

    @Override
    public EBBankQueryPayResponse doBiz(BankQueryPayRequest request) {
        for (PaymentInfo paymentInfo : request.getPaymentInfos()) {
            String packed = HFB_Packer.packQuery(ImmutableMap.of(
                    "ACNO", paymentInfo.getAccNo(), "QRSN", paymentInfo.getBankDetailSeqID()));
            Element opRep = HFB_Sender.send("queryTransferResultOp", packed);
            // Unlike pay, a refused query throws here and ends the loop, so the payments after it
            // keep their old state.
            HFB_Sender.setPaymentState(paymentInfo, HFB_Sender.result(opRep).getChildText("stat"),
                    opRep.getChildText("errMsg"));
        }
        return new EBBankQueryPayResponse(request.getPaymentInfos());
    }
}
