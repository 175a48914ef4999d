/*
 * Voucher check outcome: a valid voucher yields a token, otherwise an error code.
 */
package com.dratatec.ownconnectsdk;

public interface VoucherListener {
    void isVoucherValid(String token);
    void isVoucherNotValid(String errorCode);
}
