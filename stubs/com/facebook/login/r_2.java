/*
 * Stand-in for the obfuscated com.facebook.login.r_2 (the Facebook SDK's login result): a() is the
 * access token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public final class r_2 {
    private final AccessToken token;

    r_2(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
