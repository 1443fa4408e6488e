/*
 * A single callback method through which a result is passed back as a plain Object.
 */
package com.alnorio.flashalerts.utils;

public interface Callback2 {
    void onResult(Object result);
}
