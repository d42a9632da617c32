/*
 * Empty BaseUrls subclass used as the urls type of CancelOrderApi.
 */
package app.payment.api;

public class CancelOrderUrls extends BaseUrls {
}
