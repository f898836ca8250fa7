/*
 * Builds the signed XML request for one transfer to an account at another bank, adding the payee
 * bank name and the getIncomeCnaps value as EXNM and PBNO in both the signed text and reqParam. It
 * follows the same path as the other packers here: build the head, sign, fill the body, then
 * serialize. It adds two configuration hooks: an optional flag merged into REMK, and a popResult
 * switch that blanks USAG or REMK. The fixed IFFT value 0 is written into both the signed text and
 * the body.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank;

import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class PayPacker {

    /**
     * 行外转账
     *
     * @return 请求报文
     */
    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        // Accepts at most one payment; an empty list fails at get(0).
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的行外转账交易接口不支持批量转账。"
                    , "PayPacker_2", "ebg-aqap-banks-hfb-dc"
                    , new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");

        String reqTime = opReq.getChildText("reqTime");
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        // Truncated to two decimals, not rounded, and used unchanged in both the signed text and
        // TRAM.
        String amount = paymentInfo.getAmount().setScale(2, RoundingMode.DOWN).toString();
        String remark = paymentInfo.getExplanation();//摘要 备注
        String usg = remark;
        String exp = remark;

        // When enabled, REMK becomes BizNoUtil.cont of the detail sequence ID and the remark,
        // while USAG keeps the bare remark, and paymentInfo is passed to
        // PaymentUtil.setKdFlagIDByBankDetailSeqID. The 100-character cap below then applies to
        // the combined value.
        if(BankBusinessConfig.isAddKDFlagToPay()){
            exp = BizNoUtil.cont(paymentInfo.getBankDetailSeqID(), remark);
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }

        // Caps USAG at 200 and REMK at 100 characters. Blanking by popResult runs afterwards, so a
        // blanked field is empty whatever its length.
        if(!StringUtils.isEmpty(usg) && usg.length()>200){
            usg = usg.substring(0, 200);
        }

        if(!StringUtils.isEmpty(exp) && exp.length()>100){
            exp = exp.substring(0, 100);
        }

        // A popResult of "3" sends USAG empty, and "2" sends REMK empty. The match ignores case,
        // and any other value sends both. The signed text carries the values as sent.
        String popResult = BankBusinessConfig.popResult();
        if ("3".equalsIgnoreCase(popResult)) {
            usg = "";
        }
        if ("2".equalsIgnoreCase(popResult)) {
            exp = "";
        }

        // The key order, including IFFT=0 between USAG and REMK, is fixed text inside the
        // signature; the matching reqParam children below use the same variables.
        String signSrc = "#$serialNo=" + paymentInfo.getBankDetailSeqID()
                + "#$cstNo=" + custno
                + "#$reqTime=" + reqTime
                + "#$erpPid="
                + "#$ACNO=" + paymentInfo.getAccNo()
                + "#$OPAC=" + paymentInfo.getIncomeAccNo()
                + "#$OPNM=" + paymentInfo.getIncomeAccName()
                + "#$EXNM=" + paymentInfo.getIncomeBankName()
                + "#$PBNO=" + paymentInfo.getIncomeCnaps()
                + "#$TRAM=" + amount
                + "#$USAG=" + usg + "#$IFFT=0#$REMK=" + exp;

        SignByNc signer = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");

        try {
            JDomUtils.addChild(sign, "signedData", signer.sign(signSrc));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s。"
                    , "PayPacker_4", "ebg-aqap-banks-hfb-dc"
                    , new Object[0]), e.getMessage()), e);
        }

        //reqParam
        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "OPNM", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "EXNM", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(reqParam, "PBNO", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);//摘要
        JDomUtils.addChild(reqParam, "REMK", exp);
        JDomUtils.addChild(reqParam, "IFFT", "0");
        // ISNEEDDAUTH comes from configuration and, unlike the other body fields, is not part of
        // the signed text.
        JDomUtils.addChild(reqParam, "ISNEEDDAUTH", BankBusinessConfig.getPayMethod());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

}
