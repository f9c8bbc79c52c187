// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// hands out the one in-memory community.
package com.umeng.comm.core.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;

public class CommunityFactory {

    public static CommunitySDK getCommSDK(Context context) {
        return LocalCommunity.get();
    }
}
