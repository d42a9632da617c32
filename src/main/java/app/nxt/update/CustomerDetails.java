package app.nxt.update;

/**
 * Plain holder of the string values of one set-top box; the fifth constructor argument is kept as "extra".
 */
public class CustomerDetails {

    public String fifthValue;
    public String sixthValue;

    public String thirdValue;

    public String firstValue;

    public String secondValue;
    public String fourthValue;
    public String extra;

    /**
     * Argument order differs from field order: "extra" sits between fourthValue and fifthValue.
     */
    public CustomerDetails(String firstValue, String secondValue, String thirdValue, String fourthValue, String extra, String fifthValue, String sixthValue) {

        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.extra = extra;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
    }


}
