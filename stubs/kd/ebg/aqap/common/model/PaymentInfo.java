// Stand-in for the host platform: one payment.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

public class PaymentInfo {
    /** Paying account. */
    private String accNo;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private BigDecimal amount;
    /** Remark. */
    private String explanation;
    /** The payment's serial number at the bank. */
    private String bankDetailSeqID;
    /** Business type: "pay", "pay_for_salary" or "pay_for_capital_allocation". */
    private String subBizType;
    /** The payee's account is at this bank. */
    private boolean sameBank;
    /** Transfer use CN. */
    private boolean transferUseCN;
    /** Up or down, for capital allocation. */
    private String allocationDirection;
    private PaymentState paymentState;
    private String bankMsg;
    private String kdFlagID;
    /** The payment class routing chose. */
    private String implClassName;
    /** Payments with the same key go in one request. */
    private String packageKey;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeCnaps() {
        return incomeCnaps;
    }

    public void setIncomeCnaps(String incomeCnaps) {
        this.incomeCnaps = incomeCnaps;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getSubBizType() {
        return subBizType;
    }

    public void setSubBizType(String subBizType) {
        this.subBizType = subBizType;
    }

    public boolean isSameBank() {
        return sameBank;
    }

    public void setSameBank(boolean sameBank) {
        this.sameBank = sameBank;
    }

    public boolean isTransferUseCN() {
        return transferUseCN;
    }

    public void setTransferUseCN(boolean transferUseCN) {
        this.transferUseCN = transferUseCN;
    }

    public String getAllocationDirection() {
        return allocationDirection;
    }

    public void setAllocationDirection(String allocationDirection) {
        this.allocationDirection = allocationDirection;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public String getImplClassName() {
        return implClassName;
    }

    public void setImplClassName(String implClassName) {
        this.implClassName = implClassName;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public void setPackageKey(String packageKey) {
        this.packageKey = packageKey;
    }
}
