// Stand-in for the Audience Network SDK's play start reason (com.facebook.ads.internal.view.e.a.a).
package com.facebook.ads.internal.view.e.a;

public enum a {
    USER_STARTED,
    AUTO_STARTED
}
