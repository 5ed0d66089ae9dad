// Stand-in for the Facebook SDK (sign-in and sharing service client; the service is not rebuilt):
// a failed sign-in or share.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
