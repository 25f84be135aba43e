/** Stand-in for TalkingData's TDGAVirtualCurrency: charges and rewards, logged (not the real SDK). */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    private TDGAVirtualCurrency() {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
            double virtualCurrencyAmount, String paymentType) {
        // The real SDK reports this charge; here the arguments only become one text line.
        TDGAAccount.logForCurrent("TDGAVirtualCurrency.onChargeRequest(" + orderId + ", " + iapId + ", " + currencyAmount
                + ", " + currencyType + ", " + virtualCurrencyAmount + ", " + paymentType + ")");
    }

    public static void onChargeSuccess(String orderId) {
        TDGAAccount.logForCurrent("TDGAVirtualCurrency.onChargeSuccess(" + orderId + ")");
    }

    public static void onReward(double virtualCurrencyAmount, String reason) {
        TDGAAccount.logForCurrent("TDGAVirtualCurrency.onReward(" + virtualCurrencyAmount + ", " + reason + ")");
    }
}
