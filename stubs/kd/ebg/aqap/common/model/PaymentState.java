// Stand-in for the host platform: what the bank says of a payment.
package kd.ebg.aqap.common.model;

public enum PaymentState {
    SUCCESS, FAIL, PROCESSING, NOT_FOUND
}
