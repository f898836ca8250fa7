package kd.ebg.aqap.banks.hfb.dc.services.encpass;

import com.google.common.io.BaseEncoding;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * The login password in the form the bank takes, never the plain text.
 */
public class JEncPassword {

    /** The upper-case hex SHA-256 digest of the password's GBK bytes. */
    public static String encIBankingPasswd(String pwd) throws EBServiceException {
        try {
            return BaseEncoding.base16().encode(MessageDigest.getInstance("SHA-256").digest(pwd.getBytes("GBK")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("恒丰银行密码加密出现异常。",
                    "JEncPassword_0", "ebg-aqap-banks-hfb-dc"), e);
        }
    }
}
