/*
 * Holds one USER_EVENT row as read back by QueryEventsTask; its token matches the _id of the
 * parent payment row.
 */
package storage.db;

public final class DbEvent {

    public final String token;
    public final String name;
    public final String networkType;
    public final String memoryAvailable;
    /**
     * Read from the nullable extra_params column, so it may be null, and toString then prints
     * null.
     */
    public final String extraParameters;
    public final long timestamp;

    public DbEvent(String token, String name, String networkType, String memoryAvailable, String extraParameters, long timestamp) {
        this.token = token;
        this.name = name;
        this.networkType = networkType;
        this.memoryAvailable = memoryAvailable;
        this.extraParameters = extraParameters;
        this.timestamp = timestamp;
    }

    /**
     * Used when a PaymentEvent prints its event list.
     */
    public String toString() {
        return "CFDbEvent{token='" + this.token + '\'' + ", name='" + this.name + '\'' + ", networkType='" + this.networkType + '\'' + ", memoryAvailable='" + this.memoryAvailable + '\'' + ", extraParameters='" + this.extraParameters + '\'' + ", timestamp=" + this.timestamp + '}';
    }
}
