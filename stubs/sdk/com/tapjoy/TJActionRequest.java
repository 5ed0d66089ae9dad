// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// a purchase or reward request of a placement.
package com.tapjoy;

public interface TJActionRequest {
}
