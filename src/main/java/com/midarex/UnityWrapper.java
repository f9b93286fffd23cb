/*
 * Lets Unity C# code start the MidaRex SDK, show and dismiss full-screen, finish-screen, icon and
 * banner overlays, and fetch or tap publisher ads. start parses the caller's JSON into the shared
 * defaultConfig. showIcon, showBanner and getAds each build a per-call DTViewConfig from
 * defaultConfig plus their own JSON, so start is expected to run before them. Integer type codes
 * sent from Unity choose which SDK class a call reaches. SDK events return through the two nested
 * listener classes, which use UnitySendMessage to forward them to the GameObject named by
 * handlerName.
 */
package com.midarex;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bridges Unity script calls to the MidaRex SDK and reports SDK events back to a Unity
 * GameObject through UnitySendMessage.
 */
public class UnityWrapper {

    /**
     * getPlatform returns PLATFORM, and it also forms the log tag, giving "MidaRexSDK_Unity".
     */
    public final static String PLATFORM      = "Unity";
    public final static String LOG_TAG       = "MidaRexSDK_" + PLATFORM;
    public final static String WRAPPER_VERSION = "1_1_2";

    // ---------------------- Unity Handler ----------------------

    private static final String HANDLER_LISTENER_DISMISS             = "MidaRexListenerOnDismiss";
    /**
     * Each HANDLER_ string, including the dismiss one above, is the method name UnitySendMessage
     * calls on the handler GameObject, so it must match a method defined on the Unity side.
     */
    private static final String HANDLER_LISTENER_SHOW                = "MidaRexListenerOnShow";
    private static final String HANDLER_LISTENER_SHOW_NOT_POSSIBLE          = "MidaRexListenerOnShowNotPossible";
    private static final String HANDLER_LISTENER_SHOW_NOT_POSSIBLE_ON_FINISH          = "MidaRexListenerOnShowNotPossibleOnFinish";
    private static final String HANDLER_LISTENER_START_WAITING       = "MidaRexListenerOnStartWaiting";
    private static final String HANDLER_ON_FAILED_TO_RECEIVE_ADS    = "MidaRexListenerOnFailedToReceiveAds";
    private static final String HANDLER_ON_RECEIVE_ADS               = "MidaRexListenerOnReceiveAds";
    /**
     * Both listener classes read this at callback time rather than when they are built, so a later
     * setHandlerName also redirects listeners that are already attached.
     */
    private static String handlerName = "";

    public static void setHandlerName(String handlerNameParam){
        Log.d(LOG_TAG, "call setHandlerName(" + handlerNameParam + ")");
        handlerName = handlerNameParam;
    }

    /**
     * Only start assigns this, and each start call replaces it; the show and ads calls use it as
     * the base for their per-call settings.
     */
    private static DTViewConfig defaultConfig;

    //---------------------- START ----------------------

    // DEFAULT
    private static final int TYPE_DEFAULT = 0;

    // ICON
    private static final int TYPE_ICON = 1;

    // BANNER
    private static final int TYPE_BANNER = 3;
    /**
     * bannerType values for the banner calls: only 4 and 5 have their own switch cases, so 3 or
     * any other code goes to the standard Banner.
     */
    private static final int TYPE_LARGE_BANNER = 4;
    private static final int TYPE_LANDSCAPE_BANNER = 5;

    // ADS
    private static final int TYPE_ADS_ICON = 11;
    /**
     * Codes 11 to 15 are the adsType values getAds uses to pick an ads manager; the same code is
     * also passed to setFromJSONString as the config type.
     */
    private static final int TYPE_ADS_RECTANGLE = 12;
    private static final int TYPE_ADS_BANNER = 13;
    private static final int TYPE_ADS_LARGE_BANNER = 14;
    private static final int TYPE_ADS_LANDSCAPE_BANNER = 15;


