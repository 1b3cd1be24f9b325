/*
 * Decides from AdConfig values whether to request an interstitial from the Facebook Audience
 * Network SDK, from Google AdMob, or from neither, then reports the outcome to an optional
 * AdListener2. getInstance keeps one process-wide instance, and its Context and fallback id come
 * from the first call only; later arguments are ignored. loadAd must run first to choose adType
 * and create the ad object. showAd and showAdAfterInterval then branch on that adType, store an ad
 * order through AdConfig and call loadAd again so the next ad is prepared.
 */
package lorbefen.yourapps.configlibrary;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import lorbefen.yourapps.configlibrary.config.AdConfig;
import lorbefen.yourapps.configlibrary.listener.AdListener2;
import lorbefen.yourapps.configlibrary.settings.AdSettings;
import lorbefen.yourapps.configlibrary.utils.network.NetworkUtil;

import java.util.Date;

public class AdManager {
    /**
     * The instance is static and holds a Context, so the first caller's Context stays referenced
     * for the life of the process.
     */
    private static AdManager instance;
    private Context context;
    private String fallbackId;
    String adUnitId;
    String placementId;
    private final int TYPE_FACEBOOK = 0;
    private final int TYPE_ADMOB = 1;
    private final int TYPE_NONE = -1;
    /**
     * Starts as TYPE_FACEBOOK, so a showAd call before any loadAd takes the Facebook branch while
     * facebookAd is still null.
     */
    private int adType = TYPE_FACEBOOK;
    private AdListener2 listener;
    private InterstitialAd interstitialAd;
    private com.facebook.ads.InterstitialAd facebookAd;

    private AdManager(Context context, String fallbackFbId) {
        this.context = context;
        this.fallbackId = fallbackFbId;
    }

    public static AdManager getInstance(Context context, String facebookUnitId) {
        if (instance == null) {
            instance = new AdManager(context, facebookUnitId);
        }
        return instance;
    }

