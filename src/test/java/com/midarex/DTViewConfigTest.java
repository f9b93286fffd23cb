/*
 * Robolectric tests of how DTViewConfig merges JSON. They check three things: a copy made from
 * defaults takes each per-call key over the defaults and leaves the original alone; position words
 * become Gravity flags joined with OR; and text that does not parse keeps the earlier values and
 * writes one error log.
 */
package com.midarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DTViewConfigTest {

    @Test
    public void perCallJsonChangesOnlyWhatItNamesOnACopy() {
        DTViewConfig defaults = new DTViewConfig();
        // "adNumber" is given as the number 5, and optString returns it as the text "5". "TOP"
        // goes through decodePositionFromString and becomes Gravity.TOP.
        defaults.setFromJSONString(0, "{\"iconNumber\":3,\"iconSize\":64,\"bannerPosition\":\"TOP\",\"adNumber\":5}");
        DTViewConfig call = new DTViewConfig(defaults);
        call.setFromJSONString(1, "{\"iconSize\":96,\"bannerFitScreenWidth\":true}");
        assertEquals(3, call.getIconNumber());
        assertEquals(96, call.getIconSize());
        assertTrue(call.isBannerFitScreenWidth());
        assertEquals(Gravity.TOP, call.getBannerPosition());
        assertEquals("5", call.getAdNumber());
        // The copy constructor gives call its own fields, so changing call's iconSize to 96 leaves
        // the defaults at 64.
        assertEquals(64, defaults.getIconSize());
    }

    @Test
    public void positionsAreGravityWordsOredTogether() {
        assertEquals(Gravity.TOP | Gravity.LEFT, DTViewConfig.decodePositionFromString("TOP_LEFT"));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, DTViewConfig.decodePositionFromString("BOTTOM_CENTER"));
        // MIDDLE is not one of the five known words, so it adds nothing and only Gravity.RIGHT
        // remains.
        assertEquals(Gravity.RIGHT, DTViewConfig.decodePositionFromString("MIDDLE_RIGHT"));
    }

    @Test
    public void unparsableJsonLeavesTheConfigAndIsLogged() {
        DTViewConfig config = new DTViewConfig();
        config.setFromJSONString(0, "{\"iconSize\":64}");
        // An empty string is not a JSON object, so the JSONException is caught and logged once
        // under UnityWrapper.LOG_TAG. The valid first call logs nothing, so exactly one log entry
        // is expected.
        config.setFromJSONString(1, "");
        assertEquals(64, config.getIconSize());
        assertEquals(1, ShadowLog.getLogsForTag(UnityWrapper.LOG_TAG).size());
    }
}
