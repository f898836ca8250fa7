package kd.ebg.aqap.banks.hfb.dc.util;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom2.Element;

/**
 * Builds the parts that every request to the bank shares.
 */
public class HFB_Packer {

    /**
     * The HFBankData root with opReq holding serialNo, reqTime and an empty erpPid, as the login
     * request has them.
     */
    public static Element buildHead(String serialNo) {
        Element root = new Element("HFBankData");
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", DateUtil.formatDateTime(new Date()));
        JDomUtils.addChild(opReq, "erpPid", "");
        return root;
    }

    /**
     * A signed query under a new serial number. The params go into reqParam and, in their order,
     * into the signed text after serialNo, cstNo, reqTime and erpPid.
     */
    public static String packQuery(Map<String, String> params) throws EBServiceException {
        String serialNo = Sequence.gen14Sequence();
        Element root = buildHead(serialNo);
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");
        StringBuilder signSrc = new StringBuilder("#$serialNo=" + serialNo
                + "#$cstNo=" + RequestContextUtils.getBankParameterValue("CORP_NO")
                + "#$reqTime=" + opReq.getChildText("reqTime")
                + "#$erpPid=");
        params.forEach((name, value) -> {
            signSrc.append("#$").append(name).append('=').append(value);
            JDomUtils.addChild(reqParam, name, value);
        });

        Element sign = JDomUtils.addChild(root, "sign");
        try {
            JDomUtils.addChild(sign, "signedData", new SignByNc().sign(signSrc.toString()));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s。"
                    , "HFB_Packer_0", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }
        return JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
    }
}
