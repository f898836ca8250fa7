// Stand-in for the host platform: a balance request.
package kd.ebg.aqap.business.balance.bank;

public class BankBalanceRequest {
    private final String accNo;

    public BankBalanceRequest(String accNo) {
        this.accNo = accNo;
    }

    public String getAccNo() {
        return accNo;
    }
}
