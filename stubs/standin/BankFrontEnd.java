/*
 * Stand-in for the bank's direct-connect front end: HTTP POST of GBK XML to
 * /HFYQService/APISessionReqServlet?opName=..., holding the customers and accounts of
 * stubs/bank-data.txt in memory. Its main also starts the signing service (SignService).
 *
 * Every answer is GBK XML without a declaration, in this shape (answer() below):
 *   <HFBankData><opRep>
 *     <serialNo>the request's serialNo</serialNo>
 *     <retCode>0 when the request was processed, 1 when it was refused</retCode>
 *     <errMsg>the message</errMsg>
 *     <opResult>the operation's fields</opResult>
 *   </opRep></HFBankData>
 * Operations, with their reqParam fields and the opResult fields of the answer:
 *   CebankUserLogonOp       cstNo, userPWD (hex SHA-256 of the password)       -> token
 *   submitStepPayOp (same bank), outInCityPayOp (other bank), groupUpPayOp, groupDownPayOp
 *                           ACNO, OPAC, OPNM, TRAM, USAG, REMK[, ISNEEDDAUTH]  -> stat
 *   queryTransferResultOp   ACNO, QRSN (the payment's serialNo)                -> stat
 *   queryAccBalanceOp       ACNO                                               -> ACNO, CURR, BALA, AVBA
 *   queryAccDetailOp        ACNO, BGDT, ENDT (yyyyMMdd)   -> row*: HPDT, SEQU, JDFX (D/C), FASE, CURR, OPAC, OPNM, REMK
 * stat: S done, F failed, P waiting for online-banking authorisation, N no such payment.
 * Every operation but the login needs the HTTP header "token" of a login, a non-empty
 * sign/signedData and an ACNO of the logged-in customer.
 */
package standin;

