/*
 * Checked exception that carries a BillingResult with a response code and a debug message. Each
 * constructor leads to the two-argument one, which uses the debug message as the exception message
 * and keeps the result for getError.
 */
package com.alnorio.flashalerts.billing;

public class ApiException extends Exception {
    BillingResult error;

    public ApiException(int response_code, String debugMessage) {
        this(new BillingResult(response_code, debugMessage));
    }

    public ApiException(int response_code, String debugMessage, Exception exception) {
        this(new BillingResult(response_code, debugMessage), exception);
    }

    public ApiException(BillingResult error) {
        this(error, null);
    }

    public ApiException(BillingResult error, Exception exception) {
        super(error.getDebugMessage(), exception);
        this.error = error;
    }

    public BillingResult getError() {
        return error;
    }
}
