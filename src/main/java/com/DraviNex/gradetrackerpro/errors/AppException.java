/*
 * Wraps a BillingResult as a checked exception. Each constructor funnels into the (BillingResult,
 * Exception) one, which uses the result's message as the exception message and keeps the result
 * for getError.
 */
package com.DraviNex.gradetrackerpro.errors;

/** An exception that carries a {@link BillingResult}. */
public class AppException extends Exception {

    BillingResult error;

    public AppException(BillingResult error) {
        this(error, null);
    }

    public AppException(int errorCode, String errorMessage) {
        this(new BillingResult(errorCode, errorMessage));
    }

    public AppException(BillingResult error, Exception cause) {
        super(error.getMessage(), cause);
        this.error = error;
    }

    public AppException(int errorCode, String errorMessage, Exception cause) {
        this(new BillingResult(errorCode, errorMessage), cause);
    }

    public BillingResult getError() {
        return error;
    }

}
