/*
 * Connects the Android BillingClient to native game code and to the connected SDK's purchase
 * reporting. Products are registered in the dataIAP map by product ID, and detail queries fill in
 * each entry's price, title, description and SkuDetails before reporting it to native
 * IAPDataFinish. buyIAP either finishes an owned product at once or launches the billing flow.
 * onPurchasesUpdated then acknowledges the purchase, parses its price and sends it through
 * SDKMethods, and isSendIAPSuccess consumes it or reports it bought. Detail queries asked for
 * before the billing connection is ready wait in pendingIapId and pendingTask until
 * onBillingSetupFinished. Initialzie must run first so Instance exists and receives the SDK's
 * callbacks.
 */
package com.dratatec.ownengine.sdk.iap;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dratatec.ownconnectsdk.IAPListener;
import com.dratatec.ownconnectsdk.SDKMethods;
import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.sdk.firebase.RemoteConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class, which
 * receives both billing-library purchase updates and the SDK's IAP send results.
 */
@Keep
public class IAPManager implements PurchasesUpdatedListener, IAPListener
{
    /**
     * Set only by Initialzie, so it is null until then; a second Initialzie replaces it with a new
     * manager that has its own billing client.
     */
    public static IAPManager Instance;
    public static IAPManager getInstance()
    {
        return Instance;
    }

    public OwnActivity activity;
    /**
     * Set true by onBillingSetupFinished whatever the result code, and false on disconnect;
     * queryItem and doQueryPendingItem use it to decide between querying now and deferring.
     */
    public boolean billingServiceIsConnected;

    public BillingClient mBillingClient;
    /**
     * Product IDs waiting for a detail query, filled by addItemToQuery and by queryItem while
     * disconnected, and emptied once a batch query is sent or succeeds.
     */
    public ArrayList<String> pendingIapId;

    public String packageName;
    /**
     * Text cut from every product title before the title is stored.
     */
    public String clearName;
    public String apiKey;

    /**
     * Holds at most one deferred query; a second doQueryPendingItem call before setup replaces the
     * earlier runnable.
     */
    public Runnable pendingTask = null;

    /**
     * One IAPData per product ID; this class adds entries but never removes them.
     */
    public HashMap<String, IAPData> dataIAP = new HashMap<>();

    /**
     * Builds the manager and registers it with SDKMethods.Instance so send results come back to
     * isSendIAPSuccess or isSendIAPFailed; SDKMethods.Instance must already be set or the call
     * throws.
     */
    public static void Initialzie
            (
                    OwnActivity theActivity,
                    String thePackageName,
                    String theClearName,
                    String theApiKey
            )
    {
        Instance = new IAPManager
                (
                        theActivity,
                        thePackageName,
                        theClearName,
                        theApiKey
                );
        SDKMethods.Instance.setIapListener(Instance);
    }

