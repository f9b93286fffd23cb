// Stand-in for the MidaRex ad SDK, which no registry serves. It shows nothing: it logs (tag MidaRex)
// what it is asked, keeps the screens and overlays that the static calls act on, answers the
// listeners, and serves publisher ads from the JSON file that the system property midarex.ads names.
package com.midarex;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

public class MidaRex {
    static final String TAG = "MidaRex";
    static final int ERROR_NOT_STARTED = 1;
    static final int ERROR_NO_ADS = 2;

    static boolean started;
    /** The screen or overlay shown of each class. */
    static final Map<Class<?>, Object> shown = new HashMap<>();

    public static class Starter {
        private String settings;

        public Starter(Activity activity, String appKey) {
            settings = "appKey=" + appKey;
        }

        public Starter setFullScreenOrientation(int orientation) {
            settings += ", fullScreenOrientation=" + orientation;
            return this;
        }

        public Starter setIconNumber(int number) {
            settings += ", iconNumber=" + number;
            return this;
        }

        public Starter setIconOrientation(int orientation) {
            settings += ", iconOrientation=" + orientation;
            return this;
        }

        public Starter setIconPosition(int position) {
            settings += ", iconPosition=" + position;
            return this;
        }

        public Starter setIconSize(int size) {
            settings += ", iconSize=" + size;
            return this;
        }

        public Starter setTestMode(boolean testMode) {
            settings += ", testMode=" + testMode;
            return this;
        }

        public void start() {
            started = true;
            Log.d(TAG, "started: " + settings);
        }
    }

    public static class Screen {
        private final Activity activity;
        private MidaRexListener listener;
        private boolean noWait;

        Screen(Activity activity) {
            this.activity = activity;
        }

        public Screen setMidaRexListener(MidaRexListener listener) {
            this.listener = listener;
            return this;
        }

        public Screen setNoWait(boolean noWait) {
            this.noWait = noWait;
            return this;
        }

        public void show() {
            String name = getClass().getSimpleName();
            if (!started) {
                Log.d(TAG, name + " not possible: the SDK is not started");
                if (listener != null) listener.onShowNotPossible(activity, ERROR_NOT_STARTED);
                return;
            }
            shown.put(getClass(), this);
            Log.d(TAG, name + " shown, noWait=" + noWait);
            if (listener == null) return;
            if (!noWait) listener.onStartWaiting(activity);
            listener.onShow(activity);
        }

        static void dismiss(Class<? extends Screen> type) {
            Screen screen = (Screen) shown.remove(type);
            Log.d(TAG, type.getSimpleName() + (screen == null ? ": none showing" : " dismissed"));
            if (screen != null && screen.listener != null) screen.listener.onDismiss(screen.activity, 0);
        }
    }

    public static class FullScreen extends Screen {
        public FullScreen(Activity activity) {
            super(activity);
        }

        public static void dismiss() {
            dismiss(FullScreen.class);
        }
    }

    public static class FinishScreen extends Screen {
        public FinishScreen(Activity activity) {
            super(activity);
        }

        public static void dismiss() {
            dismiss(FinishScreen.class);
        }
    }

    static class Overlay {
        boolean visible = true;
        int position;

        public void showOverlay() {
            shown.put(getClass(), this);
            Log.d(TAG, getClass().getSimpleName() + " shown: " + this);
        }

        /** Applies change to the overlay shown of type, if any, and logs the outcome. */
        static void act(Class<? extends Overlay> type, String action, Consumer<Overlay> change) {
            Overlay overlay = (Overlay) shown.get(type);
            if (overlay != null) change.accept(overlay);
            Log.d(TAG, type.getSimpleName() + " " + action + ": " + (overlay == null ? "none shown" : overlay));
        }

        static void makeOverlayVisible(Class<? extends Overlay> type, boolean visible) {
            act(type, "visible=" + visible, overlay -> overlay.visible = visible);
        }

        static void dismissOverlay(Class<? extends Overlay> type) {
            act(type, "dismissed", overlay -> shown.remove(type));
        }

        static void refresh(Class<? extends Overlay> type) {
            act(type, "refreshed", overlay -> { });
        }

        static void changeOverlayPosition(Class<? extends Overlay> type, int position) {
            act(type, "moved", overlay -> overlay.position = position);
        }
    }

    public static class Icon extends Overlay {
        private int number, orientation, size;

        public Icon(Activity activity) {
        }

        public Icon setIconNumber(int number) {
            this.number = number;
            return this;
        }

        public Icon setIconOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Icon setIconPosition(int position) {
            this.position = position;
            return this;
        }

        public Icon setIconSize(int size) {
            this.size = size;
            return this;
        }

