/*
 * Reports a main log insert: the new log id, or an error code.
 */
package com.dratatec.ownconnectsdk;

public interface BukaGameListener {
    void getIdLogMain(int idLogMain);
    void isInsertLogMainFailed(String errorCode);
}
