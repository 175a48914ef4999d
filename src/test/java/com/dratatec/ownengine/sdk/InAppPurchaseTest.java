/*
 * Checks IAPManager against the billing client in BillingClientImpl and the records in Sdk.server.
 * Each test starts from an emptied store and puts two items on sale. It queues gems_100 with flag
 * false and no_ads with flag true, then waits until the engine has been told IAPDataFinish for
 * both. Payments are refused until a test approves them. The tests can then follow a purchase from
 * the billing flow to the server record and consumption, ending in the engine's IAPDataBought
 * call.
 */
package com.dratatec.ownengine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClientImpl;
import com.dratatec.mablockpuzzle.Engine;
import com.dratatec.ownconnectsdk.Sdk;
import com.dratatec.ownengine.sdk.iap.IAPData;
import com.dratatec.ownengine.sdk.iap.IAPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-app purchases, with the billing stand-in and the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    private IAPManager iap;

    @Before
    public void start() throws Exception {
        // The catalogue, purchases and approval flag are static, so each test empties them before
        // it fills its own.
        BillingClientImpl.reset();
        Sdk.startGame();
        iap = IAPManager.getInstance();
        // The store title carries the app name in parentheses; the title check below expects it
        // dropped, giving "100 Gems".
        BillingClientImpl.addSkuDetails("gems_100", "$1.99", "USD", "100 Gems (Masaru Block Puzzle)", "A bag of gems");
        BillingClientImpl.addSkuDetails("no_ads", "Rs.100", "INR", "No Ads (Masaru Block Puzzle)", "Plays without ads");
        iap.addItemToQuery("gems_100", false);
        iap.addItemToQuery("no_ads", true);
        Engine.clear();
        iap.doQueryPendingItem();
        // Both items must be reported to the engine before any test reads a price or buys.
        Sdk.await(() -> Engine.toldStartingWith("IAPDataFinish(gems_100") && Engine.toldStartingWith("IAPDataFinish(no_ads"));
    }

    @After
    public void clear() {
        BillingClientImpl.reset();
    }

    @Test
    public void eachPaidPurchaseIsSentToTheServerConsumedAndReportedBought() throws Exception {
        // The expected price puts the currency code in place of the symbol: "$1.99" with USD gives
        // "USD1.99".
        assertEquals("USD1.99", iap.getIAPDataPrice("gems_100"));
        assertEquals("100 Gems", iap.getIAPDataTitle("gems_100"));
        assertEquals("A bag of gems", iap.getIAPDataDesc("gems_100"));

        BillingClientImpl.approvePayments(true);
        iap.buyIAP("gems_100");
        Sdk.await(() -> Engine.told("IAPDataBought()"));

        // The consumable item (flag false) is consumed after it is bought, so no purchase stays
        // owned, recekBoughtIAP is false and it can be bought again.
        assertTrue(BillingClientImpl.purchases.isEmpty());
        assertFalse(iap.recekBoughtIAP("gems_100"));

        Engine.clear();
        iap.buyIAP("gems_100");
        Sdk.await(() -> Engine.told("IAPDataBought()"));
        // Each of the two buys leaves its own record on the server.
        assertEquals(2, Sdk.server.purchases.size());
        assertTrue(BillingClientImpl.purchases.isEmpty());
    }

    @Test
    public void anUnpaidFlowBuysNothingAndAForeverItemStaysOwned() throws Exception {
        iap.buyIAP("gems_100");
        Sdk.await(() -> true);
        assertFalse(Engine.told("IAPDataBought()"));
        assertTrue(Sdk.server.purchases.isEmpty());
        assertFalse(iap.recekBoughtIAP("gems_100"));

        BillingClientImpl.approvePayments(true);
        iap.buyIAP("no_ads");
        Sdk.await(() -> Engine.told("IAPDataBought()"));
        assertTrue(iap.recekBoughtIAP("no_ads"));

        Engine.clear();
        iap.buyIAP("no_ads");
        // Buying a forever item that is already owned reports IAPDataBought at once, with no wait,
        // and adds no server record, so the count stays 1.
        assertTrue(Engine.told("IAPDataBought()"));
        assertEquals(1, Sdk.server.purchases.size());
    }

    @Test
    public void pricesKeepTheirDecimalsAndLoseTheDotAfterTheCurrency() {
        IAPData item = new IAPData("any", false);
        // A price that was never set reads "N/A".
        assertEquals("N/A", item.getPrice());
        // Each row holds the store price, the currency code and the expected text. A leading
        // symbol, with its trailing dot as in "Rs.", gives way to the code written in front. A
        // trailing symbol gives way to the code after a plain space, so the no-break space becomes
        // an ordinary one. A price with no symbol, such as "120", stays as it is.
        String[][] cases = {
                {"$1.99", "USD", "USD1.99"},
                {"Rs.100", "INR", "INR100"},
                {"15.000\u00A0₫", "VND", "15.000 VND"},
                {"1,99 €", "EUR", "1,99 EUR"},
                {"120", "JPY", "120"},
        };
        for (String[] c : cases) {
            item.setPrice(c[0], c[1]);
            assertEquals(c[2], item.getPrice());
        }
        assertEquals("INR100", iap.getIAPDataPrice("no_ads"));
        // A null sku answers "N/A" rather than failing.
        assertEquals("N/A", iap.getIAPDataPrice(null));
    }
}
