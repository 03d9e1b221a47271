// Stand-in for the ad service's SDK (not the real library): there is no ad network here, so
// initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
