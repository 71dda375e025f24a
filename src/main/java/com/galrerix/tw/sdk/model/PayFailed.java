/*
 * Non-serializable holder pairing a failed purchase's data string with its signature string; both
 * stay null until set.
 */
package com.galrerix.tw.sdk.model;

public class PayFailed {
    private String failPurchaseData;
    private String failSignature;

    public String getFailPurchaseData() {
        return failPurchaseData;
    }

    public void setFailPurchaseData(String failPurchaseData) {
        this.failPurchaseData = failPurchaseData;
    }

    public String getFailSignature() {
        return failSignature;
    }

    public void setFailSignature(String failSignature) {
        this.failSignature = failSignature;
    }
}
