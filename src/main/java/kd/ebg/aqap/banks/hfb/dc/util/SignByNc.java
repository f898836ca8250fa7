/*
 * Sends text to a signing service over a plain socket as an HTTP-style POST and returns the
 * signature taken from its XML reply. sign puts a header from setSignHeader in front of the body,
 * reads the whole response until the server closes the stream, and hands it to getSign. getSign
 * parses the reply through string2Root and string2Document, checks the head result code and
 * returns the signature. Host and port come from the bank parameters of the current request, and
 * the socket, header and last signature sit in instance fields that each call overwrites.
 */
package kd.ebg.aqap.banks.hfb.dc.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * description: 电子签名
 */
public class SignByNc {
    /**
     * Opened on each call of sign and closed in its finally block.
     */
    private Socket socket = null;
    private String header;
    /**
     * Signature from the most recent successful sign call; this is the value sign returns.
     */
    private String miwen;
    EBGLogger log = EBGLogger.getInstance().getLogger(this.getClass());
    /**
     * Returned by sign in unit-test contexts in place of a real signature.
     */
    private static final String testSign = "test";

    /**
     * Any failure, including a non-zero result code raised by getSign, is logged and rethrown as
     * one generic signing exception; a failure while closing in the finally block instead
     * propagates as IOException.
     */
    public String sign(String signSrc) throws IOException {
        String returnStr;
        BufferedReader rd = null;
        BufferedWriter wr = null;
        try {
            log.info("原始签名数据：" + signSrc);
            String str = new String(signSrc.getBytes("GBK"), "ISO8859-1");//先转为gbk
            signSrc = new String(str.getBytes("ISO8859-1"), "GBK");
            log.info("转为GBK编号后签名数据:{}", signSrc);
            // The header must come first, and its Content-Length is computed from this exact body
            // text.
            signSrc = setSignHeader(signSrc) + signSrc;
            String verifyIp = RequestContextUtils.getBankParameterValue("ip");
            String verifyPort = RequestContextUtils.getBankParameterValue("signPort");
            // A missing or non-numeric signPort fails here and surfaces as the generic signing
            // exception.
            int port = Integer.parseInt(verifyPort);
            log.info("恒丰银行签名服务ip:{},端口:{}", verifyIp, verifyPort);
            EBContext context = EBContext.getContext();
            boolean unitTest = context.isUnitTest();
            // In unit tests the fixed test value is returned without connecting or sending anything.
            if (unitTest) {
                return testSign;
            }
            socket = new Socket(verifyIp, port);
            // Writing in GBK makes the bytes sent match the GBK byte count declared in
            // Content-Length.
            wr = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "GBK"));//信息安全以gbk传递
            wr.write(signSrc);
            wr.flush();

            rd = new BufferedReader(new InputStreamReader(socket.getInputStream(), "GBK"));
            String line = null;
            StringBuilder sb = new StringBuilder();
            // Reads until the server closes the connection; readLine drops line breaks, so the
            // reply is joined into one string without them.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            returnStr = sb.toString();//return is sign report of xml
            log.info("签名数据返回：" + returnStr);
            miwen = getSign(returnStr);
        } catch (Exception e) {
            log.error("恒丰银行签名出现异常", e);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("恒丰银行签名出现异常。", "SignByNc_0", "ebg-aqap-banks-hfb-dc", new Object[0]));
        } finally {
            if (wr != null) {
                wr.close();
            }
            if (rd != null) {
                rd.close();
            }
            if (socket != null) {
                socket.close();
            }
        }
        return miwen;
    }


    /**
     * Counts the body in GBK bytes, not characters: for "签名AB" each Chinese character takes 2
     * bytes and each letter 1, giving Content-Length: 6. If GBK is unsupported, the length stays
     * 0.
     */
    private String setSignHeader(String signSrc) {
        int length = 0;
        try {
            length = signSrc.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            log.error("不支持的编号");
        }
        log.info("签名报文Content-Length:{}", length);
        header = "POST /servlet/ABC95599.Trans HTTP/1.1\r\n" +
                "Content-Type: INFOSEC_SIGN/1.0\r\n" +
                "Content-Length: " + length + "\r\n" +
                "User-Agent: Jakarta Commons-HttpClient/2.0.2\r\n" +
                "Host: 127.0.0.1\r\n" +
                "\r\n";
        return header;
    }

    /**
     * Expects a root with head/result, head/title and body/sign. A result other than "0" throws,
     * using title as the reason; otherwise the text of body/sign is returned.
     */
    public String getSign(String signXml) throws EBServiceException {

        Element root = string2Root(signXml, RequestContextUtils.getCharset());

        Element head = root.getChild("head");
        String result = head.getChildText("result");
        String title = head.getChildText("title");
        if (!"0".equalsIgnoreCase(result)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败，原因：%s。", "SignByNc_5", "ebg-aqap-banks-hfb-dc", new Object[0]), title));
        }
        Element body = root.getChild("body");
        return body.getChildText("sign");
    }


    public static Element string2Root(String content, String encoding) throws EBServiceException {
        Document document = string2Document(content, encoding);
        return document.getRootElement();
    }

    /**
     * Uses the given charset both in the prepended XML declaration and to encode the bytes, so the
     * parser decodes the text the same way it was encoded.
     */
    private static Document string2Document(String content, String encoding) throws EBServiceException {
        String data = content;
        //有些特殊的返回码直接返回html页面，部分代码需要解析其内容
        int startPoint = content.indexOf("<html");
        // For example, a reply like "error text<html><body>..." is cut to start at "<html", so the
        // leading non-XML text is dropped before parsing.
        if (-1 != startPoint) {
            //有这个代表是网页格式的
            content = content.substring(startPoint);
        }
        content = "<?xml version=\"1.0\" encoding = \"" + encoding + "\"?>" + content;
        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(content.getBytes(encoding));
            final SAXBuilder builder = new SAXBuilder();
            // 禁止DTD与外部实体，防止XXE
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setExpandEntities(false);
            return builder.build(bais);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不支持字符集%s。", "SignByNc_6", "ebg-aqap-banks-hfb-dc", new Object[0]), encoding), e);
        } catch (UTFDataFormatException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("字符集不符,实际报文字符集不是%s", "SignByNc_7", "ebg-aqap-banks-hfb-dc", new Object[0]), encoding), e);
        } catch (Exception e) {
            // Any other parse failure reports the untrimmed original text, which was kept in data
            // before the html cut.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("不是xml格式 :%s。", "SignByNc_8", "ebg-aqap-banks-hfb-dc", new Object[0]), data), e);
        } finally {
            IOUtils.closeInputStreamQuietly(bais);
        }
    }
}
