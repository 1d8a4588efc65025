/*
 * Receives the realm response body; Gson fills publicKey from the JSON field public_key.
 */
package com.norriria.authentication;

import com.google.gson.annotations.SerializedName;

public class PublicKeyResponse {

    @SerializedName("public_key")
    private String publicKey;

    public String getPublicKey() {
        return publicKey;
    }
}
