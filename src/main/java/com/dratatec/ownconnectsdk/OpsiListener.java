/*
 * Callback pair: isGetOpsiBahasaFailed receives an error code, isOpsiBahasaIndonesia a boolean
 * result.
 */
package com.dratatec.ownconnectsdk;

public interface OpsiListener {
    public void isGetOpsiBahasaFailed(String errorCode);
    public void isOpsiBahasaIndonesia(boolean opsiBahasaIndonesia);
}