    public static void start(final String appKey, final  String jsonString, final boolean testMode) {
        Log.d(LOG_TAG, "call UnityWrapper.start(" + appKey + ", " + jsonString + ", " + testMode + ")");
        // The current Unity activity serves as the SDK context here and in every other call that
        // needs one.
        Activity unityActivity = UnityPlayer.currentActivity;

        // The JSON is read with TYPE_DEFAULT, and only its orientation and icon settings are
        // handed to the starter below.
        defaultConfig = new DTViewConfig();
        defaultConfig.setFromJSONString(TYPE_DEFAULT, jsonString);

        MidaRex.Starter starter = new MidaRex.Starter(unityActivity, appKey);
        starter.setFullScreenOrientation(defaultConfig.getFullScreenOrientation())
                .setIconNumber(defaultConfig.getIconNumber())
                .setIconOrientation(defaultConfig.getIconOrientation())
                .setIconPosition(defaultConfig.getIconPosition())
                .setIconSize(defaultConfig.getIconSize())
                .setTestMode(testMode)
                .start();
    }


    //---------------------- FULL SCREEN ---------------------------

    public static void showFullScreen(final boolean midaRexListener, final boolean noWait) {
        Log.d(LOG_TAG, "call UnityWrapper.showFullScreen(" + midaRexListener + ")");
        Activity unityActivity = UnityPlayer.currentActivity;

        // When midaRexListener is false, no listener is created, so this show sends nothing back
        // to Unity; onFinish is false, so a failure reports through the plain show-not-possible
        // handler.
        MidaRexListener listener = midaRexListener ? new UnityMidaRexListener(false) : null;

        // NOTE: this function will not reimplement layout into Unity and will simply use Unity as a Context
        new MidaRex.FullScreen(unityActivity)
                .setMidaRexListener(listener)
                .setNoWait(noWait)
                .show();
    }

    public static void dismissFullScreen(final boolean finishScreen) {
        Log.d(LOG_TAG, "call UnityWrapper.dismissFullScreen(" + finishScreen + ")");
        // The flag picks which screen's static dismiss runs: true closes the finish screen and
        // false closes the full screen.
        if(finishScreen)
            MidaRex.FinishScreen.dismiss();
        else
            MidaRex.FullScreen.dismiss();
    }


    //--------------------------- FINISH SCREEN ---------------------------

    public static void showFinishScreen(final boolean midaRexListener, final boolean noWait) {
        Log.d(LOG_TAG, "call UnityWrapper.showFinishScreen(" + midaRexListener + ")");
        Activity unityActivity = UnityPlayer.currentActivity;
        // Passing true makes a failed show report through the OnFinish variant of the
        // show-not-possible handler, so Unity can tell it apart from a full-screen failure.
        MidaRexListener listener = midaRexListener ? new UnityMidaRexListener(true) : null;

        new MidaRex.FinishScreen(unityActivity)
                .setMidaRexListener(listener)
                .setNoWait(noWait)
                .show();
    }

    //---------------------- OVERLAY ICON ---------------------------

    public static void showIcon(final String jsonString) {
        Log.d(LOG_TAG, "call UnityWrapper.showIcon(" + jsonString + ")");
        Activity unityActivity = UnityPlayer.currentActivity;
        // Starts from defaultConfig, then applies this call's JSON under TYPE_ICON; only the four
        // icon settings are passed to the overlay.
        DTViewConfig runtimeConfig = new DTViewConfig(defaultConfig);
        runtimeConfig.setFromJSONString(TYPE_ICON, jsonString);
        new MidaRex.Icon(unityActivity)
            .setIconNumber(runtimeConfig.getIconNumber())
            .setIconOrientation(runtimeConfig.getIconOrientation())
            .setIconPosition(runtimeConfig.getIconPosition())
            .setIconSize(runtimeConfig.getIconSize())
            .showOverlay();
    }

