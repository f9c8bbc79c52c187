// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the location implementation the app registers. The stand-in has no location to give.
package com.umeng.community.location;

public class DefaultLocationImpl {
}
