/*
 * Returns the test host only when mode equals exactly "TEST", and the live host otherwise.
 */
package app.payment.api;

public class BaseUrls {

    public String getBaseUrl(String mode){
        String baseUrl;
        if(mode.equals("TEST")){
            baseUrl = "https://test.cashfree.com/";
        }else{
            baseUrl = "https://www.cashfree.com/";
        }
        return baseUrl;
    }
}
