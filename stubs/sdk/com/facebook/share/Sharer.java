// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// a share's result.
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
