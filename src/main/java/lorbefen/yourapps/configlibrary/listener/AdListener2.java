/*
 * Callbacks for an ad's load and close; overriding failure is optional.
 */
package lorbefen.yourapps.configlibrary.listener;

public abstract class AdListener2 {
    public abstract void onAdLoaded();

    public abstract void onAdClosed();

    public void onAdFailed() {
    }
}
