/*
 * Bridges Cordova JavaScript calls to an ad SDK for splash, interstitial, rewarded video and
 * banner ads, once an init action has started ATSDK. execute dispatches each action. Each show
 * method claims a per-type callback slot on the calling thread, then builds the ad on the UI
 * thread and sends listener events back to JavaScript through sendUpdate as JSON objects with a
 * "type" field. Events that end an ad send a final result and null the slot and the ad object, so
 * the matching has query reports 1 only while a show is in flight, and a new show of that type is
 * refused until then. Banner and splash ads are drawn inside static Dialog windows shared across
 * plugin instances.
 */
package cordova.plugin.topon;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin holding at most one in-flight ad per type; the four callback fields act as the
 * busy flags, and the ad objects and dialogs live only as long as their slot is held.
 */
public class TopOn extends CordovaPlugin {
    public static final String VERSION = "1.0.1";
    public static final String TAG = "TopOn";

    /**
     * Values of the "type" field in banner events sent to JavaScript; the auto-refresh events use
     * string literals instead.
     */
    public static final String ON_BANNER_SHOW = "onBannerShow";
    public static final String ON_BANNER_CLICK = "onBannerClick";
    public static final String ON_BANNER_LOADED = "onBannerLoaded";
    public static final String ON_BANNER_HIDE = "onBannerHide";
    public static final String ON_BANNER_CLOSE = "onBannerClose";

