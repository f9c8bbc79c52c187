// Stand-in for the umeng update SDK (outside service, not served by any registry), written for this app:
// there is no update server, so no update is ever found.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
