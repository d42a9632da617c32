/*
 * Holds the eleven text values of one customer row, set once in the constructor. Amounts and dates
 * are kept as the strings passed in, with no parsing or checks.
 */
package app.nxt.update;

/**
 * One customer row of the dashboard's customer list (CustomerListAdapter).
 */
public class CustomerCard {

    public final String name;
    public final String customerId;
    public final String number;
    public final String address;
    public final String dueAmount;
    public final String paidAmount;
    public final String status;
    public final String endDate;
    public final String phone;
    public final String vcNumber;
    public final String preference;

    /**
     * Every parameter is a String, so swapped arguments still compile; callers must keep this
     * exact order, for example dueAmount before paidAmount.
     */
    public CustomerCard(String name, String customerId, String number, String address, String dueAmount,
                        String paidAmount, String status, String endDate, String phone, String vcNumber,
                        String preference) {
        this.name = name;
        this.customerId = customerId;
        this.number = number;
        this.address = address;
        this.dueAmount = dueAmount;
        this.paidAmount = paidAmount;
        this.status = status;
        this.endDate = endDate;
        this.phone = phone;
        this.vcNumber = vcNumber;
        this.preference = preference;
    }
}
