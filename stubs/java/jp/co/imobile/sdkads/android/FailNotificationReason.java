/*
 * Stand-in for the i-mobile SDK's failure reasons (an ad service, not rebuilt here).
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    /**
     * Only this reason exists here; the SDK defines several more.
     */
    NETWORK_NOT_READY
}
