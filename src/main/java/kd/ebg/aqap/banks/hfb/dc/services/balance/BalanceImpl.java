/*
 * Gets an account's balance with one signed queryAccBalanceOp query, keyed only by the account
 * number. The response is built from the CURR, BALA and AVBA fields of the answer's opResult.
 */
package kd.ebg.aqap.banks.hfb.dc.services.balance;

import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

import org.jdom2.Element;

/**
 * An account's current (BALA) and available (AVBA) balance and its currency (CURR).
 */
public class BalanceImpl implements IBalance {

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest request) {
        String packed = HFB_Packer.packQuery(ImmutableMap.of("ACNO", request.getAccNo()));
        // HFB_Sender.result throws with the bank's errMsg unless retCode is "0", so the fields
        // below are read only from an answer the bank processed.
        Element result = HFB_Sender.result(HFB_Sender.send("queryAccBalanceOp", packed));
        return new EBBankBalanceResponse(request.getAccNo(), result.getChildText("CURR"),
                new BigDecimal(result.getChildText("BALA")), new BigDecimal(result.getChildText("AVBA")));
    }
}