    public static void makeIconVisible(final boolean iconVisible){
        Log.d(LOG_TAG, "call UnityWrapper.makeIconVisible(" + iconVisible + ")");
        MidaRex.Icon.makeOverlayVisible(iconVisible);
    }

    public static void dismissIcon(){
        Log.d(LOG_TAG, "call UnityWrapper.dismissIcon()");
        MidaRex.Icon.dismissOverlay();
    }

    public static void refreshIcon(){
        Log.d(LOG_TAG, "call UnityWrapper.refreshIcon()");
        MidaRex.Icon.refresh(UnityPlayer.currentActivity);
    }

    public static void changeIconPosition(final String iconPosition){
        Log.d(LOG_TAG, "call UnityWrapper.changeIconPosition(" + iconPosition + ")");
        // DTViewConfig turns the position string into the int the SDK takes; changeBannerPosition
        // decodes its string the same way.
        MidaRex.Icon.changeOverlayPosition(DTViewConfig.decodePositionFromString(iconPosition));
    }

    //---------------------- OVERLAY BANNER -------------------------

    public static void showBanner(final int bannerType, final String jsonString) {
        Log.d(LOG_TAG, "call UnityWrapper.showBanner(" + bannerType + "," + jsonString + ")");
        Activity unityActivity = UnityPlayer.currentActivity;
        DTViewConfig runtimeConfig = new DTViewConfig(defaultConfig);
        // The same bannerType both selects the config type here and chooses the banner class in
        // the switch below.
        runtimeConfig.setFromJSONString(bannerType, jsonString);

        MidaRex.BannerBase bannerBase = null;
        // For example, bannerType 4 builds a LargeBanner, 5 builds a LandscapeBanner, and 3 or any
        // other value builds a plain Banner.
        switch (bannerType) {
            case TYPE_LARGE_BANNER:
                bannerBase = new MidaRex.LargeBanner(unityActivity);
                break;

            case TYPE_LANDSCAPE_BANNER:
                bannerBase = new MidaRex.LandscapeBanner(unityActivity);
                break;

            default:
                bannerBase = new MidaRex.Banner(unityActivity);
                break;
        }

        bannerBase.setBannerFitScreenWidth(runtimeConfig.isBannerFitScreenWidth())
          .setBannerPosition(runtimeConfig.getBannerPosition())
          .showOverlay();
    }

    public static void makeBannerVisible(final int bannerType, final boolean bannerVisible) {
        Log.d(LOG_TAG, "call UnityWrapper.makeBannerVisible(" + bannerType + ", " + bannerVisible + ")");
        // This mirrors the mapping in showBanner, as do the dismiss, refresh and position
        // switches, so each call reaches the class that showBanner used; all of them must be
        // changed together.
        switch(bannerType){
            case TYPE_LARGE_BANNER:
                MidaRex.LargeBanner.makeOverlayVisible(bannerVisible);
                break;
            case TYPE_LANDSCAPE_BANNER:
                MidaRex.LandscapeBanner.makeOverlayVisible(bannerVisible);
                break;
            default:
                MidaRex.Banner.makeOverlayVisible(bannerVisible);
                break;
        }
    }

    public static void dismissBanner(final int bannerType){
        Log.d(LOG_TAG, "call UnityWrapper.dismissBanner(" + bannerType + ")");
        switch(bannerType){
            case TYPE_LARGE_BANNER:
                MidaRex.LargeBanner.dismissOverlay();
                break;
            case TYPE_LANDSCAPE_BANNER:
                MidaRex.LandscapeBanner.dismissOverlay();
                break;
            default:
                MidaRex.Banner.dismissOverlay();
                break;
        }
    }

