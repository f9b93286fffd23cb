// Stand-in for the MidaRex ad SDK, which no registry serves: what a publisher ads request answers.
package com.midarex;

public interface MidaRexAdGroupListener {
    void onFailedToReceiveAds(int errorCode);

    void onReceiveAds(MidaRexAdGroup ads);
}
