/*
 * Builds the signed XML request for a single allocation transfer. It lays a request head keyed by
 * the payment's bank detail sequence ID and signs a #$-delimited string of the transfer fields
 * with SignByNc. It then fills reqParam with the same values and serializes the tree in the
 * request charset without an XML declaration. The signed text and the reqParam children come from
 * the same local variables, so a field changed in one place must change in the other.
 */
package kd.ebg.aqap.banks.hfb.dc.services.payment.allocation;

import java.math.RoundingMode;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * 划拨
 */
public class PayPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(PayPacker.class);


    public static String packPay(List<PaymentInfo> paymentInfos) throws EBServiceException {
        // Only a list of at most one entry passes; two or more fail here, and an empty list fails
        // at get(0).
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'划拨'接口不支持批量"
                    , "PayPacker_0", "ebg-aqap-banks-hfb-dc"
                    , new Object[0]));
        }

        PaymentInfo paymentInfo = paymentInfos.get(0);

        Element root = HFB_Packer.buildHead(paymentInfo.getBankDetailSeqID());

        Element opReq = root.getChild("opReq");

        Element reqParam = JDomUtils.addChild(opReq, "reqParam");

        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        // reqTime is read back from the head built by buildHead so the signed timestamp is the one
        // already in the request.
        String reqTime = opReq.getChildText("reqTime");

        String remark = paymentInfo.getExplanation();//摘要 备注

        // Cuts to two decimals without rounding up, e.g. 12.345 becomes 12.34 and 5 becomes 5.00;
        // this one string is both signed and sent.
        String amount = paymentInfo.getAmount().setScale(2, RoundingMode.DOWN).toString();

        String usg = remark;
        String exp = remark;
        // USAG is capped at 200 characters and REMK at 100, both taken from the same remark; a
        // 250-character remark sends its first 200 as USAG and its first 100 as REMK.
        if (!StringUtils.isEmpty(usg) && usg.length() > 200) {
            usg = usg.substring(0, 200);
        }

        if (!StringUtils.isEmpty(exp) && exp.length() > 100) {
            exp = exp.substring(0, 100);
        }
        // The key order and the empty erpPid entry are part of the exact text the signature
        // covers, so reordering or renaming a key changes the signed data.
        String signSrc = "#$serialNo=" + paymentInfo.getBankDetailSeqID()
                + "#$cstNo=" + custno
                + "#$reqTime=" + reqTime
                + "#$erpPid="
                + "#$ACNO=" + paymentInfo.getAccNo()  //付款账号
                + "#$OPAC=" + paymentInfo.getIncomeAccNo()//收款账号
                + "#$OPNM=" + paymentInfo.getIncomeAccName() //收款账号名
                + "#$TRAM=" + amount//金额
                + "#$USAG=" + usg + "#$REMK=" + exp;
        //签名
        SignByNc signer = new SignByNc();

        Element sign = JDomUtils.addChild(root, "sign");

        try {
            JDomUtils.addChild(sign, "signedData", signer.sign(signSrc));

        } catch (Exception e) {
            logger.error("签名出现异常", e);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s。"
                    , "PayPacker_4", "ebg-aqap-banks-hfb-dc"
                    , new Object[0]), e.getMessage()), e);
        }

        JDomUtils.addChild(reqParam, "ACNO", paymentInfo.getAccNo());
        JDomUtils.addChild(reqParam, "OPAC", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(reqParam, "OPNM", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(reqParam, "TRAM", amount);
        JDomUtils.addChild(reqParam, "USAG", usg);
        JDomUtils.addChild(reqParam, "REMK", exp);


        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

}