    /**
     * The choice is made in three passes: a first pick from admode, the two network status flags
     * and the stored order; a second pass that narrows an AdMob pick; and a final check that
     * applies only when admode is -1.
     */
    public void loadAd() {
        int admode = AdConfig.getAdMode(context);
        int order = AdConfig.getAdOrder(context);
        adUnitId = AdConfig.getAdmobId(context);
        //get id for facebook
        if (admode != 1) {
            placementId = fallbackId;
            //if ad mode is not on, use the FB fallback unit id
            adType = TYPE_FACEBOOK;
        } else {
            placementId = AdConfig.getFacebookId(context);
            //If admode == ON
            if (AdConfig.getAdmobStatus(context) == 1 || AdConfig.getFacebookStatus(context) == 1) {
                //If both on
                if (AdConfig.getAdmobStatus(context) == 1 && AdConfig.getFacebookStatus(context) == 1) {
                    //If there is no Facebook ID or the Facebook app is not installed, load Google Admob
                    if (placementId == null || placementId.equals("") || !NetworkUtil.isPackageInstalled("com.facebook.katana", context)) {
                        adType = TYPE_ADMOB;
                    } else {
                        //If the order value is 0
                        if (order == 0) {
                            if (AdConfig.getAdmobPriority(context) == 1) {
                                //If admob priority == 1, use Google Admob
                                adType = TYPE_ADMOB;
                                //Otherwise use Facebook
                            } else {
                                adType = TYPE_FACEBOOK;
                            }
                            //Otherwise use Facebook
                        } else {
                            adType = TYPE_FACEBOOK;
                        }
                    }
                    //If only Admob is on
                } else if (AdConfig.getAdmobStatus(context) == 1 && AdConfig.getFacebookStatus(context) != 1) {
                    adType = TYPE_ADMOB;
                    //If only Facebook is on
                } else if (AdConfig.getAdmobStatus(context) != 1 && AdConfig.getFacebookStatus(context) == 1) {
                    if (placementId == null || placementId.equals("") || !NetworkUtil.isPackageInstalled("com.facebook.katana", context)) {
                        adType = TYPE_NONE;
                    } else {
                        adType = TYPE_FACEBOOK;
                    }
                }
                //If both off
            } else {
                adType = TYPE_NONE;
            }
        }
        // An AdMob pick survives only with a non-blank unit id and either priority 200 or
        // AdSettings.forceAdmob. For example, with both networks on, order 0 and priority 1, the
        // branch above chooses TYPE_ADMOB. Here priority is not 200, so without forceAdmob adType
        // becomes TYPE_NONE and no ad loads.
        if (adType == TYPE_ADMOB) {
            //If admob ad id null or empty
            if (adUnitId == null || adUnitId.equals("")) {
                adType = TYPE_NONE;
                //Admob is used only at priority 200 or when forced
            } else if (AdConfig.getAdmobPriority(context) == 200 || AdSettings.forceAdmob) {
                adType = TYPE_ADMOB;
            } else {
                adType = TYPE_NONE;
            }
        }
        // For admode -1, the fallback placement gets the same blank-id and installed-package check
        // as a configured id. Other admode values besides 1 keep Facebook without that check.
        if (admode == -1 && adType == TYPE_FACEBOOK && (placementId == null || placementId.equals("") || !NetworkUtil.isPackageInstalled("com.facebook.katana", context))) {
            adType = TYPE_NONE;
        }

        if (adType == TYPE_FACEBOOK) {
            facebookAd = new com.facebook.ads.InterstitialAd(context, placementId);
            facebookAd.a();
            // onError is forwarded as onAdFailed, and among the single-letter callbacks only a is
            // forwarded, as onAdLoaded.
            facebookAd.setAdListener(new AbstractAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    super.onError(ad, adError);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void a(Ad ad) {
                    super.a(ad);
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void b(Ad ad) {
                    super.b(ad);
                }

                @Override
                public void c(Ad ad) {
                    super.c(ad);
                }

                @Override
                public void d(Ad ad) {
                    super.d(ad);
                }

                @Override
                public void e(Ad ad) {
                    super.e(ad);
                }
            });

        } else if (adType == TYPE_ADMOB) {

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest adRequest = new AdRequest.Builder().build();
            // loadAd is called before the listener is attached. onAdFailedToLoad is forwarded as
            // onAdFailed and callback b as onAdLoaded.
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void c() {
                    super.c();

                }

                @Override
                public void d() {
                    super.d();

                }

                @Override
                public void a() {
                    super.a();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public void b() {
                    super.b();

                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

            });

        } else {
            // With TYPE_NONE the listener is told onAdFailed at once, without creating any ad
            // object.
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }

    /**
     * Compares the whole minutes since AdConfig's last ad time with the configured interval, which
     * is clamped up to at least 1 and saved back.
     */
    public void showAdAfterInterval() {
        long lastAdShow = AdConfig.getLastAdTime(context);
        Date time = new Date();
        int interval = AdConfig.getInterval(context);

        if (interval < 1) {
            interval = 1;
            AdConfig.setInterval(context, interval);
        }
        long nowTime = time.getTime();
        // minutes since the last ad was shown
        int diff = (int) ((nowTime - lastAdShow) / (1000 * 60));
        if (diff < interval) {
            loadAd();
        } else {
            if (adType == TYPE_FACEBOOK) {
                // The stored order feeds the next loadAd. Order 0 after a Facebook turn lets the
                // AdMob priority decide when both networks are on, while order 1 after an AdMob
                // turn makes the next pick Facebook. With TYPE_NONE neither branch runs, so no
                // time is stored and loadAd is not called.
                AdConfig.setAdOrder(context, 0);
                if (facebookAd != null && facebookAd.b()) {
                    facebookAd.c();
                }
                AdConfig.setLastAdTime(context, time.getTime());
                loadAd();
            } else if (adType == TYPE_ADMOB) {
                AdConfig.setAdOrder(context, 1);
                if (interstitialAd != null && interstitialAd.a()) {
                    interstitialAd.b();
                }
                AdConfig.setLastAdTime(context, time.getTime());
                loadAd();
            }

        }
    }

    /**
     * Same as the due branch of showAdAfterInterval, but it ignores the interval and leaves the
     * last ad time unchanged.
     */
    public void showAd() {
        if (adType == TYPE_FACEBOOK) {
            AdConfig.setAdOrder(context, 0);
            if (facebookAd != null && facebookAd.b()) {
                facebookAd.c();
            }
            loadAd();
        } else if (adType == TYPE_ADMOB) {
            AdConfig.setAdOrder(context, 1);
            if (interstitialAd != null && interstitialAd.a()) {
                interstitialAd.b();
            }
            loadAd();
        }
    }

    /**
     * The callbacks read this field when they fire, so a listener set later still hears about an
     * ad already loading; null silences them.
     */
    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }
}
