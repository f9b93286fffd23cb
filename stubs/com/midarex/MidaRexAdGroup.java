// Stand-in for the MidaRex ad SDK, which no registry serves: the ads received, in order.
package com.midarex;

import java.util.ArrayList;

public class MidaRexAdGroup extends ArrayList<MidaRexAd> {
}
