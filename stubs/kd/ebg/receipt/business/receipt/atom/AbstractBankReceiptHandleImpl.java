// Stand-in for the receipt platform: base of the task steps; by default the next steps still run.
package kd.ebg.receipt.business.receipt.atom;

public abstract class AbstractBankReceiptHandleImpl implements IBankReceiptHandle {
    public boolean isBreak() {
        return false;
    }
}
