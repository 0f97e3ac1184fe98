/*
 * A single shared HostnameVerifier that passes each hostname check to HttpService.verifyHostname,
 * which applies the platform's default HTTPS hostname verifier.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

final class AcceptAllHostnameVerifier implements HostnameVerifier {

    private static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();

    private AcceptAllHostnameVerifier() {
    }

    public static HostnameVerifier getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return HttpService.verifyHostname(s, sslSession);
    }
}
