/*
 * Stand-in for the i-mobile SDK's listener (an ad service, not rebuilt here).
 */
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {

    public void onAdReadyCompleted() {
    }

    public void onFailed(FailNotificationReason reason) {
    }
}
