// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the likes of a feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Like;

import java.util.List;

public class LikesResponse {

    public List<Like> result;
}
