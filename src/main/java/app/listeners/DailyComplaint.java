package app.listeners;

/**
 * One complaint of the technician's daily list; the answer has no REMARK for it.
 */
public class DailyComplaint extends ComplaintItem {

    public DailyComplaint(String name, String customerId, String address, String compStatus, String compDate,
                          String compId, String cmpType, String cmpDetail, String phone, String custNum, String area) {
        // A null remark leaves compMap null, so no location reaches the detail screen.
        super(name, customerId, address, compStatus, compDate, compId, cmpType, cmpDetail, phone, custNum, area, null);
    }
}
