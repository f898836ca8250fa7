/*
 * Runs every job end to end through a Launcher built from shared properties. The services talk
 * over sockets to a local BankFrontEnd and a SignService, which are started once for the whole
 * class. Because the bank keeps its state across tests, the payment tests compare balances before
 * and after rather than fixed sums. Each test gets a new Launcher and an empty business config.
 */
package kd.ebg.aqap.banks.hfb.dc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.security.Signature;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.hfb.dc.services.login.LoginImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentState;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.BankFrontEnd;
import standin.Launcher;
import standin.SignService;

/** Each job through the launcher's wiring, against the stand-in bank and signing service. */
class HfbDcJobsTest {
    /**
     * PAYER and OWN belong to the configured customer. The bank refuses to report a balance for
     * OTHERS, so it serves only as a payee.
     */
    private static final String PAYER = "6230000000000001";
    private static final String OWN = "6230000000000002";
    private static final String OTHERS = "6230000000000003";
    /**
     * Expected class names of the three payment routes, compared with getClass().getName() in the
     * routing test.
     */
    private static final String SAME = "kd.ebg.aqap.banks.hfb.dc.services.payment.samebank.PaymentImpl";
    private static final String OTHER = "kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PaymentImpl";
    private static final String ALLOCATION = "kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PaymentImpl";
    /**
     * Filled once in startStandIns, then read by each new Launcher and by otherBankParam for
     * bank.CORP_NO.
     */
    private static final Properties PROPERTIES = new Properties();
    /**
     * One context is shared by all tests, and only its business config is cleared between them.
     */
    private static final EBContext CONTEXT = EBContext.getContext();
    /**
     * Rebuilt for each test. Its payment(...) picks the payment class for an order, and
     * service(...) gives the class for an interface.
     */
    private Launcher launcher;

    @BeforeAll
    static void startStandIns() throws Exception {
        // Turns off JDK logging from the root logger down.
        Logger.getLogger("").setLevel(Level.OFF);
        PROPERTIES.putAll(Launcher.load("stubs/hfb.properties"));
        // Port 0 lets the OS choose a free port, and the port actually bound is stored so the
        // Launcher can reach the service.
        PROPERTIES.setProperty("bank.signPort", String.valueOf(SignService.start(0)));
        PROPERTIES.setProperty("bank.port", String.valueOf(new BankFrontEnd("stubs/bank-data.txt").start(0)));
    }

    @BeforeEach
    void fillContext() {
        // Bank parameters and the login ID set by one test are not reset here, so a test that
        // needs a clean login sets its own login ID.
        CONTEXT.getBusinessConfig().clear();
        launcher = new Launcher(PROPERTIES);
    }

