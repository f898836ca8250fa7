/*
 * Builds the signed XML request for one transfer between accounts at the same bank. A single
 * PaymentInfo goes through the head from HFB_Packer.buildHead and a SignByNc signature over the
 * #$-delimited transfer fields. It then gets a reqParam body filled from the same variables and is
 * serialized in the request charset without an XML declaration. Unlike the other-bank packer, it
 * carries no payee bank fields and has no popResult switch.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.samebank;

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

/**
 * 行内转账
 */
public class PayPacker {

    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        // Single payments only; a list of two or more is rejected, and an empty list fails at
        // get(0).
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'行内支转账(submitStepPayOp交易)'接口不支持批量。"
                    , "PayPacker_3", "ebg-aqap-banks-hfb-dc"
                    , new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");
        String reqTime = opReq.getChildText("reqTime");
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        String amount = paymentInfo.getAmount().setScale(2, RoundingMode.DOWN).toString();
        String remark = paymentInfo.getExplanation();//摘要 备注
        String usg = remark;
        String exp = remark;
        // With the flag on, REMK is replaced by BizNoUtil.cont of the sequence ID and the remark
        // before the 100-character cap, so the cap can cut the combined text; USAG keeps the plain
        // remark.
        if(BankBusinessConfig.isAddKDFlagToPay()){
            exp = BizNoUtil.cont(paymentInfo.getBankDetailSeqID(), remark);
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }

        // A 150-character remark keeps all 150 characters in USAG but only the first 100 in REMK.
        if(!StringUtils.isEmpty(usg) && usg.length()>200){
            usg = usg.substring(0, 200);
        }

        if(!StringUtils.isEmpty(exp) && exp.length()>100){
            exp = exp.substring(0, 100);
        }

        // This exact concatenation is what gets signed; TRAM uses the amount truncated to two
        // decimals above, and the reqParam values must stay identical to it.
        String signSrc = "#$serialNo=" + paymentInfo.getBankDetailSeqID()
                + "#$cstNo=" + custno
                + "#$reqTime=" + reqTime
                + "#$erpPid="
                + "#$ACNO=" + paymentInfo.getAccNo()
                + "#$OPAC=" + paymentInfo.getIncomeAccNo()
                + "#$OPNM=" + paymentInfo.getIncomeAccName()
                + "#$TRAM=" + amount
                + "#$USAG=" + usg + "#$REMK=" + exp;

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
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);//摘要
        JDomUtils.addChild(reqParam, "REMK", exp);

        // IFND 4 and ISNEEDDAUTH are sent in the body but are not part of the signed text.
        JDomUtils.addChild(reqParam, "IFND", "4");
        JDomUtils.addChild(reqParam, "ISNEEDDAUTH", BankBusinessConfig.getPayMethod());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }


}
