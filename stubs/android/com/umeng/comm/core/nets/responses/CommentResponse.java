// Stand-in for the umeng community SDK (not served by any registry), written for this app:
// the comments on a feed.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.Comment;

import java.util.List;

public class CommentResponse {

    public List<Comment> result;
}