    /**
     * Builds a one-payment order from PAYER. The flags "same", "cn" and "down" set the same-bank,
     * transfer-use-CN and allocation-direction fields. A new gen14Sequence value becomes the bank
     * serial number that later queries look up.
     */
    private PaymentInfo payment(String type, String payee, String amount, String... flags) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setSubBizType(type);
        paymentInfo.setAccNo(PAYER);
        paymentInfo.setIncomeAccNo(payee);
        paymentInfo.setIncomeAccName("payee");
        paymentInfo.setIncomeBankName("bank");
        paymentInfo.setIncomeCnaps("315100000001");
        paymentInfo.setAmount(new BigDecimal(amount));
        paymentInfo.setExplanation("remark");
        paymentInfo.setSameBank(Arrays.asList(flags).contains("same"));
        paymentInfo.setTransferUseCN(Arrays.asList(flags).contains("cn"));
        // Without "down" the direction is null, which the allocation class sends to groupUpPayOp.
        paymentInfo.setAllocationDirection(Arrays.asList(flags).contains("down") ? "down" : null);
        paymentInfo.setBankDetailSeqID(Sequence.gen14Sequence());
        return paymentInfo;
    }

    /**
     * Runs the routed payment class and returns the one PaymentInfo, now carrying the bank's state
     * and message.
     */
    private PaymentInfo pay(PaymentInfo paymentInfo) {
        return launcher.payment(paymentInfo).doBiz(new BankPayRequest(Collections.singletonList(paymentInfo)))
                .getPaymentInfos().get(0);
    }

    private BigDecimal balance(String accNo) {
        // Reads only the current balance (BALA); the available balance is not checked.
        return launcher.service(IBalance.class).doBiz(new BankBalanceRequest(accNo)).getCurrentBalance();
    }

    /**
     * A query needs only the paying account and the serial number, the ACNO and QRSN that
     * QueryPayImpl sends.
     */
    private PaymentState query(String seqId) {
        PaymentInfo queried = new PaymentInfo();
        queried.setAccNo(PAYER);
        queried.setBankDetailSeqID(seqId);
        return launcher.service(IQueryPay.class).doBiz(new BankQueryPayRequest(Collections.singletonList(queried)))
                .getPaymentInfos().get(0).getPaymentState();
    }

    /**
     * Follows getCause down to the deepest throwable and returns its message, so the bank's errMsg
     * can be compared however often it was wrapped.
     */
    private static String rootCause(Throwable e) {
        return e.getCause() == null ? e.getMessage() : rootCause(e.getCause());
    }

    /**
     * With an empty business config the KD flag is added, the pay method is "0" and allocation to
     * company pay is off. Storing "Company" turns that last setting on; "company" does the same in
     * the routing test.
     */
    @Test
    void settingsTakeTheStoredValueElseTheDefault() {
        assertTrue(BankBusinessConfig.isAddKDFlagToPay());
        assertEquals("0", BankBusinessConfig.getPayMethod());
        assertFalse(BankBusinessConfig.isAllocationToCompanyPay());
        CONTEXT.getBusinessConfig().put("hfb_dc_isallocationtocompany", "Company");
        assertTrue(BankBusinessConfig.isAllocationToCompanyPay());
    }

    /**
     * For the context's own login and customer, isMasterPush is true. After receipt_push_channel
     * "master" is saved for L2 and C2, it still returns false for L2/C2 and for the unsaved L3/C2.
     */
    @Test
    void pushChannelIsMasterOnlyForAStoredMaster() {
        assertTrue(BankBusinessConfig.isMasterPush(CONTEXT.getBankLoginID(), CONTEXT.getCustomID()));
        SpringContextUtil.getBean(BankLoginConfigRepository.class).save("L2", "C2", "receipt_push_channel", "master");
        assertFalse(BankBusinessConfig.isMasterPush("L2", "C2"));
        assertFalse(BankBusinessConfig.isMasterPush("L3", "C2"));
    }

    /**
     * The first getToken logs in under the ID "cached". A login with the wrong password would
     * throw, as the next test shows, so the equal second token proves it came from the cache.
     */
    @Test
    void loginTokenIsServedFromTheCacheAfterTheFirstLogin() {
        CONTEXT.setBankLoginID("cached");
        String token = new LoginImpl().getToken();
        CONTEXT.getBankParameters().put("ORAG_PWD", "wrong");
        assertEquals(token, new LoginImpl().getToken());
    }

    @Test
    void loginFailsWithTheBanksMessageOrWhenSigningIsRefused() throws Exception {
        // A login ID of its own keeps a token cached by another test from skipping the login.
        CONTEXT.setBankLoginID("wrong-password");
        CONTEXT.getBankParameters().put("ORAG_PWD", "wrong");
        EBServiceException e = assertThrows(EBServiceException.class, () -> new LoginImpl().getToken());
        assertEquals("wrong customer number or password", rootCause(e));

        CONTEXT.setBankLoginID("no-signing");
        // Binding and then closing a ServerSocket gives a port nothing listens on, so the signing
        // call cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            CONTEXT.getBankParameters().put("signPort", String.valueOf(closed.getLocalPort()));
        }
        // A further new login ID again forces a real login, so the signing step runs.
        e = assertThrows(EBServiceException.class, () -> new LoginImpl().getToken());
        // The signing failure arrives two causes deep, carrying the message HFB_Packer builds when
        // signing throws.
        assertTrue(e.getCause().getCause().getMessage().startsWith("签名失败"), e.getCause().getCause().getMessage());
    }

    /**
     * pay and pay_for_salary go to samebank with "same" and to otherbank without it. "same"
     * together with "cn" goes to allocation. pay_for_capital_allocation goes to allocation unless
     * allocation-to-company is on; then the same-bank flag picks samebank or otherbank. An unknown
     * type such as refund throws, naming the type.
     */
    @Test
    void routingPicksThePaymentClassForEachBusinessType() {
        assertEquals(SAME, launcher.payment(payment("pay", OTHERS, "1", "same")).getClass().getName());
        assertEquals(OTHER, launcher.payment(payment("pay", OTHERS, "1")).getClass().getName());
        assertEquals(ALLOCATION, launcher.payment(payment("pay", OTHERS, "1", "same", "cn")).getClass().getName());
        assertEquals(SAME, launcher.payment(payment("pay_for_salary", OTHERS, "1", "same")).getClass().getName());
        assertEquals(OTHER, launcher.payment(payment("pay_for_salary", OTHERS, "1")).getClass().getName());
        assertEquals(ALLOCATION, launcher.payment(payment("pay_for_capital_allocation", OWN, "1", "same")).getClass().getName());
        CONTEXT.getBusinessConfig().put("hfb_dc_isallocationtocompany", "company");
        assertEquals(SAME, launcher.payment(payment("pay_for_capital_allocation", OWN, "1", "same")).getClass().getName());
        assertEquals(OTHER, launcher.payment(payment("pay_for_capital_allocation", OWN, "1")).getClass().getName());
        EBServiceException e = assertThrows(EBServiceException.class, () -> launcher.payment(payment("refund", OWN, "1")));
        assertTrue(e.getMessage().contains("refund"));
    }

    @Test
    void eachPaymentKindMovesTheMoney() {
        // The payer loses 100 + 50 + 30 = 180. OWN gains only the 30 allocated to it, since the
        // other payees are OTHERS and an outside account.
        BigDecimal payer = balance(PAYER);
        BigDecimal own = balance(OWN);
        assertEquals(PaymentState.SUCCESS, pay(payment("pay", OTHERS, "100", "same")).getPaymentState());
        assertEquals(PaymentState.SUCCESS, pay(payment("pay", "6222000000000009", "50")).getPaymentState());
        // With "down" this allocation goes through groupDownPayOp.
        PaymentInfo allocated = pay(payment("pay_for_capital_allocation", OWN, "30", "same", "down"));
        assertEquals(PaymentState.SUCCESS, allocated.getPaymentState());
        assertEquals(payer.subtract(new BigDecimal("180")), balance(PAYER));
        assertEquals(own.add(new BigDecimal("30")), balance(OWN));
        // A query by the serial number the allocation was sent under finds it as SUCCESS.
        assertEquals(PaymentState.SUCCESS, query(allocated.getBankDetailSeqID()));
    }

    @Test
    void aPaymentOverTheBalanceFailsAndOneWaitingForAuthorisationIsProcessing() {
        // 99999999 is over the payer's balance. The pay answer therefore gives FAIL with errMsg
        // starting "insufficient balance", and a later query of that serial also gives FAIL.
        PaymentInfo failed = pay(payment("pay", OTHERS, "99999999", "same"));
        assertEquals(PaymentState.FAIL, failed.getPaymentState());
        assertTrue(failed.getBankMsg().startsWith("insufficient balance"));
        assertEquals(PaymentState.FAIL, query(failed.getBankDetailSeqID()));
        // HFB_DC_AUTHER "1" makes the payment wait for authorisation. Its query returns P
        // (PROCESSING) and the payer's balance is unchanged.
        CONTEXT.getBusinessConfig().put("HFB_DC_AUTHER", "1");
        BigDecimal payer = balance(PAYER);
        PaymentInfo waiting = pay(payment("pay", OTHERS, "10", "same"));
        assertEquals(PaymentState.PROCESSING, query(waiting.getBankDetailSeqID()));
        assertEquals(payer, balance(PAYER));
        // A serial that no payment here was sent under comes back as N, which maps to NOT_FOUND.
        assertEquals(PaymentState.NOT_FOUND, query("12345678901234"));
    }

    @Test
    void eachPackerTakesOnePaymentPerRequest() {
        // Each of the three PayPacker classes throws on a list of two payments, so every request
        // carries a single payment.
        List<Function<List<PaymentInfo>, String>> packers = Arrays.asList(
                kd.ebg.aqap.banks.hfb.dc.services.payment.samebank.PayPacker::packPay,
                kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PayPacker::packPay,
                kd.ebg.aqap.banks.hfb.dc.services.payment.allocation.PayPacker::packPay);
        List<PaymentInfo> two = Arrays.asList(payment("pay", OWN, "1"), payment("pay", OWN, "1"));
        packers.forEach(packer -> assertThrows(EBServiceException.class, () -> packer.apply(two)));
    }

    /** Packs an other-bank payment and checks that its signature covers the values that are sent. */
    private static Element otherBankParam(PaymentInfo paymentInfo) throws Exception {
        // Parses the packed XML and rebuilds the signed text the way HFB_Packer does: serialNo,
        // cstNo, reqTime and an empty erpPid, then the reqParam fields. It then checks signedData
        // against SignService's public key. A field sent with a value other than the signed one
        // fails the check.
        Element root = new SAXBuilder().build(new StringReader(kd.ebg.aqap.banks.hfb.dc.services.payment.otherbank.PayPacker
                .packPay(Collections.singletonList(paymentInfo)))).getRootElement();
        Element opReq = root.getChild("opReq");
        Element param = opReq.getChild("reqParam");
        StringBuilder signed = new StringBuilder("#$serialNo=" + opReq.getChildText("serialNo") + "#$cstNo="
                + PROPERTIES.getProperty("bank.CORP_NO") + "#$reqTime=" + opReq.getChildText("reqTime") + "#$erpPid=");
        // These names must be in the order the packer adds them, because a different order gives a
        // different signed text.
        for (String name : new String[] {"ACNO", "OPAC", "OPNM", "EXNM", "PBNO", "TRAM", "USAG", "IFFT", "REMK"}) {
            signed.append("#$").append(name).append('=').append(param.getChildText(name));
        }
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(SignService.publicKey);
        // The signed text is checked as GBK bytes, and signedData is Base64 that decodes to the
        // raw SHA256withRSA signature.
        verifier.update(signed.toString().getBytes("GBK"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(root.getChild("sign").getChildText("signedData"))));
        return param;
    }

    @Test
    void otherBankRequestFollowsThePurposeSettingAndTheKdFlag() throws Exception {
        // The amount 12.349 is sent as TRAM 12.34, so the third decimal is dropped rather than
        // rounded up to 12.35.
        PaymentInfo paymentInfo = payment("pay", OTHERS, "12.349");
        // With POSTSCRIPT_OR_PURPOSE "3", USAG stays empty and REMK holds "KD", the serial number,
        // "-" and the explanation. Packing also sets the payment's KdFlagID to its serial number.
        CONTEXT.getBusinessConfig().put("POSTSCRIPT_OR_PURPOSE", "3");
        Element param = otherBankParam(paymentInfo);
        assertEquals("", param.getChildText("USAG"));
        assertEquals("KD" + paymentInfo.getBankDetailSeqID() + "-remark", param.getChildText("REMK"));
        assertEquals(paymentInfo.getBankDetailSeqID(), paymentInfo.getKdFlagID());
        assertEquals("12.34", param.getChildText("TRAM"));
        // With "2" the explanation moves to USAG and REMK is sent empty.
        CONTEXT.getBusinessConfig().put("POSTSCRIPT_OR_PURPOSE", "2");
        param = otherBankParam(paymentInfo);
        assertEquals("remark", param.getChildText("USAG"));
        assertEquals("", param.getChildText("REMK"));
    }

    @Test
    void balanceOfAnotherCustomersAccountIsRefused() {
        // The refused query's errMsg becomes the exception message unchanged, because
        // HFB_Sender.result throws it directly.
        EBServiceException e = assertThrows(EBServiceException.class, () -> balance(OTHERS));
        assertEquals("account " + OTHERS + " is not the customer's", e.getMessage());
    }

    @Test
    void detailsListTheRangesTransactionsWithDistinctKeys() {
        // An allocation of 7 from PAYER to OWN, without "down", so it goes through groupUpPayOp.
        // It then shows as the last of today's rows for OWN.
        pay(payment("pay_for_capital_allocation", OWN, "7", "same"));
        LocalDate today = LocalDate.now();
        List<DetailInfo> details = launcher.service(IDetail.class)
                .doBiz(new BankDetailRequest(OWN, today, today)).getDetails();
        DetailInfo last = details.get(details.size() - 1);
        // The credit shows JDFX "C", Amount "7.00" from FASE, PAYER as the opposite account, and
        // serialNo copied from SEQU.
        assertEquals(Arrays.asList("C", "7.00", PAYER, last.get("SEQU")),
                Arrays.asList(last.get("JDFX"), last.get("Amount"), last.get("oppAccNo"), last.get("serialNo")));
        // Joining each row's unique-rule fields with "|" must give as many distinct keys as there
        // are rows, so no two transactions share a key.
        Map<String, String> rule = new HfbDcMateDataImpl().getDetailUniqueRule();
        assertEquals(details.size(), details.stream()
                .map(d -> rule.keySet().stream().map(d::get).collect(Collectors.joining("|"))).distinct().count());
        // A range ending yesterday gives an empty list, not an exception.
        assertTrue(launcher.service(IDetail.class)
                .doBiz(new BankDetailRequest(OWN, today.minusDays(9), today.minusDays(1))).getDetails().isEmpty());
    }
}
