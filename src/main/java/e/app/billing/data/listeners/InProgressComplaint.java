package e.app.billing.data.listeners;

import app.listeners.ComplaintItem;

/**
 * One complaint of the technician's in-progress list; the answer has no REMARK for it.
 */
public class InProgressComplaint extends ComplaintItem {

    public InProgressComplaint(String name, String customerId, String address, String compStatus, String compDate,
                               String compId, String cmpType, String cmpDetail, String phone, String custNum, String area) {
        // REMARK is always passed as null; the other eleven fields go to the parent in the same
        // order.
        super(name, customerId, address, compStatus, compDate, compId, cmpType, cmpDetail, phone, custNum, area, null);
    }
}
