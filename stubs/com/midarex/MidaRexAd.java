// Stand-in for the MidaRex ad SDK, which no registry serves: one publisher ad, and the tap report,
// which is only logged.
package com.midarex;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MidaRexAd {
    public String name;
    public int platformId;
    public String productId;
    public String productURL;
    public int adType;
    public String adNumber;

    public String getName() {
        return name;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("name", name).put("platformId", platformId).put("productId", productId)
                .put("productURL", productURL).put("adType", adType).put("adNumber", adNumber);
    }

    /** The inverse of toJSONObject; adNumber is used where the JSON holds none. */
    public static MidaRexAd buildFromJSON(JSONObject json, String adNumber) throws JSONException {
        MidaRexAd ad = new MidaRexAd();
        ad.name = json.getString("name");
        ad.platformId = json.getInt("platformId");
        ad.productId = json.getString("productId");
        ad.productURL = json.getString("productURL");
        ad.adType = json.getInt("adType");
        ad.adNumber = json.optString("adNumber", adNumber);
        return ad;
    }

    public static void tap(String gaid, int platformId, String productId, String productURL, int adType, String adNumber) {
        Log.d(MidaRex.TAG, "tap(gaid=" + gaid + ", platformId=" + platformId + ", productId=" + productId
                + ", productURL=" + productURL + ", adType=" + adType + ", adNumber=" + adNumber + ")");
    }
}