    /**
     * Process-wide gate checked by execute before any action other than init is handled.
     */
    private static Boolean hasInit = false;
    /**
     * Banner view created lazily in showBanner and dropped together with the banner slot in
     * hideBanner and onBannerFailed.
     */
    ATBannerView mBannerView;
    /**
     * Each field holds the JavaScript callback of the ad currently in flight for its type, and
     * null means the type is free; the listeners keep sending events to their captured callback
     * even after the field is cleared.
     */
    private CallbackContext callbackContext_banner, callbackContext_interstitial, callbackContext_splash, callbackContext_video;
    /**
     * Rewarded video object, created on first use in showVideo and nulled whenever the video slot
     * is released.
     */
    ATRewardVideoAd mRewardVideoAd;
    /**
     * Interstitial object, created on first use in showInterstitial and nulled together with the
     * interstitial slot.
     */
    ATInterstitial mInterstitialAd;
    /**
     * Static, so the dialogs outlive a single plugin instance; each is nulled after dismissal so
     * the next show builds a fresh one.
     */
    private static Dialog bannerDialog, splashDialog;
    /**
     * Skip label inside the splash layout, updated by the splash listener on load and on each
     * tick.
     */
    TextView skipView;
    /**
     * Reference to the splash ad for the lifetime of the splash dialog; cleared in the listener's
     * finish step.
     */
    ATSplashAd splashAd;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    // Looks up a resource id of the host app by type and name, -1 if not found
    public int getResourceId(String resourceType, String resourceName) {

        // Reflection on the host app's generated R inner class, for example R$layout, so the
        // plugin needs no compile-time R; any failure (class or field not found) leaves id at -1.
        int id = -1;
        try {
            Class cls = Class.forName(cordova.getContext().getPackageName() + ".R$" + resourceType);
            // Resource ids are static int fields, so getInt ignores the object argument passed
            // here.
            id = cls.getField(resourceName).getInt(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns true when the action was handled, even if the result comes later through
     * callbackContext; false tells Cordova the action was not handled.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        if ("init".equals(action)) {
            // hasInit is static, so it stays true for every instance of this plugin in the process
            // once any init call got this far. It is set once ATSDK.init has run, so a missing app
            // id or key leaves it false, while a missing third argument throws after init.
            String appId = args.getString(0);
            String appKey = args.getString(1);
            ATSDK.init(cordova.getContext(), appId, appKey);
            hasInit = true;
            // getBoolean throws JSONException when the third argument is absent or not a boolean,
            // so the debug flag is required.
            Boolean isDebug = args.getBoolean(2);
            ATSDK.setNetworkLogDebug(isDebug);
            callbackContext.success();
        } else if (!hasInit) {
            callbackContext.error("未初始化，请先调用init方法！");
            return false;
        } else if ("showSplash".equals(action)) {
            String entryId = args.getString(0);
            return showSplash(entryId, callbackContext);
        } else if ("hasSplash".equals(action)) {
            hasSplash(callbackContext);
        } else if ("showInterstitial".equals(action)) {
            String entryId = args.getString(0);
            return showInterstitial(entryId, callbackContext);
        } else if ("hasInterstitial".equals(action)) {
            hasInterstitial(callbackContext);
        } else if ("showVideo".equals(action)) {
            String entryId = args.getString(0);
            return showVideo(entryId, callbackContext);
        } else if ("hasVideo".equals(action)) {
            hasVideo(callbackContext);
        } else if ("showBanner".equals(action)) {
            // Banner geometry arrives as pixel offsets and sizes, followed by a color int and the
            // unit id; getInt throws when any of the six arguments is missing.
            int left = args.getInt(0);
            int top = args.getInt(1);
            int width = args.getInt(2);
            int height = args.getInt(3);
            int color = args.getInt(4);
            String entryId = args.getString(5);
            return showBanner(left, top, width, height, color, entryId, callbackContext);
        } else if ("hideBanner".equals(action)) {
            // hideBanner dismisses a Dialog, which has to happen on the UI thread; the has actions
            // only read fields and answer on the calling thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    hideBanner(callbackContext);
                }
            });
        } else if ("hasBanner".equals(action)) {
            hasBanner(callbackContext);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Shorthand that sends the event as an OK result.
     */
    public static void sendUpdate(CallbackContext callbackContext, JSONObject info, boolean keepCallBack) {
        sendUpdate(callbackContext, info, keepCallBack, PluginResult.Status.OK);
    }

    /**
     * keepCallBack true leaves the JavaScript callback open for further events; false makes this
     * the last result that callback receives.
     */
    public static void sendUpdate(CallbackContext callbackContext, JSONObject info, boolean keepCallBack, PluginResult.Status status) {
        // A null callback is skipped silently, so events for a slot that has already been released
        // are simply dropped.
        if (callbackContext != null) {
            PluginResult result = new PluginResult(status, info);
            result.setKeepCallback(keepCallBack);
            callbackContext.sendPluginResult(result);
        }
    }

    /**
     * Reports 1 only when the slot is held and the dialog exists, so it returns 1 while the ad is
     * still loading and the dialog is not yet visible, and 0 in the short gap before the UI
     * runnable has created the dialog.
     */
    public void hasBanner(CallbackContext callbackContext) {
        if (callbackContext_banner == null || bannerDialog == null) {
            callbackContext.success(0);
        } else {
            callbackContext.success(1);
        }
    }

    /**
     * Answers success right away when no banner is active; otherwise it sends the hide event to
     * the banner's own callback as its final result, then dismisses the dialog and releases the
     * slot.
     */
    public void hideBanner(CallbackContext callbackContext) {
        if (callbackContext_banner == null || bannerDialog == null) {
            callbackContext.success();
        } else {
            try {
                JSONObject o = new JSONObject();
                o.put("type", ON_BANNER_HIDE);
                // The hide event is sent before dismissal and with keepCallback false, which
                // closes the banner callback opened by showBanner.
                sendUpdate(callbackContext_banner, o, false);
                bannerDialog.dismiss();
            } catch (JSONException e) {
                LOG.e(TAG, "URI passed in has caused a JSON error.");
            }
            // clean runs outside the try block, so it runs even when building the JSON fails.
            mBannerView.clean();
            // Clearing all three fields frees the slot, so the next showBanner builds a new dialog
            // and banner view.
            callbackContext_banner = null;
            bannerDialog = null;
            mBannerView = null;
            // From onBannerClose the caller is the banner's callback, which ON_BANNER_HIDE ended.
            if (!callbackContext.isFinished()) {
                callbackContext.success();
            }
        }
    }

    /**
     * Claims the banner slot and returns at once; the dialog, view and load happen later on the UI
     * thread, and the caller receives loaded, show, click, refresh, close and hide events through
     * its callback.
     */
    public Boolean showBanner(final int left, final int top, final int width, final int height, final int color, final String entryId, final CallbackContext callbackContext) {

        // Only one banner at a time; a second request is refused until hideBanner, a close event or
        // a load failure clears the slot.
        if (callbackContext_banner != null) {
            LOG.e(TAG, "已经存在banner!");
            callbackContext.error("已经存在banner!");
            return false;
        }
        // The slot is set before the runnable is posted, so a second call made before the UI
        // thread runs is refused.
        callbackContext_banner = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                LOG.i(TAG, "创建banner! [left:" + left + ",top:" + top + ",width:" + width + ",height:" + height + "]");
                Context context = cordova.getContext();
                if (bannerDialog == null) {
                    // A translucent, untitled theme lets the dialog show only the banner area over
                    // the web view.
                    bannerDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                }
                if (mBannerView == null) {
                    mBannerView = new ATBannerView(context);
                }
                bannerDialog.setContentView(mBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bannerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                Window window = bannerDialog.getWindow();
                // color is taken as a packed ARGB int from JavaScript and fills any window area
                // the banner does not cover.
                window.setBackgroundDrawable(new ColorDrawable(color));
                WindowManager.LayoutParams wl = window.getAttributes();
                // A non-focusable window leaves input focus with the web view, and Android then
                // also passes touches outside the window to the window behind.
                wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner, so
                // left 0 and top 100 put the banner 100 px below the top.
                wl.gravity = Gravity.LEFT | Gravity.TOP;
                wl.x = left;
                wl.y = top;
                // Zero means fill the parent; for example width 0 with height 150 gives a
                // full-width strip 150 px tall at (left, top).
                wl.width = width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width;
                wl.height = height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height;
                window.setAttributes(wl);
                // Not cancelable, so the back key does not dismiss the banner; only hideBanner,
                // the close event or a load failure removes it.
                bannerDialog.setCancelable(false);

                mBannerView.setBannerAdListener(new ATBannerListener() {
                    @Override
                    public void onBannerLoaded() {
                        // The dialog is shown only after the ad has loaded, so no empty window
                        // appears while loading; later loaded events call show on an already
                        // visible dialog.
                        bannerDialog.show();
                        Log.i(TAG, "onBannerLoaded");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", ON_BANNER_LOADED);
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerFailed(AdError adError) {
                        Log.i(TAG, "onBannerFailed：" + adError.printStackTrace());
                        // An error result ends the JavaScript callback, so no later banner events
                        // reach the caller for this request. The dialog was never shown; the slot,
                        // dialog and view are dropped as in hideBanner.
                        callbackContext.error(adError.printStackTrace());
                        mBannerView.clean();
                        callbackContext_banner = null;
                        bannerDialog = null;
                        mBannerView = null;
                    }

                    @Override
                    public void onBannerClicked(ATAdInfo entity) {
                        Log.i(TAG, "onBannerClicked");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", ON_BANNER_CLICK);
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerShow(ATAdInfo entity) {
                        Log.i(TAG, "onBannerShow");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", ON_BANNER_SHOW);
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerClose() {
                        Log.i(TAG, "onBannerClose");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", ON_BANNER_CLOSE);
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        if (callbackContext_banner != null && bannerDialog != null) {
                            hideBanner(callbackContext_banner);
                        }
                    }

                    @Override
                    public void onBannerAutoRefreshed(ATAdInfo entity) {
                        Log.i(TAG, "onBannerAutoRefreshed");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onBannerAutoRefreshed");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onBannerAutoRefreshFail(AdError adError) {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onBannerAutoRefreshFail");
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        Log.i(TAG, "onBannerAutoRefreshFail");
                    }
                });
                // The unit id is set after the listener is attached, so every event from this load
                // reaches the listener.
                mBannerView.setUnitId(entryId);
                mBannerView.loadAd();
            }
        });
        return true;
    }

    /**
     * Claims the video slot, then on the UI thread attaches a listener that plays the ad as soon
     * as it is loaded; failure, play failure and close send the final result and release the slot.
     */
    public Boolean showVideo(final String entryId, final CallbackContext callbackContext) {
        if (callbackContext_video != null) {
            LOG.e(TAG, "已经存在video!");
            callbackContext.error("已经存在video!");
            return false;
        }
        callbackContext_video = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                LOG.i(TAG, "创建video! ");
                // An existing object is reused as is, so entryId takes effect only when a new
                // ATRewardVideoAd is created.
                if (mRewardVideoAd == null) {
                    mRewardVideoAd = new ATRewardVideoAd(cordova.getActivity(), entryId);
                }
                mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Log.i(TAG, "onRewardedVideoAdLoaded");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdLoaded");
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        mRewardVideoAd.show();
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        Log.e(TAG, "onRewardedVideoAdFailed");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdFailed");
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_video = null;
                        mRewardVideoAd = null;
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayStart");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdPlayStart");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayEnd");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdPlayEnd");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayFailed");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdPlayFailed");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_video = null;
                        mRewardVideoAd = null;
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdClosed");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdClosed");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_video = null;
                        mRewardVideoAd = null;
                    }

                    @Override
                    public void onReward(ATAdInfo entity) {
                        Log.i(TAG, "onReward");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onReward");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        Log.i(TAG, "onRewardedVideoAdPlayClicked");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onRewardedVideoAdPlayClicked");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }
                });
                // A ready ad plays at once; otherwise load starts the cycle that ends in
                // onRewardedVideoAdLoaded calling show.
                if (mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.show();
                } else {
                    mRewardVideoAd.load();
                }
            }
        });
        return true;
    }


    /**
     * Reports whether a video request is in flight (from showVideo until failure or close), not
     * whether an ad is cached.
     */
    public void hasVideo(CallbackContext callbackContext) {
        if (callbackContext_video != null) {
            callbackContext.success(1);  //为真
        } else {
            callbackContext.success(0);  //为假
        }
    }

    /**
     * Same slot pattern as showVideo: claim the slot, build or reuse the ad on the UI thread, show
     * it once loaded, and release everything on a load failure, a video error or close.
     */
    public Boolean showInterstitial(final String entryId, final CallbackContext callbackContext) {
        if (callbackContext_interstitial != null) {
            LOG.e(TAG, "已经存在interstitial!");
            callbackContext.error("已经存在interstitial!");
            return false;
        }
        callbackContext_interstitial = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                LOG.i(TAG, "创建interstitial! ");
                if (mInterstitialAd == null) {
                    // As with the video, entryId is used only when a new ATInterstitial is
                    // created.
                    mInterstitialAd = new ATInterstitial(cordova.getActivity(), entryId);
                }
                mInterstitialAd.setAdListener(new ATInterstitialListener() {
                    @Override
                    public void onInterstitialAdLoaded() {
                        Log.i(TAG, "onInterstitialAdLoaded");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdLoaded");
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // Showing straight from the loaded callback means every load made through
                        // this plugin is displayed at once.
                        mInterstitialAd.show();
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        Log.e(TAG, "onInterstitialAdLoadFail");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdLoadFail");
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdClicked");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdClicked");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdShow");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdShow");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        Log.i(TAG, "onInterstitialAdClose");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdClose");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onInterstitialAdVideoStart() {
                        Log.i(TAG, "onInterstitialAdVideoStart");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdVideoStart");
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdVideoEnd() {
                        Log.i(TAG, "onInterstitialAdVideoEnd");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdVideoEnd");
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        Log.e(TAG, "onInterstitialAdVideoError");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onInterstitialAdVideoError");
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        callbackContext_interstitial = null;
                        mInterstitialAd = null;
                    }
                });
                // When the ad is already ready it is shown at once and no loaded event is sent for
                // this request.
                if (mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show();
                } else {
                    mInterstitialAd.load();
                }
            }
        });

        return true;
    }


    /**
     * Reports 1 from a showInterstitial call until its load failure, video error or close.
     */
    public void hasInterstitial(CallbackContext callbackContext) {
        if (callbackContext_interstitial != null) {
            callbackContext.success(1);  //为真
        } else {
            callbackContext.success(0);  //为假
        }
    }

    /**
     * Claims the splash slot, then on the UI thread inflates the host app's splash_ad_show layout
     * into a full-screen dialog and creates the splash ad with the layout's container and skip
     * view.
     */
    public Boolean showSplash(final String entryId, final CallbackContext callbackContext) {
        if (callbackContext_splash != null) {
            LOG.e(TAG, "已经存在splash!");
            callbackContext.error("已经存在splash!");
            return false;
        }
        LOG.i(TAG, "创建splash! ");
        callbackContext_splash = callbackContext;
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Context context = cordova.getContext();
                if (splashDialog == null) {
                    splashDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                }
                // The layout and both view ids are looked up by name in the host app, so the app
                // has to ship a layout with these names.
                splashDialog.setContentView(getResourceId("layout", "splash_ad_show"));
                splashDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                FrameLayout splash_ad_container = splashDialog.findViewById(getResourceId("id", "splash_ad_container"));
                skipView = splashDialog.findViewById(getResourceId("id", "splash_ad_skip"));

                Window window = splashDialog.getWindow();
                // White background and a full-screen window at offset 0,0 cover the web view while
                // the splash is up.
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                wl.gravity = Gravity.LEFT | Gravity.TOP;
                wl.x = 0;
                wl.y = 0;
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(wl);
                splashDialog.setCancelable(false);

                // No load or show call follows the constructor; the dialog only appears through
                // onAdLoaded and only goes away through the listener's finish step.
                splashAd = new ATSplashAd(cordova.getActivity(), splash_ad_container, skipView, entryId, new ATSplashAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "onAdLoaded");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onAdLoaded");
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        // The label is reset before the dialog appears; onAdTick later rewrites it
                        // with a countdown.
                        skipView.setText("SKIP");
                        splashDialog.show();
                    }

                    @Override
                    public void onAdShow(ATAdInfo entity) {
                        Log.i(TAG, "onAdShow");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onAdShow");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onAdClick(ATAdInfo entity) {
                        Log.i(TAG, "onAdClick");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onAdClick");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, true);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo entity) {
                        Log.i(TAG, "onAdDismiss");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onAdDismiss");
                            o.put("networkType", entity.getNetworkType());
                            o.put("adsourceId", entity.getAdsourceId());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        finish();
                    }

                    @Override
                    public void onNoAdError(AdError adError) {
                        Log.i(TAG, "onNoAdError");
                        try {
                            JSONObject o = new JSONObject();
                            o.put("type", "onNoAdError");
                            o.put("error", adError.printStackTrace());
                            sendUpdate(callbackContext, o, false);
                        } catch (JSONException e) {
                            LOG.e(TAG, "URI passed in has caused a JSON error.");
                        }
                        finish();
                    }

                    @Override
                    public void onAdTick(long millis) {
                        skipView.setVisibility(View.VISIBLE);

                        Log.i(TAG, "onAdTick---------：" + millis);
                        skipView.setText(String.valueOf(millis / 1000) + "| SKIP");

                    }

                    // Reads the static splashDialog, so it has to run once per splash; the cleared
                    // fields let the next showSplash build a new dialog and ad.
                    private void finish() {
                        splashDialog.dismiss();
                        splashDialog = null;
                        splashAd = null;
                        callbackContext_splash = null;
                    }
                }, null);
            }
        });
        return true;
    }

    /**
     * Reports 1 from a showSplash call until the splash is dismissed or reports that no ad is
     * available.
     */
    public void hasSplash(CallbackContext callbackContext) {
        if (callbackContext_splash != null) {
            callbackContext.success(1);  //为真
        } else {
            callbackContext.success(0);  //为假
        }
    }

    /**
     * Calls getView on the web view by reflection when it has that method, and otherwise casts the
     * web view itself to a View.
     */
    private View getView() {
        try {
            return (View) webView.getClass().getMethod("getView").invoke(webView);
        } catch (Exception e) {
            return (View) webView;
        }
    }

}
