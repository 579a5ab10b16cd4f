/*
 * Extends the shared status fields with the "data" object of a login reply, which carries the
 * session token. The token getter returns an empty string instead of null when no token was sent.
 */
package com.talnedor.birthdayinvitation.networking.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DoLoginResponse extends BaseResponse {
    @Expose
    @SerializedName("data")
    private LoginResponse response;

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * DoLoginResponse.
     */
    public class LoginResponse implements Serializable {
        @Expose
        @SerializedName("token")
        private String sessionToken;

        public String getSessionToken() {
            String sessionToken = this.sessionToken;
            return sessionToken != null ? sessionToken : "";
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }
    }

    public LoginResponse getResponse() {
        return this.response;
    }

    public void setResponse(LoginResponse loginResponse) {
        this.response = loginResponse;
    }
}
