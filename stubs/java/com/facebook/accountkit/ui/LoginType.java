// Stand-in for the discontinued phone sign-in SDK: how the user signs in.
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE,
    EMAIL
}
