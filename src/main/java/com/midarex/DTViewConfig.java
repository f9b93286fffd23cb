package com.midarex;

import android.util.Log;
import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in's settings for the SDK's views and ads, read from the JSON that Unity passes. Each
 * key sets the setting of its name; a key that the JSON lacks leaves that setting as it was.
 */
public class DTViewConfig {

    /**
     * Every int starts at 0 and adNumber at "", so a setting no JSON names reads back as that; a
     * position of 0 equals Gravity.NO_GRAVITY.
     */
    private int fullScreenOrientation;
    private int iconNumber;
    private int iconOrientation;
    private int iconPosition;
    private int iconSize;
    private boolean bannerFitScreenWidth;
    private int bannerPosition;
    private String adNumber = "";

    public DTViewConfig() {
    }

    /**
     * Copies every field, so a per-call copy can take a call's JSON without changing the defaults
     * it came from. A new field must be copied here too.
     */
    public DTViewConfig(DTViewConfig other) {
        fullScreenOrientation = other.fullScreenOrientation;
        iconNumber = other.iconNumber;
        iconOrientation = other.iconOrientation;
        iconPosition = other.iconPosition;
        iconSize = other.iconSize;
        bannerFitScreenWidth = other.bannerFitScreenWidth;
        bannerPosition = other.bannerPosition;
        adNumber = other.adNumber;
    }

    /**
     * type is the code of the calling job; each reads back only its own settings, so every key is
     * read. A JSON text that does not parse changes nothing.
     */
    public void setFromJSONString(int type, String jsonString) {
        try {
            // Parsing comes first, so text that is not a JSON object, the empty string included,
            // throws here before any setting changes.
            JSONObject json = new JSONObject(jsonString);
            // Each opt call falls back to the current value, so a missing key, or a value of the
            // wrong type, leaves that setting as it was.
            fullScreenOrientation = json.optInt("fullScreenOrientation", fullScreenOrientation);
            iconNumber = json.optInt("iconNumber", iconNumber);
            iconOrientation = json.optInt("iconOrientation", iconOrientation);
            iconSize = json.optInt("iconSize", iconSize);
            bannerFitScreenWidth = json.optBoolean("bannerFitScreenWidth", bannerFitScreenWidth);
            // A number is taken as its text: adNumber 5 gives "5".
            adNumber = json.optString("adNumber", adNumber);
            // getString throws on a missing key. Without has(), a JSON lacking iconPosition would
            // jump to the catch and never read bannerPosition.
            if (json.has("iconPosition"))
                iconPosition = decodePositionFromString(json.getString("iconPosition"));
            if (json.has("bannerPosition"))
                bannerPosition = decodePositionFromString(json.getString("bannerPosition"));
        } catch (JSONException ex) {
            // The error is logged, not rethrown; type tells which job's JSON failed.
            Log.e(UnityWrapper.LOG_TAG, "setFromJSONString(" + type + ") failed", ex);
        }
    }

    /** Unity names a position as words joined by '_' (TOP_LEFT, BOTTOM, CENTER); a word it does not know adds nothing. */
    public static int decodePositionFromString(String position) {
        // The words are ORed, so their order does not matter and a repeated word adds nothing. For
        // example, "TOP_LEFT" gives TOP 48 | LEFT 3 = 51, and a string of only unknown words gives
        // 0.
        int gravity = Gravity.NO_GRAVITY;
        for (String word : position.split("_")) {
            // The match is case-sensitive, so "top" adds nothing.
            switch (word) {
                case "TOP": gravity |= Gravity.TOP; break;
                case "BOTTOM": gravity |= Gravity.BOTTOM; break;
                case "LEFT": gravity |= Gravity.LEFT; break;
                case "RIGHT": gravity |= Gravity.RIGHT; break;
                case "CENTER": gravity |= Gravity.CENTER; break;
                default: break;
            }
        }
        return gravity;
    }

    public int getFullScreenOrientation() {
        return fullScreenOrientation;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    public int getIconOrientation() {
        return iconOrientation;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public int getIconSize() {
        return iconSize;
    }

    public boolean isBannerFitScreenWidth() {
        return bannerFitScreenWidth;
    }

    public int getBannerPosition() {
        return bannerPosition;
    }

    public String getAdNumber() {
        return adNumber;
    }
}
