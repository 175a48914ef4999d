/*
 * Holds one in-app product's identifier, store details and display price. setPrice cleans the
 * store's price text through resetCurrency, which keeps the number and places a caller-chosen
 * currency symbol where the original currency text stood.
 */
package com.dratatec.ownengine.sdk.iap;

import androidx.annotation.Keep;

import com.android.billingclient.api.SkuDetails;

@Keep
public class IAPData {
    public String iapID;
    public String price;
    public boolean isForever;
    public String title;
    public String desc;
    public boolean isFinishLoaded;
    public SkuDetails skuDetails;

    /**
     * price stays "N/A" and isFinishLoaded stays false until the caller fills them in after
     * loading product details.
     */
    public IAPData(String iapID, boolean isForever){
        this.iapID = iapID;
        this.price = "N/A";
        this.isForever = isForever;
        this.title = "";
        this.desc = "";
        this.isFinishLoaded = false;
        this.skuDetails = null;
    }

    public String getDesc() {
        return desc;
    }

    public String getIapID() {
        return iapID;
    }

    public String getPrice() {
        return price;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinishLoaded() {
        return isFinishLoaded;
    }

    public boolean isForever() {
        return isForever;
    }

    public String resetCurrency(String input, String currencySymbol){
        String result = "";
        String currency = "";
        boolean hasCurrency = false;
        boolean isSymbolFirst = true;
        boolean lastDigit = true;
        for(int i=0;i<input.length();++i) {
            // Digits, spaces, dots and commas are kept, except a dot right after currency text, so
            // "Rs.10" keeps "10"; other characters only decide whether the symbol goes first or
            // last.
            if(Character.isDigit(input.charAt(i)) || (input.charAt(i) == ' ') || (input.charAt(i) == '.') || (input.charAt(i) == ',')){
                if(lastDigit || (input.charAt(i) != '.')) {
                    result += input.charAt(i);
                    lastDigit = true;
                }
            }else{
                if(!hasCurrency){
                    isSymbolFirst = (i==0);
                    hasCurrency = true;
                }

                currency += input.charAt(i);
                lastDigit = false;
            }
        }

        // With symbol "$", "US$1.99" gives "$1.99" and "1,99 €" gives "1,99 $" with its space
        // kept; input without currency text gets no symbol.
        if(hasCurrency){
            if(isSymbolFirst){
                result = currencySymbol+result;
            }else{
                result = result+currencySymbol;
            }
        }

        return result;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFinishLoaded(boolean finishLoaded) {
        isFinishLoaded = finishLoaded;
    }

    public void setPrice(String price, String currencySymbol) {
        // Non-breaking spaces become plain spaces so resetCurrency keeps them as separators.
        price = price.replace("\u00A0", " ");
        String resetPrice = this.resetCurrency(price, currencySymbol);
        // An empty result, as for "Free" with an empty symbol, falls back to the raw price text.
        if(resetPrice.compareTo("") == 0){
            resetPrice = price;
        }
        this.price = resetPrice;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