    public IAPManager
            (
                    OwnActivity theActivity,
                    String thePackageName,
                    String theClearName,
                    String theApiKey
            )
    {

        activity = theActivity;
        packageName = thePackageName;
        clearName = theClearName;
        apiKey = theApiKey;
        pendingIapId = new ArrayList<>();
        billingServiceIsConnected = false;
        // A null activity is rejected here, before BillingClient.newBuilder would receive it.
        if (activity == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        // Passing this instance as the listener routes every purchase result from
        // launchBillingFlow to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();
        // The connection opens asynchronously, so the constructor returns before billing is
        // usable.
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult theBillingResult)
            {
                billingServiceIsConnected = true;
                // The deferred query runs on its own thread and the slot is cleared so it runs
                // only once.
                if(pendingTask != null)
                {
                    Thread theThread = new Thread(pendingTask);
                    theThread.start();
                    pendingTask = null;
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
                billingServiceIsConnected = false;
            }

        });
    }

    /**
     * Returns {purchaseToken, developerPayload} for an owned in-app purchase of skuID, or null if
     * none is owned; if several match, the last one in the list wins.
     */
    private String[] getTokenAndPayLoad(String skuID, boolean itemType)
    {
        // Only in-app purchases are queried, whatever the item type
        String billingType = BillingClient.SkuType.INAPP;
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(billingType);

        List<Purchase> purchases = purchasesResult.getPurchasesList();
        String[] tokenDanPayload = null;
        // A null purchase list is treated as owning nothing, so the method returns null.
        if(purchases != null)
        {
            for(Purchase item: purchases)
            {
                String sku = item.getSku();
                // Purchases in any other state, such as pending ones, are skipped and count as not
                // owned.
                if(sku.compareTo(skuID) == 0 && item.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    tokenDanPayload = new String[2];
                    tokenDanPayload[0] = item.getPurchaseToken();
                    tokenDanPayload[1] = item.getDeveloperPayload();
                }
            }
        }
        return tokenDanPayload;
    }

    /**
     * Consumes asynchronously and returns false on every path; success is reported only by the
     * listener, which calls IAPDataBought.
     */
    private boolean tryConsume(String purchaseToken, String developPayload)
    {
        try
        {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .setDeveloperPayload(developPayload)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    // A failed consume reports nothing, so the purchase stays owned; a later
                    // buyIAP for a consumable finds it again and retries the consume.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        IAPDataBought();
                    }
                }
            };
            mBillingClient.consumeAsync(consumeParams,listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers and queues the product without querying; doQueryPendingItem sends the whole queue
     * later, and a repeated ID is neither re-created nor queued twice.
     */
    public void addItemToQuery(String theIAPID, boolean theIsForever)
    {
        if(dataIAP.get(theIAPID) == null)
        {
            IAPData iap = new IAPData(theIAPID, theIsForever);
            dataIAP.put(theIAPID,iap);
            pendingIapId.add(theIAPID);
        }
    }

    /**
     * Worked paths: an owned forever product calls IAPDataBought at once; an owned consumable goes
     * to tryConsume with no billing flow; an unowned product with loaded details opens the billing
     * flow; an unowned product without details either reconnects or goes to queryItem.
     */
    public void buyIAP(String theIAPID)
    {
        try
        {
            IAPData item = dataIAP.get(theIAPID);

            boolean need_consume = false;
            String[] tokendanpayload =  getTokenAndPayLoad(theIAPID, false);
            if(tokendanpayload != null)
                need_consume = true;

            if(item != null)
            {
                if(need_consume)
                {
                    if(item.isForever())
                    {
                        IAPDataBought();
                    }
                    else
                    {
                        tryConsume(tokendanpayload[0], tokendanpayload[1]);
                    }
                }
            }
            // The purchase UI is only reached when getTokenAndPayLoad found no owned purchase.
            if(!need_consume)
            {
                if(item.getSkuDetails() == null)
                {
                    // If the client is not ready, a fresh connection is started whose listener
                    // launches the flow only when setup returns OK.
                    if(!mBillingClient.isReady())
                    {
                        BillingClientStateListener theListener = new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult)
                            {
                                int responseCode = billingResult.getResponseCode();
                                if(responseCode == BillingClient.BillingResponseCode.OK)
                                {
                                    SkuDetails skuDetails = item.getSkuDetails();
                                    BillingFlowParams purchaseParams =
                                            BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();

                                    // The purchase outcome of this flow is delivered to
                                    // onPurchasesUpdated, not to this listener.
                                    mBillingClient.launchBillingFlow(activity, purchaseParams);
                                }
                            }
                            @Override
                            public void onBillingServiceDisconnected() {
                            }
                        };

                        mBillingClient.startConnection(theListener);
                    }
                    else
                    {
                        queryItem(item.getIapID(), item.isForever());
                    }

                }
                else
                {
                    SkuDetails skuDetails = item.getSkuDetails();
                    BillingFlowParams purchaseParams =
                            BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                    // Launches the purchase UI from the stored SkuDetails; the result arrives
                    // later in onPurchasesUpdated.
                    mBillingClient.launchBillingFlow(activity, purchaseParams);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Native callbacks: IAPDataFinish receives a product ID and its localized price once details
     * load, and IAPDataBought marks a finished purchase or an owned forever product.
     */
    public native void IAPDataFinish(String theID, String thePrice);
    public native void IAPDataBought();
    /**
     * Sends every queued product ID in one detail request, either now or once billing setup
     * finishes.
     */
    public void doQueryPendingItem()
    {
        Runnable theRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The shared queue is passed when the runnable runs, not when it is created,
                    // so IDs queued in between are included.
                    List<String> theIAPIDArray = pendingIapId;

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(theIAPIDArray).setType(BillingClient.SkuType.INAPP);

                    mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                    {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                        {
                            // Any non-OK response leaves the queue untouched, so a later call can
                            // send the same IDs again.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            {
                                if (skuDetailsList != null)
                                {
                                    for (SkuDetails item : skuDetailsList)
                                    {
                                        String theID = item.getSku();
                                        String thePrice = item.getPrice();
                                        IAPData iapDataItem = dataIAP.get(theID);
                                        if(iapDataItem != null)
                                        {
                                            iapDataItem.setPrice(thePrice, item.getPriceCurrencyCode());
                                            String aTitle = item.getTitle();
                                            String aDesc = item.getDescription();
                                            // Every occurrence is removed: with clearName "
                                            // (Sample App)", the title "Coins (Sample App)" is
                                            // stored as "Coins".
                                            aTitle = aTitle.replace(clearName,"");
                                            iapDataItem.setTitle(aTitle);
                                            iapDataItem.setDesc(aDesc);
                                            iapDataItem.setSkuDetails(item);
                                            // This flag makes getIAPDataTitle and getIAPDataDesc
                                            // return real values instead of empty strings.
                                            iapDataItem.setFinishLoaded(true);
                                            IAPDataFinish(theID, thePrice);
                                        }
                                    }
                                    // The queue empties only after an OK response with a list,
                                    // including IDs that returned no details.
                                    pendingIapId.clear();
                                }
                            }

                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        // Connected: query on a new thread now. Otherwise park the runnable for
        // onBillingSetupFinished.
        if(billingServiceIsConnected)
        {
            Thread theThread = new Thread(theRunnable);
            theThread.start();
        }
        else
        {
            pendingTask = theRunnable;
        }
    }

    /**
     * Registers one new product and, when connected, queries it together with everything queued;
     * an ID already in dataIAP is not queried again.
     */
    public void queryItem(String theIAPID, boolean theIsForever)
    {
        if(dataIAP.get(theIAPID) == null)
        {
            IAPData iap = new IAPData(theIAPID, theIsForever);
            dataIAP.put(theIAPID,iap);

            if(!billingServiceIsConnected)
            {
                // While disconnected the ID only waits in the queue until doQueryPendingItem or a
                // later connected queryItem sends it.
                pendingIapId.add(theIAPID);
                return;
            }

            // The request gets its own list; for example, a queue of [a, b] plus new c gives a
            // request of [c, a, b] and an empty queue.
            List<String> theIAPIDArray = new ArrayList<String>();
            theIAPIDArray.add(theIAPID);
            if(pendingIapId.size() > 0)
            {
                for(String iapID : pendingIapId)
                {
                    theIAPIDArray.add(iapID);
                }
                // The queue is cleared before the response arrives, so on a non-OK result these
                // IDs are not put back.
                pendingIapId.clear();
            }

            Thread theThread = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    try
                    {
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(theIAPIDArray).setType(BillingClient.SkuType.INAPP);

                        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                        {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                            {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    if (skuDetailsList != null)
                                    {
                                        for (SkuDetails item : skuDetailsList)
                                        {
                                            String theID = item.getSku();
                                            String thePrice = item.getPrice();
                                            IAPData iapDataItem = dataIAP.get(theID);
                                            if(iapDataItem != null)
                                            {
                                                iapDataItem.setPrice(thePrice, item.getPriceCurrencyCode());
                                                String aTitle = item.getTitle();
                                                String aDesc = item.getDescription();
                                                aTitle = aTitle.replace(clearName,"");
                                                iapDataItem.setTitle(aTitle);
                                                iapDataItem.setDesc(aDesc);
                                                iapDataItem.setSkuDetails(item);
                                                iapDataItem.setFinishLoaded(true);
                                                IAPDataFinish(theID, thePrice);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    catch (Exception e)
                    {

                    }
                }
            });
            theThread.start();
        }
        //else already queried
    }

    /**
     * The SDK's IAP data result is not used by this class.
     */
    @Override
    public void loadIAPData(JSONArray jsonData) {

    }

    /**
     * The SDK's IAP data failure is ignored.
     */
    @Override
    public void isGetIAPDataFailed(String errMessage) {

    }

    /**
     * Record the purchase most recently sent by onPurchasesUpdated; isSendIAPSuccess acts only on
     * these, so when one update holds several purchases only the last is consumed or reported.
     */
    public String lastSKU;
    public String lastToken;
    public String lastPayload;
    /**
     * Runs after the SDK confirms the send: a consumable is consumed, and IAPDataBought follows a
     * successful consume; a forever product calls IAPDataBought at once; an unknown SKU does
     * nothing.
     */
    @Override
    public void isSendIAPSuccess(JSONArray jsonData) {
        try
        {
            IAPData item = dataIAP.get(lastSKU);
            if(item != null)
            {
                if(!item.isForever())
                {
                    tryConsume(lastToken, lastPayload);
                }
                else
                {
                    IAPDataBought();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void isSendIAPFailed(String theErrorMessage) {
        // The failure is only logged; the purchase stays unconsumed, so a later buyIAP for a
        // consumable consumes it directly without resending.
        Log.d("IAP SENDING", "FAILED: " + theErrorMessage);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only OK is handled; cancellations and errors fall out of the switch with no action.
        int responseCode = billingResult.getResponseCode();

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null)
                {
                    for(Purchase item : purchases)
                    {
                        String original_json = item.getOriginalJson();
                        String signature = item.getSignature();
                        String productId = item.getSku();
                        String purchaseToken = item.getPurchaseToken();
                        String devPayload = item.getDeveloperPayload();
                        boolean acknowledged = item.isAcknowledged();
                        // Unacknowledged purchases are acknowledged, and the response is ignored.
                        if(!acknowledged)
                        {
                            AcknowledgePurchaseParams thePurchase =
                                    AcknowledgePurchaseParams
                                            .newBuilder()
                                            .setDeveloperPayload(null)
                                            .setPurchaseToken(purchaseToken)
                                            .build();
                            AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                }
                            };
                            mBillingClient.acknowledgePurchase(thePurchase,listener);
                        }
                        // Digits build the number, while spaces, commas and dots are dropped and
                        // every other character goes into the currency; "$1.99" gives 199 and "$",
                        // but "Rp 15.000" gives 15000 and "Rp".
                        int priceValue;
                        String priceCurrency = "";
                        String priceString = "0";
                        try
                        {
                            priceString = dataIAP.get(productId).getPrice();
                            String priceNumber = "";

                            for (int i = 0; i < priceString.length(); i++) {
                                char c = priceString.charAt(i);
                                if (Character.isDigit(c)) {
                                    priceNumber += c;
                                } else {
                                    if(priceString.charAt(i) == ' ' || priceString.charAt(i) == ',' || priceString.charAt(i) == '.')
                                    {

                                    }
                                    else
                                        priceCurrency += priceString.charAt(i);
                                }
                            }
                            priceValue = Integer.parseInt(priceNumber);
                        }
                        catch (Exception e)
                        {
                            String failedMessage = "FAILED " + priceString;
                            priceCurrency = failedMessage;
                            priceValue = 0;
                        }

                        // Saved before sendIAP so the success callback can find this purchase's
                        // SKU and token.
                        lastSKU = productId;
                        lastToken = purchaseToken;
                        lastPayload = devPayload;
                        RemoteConfigManager.getInstance().getBoolean("cek_iap_cpp");
                        // Sends the purchase JSON, signature, apiKey, product, parsed price,
                        // currency and token; the outcome returns through isSendIAPSuccess or
                        // isSendIAPFailed.
                        SDKMethods.Instance.sendIAP(original_json,signature,apiKey,"-1", productId, priceValue, priceCurrency, purchaseToken);
                    }

                }
                break;
        }
    }

    /**
     * True when getTokenAndPayLoad finds an owned, purchased in-app product with this ID.
     */
    public boolean recekBoughtIAP(String theIapId)
    {
        return recekBoughtItem(theIapId, false);
    }
    public boolean recekBoughtItem(String theIapId, boolean itemType)
    {
        String [] tokendanpayload = getTokenAndPayLoad(theIapId,itemType);
        if(tokendanpayload != null)
            return true;
        return false;
    }

    /**
     * Activity results are not used for billing here.
     */
    public void onResultIAP(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns an empty string for an unknown ID or until a detail query has marked the entry
     * loaded.
     */
    public String getIAPDataTitle(String iapID) {
        String result = "";
        IAPData iapData = dataIAP.get(iapID);
        if(iapData != null)
        {
            if(iapData.isFinishLoaded())
            {
                result = iapData.getTitle();
            }
        }

        return result;
    }

    public String getIAPDataDesc(String iapID) {

        String result = "";
        IAPData iapData = dataIAP.get(iapID);
        if(iapData != null)
        {
            if(iapData.isFinishLoaded())
            {
                result = iapData.getDesc();
            }
        }

        return result;
    }

    /**
     * Returns "N/A" for a null or unknown ID.
     */
    public String getIAPDataPrice(String iapID) {
        String result = "N/A";
        if(iapID == null)
        {
            return result;
        }
        IAPData iapData = dataIAP.get(iapID);
        if(iapData != null)
        {
            // If the stored price is "N/A", a one-ID detail query starts in the background and the
            // current price is returned without waiting; a later call sees the update.
            if(iapData.getPrice().compareTo("N/A") == 0)
            {
                Thread theThread = new Thread(new Runnable()
                {
                    @Override
                    public void run() {
                        List<String> theIAPIDArray = new ArrayList<String>();
                        theIAPIDArray.add(iapID);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(theIAPIDArray).setType(BillingClient.SkuType.INAPP);

                        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
                        {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                            {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    if (skuDetailsList != null)
                                    {
                                        for (SkuDetails item : skuDetailsList)
                                        {
                                            String thePrice = item.getPrice();
                                            String thePriceCode = item.getPriceCurrencyCode();
                                            // Only the price and currency code are updated here;
                                            // the title, description, SkuDetails and loaded flag
                                            // stay as they were.
                                            iapData.setPrice(thePrice, thePriceCode);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                theThread.start();
            }
            result = iapData.getPrice();
        }

        return result;
    }

}
