package app.nxt.update;

/**
 * One row of the customer's payment history, as TransactionHistoryFragment builds it and
 * TransactionListAdapter shows it. The amounts are already formatted for display.
 */
public class TransactionItem {
    public String transactionId, transactionTime, transactionType, paymentMode, amount, balance, remark;

    public TransactionItem(String transactionId, String transactionTime, String transactionType, String paymentMode, String amount, String balance, String remark) {
        this.transactionId = transactionId;
        this.transactionTime = transactionTime;
        this.transactionType = transactionType;
        this.paymentMode = paymentMode;
        this.amount = amount;
        this.balance = balance;
        this.remark = remark;
    }
}
