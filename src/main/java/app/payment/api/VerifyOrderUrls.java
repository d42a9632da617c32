/*
 * Empty BaseUrls subclass used as the urls type of VerifyOrderApi.
 */
package app.payment.api;

public class VerifyOrderUrls extends BaseUrls {
}
