/*
 * Fetches a login token for the bank and shares it through CosmicCache, keyed by the context's
 * custom ID and bank login ID. getToken returns a cached token when one exists; in unit tests it
 * returns a fixed value instead. On a cache miss, the caller that wins the distributed lock runs
 * login. login packs a request with LoginPacker, posts it over an exchange connection, parses the
 * reply with LoginParser and caches the token for ten minutes. Callers that lose the lock poll the
 * cache until that token shows up.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LoginImpl {
    private EBGLogger log = EBGLogger.getInstance().getLogger(LoginImpl.class);
    private Date LoginDate;
    private LoginPacker loginPacker = new LoginPacker();
    private LoginParser loginParser = new LoginParser();
    private String token;
    private long lastActionTimestamp = Long.MAX_VALUE;
    /**
     * Cache lifetime of a token in seconds: 10 * 60 = 600, i.e. ten minutes.
     */
    private static final int timeout = 10 * 60;

    public String getToken() throws EBServiceException {
        String key = getCacheKey();
        String cache_token = CosmicCache.get(key);
        boolean unitTest = EBContext.getContext().isUnitTest();
        if (unitTest)
            return "testToken";

        if (!StringUtils.isEmpty(cache_token)) {
            return cache_token;
        }
        DLock lock = DLock.create(key,
                ResManager.loadKDString("恒丰银行获取登录token分布式锁。", "LoginImpl_0", "ebg-aqap-banks-hfb-dc"));
        try {
            if (!lock.tryLock()) {
                // Polling budget of 180000 ms, spent 700 ms per wait: time runs 180000, 179300, …
                // 100, then -600, so the cache is read 258 times before giving up.
                long time = 60 * 3 * 1000;
                while (time >= 0) {
                    cache_token = CosmicCache.get(key);
                    if (cache_token != null) {
                        break;
                    }
                    time = time - 700;
                    Thread.sleep(700);
                }
                // Only a loop that ran out without seeing a token leaves time below zero; a break
                // keeps it at zero or above.
                if (time < 0) {
                    throw EBExceiptionUtil.serviceException(
                            ResManager.loadKDString("获取恒丰银行token为空，请重新发起请求。", "LoginImpl_1", "ebg-aqap-banks-hfb-dc"));
                }
            } else {
                // Re-read after taking the lock, because another holder may have logged in and
                // cached a token between the first read and tryLock.
                cache_token = CosmicCache.get(key);
                // 放到只有为空的时候才放缓存
                if (cache_token == null) {
                    login();

                    // login leaves the parsed token in the field; reading the cache again is not
                    // needed here.
                    cache_token = token;
                }
            }
        } catch (Exception e) {
            log.error("获取恒丰银行token出现异常", e);
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("获取恒丰银行token出现异常。", "LoginImpl_2", "ebg-aqap-banks-hfb-dc"), e);
        } finally {
            lock.unlock();
        }
        return cache_token;
    }

    public String getCacheKey() {
        String customID = EBContext.getContext().getCustomID();
        String bankLoginID = EBContext.getContext().getBankLoginID();
        // Example: customID "c1" and bankLoginID "b2" give "eb_c1_b2_token", so each customer and
        // bank login gets its own token.
        String key = "eb_" + customID + "_" + bankLoginID + "_token";
        return key;
    }

    private void login() throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(getClass()); // 取传值类的名字
        try {
            String rqstStr = loginPacker.packLogin();
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            factory.setUri("/HFYQService/APISessionReqServlet?opName=CebankUserLogonOp");
            factory.setHttpHeader("content-type", "text/xml; charset=GBK");
            IConnection conn = factory.createExchangeConnection();
            conn.openConnection();
            try (OutputStream os = conn.getOutputStream()) {
                IOUtils.sendFully(os, rqstStr);
                logger.info("发送数据完成");
                try (InputStream is = conn.getInputStream()) {
                    String rspStr = IOUtils.readFully(is);

                    token = loginParser.parseLogin(rspStr);

                    // putIfAbsent leaves an existing entry in place, while this call still returns
                    // its own freshly parsed token through the field.
                    CosmicCache.putIfAbsentWithExpire(getCacheKey(), token, timeout, TimeUnit.SECONDS);
                }
            }
        } catch (Exception e) {
            logger.error("恒丰银行登录出现异常", e);
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("恒丰银行登录出现异常。", "LoginImpl_3", "ebg-aqap-banks-hfb-dc"), e);
        }
    }
}
