package app.listeners;

/**
 * One complaint of the technician lists, as the gettechcomplaints answer gives it. The status is
 * kept twice: the list adapters read "status", the click listeners pass on "compStatus".
 */
public class ComplaintItem {
    public String name;
    public String customerId;
    public String address;
    public String status;
    public String compStatus;
    public String compDate;
    public String compId;
    public String cmpType;
    public String cmpDetail;
    public String phone;
    public String custNum;
    public String area;
    /**
     * The complaint's REMARK; the "all" list hands it to the detail screen as COMP_MAP, the
     * location its maps search uses. The other lists have no remark and leave it null.
     */
    public String compMap;

    public ComplaintItem(String name, String customerId, String address, String compStatus, String compDate,
                         String compId, String cmpType, String cmpDetail, String phone, String custNum,
                         String area, String remark) {
        this.name = name;
        this.customerId = customerId;
        this.address = address;
        // status and compStatus start equal, and changing one later does not change the other.
        this.status = compStatus;
        this.compStatus = compStatus;
        this.compDate = compDate;
        this.compId = compId;
        this.cmpType = cmpType;
        this.cmpDetail = cmpDetail;
        this.phone = phone;
        this.custNum = custNum;
        this.area = area;
        // Null for the daily and closed lists.
        this.compMap = remark;
    }
}
