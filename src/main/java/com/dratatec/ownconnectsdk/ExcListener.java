/*
 * Declares one no-argument callback, sendEXC, for implementers to receive.
 */
package com.dratatec.ownconnectsdk;

public interface ExcListener {
    void sendEXC();
}
