/*
 * Builds the XML login request for the bank, with an HFBankData root holding a sign element and an
 * opReq element. The password and corporate number come from the request's bank parameters, and
 * the password is encrypted before use. A "#$"-joined string made from the serial number, request
 * time, an empty erpPid, the customer number and the encrypted password is signed with SignByNc.
 * The same values are then written into opReq, so the signature covers exactly what is sent.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.encpass.JEncPassword;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

public class LoginPacker {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(LoginPacker.class);

    // 组装登录的请求参数
    public String packLogin() throws EBServiceException {
        Element root = new Element("HFBankData");

        // Generated once so that the signed text and the opReq body carry the same serial number;
        // the request time is reused the same way.
        String serialNo = Sequence.gen14Sequence();

        String reqTime = DateUtil.formatDateTime(new Date());
        // 调用getBankParameterValue方法获取从登录默认值获取用户密码。
        String pwd = RequestContextUtils.getBankParameterValue("ORAG_PWD");

        // 加密密码
        pwd = JEncPassword.encIBankingPasswd(pwd);
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");

        // 构造签名字符串
        String signSrc =
            "#$serialNo=" + serialNo + "#$reqTime=" + reqTime + "#$erpPid=" + "#$cstNo=" + custno + "#$userPWD=" + pwd;
        SignByNc signer = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");

        try {
            // Any signing error is rethrown as a service exception carrying the original message.
            JDomUtils.addChild(sign, "signedData", signer.sign(signSrc));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(
                ResManager.loadKDString("签名失败：%s。", "LoginPacker_1", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }

        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", reqTime);
        JDomUtils.addChild(opReq, "erpPid", "");

        Element reqParam = JDomUtils.addChild(opReq, "reqParam");
        JDomUtils.addChild(reqParam, "cstNo", custno);
        JDomUtils.addChild(reqParam, "userPWD", pwd);

        // Serialized with the request context's charset.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

}
