// Stand-in for the MidaRex ad SDK, which no registry serves: a screen's listener.
package com.midarex;

import android.app.Activity;

public interface MidaRexListener {
    boolean onShowNotPossible(Activity activity, int errorCode);

    void onShow(Activity activity);

    void onDismiss(Activity activity, int dismissErrorCode);

    void onStartWaiting(Activity activity);
}
