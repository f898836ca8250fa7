/*
 * Stand-in for the host platform's part in running the plug-in: reads the properties file
 * (stubs/hfb.properties, or the file that -Dhfb.properties names), fills the request context,
 * creates and initialises HfbDcMateDataImpl, takes the service classes from getBizImplClasses()
 * and runs the one job that the command line names.
 */
package standin;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import kd.ebg.aqap.banks.hfb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.hfb.dc.HfbDcMateDataImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IPretreat;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

public class Launcher {
    private static final String USAGE = "usage: meta | push | balance ACCNO | detail ACCNO FROM TO | querypay ACCNO SERIALNO\n"
            + "     | pay TYPE ACCNO PAYEE_ACCNO PAYEE_NAME PAYEE_BANK CNAPS AMOUNT REMARK [same] [cn] [up|down]\n"
            + "TYPE: pay, pay_for_salary or pay_for_capital_allocation; same: the payee's account is at this bank;\n"
            + "cn: transfer use CN; up/down: the direction of a capital allocation; dates: yyyy-MM-dd";
    private final HfbDcMateDataImpl meta = new HfbDcMateDataImpl();
    private final EBContext context = EBContext.getContext();

    public Launcher(Properties properties) {
        meta.baseConfigInit();
        meta.metaDataInit();
        context.setCustomID(properties.getProperty("customID"));
        context.setBankLoginID(properties.getProperty("bankLoginID"));
        context.setCharset(meta.getCharSet());
        context.setExchangeProtocol(meta.getExchangeProtocol());
        context.setTimeOut(meta.getTimeOut());
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith("bank.")) {
                context.getBankParameters().put(name.substring(5), properties.getProperty(name));
            } else if (name.startsWith("config.")) {
                context.getBusinessConfig().put(name.substring(7), properties.getProperty(name));
            }
        }
        String pushChannel = properties.getProperty("receipt_push_channel");
        if (pushChannel != null) {
            SpringContextUtil.getBean(BankLoginConfigRepository.class).save(context.getBankLoginID(),
                    context.getCustomID(), "receipt_push_channel", pushChannel);
        }
    }

    public static void main(String[] args) throws IOException {
        Properties properties = load(System.getProperty("hfb.properties", "stubs/hfb.properties"));
        Logger.getLogger("").setLevel(Level.parse(properties.getProperty("log.level", "OFF")));
        try {
            new Launcher(properties).run(args);
        } catch (IllegalArgumentException | DateTimeException e) {
            System.out.println(USAGE);
            System.exit(2);
        } catch (EBServiceException e) {
            StringBuilder message = new StringBuilder("error: " + e.getMessage());
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                message.append(" <- ").append(cause.getMessage());
            }
            System.out.println(message);
            System.exit(1);
        }
    }

    public static Properties load(String file) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    /** A new instance of the registered service class that implements the type. */
    public <T> T service(Class<T> type) {
        for (Class<?> cls : meta.getBizImplClasses()) {
            if (type.isAssignableFrom(cls)) {
                return type.cast(newInstance(cls));
            }
        }
        throw EBExceiptionUtil.serviceException("no registered class implements " + type.getName());
    }

    /** Runs PretreatmentImpl, then the registered payment class it chose. */
    public IPay payment(PaymentInfo paymentInfo) {
        service(IPretreat.class).appendData(paymentInfo);
        for (Class<?> cls : meta.getBizImplClasses()) {
            if (cls.getName().equals(paymentInfo.getImplClassName()) && IPay.class.isAssignableFrom(cls)) {
                return (IPay) newInstance(cls);
            }
        }
        throw EBExceiptionUtil.serviceException("not a registered payment class: " + paymentInfo.getImplClassName());
    }

    private static Object newInstance(Class<?> cls) {
        try {
            return cls.newInstance();
        } catch (ReflectiveOperationException e) {
            throw EBExceiptionUtil.serviceException("cannot create " + cls.getName(), e);
        }
    }

    void run(String[] args) {
        String job = args.length == 0 ? "" : args[0];
        Integer count = ImmutableMap.of("meta", 1, "push", 1, "balance", 2, "querypay", 3, "detail", 4).get(job);
        if ("pay".equals(job) ? args.length < 9 : count == null || count != args.length) {
            throw new IllegalArgumentException(job);
        }
        switch (job) {
            case "meta":
                meta();
                break;
            case "push":
                System.out.println("receipt push channel is MASTER: "
                        + BankBusinessConfig.isMasterPush(context.getBankLoginID(), context.getCustomID()));
                break;
            case "balance":
                EBBankBalanceResponse balance = service(IBalance.class).doBiz(new BankBalanceRequest(args[1]));
                System.out.println(balance.getAccNo() + " " + balance.getCurrency() + " current " + balance.getCurrentBalance()
                        + " available " + balance.getAvailableBalance());
                break;
            case "detail":
                Map<String, String> uniqueRule = meta.getDetailUniqueRule();
                for (DetailInfo detail : service(IDetail.class).doBiz(
                        new BankDetailRequest(args[1], LocalDate.parse(args[2]), LocalDate.parse(args[3]))).getDetails()) {
                    System.out.println(detail.getFields() + " unique key: "
                            + uniqueRule.keySet().stream().map(detail::get).collect(Collectors.joining("|")));
                }
                break;
            case "querypay":
                PaymentInfo queried = new PaymentInfo();
                queried.setAccNo(args[1]);
                queried.setBankDetailSeqID(args[2]);
                print(service(IQueryPay.class).doBiz(new BankQueryPayRequest(Collections.singletonList(queried))).getPaymentInfos());
                break;
            default:
                pay(args);
        }
    }

    private void pay(String[] args) {
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.setSubBizType(args[1]);
        paymentInfo.setAccNo(args[2]);
        paymentInfo.setIncomeAccNo(args[3]);
        paymentInfo.setIncomeAccName(args[4]);
        paymentInfo.setIncomeBankName(args[5]);
        paymentInfo.setIncomeCnaps(args[6]);
        paymentInfo.setAmount(new BigDecimal(args[7]));
        paymentInfo.setExplanation(args[8]);
        List<String> flags = Arrays.asList(args).subList(9, args.length);
        paymentInfo.setSameBank(flags.contains("same"));
        paymentInfo.setTransferUseCN(flags.contains("cn"));
        paymentInfo.setAllocationDirection(flags.contains("down") ? "down" : flags.contains("up") ? "up" : null);
        paymentInfo.setBankDetailSeqID(Sequence.gen14Sequence());
        IPay payment = payment(paymentInfo);
        System.out.println("class: " + payment.getClass().getName());
        print(payment.doBiz(new BankPayRequest(Collections.singletonList(paymentInfo))).getPaymentInfos());
    }

    private static void print(List<PaymentInfo> paymentInfos) {
        for (PaymentInfo p : paymentInfos) {
            System.out.println("serial " + p.getBankDetailSeqID() + ": " + p.getPaymentState() + " (" + p.getBankMsg() + ")");
        }
    }

    private void meta() {
        System.out.println("bank: " + meta.getBankName() + " (" + meta.getBankShortName() + "), version "
                + meta.getBankVersionID() + " " + meta.getBankVersionName());
        System.out.println("exchange: " + meta.getExchangeProtocol() + ", " + meta.getCharSet() + ", timeout " + meta.getTimeOut());
        System.out.println("login fields:");
        for (List<BankLoginConfig> fields : Arrays.asList(meta.getBankLoginBanksConfig(), meta.getBasicConfigSupplement())) {
            fields.forEach(field -> System.out.println("  " + field));
        }
        System.out.println("service classes:");
        meta.getBizImplClasses().forEach(cls -> System.out.println("  " + cls.getName()));
        System.out.println("detail number rule: " + meta.getDetailNoRule());
        System.out.println("detail unique rule: " + meta.getDetailUniqueRule());
        System.out.println("details in several currencies: " + meta.isDetailSupportMultiCurrency());
        BankPropertyConfig config = meta.getPropertyConfig();
        System.out.println("business settings of " + config.getBankVersionID() + ", " + config.getConfigName()
                + " (" + config.getConfigDesc() + "):");
        for (PropertyConfigItem item : config.getAllPropertyConfigItems()) {
            System.out.println("  " + item.getKey() + " (" + item.getMlName().getDescription() + ") = " + item.getCurrentValue());
        }
        System.out.println("getPayMethod " + BankBusinessConfig.getPayMethod() + ", popResult " + BankBusinessConfig.popResult()
                + ", isAddKDFlagToPay " + BankBusinessConfig.isAddKDFlagToPay()
                + ", isAllocationToCompanyPay " + BankBusinessConfig.isAllocationToCompanyPay());
    }
}
