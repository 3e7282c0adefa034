// Stand-in for the discontinued phone sign-in SDK: the result the login activity returns, either
// an authorization code or a cancellation.
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountKitLoginResult implements Parcelable {
    private final String authorizationCode;
    private final String error;
    private final boolean cancelled;

    private AccountKitLoginResult(String authorizationCode, String error, boolean cancelled) {
        this.authorizationCode = authorizationCode;
        this.error = error;
        this.cancelled = cancelled;
    }

    /** A successful login carrying the given authorization code. */
    public AccountKitLoginResult(String authorizationCode) {
        this(authorizationCode, null, false);
    }

    /** A login the user backed out of. */
    public static AccountKitLoginResult cancelled() {
        return new AccountKitLoginResult(null, null, true);
    }

    /**
     * Always null here, since nothing this class creates or parcels sets an error; the SDK's
     * result returned an AccountKitError object, not a String.
     */
    public String getError() {
        return error;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorizationCode);
        dest.writeString(error);
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
