/*
 * Builds an HMAC-SHA256 signature over a user id, a timestamp, the decoded resource, a client id
 * and a random nonce, encoded as Base64. The constructor fixes the nonce, timestamp and key, so
 * getNonce and getTimestamp return the values that sign used. Calling sign twice on one object
 * gives the same result.
 */
package auth2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.util.Base64Util;

public class SafeHeader {

    private String userId;
    private String clientId;
    private String resource;
    private String nonce;
    private String secretKey;

    private String timestamp;
    private String signedPayload;//USERID:timestamp:URL:deviceid:nonce
    public SafeHeader(String userId, String clientId,String resource) {
        this.userId = userId;
        this.clientId=clientId;
        this.resource=resource;
        this.nonce= UUID.randomUUID().toString();
        this.timestamp=String.valueOf(System.currentTimeMillis());
        // The key is the user id and creation timestamp joined by a colon, for example "u:1000".
        secretKey = userId+":"+timestamp;
    }
    public String sign() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        // The resource is URL-decoded before joining. For example, userId "u", timestamp "1000",
        // resource "%2Fa", clientId "c" and nonce "n" give "u:1000:/a:c:n".
        signedPayload=this.userId+":"+this.timestamp+":"+ URLDecoder.decode(this.resource,"UTF-8")+":"+this.clientId+":"+nonce;
        Mac hmacSHA256 = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "HmacSHA256");
        hmacSHA256.init(secretKeySpec);
        Log.d("@-SafeHeader","sign: "+signedPayload);
        byte[] hmacSignature=hmacSHA256.doFinal(signedPayload.getBytes());
        Log.d("@-SafeHeader","Hmac: "+Base64Util.encode(hmacSignature));
        return  Base64Util.encode(hmacSignature);
    }

    public String getNonce() {
        return nonce;
    }
    public String getTimestamp(){return timestamp;}
}
