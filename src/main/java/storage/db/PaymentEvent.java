/*
 * Groups one payment row's fields with the user events and logged exceptions stored under the same
 * token. QueryEventsTask fills both lists from their tables, while InsertPaymentEventTask persists
 * only the scalar fields.
 */
package storage.db;

import java.util.List;

import reporting.json.ErrorEvent;

public final class PaymentEvent {

    public final String token;
    public final String appId;
    public final String environment;
    public final String sdkVersion;
    public final String source;
    public final String requestId;
    public final String releaseVersion;
    public final String contexts;
    public final long timestamp;

    /**
     * This list is mutable and comes from the constructor; QueryEventsTask replaces it after
     * building the event.
     */
    public List<DbEvent> dbEvents;
    /**
     * The constructor does not set this list, so it stays null until assigned, as QueryEventsTask
     * does.
     */
    public List<ErrorEvent> loggedExceptions;

    public PaymentEvent(String token, String appId, String environment, String sdkVersion, String source, String
            requestId, String releaseVersion, String contexts, long timestamp,
                        List<DbEvent> dbEvents) {

        this.token = token;
        this.appId = appId;
        this.environment = environment;
        this.sdkVersion = sdkVersion;
        this.source = source;
        this.requestId = requestId;
        this.releaseVersion = releaseVersion;
        this.contexts = contexts;
        this.timestamp = timestamp;
        this.dbEvents = dbEvents;
    }

    /**
     * appId is not printed; both lists print through their elements' toString, and a null list
     * shows as null.
     */
    public String toString() {
        return "PaymentEvent{environment=" + this.environment + ", token='" + this.token + '\'' + ", sdkVersion='" + this.sdkVersion + '\'' + ", release='" + this.releaseVersion + '\'' + ", source='" + this.source + '\'' + ", requestId='" + this.requestId + '\'' + ", contexts='" + this.contexts + '\'' + ", timestamp=" + this.timestamp + ", cfDbEventList=" + this.dbEvents + ", cfLoggedExceptions=" + this.loggedExceptions + '}';
    }
}
