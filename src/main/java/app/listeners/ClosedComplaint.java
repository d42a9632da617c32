package app.listeners;

/**
 * One complaint of the technician's closed list; the answer has no REMARK for it.
 */
public class ClosedComplaint extends ComplaintItem {

    public ClosedComplaint(String name, String customerId, String address, String compStatus, String compDate,
                           String compId, String cmpType, String cmpDetail, String phone, String custNum, String area) {
        // A null remark leaves compMap null, so no location reaches the detail screen.
        super(name, customerId, address, compStatus, compDate, compId, cmpType, cmpDetail, phone, custNum, area, null);
    }
}
