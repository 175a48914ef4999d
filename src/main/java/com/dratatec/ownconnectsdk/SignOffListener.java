/*
 * Outcome of a sign-off: success with no data, or an error code.
 */
package com.dratatec.ownconnectsdk;

public interface SignOffListener {
    void isSignOffSuccess();
    void isSignOffFailed(String errorCode);
}
