/*
 * Robolectric tests that call UnityWrapper's static methods against the stubbed SDK and
 * UnityPlayer, then compare the log lines those calls leave. Tag Unity holds the messages sent to
 * the game object, and tag MidaRex holds what the stub SDK was asked. setUp resets the stub's
 * static state before each test.
 */
package com.midarex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityWrapperTest {

    /**
     * The keys appear in the order in which toJSONObject puts them, because the list test compares
     * the ad's JSON as text.
     */
    private static final String AD = "{\"name\":\"A\",\"platformId\":1,\"productId\":\"p\",\"productURL\":\"u\",\"adType\":13,\"adNumber\":\"7\"}";

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).get();
        // started and shown are static in the stub, so without this reset a start or a shown
        // screen from an earlier test would carry into the next one.
        MidaRex.started = false;
        MidaRex.shown.clear();
        // With the property cleared, the stub's Ads.get fails with ERROR_NO_ADS until a test names
        // a file.
        System.clearProperty("midarex.ads");
        // "Game" is the prefix expected on every Unity line, as in Game.MidaRexListenerOnShow().
        UnityWrapper.setHandlerName("Game");
        ShadowLog.clear();
    }

    /**
     * Joins one tag's messages in log order, one per line, so each test checks its whole sequence
     * at once.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void fullScreenIsNotPossibleBeforeStartThenShowsAndDismisses() {
        // Before start the stub refuses to show and reports ERROR_NOT_STARTED, giving
        // OnShowNotPossible(1). Of the seven calls, the expected log holds only four messages, so
        // the remaining calls must send nothing to the game object.
        UnityWrapper.showFullScreen(true, false);
        UnityWrapper.start("key", "{}", false);
        UnityWrapper.showFullScreen(true, false);
        UnityWrapper.dismissFullScreen(true);
        UnityWrapper.dismissFullScreen(false);
        UnityWrapper.showFullScreen(false, false);
        UnityWrapper.dismissFullScreen(false);
        assertEquals("Game.MidaRexListenerOnShowNotPossible(1)\nGame.MidaRexListenerOnStartWaiting()\n"
                + "Game.MidaRexListenerOnShow()\nGame.MidaRexListenerOnDismiss(0)", log("Unity"));
    }

    @Test
    public void finishScreenReportsOnFinishAndIsDismissedAlone() {
        // The refusal is expected under its own name, OnShowNotPossibleOnFinish. Once started, the
        // stub skips onStartWaiting when noWait is set, so OnShow appears with no OnStartWaiting
        // before it.
        UnityWrapper.showFinishScreen(true, true);
        UnityWrapper.start("key", "{}", false);
        UnityWrapper.showFinishScreen(true, true);
        UnityWrapper.dismissFullScreen(false);
        UnityWrapper.dismissFullScreen(true);
        assertEquals("Game.MidaRexListenerOnShowNotPossibleOnFinish(1)\nGame.MidaRexListenerOnShow()\n"
                + "Game.MidaRexListenerOnDismiss(0)", log("Unity"));
    }

    @Test
    public void startAndIconUseDefaultsWithPerCallSettings() {
        // TOP_LEFT decodes to Gravity.TOP | Gravity.LEFT, which is 48 | 3 = 51, and BOTTOM is 80.
        // The showIcon size of 90 applies only to that call, so the final showIcon("{}") is
        // expected to fall back to start's size 60 and position 51. Refreshing after the dismiss
        // finds no icon shown.
        UnityWrapper.start("key", "{\"iconNumber\":2,\"iconPosition\":\"TOP_LEFT\",\"iconSize\":60}", true);
        UnityWrapper.showIcon("{\"iconSize\":90}");
        UnityWrapper.makeIconVisible(false);
        UnityWrapper.changeIconPosition("BOTTOM");
        UnityWrapper.dismissIcon();
        UnityWrapper.refreshIcon();
        UnityWrapper.showIcon("{}");
        assertEquals("started: appKey=key, fullScreenOrientation=0, iconNumber=2, iconOrientation=0, iconPosition=51, iconSize=60, testMode=true\n"
                + "Icon shown: number=2, orientation=0, position=51, size=90, visible=true\n"
                + "Icon visible=false: number=2, orientation=0, position=51, size=90, visible=false\n"
                + "Icon moved: number=2, orientation=0, position=80, size=90, visible=false\n"
                + "Icon dismissed: number=2, orientation=0, position=80, size=90, visible=false\n"
                + "Icon refreshed: none shown\n"
                + "Icon shown: number=2, orientation=0, position=51, size=60, visible=true", log("MidaRex"));
    }

    @Test
    public void eachBannerCallActsOnItsOwnType() {
        // The log shows type 9 and type 3 reaching the Banner and type 4 reaching the LargeBanner.
        // Position 80 comes from start's BOTTOM and 48 from TOP. replaceFirst drops the "started"
        // line before the comparison.
        UnityWrapper.start("key", "{\"bannerPosition\":\"BOTTOM\"}", false);
        UnityWrapper.showBanner(9, "{}");
        UnityWrapper.showBanner(4, "{\"bannerFitScreenWidth\":true}");
        UnityWrapper.makeBannerVisible(4, false);
        UnityWrapper.changeBannerPosition(4, "TOP");
        UnityWrapper.dismissBanner(4);
        UnityWrapper.refreshBanner(4);
        UnityWrapper.refreshBanner(3);
        assertEquals("Banner shown: fitScreenWidth=false, position=80, visible=true\n"
                + "LargeBanner shown: fitScreenWidth=true, position=80, visible=true\n"
                + "LargeBanner visible=false: fitScreenWidth=true, position=80, visible=false\n"
                + "LargeBanner moved: fitScreenWidth=true, position=48, visible=false\n"
                + "LargeBanner dismissed: fitScreenWidth=true, position=48, visible=false\n"
                + "LargeBanner refreshed: none shown\n"
                + "Banner refreshed: fitScreenWidth=false, position=80, visible=true", log("MidaRex").replaceFirst("^started.*\n", ""));
    }

    @Test
    public void getAdsSendsTheTypesAdsOrTheFailure() {
        // The first call fails because midarex.ads is unset, which gives OnFailedToReceiveAds(2).
        // With the example file, the per-call adNumber "7" is expected to replace start's "1" on
        // both type-13 ads. Type 12 yields an empty list, and type 4 is expected to send nothing.
        // org.json writes '/' as "\/".
        UnityWrapper.start("key", "{\"adNumber\":\"1\"}", false);
        UnityWrapper.getAds(13, "{}");
        System.setProperty("midarex.ads", "examples/ads.json");
        UnityWrapper.getAds(13, "{\"adNumber\":\"7\"}");
        UnityWrapper.getAds(12, "{}");
        UnityWrapper.getAds(4, "{}");
        assertEquals("Game.MidaRexListenerOnFailedToReceiveAds(2)\nGame.MidaRexListenerOnReceiveAds(["
                + "{\"name\":\"Puzzle Quest\",\"platformId\":1,\"productId\":\"pq-100\",\"productURL\":\"https:\\/\\/example.com\\/pq\",\"adType\":13,\"adNumber\":\"7\"},"
                + "{\"name\":\"Farm Days\",\"platformId\":2,\"productId\":\"fd-300\",\"productURL\":\"https:\\/\\/example.com\\/fd\",\"adType\":13,\"adNumber\":\"7\"}])\n"
                + "Game.MidaRexListenerOnReceiveAds([])", log("Unity"));
    }

    @Test
    public void buildListAdFromJsonKeepsTheAdsBeforeABadElement() throws Exception {
        // Two ads that differ only in name should both come back, and the first should match AD
        // exactly.
        List<MidaRexAd> whole = UnityWrapper.buildListAdFromJson("[" + AD + "," + AD.replace("\"A\"", "\"B\"") + "]");
        assertEquals(2, whole.size());
        assertEquals(AD, whole.get(0).toJSONObject().toString());
        assertEquals("B", whole.get(1).getName());
        // The middle element lacks the required fields, and the expected list keeps only the ad
        // before it. An empty string is expected to give an empty list rather than an exception.
        List<MidaRexAd> cut = UnityWrapper.buildListAdFromJson("[" + AD + ",{\"name\":\"C\"}," + AD + "]");
        assertEquals(1, cut.size());
        assertEquals(0, UnityWrapper.buildListAdFromJson("").size());
    }

    @Test
    public void tapAdsReportsEveryValue() {
        // The stub's tap logs all six arguments under the MidaRex tag, in the order they are
        // passed.
        UnityWrapper.tapAds("g", 2, "p", "u", 13, "7");
        assertEquals("tap(gaid=g, platformId=2, productId=p, productURL=u, adType=13, adNumber=7)", log("MidaRex"));
    }

    @Test
    public void platformIsUnity() {
        assertEquals("Unity", UnityWrapper.getPlatform());
    }
}
