package com.DraviNex.gradetrackerpro.errors;

/** The response code and message of a billing call. */
public class BillingResult {

    /**
     * Only the message has a getter; response is readable only within this package.
     */
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
