/** Stand-in for TalkingData's TDGAItem: item purchases and uses, logged (not the real SDK). */
package com.tendcloud.tenddata;

public class TDGAItem {
    private TDGAItem() {
    }

    public static void onPurchase(String item, int amount, double price) {
        TDGAAccount.logForCurrent("TDGAItem.onPurchase(" + item + ", " + amount + ", " + price + ")");
    }

    public static void onUse(String item, int amount) {
        TDGAAccount.logForCurrent("TDGAItem.onUse(" + item + ", " + amount + ")");
    }
}
