package kd.ebg.aqap.banks.hfb.dc.util;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.login.LoginImpl;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentState;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;

import org.jdom2.Element;

/**
 * Sends a packed request to the bank with the login token and reads the answer: HFBankData/opRep
 * holding retCode ("0": the request was processed), errMsg and opResult.
 */
public class HFB_Sender {
    /** A payment's stat code at the bank: success, failed, waiting for authorisation, not found. */
    private static final Map<String, PaymentState> STATES = ImmutableMap.of("S", PaymentState.SUCCESS,
            "F", PaymentState.FAIL, "P", PaymentState.PROCESSING, "N", PaymentState.NOT_FOUND);

    /** Sends the request to the operation and returns the answer's opRep. */
    public static Element send(String opName, String request) throws EBServiceException {
        String token = new LoginImpl().getToken();
        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/HFYQService/APISessionReqServlet?opName=" + opName);
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");
            factory.setHttpHeader("token", token);
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, request);
                try (InputStream is = conn.getInputStream()) {
                    return parse(IOUtils.readFully(is));
                }
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("恒丰银行通讯异常：%s。",
                    "HFB_Sender_0", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }
    }

    public static Element parse(String rsp) throws EBServiceException {
        return SignByNc.string2Root(rsp, RequestContextUtils.getCharset()).getChild("opRep");
    }

    /** The opResult of a processed request; a refused request throws the bank's message. */
    public static Element result(Element opRep) throws EBServiceException {
        if (!"0".equals(opRep.getChildText("retCode"))) {
            throw EBExceiptionUtil.serviceException(opRep.getChildText("errMsg"));
        }
        return opRep.getChild("opResult");
    }

    /** Sends a packed payment. A request the bank refuses fails the payment with the bank's message. */
    public static EBBankPayResponse pay(String opName, String request, List<PaymentInfo> paymentInfos)
            throws EBServiceException {
        Element opRep = send(opName, request);
        String stat = "0".equals(opRep.getChildText("retCode")) ? opRep.getChild("opResult").getChildText("stat") : "F";
        for (PaymentInfo paymentInfo : paymentInfos) {
            setPaymentState(paymentInfo, stat, opRep.getChildText("errMsg"));
        }
        return new EBBankPayResponse(paymentInfos);
    }

    public static void setPaymentState(PaymentInfo paymentInfo, String stat, String bankMsg) {
        paymentInfo.setPaymentState(STATES.get(stat));
        paymentInfo.setBankMsg(bankMsg);
    }
}