    public static void refreshBanner(final int bannerType){
        Log.d(LOG_TAG, "call UnityWrapper.refreshBanner(" + bannerType + ")");
        // Refresh is the only banner control that needs the activity, so it is fetched only here.
        Activity unityActivity = UnityPlayer.currentActivity;
        switch(bannerType){
            case TYPE_LARGE_BANNER:
                MidaRex.LargeBanner.refresh(unityActivity);
                break;
            case TYPE_LANDSCAPE_BANNER:
                MidaRex.LandscapeBanner.refresh(unityActivity);
                break;
            default:
                MidaRex.Banner.refresh(unityActivity);
                break;
        }
    }

    public static void changeBannerPosition(final int bannerType, final String bannerPosition){
        Log.d(LOG_TAG, "call UnityWrapper.changeBannerPosition(" + bannerType + ", " + bannerPosition + ")");
        int decodedPosition = DTViewConfig.decodePositionFromString(bannerPosition);
        switch(bannerType){
            case TYPE_LARGE_BANNER:
                MidaRex.LargeBanner.changeOverlayPosition(decodedPosition);
                break;
            case TYPE_LANDSCAPE_BANNER:
                MidaRex.LandscapeBanner.changeOverlayPosition(decodedPosition);
                break;
            default:
                MidaRex.Banner.changeOverlayPosition(decodedPosition);
                break;
        }
    }


    //---------------------- PUBLISHER ADS -------------------------

    public static void getAds(final int adsType, final String jsonString){
        Log.d(LOG_TAG, "call UnityWrapper.getAds(" + adsType + "," + jsonString + ")");
        DTViewConfig runtimeConfig = new DTViewConfig(defaultConfig);
        // adsType is passed as the config type, just as bannerType is in showBanner.
        runtimeConfig.setFromJSONString(adsType, jsonString);

        MidaRex.Ads adsManager = null;
        // The listener is built before the type check, so an unknown adsType creates one and then
        // returns without requesting anything.
        MidaRexAdGroupListener listener = new UnityMidaRexAdGroupListener();

        // Only the five TYPE_ADS_* codes select a manager; any other code requests nothing.
        switch (adsType) {
            case TYPE_ADS_BANNER:
                adsManager = new MidaRex.AdsBanner(listener);
                break;

            case TYPE_ADS_LARGE_BANNER:
                adsManager = new MidaRex.AdsLargeBanner(listener);
                break;

            case TYPE_ADS_LANDSCAPE_BANNER:
                adsManager = new MidaRex.AdsLandscapeBanner(listener);
                break;

            case TYPE_ADS_RECTANGLE:
                adsManager = new MidaRex.AdsRectangle(listener);
                break;

            case TYPE_ADS_ICON:
                adsManager = new MidaRex.AdsIcon(listener);
                break;

            default:
                return;
        }

        // From the per-call config, only the ad number reaches the manager; get then starts the
        // request, and the result arrives through the listener.
        adsManager.setAdNumber(runtimeConfig.getAdNumber())
                .get();
    }

    public static void tapAds(final String gaid, final int platformId, final String productId, final String productURL, final int adType, final String adNumber){
        Log.d(LOG_TAG, "call UnityWrapper.tapAds(" + gaid + ", " + platformId + ", " + productId + ", " + productURL + ", " + adType + ", " + adNumber + ")");
        // Every argument is forwarded unchanged; the wrapper does no checking of its own.
        MidaRexAd.tap(gaid, platformId, productId, productURL, adType, adNumber);
    }

    /**
     * Parses a JSON array of ad objects into MidaRexAd instances, which is the same array shape
     * that onReceiveAds sends to Unity. Being static synchronized, calls take the class lock and
     * run one at a time.
     */
    public static synchronized List<MidaRexAd> buildListAdFromJson(String jsonString){
        List<MidaRexAd> ads = new ArrayList<MidaRexAd>();
        try {
            JSONArray jsonAds = new JSONArray(jsonString);
            for (int i=0; i<jsonAds.length(); i++){
                ads.add(MidaRexAd.buildFromJSON(jsonAds.getJSONObject(i), ""));
            }
        } catch (JSONException ex) {
            // On a JSONException the ads added so far are still returned. For example, if element
            // 2 is not an object, elements 0 and 1 come back; a string that is not a JSON array
            // yields an empty list.
            Log.e(LOG_TAG, "buildListAdFromJson() failed", ex);
        }

        return ads;
    }

