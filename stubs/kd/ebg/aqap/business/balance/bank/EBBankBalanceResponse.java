// Stand-in for the host platform: an account's balance.
package kd.ebg.aqap.business.balance.bank;

import java.math.BigDecimal;

public class EBBankBalanceResponse {
    private final String accNo;
    private final String currency;
    private final BigDecimal currentBalance;
    private final BigDecimal availableBalance;

    public EBBankBalanceResponse(String accNo, String currency, BigDecimal currentBalance, BigDecimal availableBalance) {
        this.accNo = accNo;
        this.currency = currency;
        this.currentBalance = currentBalance;
        this.availableBalance = availableBalance;
    }

    public String getAccNo() {
        return accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }
}
