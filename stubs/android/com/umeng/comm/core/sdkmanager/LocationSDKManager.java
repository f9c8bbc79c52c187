// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// takes the location implementation. The stand-in community tags nothing with a place, so it is not kept.
package com.umeng.comm.core.sdkmanager;

import com.umeng.community.location.DefaultLocationImpl;

public class LocationSDKManager {

    private static final LocationSDKManager manager = new LocationSDKManager();

    public static LocationSDKManager getInstance() {
        return manager;
    }

    public void addAndUse(DefaultLocationImpl location) {
    }
}
