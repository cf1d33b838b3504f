package security;

import java.net.URLDecoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.util.Base64Util;

/**
 * Signature headers of one API request (_t timestamp, _n nonce, _h hash): the hash is the Base64
 * HMAC-SHA256 of "token:timestamp:METHOD:url:nonce" keyed with "token:timestamp", the same scheme
 * as auth2.SafeHeader.
 */
public class RequestSigner {

    private final String token;
    private final String method;
    private final String url;
    private final String timestamp;
    private final String nonce;

    public RequestSigner(String token, String method, String url) {
        this.token = token == null ? "" : token;
        this.method = method;
        this.url = url;
        this.timestamp = String.valueOf(System.currentTimeMillis());
        this.nonce = UUID.randomUUID().toString();
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonce() {
        return nonce;
    }

    public String getHash() throws Exception {
        String payload = token + ":" + timestamp + ":" + method + ":" + URLDecoder.decode(url, "UTF-8") + ":" + nonce;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((token + ":" + timestamp).getBytes("UTF-8"), "HmacSHA256"));
        return Base64Util.encode(mac.doFinal(payload.getBytes("UTF-8")));
    }
}