    //-------------------- INFORMATION --------------------

    public static String getPlatform(){ return PLATFORM; }

    //-------------------- LISTENERS --------------------

    static class UnityMidaRexListener implements MidaRexListener {

        /**
         * Chosen when the listener is built and fixed afterwards; it only affects which method
         * name onShowNotPossible sends.
         */
        private boolean onFinish = false;
        public UnityMidaRexListener(boolean onFinishParam){
            onFinish = onFinishParam;
        }

        /**
         * Returns true every time after sending the message to Unity.
         */
        @Override
        public boolean onShowNotPossible(Activity activity, int errorCode) {
            Log.d(LOG_TAG, "MidaRexListener onShowNotPossible " + errorCode);
            // For example, a listener built by showFinishScreen sends
            // MidaRexListenerOnShowNotPossibleOnFinish, while one built by showFullScreen sends
            // MidaRexListenerOnShowNotPossible, with the error code as the text argument.
            String handlerMethod = onFinish
                ? HANDLER_LISTENER_SHOW_NOT_POSSIBLE_ON_FINISH
                : HANDLER_LISTENER_SHOW_NOT_POSSIBLE;
            UnityPlayer.UnitySendMessage(handlerName, handlerMethod, String.valueOf(errorCode));
            return true;
        }

        @Override
        public void onShow(Activity activity) {
            Log.d(LOG_TAG, "MidaRexListener onShow");
            // The message argument is empty because onShow has no data to pass on; the same is
            // true for onStartWaiting.
            UnityPlayer.UnitySendMessage(handlerName, HANDLER_LISTENER_SHOW, "");
        }

        @Override
        public void onDismiss(Activity activity, int dismissErrorCode) {
            Log.d(LOG_TAG, "MidaRexListener onDismiss");
            // The dismiss error code is sent as its decimal string, so Unity has to parse it back
            // into a number.
            UnityPlayer.UnitySendMessage(handlerName, HANDLER_LISTENER_DISMISS, String.valueOf(dismissErrorCode));
        }

        @Override
        public void onStartWaiting(Activity activity) {
            Log.d(LOG_TAG, "MidaRexListener onStartWaiting");
            UnityPlayer.UnitySendMessage(handlerName, HANDLER_LISTENER_START_WAITING, "");
        }
    }


    static class UnityMidaRexAdGroupListener implements MidaRexAdGroupListener {

        @Override
        public void onFailedToReceiveAds(int errorCode) {
            Log.d(LOG_TAG, "MidaRexAdGroupListener onFailedToReceiveAds");
            // The error code travels as a decimal string, as it does in the other listener.
            UnityPlayer.UnitySendMessage(handlerName, HANDLER_ON_FAILED_TO_RECEIVE_ADS, String.valueOf(errorCode));
        }

        @Override
        public void onReceiveAds(MidaRexAdGroup ads) {
            Log.d(LOG_TAG, "MidaRexAdGroupListener onReceiveAds");

            // Collects the ads into a single JSON array so the whole group goes to Unity in one
            // message.
            JSONArray adsJson = new JSONArray();
            for (int i=0; i<ads.size(); i++){
                MidaRexAd ad = ads.get(i);
                try {
                    adsJson.put(ad.toJSONObject());
                }
                catch(JSONException ex){
                    // An ad that fails to convert is logged and skipped, so the array sent can be
                    // shorter than the group; an empty group sends "[]".
                    Log.e(LOG_TAG, "Failed to convert to json MidaRexAd for " + ad.getName());
                }
            }

            UnityPlayer.UnitySendMessage(handlerName, HANDLER_ON_RECEIVE_ADS, adsJson.toString());
        }
    }
}
