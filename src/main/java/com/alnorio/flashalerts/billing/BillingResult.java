/*
 * Pairs a store response code with its message, both fixed when the object is built.
 */
package com.alnorio.flashalerts.billing;

/**
 * The store's response code and its message.
 */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
