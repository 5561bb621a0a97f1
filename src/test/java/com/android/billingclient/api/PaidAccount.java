package com.android.billingclient.api;

/** Test code only: makes the billing stand-in paid, or unpaid again with nothing owned. */
public class PaidAccount {
    public static void set(boolean paid) {
        BillingClient.paid = paid;
        if (!paid) {
            synchronized (BillingClient.owned) {
                BillingClient.owned.clear();
                BillingClient.history.clear();
            }
        }
    }
}
