package kd.ebg.aqap.banks.hfb.dc.services.login;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Sender;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * Reads the bank's answer to the login request.
 */
public class LoginParser {

    /** The token the bank issued; a refused login throws the bank's message. */
    public String parseLogin(String rsp) throws EBServiceException {
        return HFB_Sender.result(HFB_Sender.parse(rsp)).getChildText("token");
    }
}
