// Stand-in for the host platform: the type a bank registers its classes under.
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