        @Override
        public String toString() {
            return "number=" + number + ", orientation=" + orientation + ", position=" + position + ", size=" + size
                    + ", visible=" + visible;
        }

        public static void makeOverlayVisible(boolean visible) {
            makeOverlayVisible(Icon.class, visible);
        }

        public static void dismissOverlay() {
            dismissOverlay(Icon.class);
        }

        public static void refresh(Activity activity) {
            refresh(Icon.class);
        }

        public static void changeOverlayPosition(int position) {
            changeOverlayPosition(Icon.class, position);
        }
    }

    public static class BannerBase extends Overlay {
        private boolean fitScreenWidth;

        public BannerBase setBannerFitScreenWidth(boolean fitScreenWidth) {
            this.fitScreenWidth = fitScreenWidth;
            return this;
        }

        public BannerBase setBannerPosition(int position) {
            this.position = position;
            return this;
        }

        @Override
        public String toString() {
            return "fitScreenWidth=" + fitScreenWidth + ", position=" + position + ", visible=" + visible;
        }
    }

    public static class Banner extends BannerBase {
        public Banner(Activity activity) {
        }

        public static void makeOverlayVisible(boolean visible) {
            makeOverlayVisible(Banner.class, visible);
        }

        public static void dismissOverlay() {
            dismissOverlay(Banner.class);
        }

        public static void refresh(Activity activity) {
            refresh(Banner.class);
        }

        public static void changeOverlayPosition(int position) {
            changeOverlayPosition(Banner.class, position);
        }
    }

    public static class LargeBanner extends BannerBase {
        public LargeBanner(Activity activity) {
        }

        public static void makeOverlayVisible(boolean visible) {
            makeOverlayVisible(LargeBanner.class, visible);
        }

        public static void dismissOverlay() {
            dismissOverlay(LargeBanner.class);
        }

        public static void refresh(Activity activity) {
            refresh(LargeBanner.class);
        }

        public static void changeOverlayPosition(int position) {
            changeOverlayPosition(LargeBanner.class, position);
        }
    }

    public static class LandscapeBanner extends BannerBase {
        public LandscapeBanner(Activity activity) {
        }

        public static void makeOverlayVisible(boolean visible) {
            makeOverlayVisible(LandscapeBanner.class, visible);
        }

        public static void dismissOverlay() {
            dismissOverlay(LandscapeBanner.class);
        }

        public static void refresh(Activity activity) {
            refresh(LandscapeBanner.class);
        }

        public static void changeOverlayPosition(int position) {
            changeOverlayPosition(LandscapeBanner.class, position);
        }
    }

    /** Publisher ads of one type (the codes 11 to 15), read from the file that midarex.ads names. */
    public static class Ads {
        private final MidaRexAdGroupListener listener;
        private final int adType;
        private String adNumber;

        Ads(MidaRexAdGroupListener listener, int adType) {
            this.listener = listener;
            this.adType = adType;
        }

        public Ads setAdNumber(String adNumber) {
            this.adNumber = adNumber;
            return this;
        }

        public void get() {
            String file = System.getProperty("midarex.ads");
            Log.d(TAG, "get ads: adType=" + adType + ", adNumber=" + adNumber + ", from " + file);
            MidaRexAdGroup ads = new MidaRexAdGroup();
            try {
                if (file == null) throw new IOException("midarex.ads is not set");
                JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < all.length(); i++) {
                    MidaRexAd ad = MidaRexAd.buildFromJSON(all.getJSONObject(i), adNumber);
                    ad.adNumber = adNumber;
                    if (ad.adType == adType) ads.add(ad);
                }
            } catch (IOException | JSONException ex) {
                Log.e(TAG, "no ads: " + ex);
                listener.onFailedToReceiveAds(ERROR_NO_ADS);
                return;
            }
            listener.onReceiveAds(ads);
        }
    }

    public static class AdsIcon extends Ads {
        public AdsIcon(MidaRexAdGroupListener listener) {
            super(listener, 11);
        }
    }

    public static class AdsRectangle extends Ads {
        public AdsRectangle(MidaRexAdGroupListener listener) {
            super(listener, 12);
        }
    }

    public static class AdsBanner extends Ads {
        public AdsBanner(MidaRexAdGroupListener listener) {
            super(listener, 13);
        }
    }

    public static class AdsLargeBanner extends Ads {
        public AdsLargeBanner(MidaRexAdGroupListener listener) {
            super(listener, 14);
        }
    }

    public static class AdsLandscapeBanner extends Ads {
        public AdsLandscapeBanner(MidaRexAdGroupListener listener) {
            super(listener, 15);
        }
    }
}
