/*
 * Owns the app's OkHttp clients and turns their replies into fully buffered HttpResponse2 objects.
 * The constructor builds three clients. client uses the disk cache and, when the bundled
 * certificates load, a socket factory that trusts only them. proxyClient routes through the HTTP
 * proxies listed in ProxySettings. sslClient shares client's cache but uses default TLS settings.
 * sendRequest and fetch use client, while sendWithFallback chooses between sslClient and
 * proxyClient and adds Chrome-Proxy headers to eligible image URLs. Requests from all three
 * senders to the matching service hosts get headers from addAuthHeaders.
 */
package unnamed;

import android.util.Log;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.parse.ParseInstallation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpService {

    private static final Object instanceLock = new Object();

    private static volatile HttpService instance;

    /**
     * Double-checked locking. The volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each building one.
     */
    public static HttpService getInstance() {

        if (instance == null) {

            synchronized (instanceLock) {

                if (instance == null) {
                    instance = new HttpService();
                }
            }
        }

        return instance;
    }

    private OkHttpClient baseClient;

    private OkHttpClient client;

    Logger logger = Logger.getInstance();

    /**
     * Field initializers such as proxies and chromeProxyEnabled run before this body, so the list
     * can be filled here even though it is declared further down.
     */
    public HttpService() {
        HttpInitializer.initialize();
        File okhttpCache = null;
        if (App.getCacheDirectory() != null) {
            // The cache lives in an 'okhttp' subfolder of the app cache directory. With no cache
            // directory, no disk cache is configured.
            okhttpCache = new File(App.getCacheDirectory().getAbsolutePath() + "/okhttp/");
        }
        if (okhttpCache != null && !okhttpCache.exists()) {
            okhttpCache.mkdirs();
        }
        logger.debugWithTag("HttpService", "Cache dir=" + okhttpCache);
        baseClient = new OkHttpClient();
        // The pool keeps up to 10 idle connections alive for the same number of milliseconds used
        // as the connect and read timeouts.
        OkHttpClient.Builder builder = baseClient.newBuilder()
                .connectionPool(new ConnectionPool(10, AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS))
                .connectTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS);

        // Enable okhttp cache if available.
        if (okhttpCache != null && okhttpCache.exists()) {
            // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
            builder.cache(new Cache(okhttpCache, 100 * 1024 * 1024));
        }

        // Set pin cert socket factory if available.
        if (buildPinnedSocketFactory() != null) {
            // If any certificate, keystore or TLS step fails, buildPinnedSocketFactory returns
            // null and client keeps OkHttp's default socket factory.
            builder.sslSocketFactory(buildPinnedSocketFactory());
        }
        client = builder.build();

        // Entries have the form 'host:port'. Null entries and entries without a colon are skipped,
        // and anything after a second colon is ignored. A non-numeric port makes Integer.parseInt
        // throw, which aborts construction.
        for(String key : ProxySettings.getGoogleProxyAddrs()) {
            if (key == null) {
                continue;
            }
            if (key.contains(":")) {
                final String parts[] = key.split(":");
                proxies.add(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(parts[0], Integer.parseInt(parts[1]))));
                logger.debugWithTag("HttpService", "Added proxy address: p0=" + parts[0] + " p1=" + parts[1]);
            }
        }

        // Uses a smaller pool of 5 idle connections. The selector returns the same shared proxies
        // list for every URI, and connection failures are ignored.
        proxyClient = baseClient.newBuilder()
                .connectionPool(new ConnectionPool(5, AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS))
                .connectTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS)
                .proxySelector(new ProxySelector() {
                    @Override
                    public List<Proxy> select(URI uri) {
                        return proxies;
                    }

                    @Override
                    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
                    }
                })
                .build();
        // Must run after client is assigned, because initSslClient reuses client.cache().
        initSslClient();
    }

    /**
     * Gives sslClient the same pool size and timeouts as client and the same Cache object, but no
     * pinned socket factory. Any failure becomes a RuntimeException, which aborts the constructor.
     */
    private void initSslClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            File okhttpCache = null;
            if (App.getCacheDirectory() != null) {
                okhttpCache = new File(App.getCacheDirectory().getAbsolutePath() + "/okhttp/");
            }
            if (okhttpCache != null && !okhttpCache.exists()) {
                okhttpCache.mkdirs();
            }

            builder.connectionPool(new ConnectionPool(10, AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS));
            builder.connectTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS);
            builder.readTimeout(AppSettings.getHttpTimeout(), TimeUnit.MILLISECONDS);


            // Enable okhttp cache if available.
            if (okhttpCache != null && okhttpCache.exists()) {
                builder.cache(client.cache());
            }
            sslClient = builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private OkHttpClient sslClient;

    /**
     * disableChromeProxy clears this flag, and shouldUseChromeProxy sets it again two minutes
     * after proxyDisabledAt.
     */
    private boolean chromeProxyEnabled = true;

    /**
     * Epoch milliseconds of the last disable, or 0 before any disable.
     */
    private long proxyDisabledAt = 0;

    private OkHttpClient proxyClient;

    private List<Proxy> proxies = new ArrayList<Proxy>();

    /**
     * Builds a new TLS socket factory whose trust store holds only the four bundled certificates,
     * so server chains that lead to none of them are rejected. Each failure is printed and
     * returned as null rather than thrown.
     */
    private SSLSocketFactory buildPinnedSocketFactory() {
        logger.debugWithTag("HttpService", "getSSLFactory");
        // Load CAs from an InputStream
        // (could be from a resource or ByteArrayInputStream or ...)
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
        // Create a KeyStore containing our trusted CAs
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty keystore, which must exist before
            // entries can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("api_mangarockhd_com", loadCertificate(cf, R.raw.api_mangarockhd_com));
            keyStore.setCertificateEntry("comodorsadomainvalidationsecureserverca", loadCertificate(cf, R.raw.comodorsadomainvalidationsecureserverca));
            keyStore.setCertificateEntry("addtrustexternalcaroot", loadCertificate(cf, R.raw.addtrustexternalcaroot));
            keyStore.setCertificateEntry("comodorsaaddtrustca", loadCertificate(cf, R.raw.comodorsaaddtrustca));
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Create a TrustManager that trusts the CAs in our KeyStore
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }

        // Create an SSLContext that uses our TrustManager
        SSLContext context = null;
        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (KeyManagementException e) {
            e.printStackTrace();
            return null;
        }
        return context.getSocketFactory();
    }

    /**
     * The resource stream is closed even when parsing fails.
     */
    private static Certificate loadCertificate(CertificateFactory cf, int resId) throws CertificateException, IOException {
        InputStream in = App.getContext().getResources().openRawResource(resId);
        try {
            return cf.generateCertificate(in);
        } finally {
            in.close();
        }
    }

    /**
     * Sends one request on client and buffers the whole reply. Only POST or DELETE with a non-null
     * body attaches that body; every other case, including POST with a null body, goes out as GET.
     * Body text becomes bytes in the platform default charset.
     */
    public HttpResponse2 sendRequest(URL url, HttpMethod method, RequestBody body) throws Exception {
        HttpResponse2 response = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The request is always sent to the network, and a cached copy is never served.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
            addAuthHeaders(builder, url);
            if (method == HttpMethod.POST && body != null) {
                builder.post(okhttp3.RequestBody.create(MediaType.parse(body.getContentType()), body.getBody().getBytes()));
            } else if (method == HttpMethod.DELETE && body != null) {
                builder.delete(okhttp3.RequestBody.create(MediaType.parse(body.getContentType()), body.getBody().getBytes()));
            }

            Request request = builder.build();
            Response okhttp3Response = client.newCall(request).execute();
            response = new HttpResponse2();
            response.setStatusCode(okhttp3Response.code());
            response.setStatusMessage(okhttp3Response.message());
            response.setHeaders(extractHeaders(okhttp3Response));
            response.setBodyStream(okhttp3Response.body().byteStream());
        } catch (InterruptedIOException e) {
            // SocketTimeoutException is an InterruptedIOException, so a timeout lands here and is
            // not thrown. During execute, the method returns null, which ApiClient counts as a
            // failed attempt. While reading the body, the status and headers are kept and the body
            // is empty.
            if(response != null) {
                response.setBodyStream((InputStream) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.warnWithTag("HttpService", e.getMessage());
            // UnknownHostException and SocketException are IOExceptions too, so every I/O failure
            // is wrapped in HttpException, and other exceptions propagate unchanged.
            if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof IOException) {
                throw new HttpException(e.getMessage(), e);
            } else {
                throw e;
            }
        }
        return response;
    }

    /**
     * Known header names get one fixed spelling, so HttpResponse2.getHeader finds them with an
     * exact key; a server's 'content-type' is stored under 'Content-Type'. OkHttp's values lookup
     * ignores case, so the values still match. Names not listed keep the server's spelling.
     */
    private Map<String, List<String>> extractHeaders(Response okhttp3Response) {
        Map<String, List<String>> headers = new HashMap<String, List<String>>();
        Headers okhttp3Headers = okhttp3Response.headers();
        for (String key : okhttp3Headers.names()) {
            String headerName = key;
            if (key.toLowerCase().equals("content-length")) {
                headerName = "Content-Length";
            } else if (key.toLowerCase().equals("content-disposition")) {
                headerName = "Content-Disposition";
            } else if (key.toLowerCase().equals("content-location")) {
                headerName = "Content-Location";
            } else if (key.toLowerCase().equals("content-type")) {
                headerName = "Content-Type";
            } else if (key.toLowerCase().equals("etag")) {
                headerName = "ETag";
            } else if (key.toLowerCase().equals("transfer-encoding")) {
                headerName = "Transfer-Encoding";
            } else if (key.toLowerCase().equals("last-modified")) {
                headerName = "Last-Modified";
            } else if (key.toLowerCase().equals("expires")) {
                headerName = "Expires";
            }
            headers.put(headerName, okhttp3Headers.values(headerName));
        }

        return headers;
    }

    /**
     * Used by AcceptAllHostnameVerifier.
     */
    static boolean verifyHostname(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

    public OkHttpClient getSslClient() {
        return sslClient;
    }

    /**
     * Works like sendRequest, but adds the caller's headers, allows the cache when
     * skipCacheControl is true, and always sends GET. A timeout is not special-cased here: it is
     * wrapped in HttpException like any other IOException.
     */
    public HttpResponse2 fetch(URL url, Map<String, String> headers, boolean skipCacheControl) throws Exception {
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            if (!skipCacheControl) {
                builder.cacheControl(CacheControl.FORCE_NETWORK);
            }
            addAuthHeaders(builder, url);
            if (headers != null) {
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
            }
            Request request = builder.build();
            Response okhttp3Response = client.newCall(request).execute();
            HttpResponse2 response = new HttpResponse2();
            response.setStatusCode(okhttp3Response.code());
            response.setStatusMessage(okhttp3Response.message());
            response.setBodyStream(okhttp3Response.body().byteStream());
            response.setHeaders(extractHeaders(okhttp3Response));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            logger.warnWithTag("HttpService", e.getMessage());
            if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof IOException) {
                throw new HttpException(e.getMessage(), e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns 32 lowercase hex digits, two per digest byte with the high nibble first, so byte
     * 0x0A becomes '0a'. Returns null only if MD5 is unavailable. The input is encoded in the
     * platform default charset.
     */
    private String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                hexString.append(Integer.toHexString((b >> 4) & 0x0F));
                hexString.append(Integer.toHexString((b >> 0) & 0x0F));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }

    /**
     * Hosts are matched by substring. The token hashes the full URL string, query included, so
     * each distinct URL gets its own token. Header names come from ByteUtils.decode. On any
     * failure, the exception is recorded and the request keeps whatever headers were already set.
     */
    private void addAuthHeaders(Request.Builder builder, URL url) {
        if (url.getHost().contains("api-service.example") || url.getHost().contains("studio-service.example") || url.getHost().contains("cdn-service.example")) {
            try {
                String basePace = url.toString();
                // Token is a salted triple MD5 of the full URL.
                String data = md5(md5(md5(basePace) + "SALT_PLACEHOLDER_1") + "SALT_PLACEHOLDER_2");
                builder.header(new String(ByteUtils.decode("UVRva2Vu")), data);
                // This header is only sent once the Parse installation has an object id.
                if (ParseInstallation.getCurrentInstallation().getObjectId() != null) {
                    builder.header(new String(ByteUtils.decode("RGV2aWNl")), ParseInstallation.getCurrentInstallation().getObjectId());
                }
            } catch (Exception e) {
                logger.recordException("HttpService", e.getMessage(), e);
            }
        }
    }

    /**
     * Switches the compression proxy off for about two minutes, as shouldUseChromeProxy checks.
     */
    private void disableChromeProxy() {
        chromeProxyEnabled = false;
        proxyDisabledAt = System.currentTimeMillis();
    }

    private boolean shouldUseChromeProxy(URI uri, boolean forceProxy) {
        if (!(forceProxy || AppSettings.isSystemDataReduction()) || !ProxySettings.isGoogleProxyEnabled()) {
            return false;
        }
        // More than 120,000 ms after a disable, the proxy is enabled again and proxyClient's
        // pooled connections are evicted, so the next attempt connects afresh.
        if (System.currentTimeMillis() - proxyDisabledAt > 2 * 60 * 1000 && !chromeProxyEnabled) {
            chromeProxyEnabled = true;
            // Try to connection again.
            proxyClient.connectionPool().evictAll();
        }
        if (!chromeProxyEnabled) {
            return false;
        }
        // Unlike addAuthHeaders, this check does not exclude the cdn host.
        if (uri.getHost().contains("api-service.example") || uri.getHost().contains("studio-service.example")) {
            return false;
        }
        if (uri.getScheme().equalsIgnoreCase("http")) {
            String path = uri.getPath().toLowerCase();
            if (path.contains(".jpg") || path.contains(".png")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds nothing unless shouldUseChromeProxy agrees. A URL that cannot become a URI is recorded
     * and skipped.
     */
    private void addChromeProxyHeaders(Request.Builder builder, URL url, boolean forceProxy) {
        try {
            if (!shouldUseChromeProxy(url.toURI(), forceProxy)) {
                return;
            }
        } catch (URISyntaxException e) {
            logger.recordException("HttpService", e.getMessage(), e);
            return;
        }
        // The value is 'ps=<seconds>-<r1>-<r2>-<r3>, sid=<md5>' followed by the configured suffix.
        // Each r is a random int from 0 to 999,999,999. sid hashes the configured auth string with
        // the timestamp on both sides, so for ts 1000 it hashes '1000' + auth + '1000'.
        final long ts = (System.currentTimeMillis() / 1000);
        final int h1 = (int) Math.floor(Math.random() * 1000000000);
        final int h2 = (int) Math.floor(Math.random() * 1000000000);
        final int h3 = (int) Math.floor(Math.random() * 1000000000);
        final String sid = md5(ts + ProxySettings.getGoogleProxyAuth() + ts);
        String value = "ps=" + ts + "-" + h1 + "-" + h2 + "-" + h3 + ", sid=" + sid + ProxySettings.getGoogleProxyTokenSuffix();
        builder.addHeader("Chrome-Proxy", value);

        Map<String, String> proxyHeaders = ProxySettings.getGoogleProxyHeaders();
        for (String key : proxyHeaders.keySet()) {
            // Empty header names are skipped. A User-Agent value of 'self' is replaced by the
            // app's own user agent.
            if (key.length() == 0) {
                continue;
            }
            String proxyHeaderValue = proxyHeaders.get(key);
            if (key.equals("User-Agent") && proxyHeaderValue.equals("self")) {
                builder.addHeader(key, App.userAgent);
            } else {
                builder.addHeader(key, proxyHeaderValue);
            }
        }
    }

    // Support headers and fallback for proxy.
    public HttpResponse2 sendWithFallback(URL url, Map<String, String> headers, HttpMethod method, RequestBody body) throws Exception {
        // Only POST carries a body; every other method is sent as GET. Unlike sendRequest, no
        // cache control is set, so the shared cache may answer.
        HttpResponse2 response = null;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            addAuthHeaders(builder, url);

            if (method == HttpMethod.POST && body != null) {
                builder.post(okhttp3.RequestBody.create(MediaType.parse(body.getContentType()), body.getBody().getBytes()));
            }

            if (headers != null) {
                for (String key : headers.keySet()) {
                    builder.addHeader(key, headers.get(key));
                }
            }

            addChromeProxyHeaders(builder, url, false);
            Request request = builder.build();

            boolean retry = false;
            Response okhttp3Response = null;
            // The Chrome-Proxy header is present only when addChromeProxyHeaders accepted the URL,
            // so the header also decides the route.
            if (request.header("Chrome-Proxy") != null) {
                // Google proxy headers were added, so use the Chrome-Proxy http client.
                Log.i("HttpService", "url=" + url + " via google proxy");
                okhttp3Response = proxyClient.newCall(request).execute();
            } else {
                // Only UnknownHostException triggers the proxy retry. Other errors go to the outer
                // catch.
                try {
                    okhttp3Response = sslClient.newCall(request).execute();
                } catch (UnknownHostException e) {
                    // Unresolvable host: retry through the proxy.
                    Log.i("HttpService", "UnknownHostException host=" + request.url().host());
                    retry = true;
                }
            }

            // Add google proxy headers and using Chrome-Proxy http client.
            if (retry) {
                // forceProxy only bypasses the data-reduction setting, and the other checks still
                // apply. If they fail, no Chrome-Proxy header is added, but the request is still
                // sent through proxyClient.
                addChromeProxyHeaders(builder, url, true);
                okhttp3Response = proxyClient.newCall(builder.build()).execute();
            }

            // Found Chrome-Compression-Proxy return bad status code, disable it and retry.
            if (!retry && !okhttp3Response.isSuccessful() && okhttp3Response.header("Via") != null && okhttp3Response.header("Via").equals("1.1 Chrome-Compression-Proxy")) {
                Log.w("HttpService", "Using Chrome-Compression-Proxy get code " + okhttp3Response.code() + " temporary disable it");
                disableChromeProxy();
                // Closing the unused body frees its connection before the same request is resent
                // on sslClient, with its Chrome-Proxy header still included.
                okhttp3Response.body().close();
                okhttp3Response = sslClient.newCall(request).execute();
            }

            // Replies through the compression proxy report delivered and original sizes. If either
            // header is missing or not numeric, parseInt throws, and the exception is printed and
            // ignored.
            if (okhttp3Response.header("Via") != null && okhttp3Response.header("Via").equals("1.1 Chrome-Compression-Proxy")) {
                try {
                    int realSize = Integer.parseInt(okhttp3Response.header("Content-Length"));
                    int originSize = Integer.parseInt(okhttp3Response.header("X-Original-Content-Length"));
                    AppSettings.recordDataSizes(realSize, originSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // setBodyStream reads and closes the OkHttp body, so the OkHttp response needs no
            // further cleanup.
            response = new HttpResponse2();
            response.setStatusCode(okhttp3Response.code());
            response.setStatusMessage(okhttp3Response.message());
            response.setBodyStream(okhttp3Response.body().byteStream());
            response.setHeaders(extractHeaders(okhttp3Response));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            logger.warnWithTag("HttpService", e.getMessage());
            // As in fetch, every IOException, including DNS failures and timeouts, is wrapped in
            // HttpException, and any other exception is rethrown.
            if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof IOException) {
                throw new HttpException(e.getMessage(), e);
            } else {
                throw e;
            }
        }
    }
}