import com.google.common.io.ByteStreams;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class BankFrontEnd {
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Issued token: customer. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Payment serialNo: paying account, stat, message. */
    private final Map<String, String[]> payments = new HashMap<>();
    private int sequence;

    private static class Account {
        String number;
        String customer;
        String currency;
        BigDecimal balance;
        String name;
        final List<Element> rows = new ArrayList<>();
    }

    public BankFrontEnd(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 6);
            if ("customer".equals(f[0])) {
                passwords.put(f[1], f[2]);
            } else if ("account".equals(f[0])) {
                Account account = new Account();
                account.number = f[1];
                account.customer = f[2];
                account.currency = f[3];
                account.balance = new BigDecimal(f[4]);
                account.name = f[5];
                accounts.put(account.number, account);
            }
        }
    }

    /** Starts the bank front end and the signing service at the ports of the properties file. */
    public static void main(String[] args) throws Exception {
        Properties properties = Launcher.load(System.getProperty("hfb.properties", "stubs/hfb.properties"));
        int signPort = SignService.start(Integer.parseInt(properties.getProperty("bank.signPort")));
        int port = new BankFrontEnd("stubs/bank-data.txt").start(Integer.parseInt(properties.getProperty("bank.port")));
        System.out.println("bank front end on 127.0.0.1:" + port + ", signing service on 127.0.0.1:" + signPort);
    }

    /** Listens on 127.0.0.1 (port 0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/HFYQService/APISessionReqServlet", exchange -> {
            String answer;
            try {
                String request = new String(ByteStreams.toByteArray(exchange.getRequestBody()), "GBK");
                answer = handle(exchange.getRequestURI().getQuery().replaceFirst("^opName=", ""),
                        exchange.getRequestHeaders().getFirst("token"), new SAXBuilder().build(new StringReader(request)).getRootElement());
            } catch (Exception e) {
                answer = answer(null, "1", "bad request: " + e, null);
            }
            byte[] bytes = answer.getBytes("GBK");
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server.getAddress().getPort();
    }

    private synchronized String handle(String op, String token, Element root) throws Exception {
        Element opReq = root.getChild("opReq");
        String serialNo = opReq.getChildText("serialNo");
        Element param = opReq.getChild("reqParam");
        if ("CebankUserLogonOp".equals(op)) {
            String password = passwords.get(param.getChildText("cstNo"));
            if (password == null || !sha256(password).equals(param.getChildText("userPWD"))) {
                return answer(serialNo, "1", "wrong customer number or password", null);
            }
            String issued = UUID.randomUUID().toString();
            tokens.put(issued, param.getChildText("cstNo"));
            return answer(serialNo, "0", "logged in", with(new Element("opResult"), "token", issued));
        }
        String customer = token == null ? null : tokens.get(token);
        Element sign = root.getChild("sign");
        Account account = accounts.get(param.getChildText("ACNO"));
        if (customer == null) {
            return answer(serialNo, "1", "no valid login token", null);
        } else if (sign == null || sign.getChildText("signedData") == null || sign.getChildText("signedData").isEmpty()) {
            return answer(serialNo, "1", "the request is not signed", null);
        } else if (account == null || !customer.equals(account.customer)) {
            return answer(serialNo, "1", "account " + param.getChildText("ACNO") + " is not the customer's", null);
        }
        switch (op) {
            case "submitStepPayOp":
            case "outInCityPayOp":
            case "groupUpPayOp":
            case "groupDownPayOp":
                return pay(op, serialNo, account, param);
            case "queryTransferResultOp":
                String[] payment = payments.get(param.getChildText("QRSN"));
                boolean found = payment != null && payment[0].equals(account.number);
                return answer(serialNo, "0", found ? payment[2] : "no such payment",
                        with(new Element("opResult"), "stat", found ? payment[1] : "N"));
            case "queryAccBalanceOp":
                return answer(serialNo, "0", "ok", with(new Element("opResult"), "ACNO", account.number,
                        "CURR", account.currency, "BALA", account.balance.toPlainString(), "AVBA", account.balance.toPlainString()));
            case "queryAccDetailOp":
                Element result = new Element("opResult");
                for (Element row : account.rows) {
                    String date = row.getChildText("HPDT");
                    if (date.compareTo(param.getChildText("BGDT")) >= 0 && date.compareTo(param.getChildText("ENDT")) <= 0) {
                        result.addContent(row.clone());
                    }
                }
                return answer(serialNo, "0", "ok", result);
            default:
                return answer(serialNo, "1", "unknown operation " + op, null);
        }
    }

    private String pay(String op, String serialNo, Account payer, Element param) {
        if (payments.containsKey(serialNo)) {
            return answer(serialNo, "1", "serialNo " + serialNo + " is taken", null);
        }
        Account payee = accounts.get(param.getChildText("OPAC"));
        if (payee == null && !"outInCityPayOp".equals(op)) {
            return answer(serialNo, "1", "payee account " + param.getChildText("OPAC") + " is not at this bank", null);
        }
        BigDecimal amount = new BigDecimal(param.getChildText("TRAM"));
        String remark = param.getChildText("REMK").isEmpty() ? param.getChildText("USAG") : param.getChildText("REMK");
        String[] payment;
        if ("1".equals(param.getChildText("ISNEEDDAUTH"))) {
            payment = new String[] {payer.number, "P", "waiting for online-banking authorisation"};
        } else if (amount.compareTo(payer.balance) > 0) {
            payment = new String[] {payer.number, "F", "insufficient balance: " + payer.balance.toPlainString()};
        } else {
            payer.balance = payer.balance.subtract(amount);
            record(payer, "D", amount, param.getChildText("OPAC"), param.getChildText("OPNM"), remark);
            if (payee != null) {
                payee.balance = payee.balance.add(amount);
                record(payee, "C", amount, payer.number, payer.name, remark);
            }
            payment = new String[] {payer.number, "S", "transfer done"};
        }
        payments.put(serialNo, payment);
        return answer(serialNo, "0", payment[2], with(new Element("opResult"), "stat", payment[1]));
    }

    private void record(Account account, String direction, BigDecimal amount, String oppNo, String oppName, String remark) {
        String date = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        account.rows.add(with(new Element("row"), "HPDT", date, "SEQU", String.format("HF%s%06d", date, ++sequence),
                "JDFX", direction, "FASE", amount.setScale(2, RoundingMode.DOWN).toPlainString(), "CURR", account.currency,
                "OPAC", oppNo, "OPNM", oppName, "REMK", remark));
    }

    private static String answer(String serialNo, String retCode, String errMsg, Element opResult) {
        Element opRep = with(new Element("opRep"), "serialNo", serialNo, "retCode", retCode, "errMsg", errMsg);
        if (opResult != null) {
            opRep.addContent(opResult);
        }
        return new XMLOutputter(Format.getCompactFormat().setEncoding("GBK")).outputString(new Element("HFBankData").addContent(opRep));
    }

    private static Element with(Element element, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            element.addContent(new Element(namesAndValues[i]).setText(namesAndValues[i + 1]));
        }
        return element;
    }

    private static String sha256(String password) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("GBK"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
