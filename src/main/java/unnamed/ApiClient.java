/*
 * Builds API URLs from a base address, an optional path and query parameters, sends them through
 * the shared HttpService with up to three attempts, and returns the response body as a string. The
 * endpoint helpers differ only in their base URL and in whether a country parameter is forced into
 * the query. requestUrl is the common path: buildUrl, then test-mode logging, then
 * HttpService.sendRequest, then HttpResponse2.getBody. Subclasses can use joinPath and the
 * addParam overloads to assemble paths and parameter lists.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ApiClient {

    protected final static Logger log = Logger.getInstance();

    protected HttpService httpService = HttpService.getInstance();

    /**
     * Returns null when all three attempts give no response, and an empty string when the URL is
     * malformed. Exceptions from sendRequest are swallowed on each attempt, but any other failure
     * while building the URL propagates.
     */
    public String requestUrl(String hostUrl, String path, List<NameValuePair> params, HttpMethod method, RequestBody body, boolean ensureCountryParam) throws Exception {
        String responseBody = null;

        final String LOG_TAG = "HttpService";

        final int NUM_RETRY = 3;

        try {
            URL url = buildUrl(hostUrl, path, params, ensureCountryParam);
            logRequest(url, method, body);

            HttpResponse2 response = null;
            int nextRetry = 1;
            // A null response and a thrown exception both count as a failed attempt. nextRetry is
            // only used in the log text, which reads 1, then 2 seconds, before the final
            // max-retries warning.
            for (int i = 0; i < NUM_RETRY; i++) {
                try {
                    response = httpService.sendRequest(url, method, body);
                    if (response != null) {
                        break;
                    }
                } catch (Exception e) {
                    // NOOP for auto retry.
                }
                // Outside test mode, failures are retried without any warning.
                if (!AppConfig.isTestMode()) {
                    continue;
                }
                if (i + 1 < NUM_RETRY) {
                    log.warnWithTag(LOG_TAG, "Request failed. Continue to retry after " + nextRetry + " seconds");
                    nextRetry = nextRetry * 2;
                } else {
                    log.warnWithTag(LOG_TAG, "Request failed. Max retries exceeded.");
                }
            }

            // Runs even when every attempt failed, so in test mode a null response is logged as an
            // error.
            logResponse(response);
            if (response != null) {
                responseBody = response.getBody();
            }
        } catch (MalformedURLException e) {
            log.warnWithThrowable("HttpService", "Could not construct url", e);
            responseBody = "";
        }

        return responseBody;
    }

    /**
     * Only this helper forces a country parameter, so its URL always gets a '?' query part.
     */
    public String request(String path, List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiQueryUrl(), path, params, method, body, true);
    }

    public String suggest(String path, List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiRootUrl() + "suggest/", path, params, method, body, false);
    }

    public String recent(String path, List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiRootUrl() + "recent/", path, params, method, body, false);
    }

    public String config(String path, List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiConfigUrl(), path, params, method, body, false);
    }

    public String ping(String path, List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiRootUrl() + "ping/", path, params, method, body, false);
    }

    /**
     * Passes a null path, so the URL is the root URL plus the fixed segment, followed by the
     * query.
     */
    public String announcement(List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiRootUrl() + "announcement/android", null, params, method, body, false);
    }

    public String checkUpdate(List<NameValuePair> params, HttpMethod method, RequestBody body) throws Exception {
        return requestUrl(AppConfig.getServerApiRootUrl() + "checkupdate/android", null, params, method, body, false);
    }

    /**
     * The URL is host, then path if non-null, then '?' and the QueryEncoder output if params is
     * non-null. A non-null but empty list still appends the '?'. For example, a suggest base with
     * path 'abc' gives '.../suggest/abc?...'.
     */
    private static URL buildUrl(String host, String path, List<NameValuePair> params, boolean ensureCountryParam) throws MalformedURLException  {
        StringBuilder sb;

        if (ensureCountryParam) {
            params = ensureCountryParam(params);
        }

        sb = new StringBuilder(host);

        if (path != null) {
            sb.append(path);
        }
        if (params != null) {
            sb.append("?").append(QueryEncoder.encodeParams(params, "UTF-8"));
        }
        return new URL(sb.toString());
    }

    /**
     * When a list is given, the country entry is added to the caller's own list, so the caller
     * sees it afterwards. A null list is replaced by a new one. The name match is exact and
     * case-sensitive, and an existing 'country' entry is kept as it is.
     */
    private static List<NameValuePair> ensureCountryParam(List<NameValuePair> params) {
        boolean hasCountry = false;

        if (null != params) {
            for (NameValuePair nameValuePair : params) {
                if ("country".equals(nameValuePair.getName())) {
                    hasCountry = true;
                    break;
                }
            }
        } else {
            params = new ArrayList<NameValuePair>();
        }

        if (!hasCountry) {
            params.add(new NameValuePair("country", AppSettings.getAppCountry()));
        }

        return params;
    }

    private static void logRequest(URL url, HttpMethod method, RequestBody body) {
        if (AppConfig.isTestMode()) {
            log.debugWithTag("HttpRequest", method.toString() + " " + url.toString());
            if (method == HttpMethod.POST) {
                log.debugWithTag("HttpRequest", "POST body: " + body.getBody());
            }
        }
    }

    private static void logResponse(HttpResponse2 response) {
        if (AppConfig.isTestMode()) {
            if (response == null) {
                log.errorWithTag("HttpResponse", "response is null");
            } else {
                log.debugWithTag("HttpResponse", "Response code: " + response.getStatusCode());
                log.debugWithTag("HttpResponse", "Response msg: " + response.getStatusMessage());
                log.debugWithTag("HttpResponse", "Response content: " + response.getBody());
            }
        }
    }

    /**
     * Joins the parts with '/', so ('a', '42', 'b') gives 'a/42/b'. At least one part is required,
     * because paths[0] is always read.
     */
    protected static String joinPath(String... paths) {
        StringBuilder sb;
        int len = paths.length;

        sb = new StringBuilder(paths[0]);
        for (int i = 1; i < len; i++) {
            sb.append("/").append(paths[i]);
        }

        return sb.toString();
    }

    /**
     * Does nothing when params is null. The int and long overloads below turn the value into a
     * string with String.valueOf.
     */
    protected void addParam(List<NameValuePair> params, String name, String value) {
        if (null != params) {
            params.add(new NameValuePair(name, value));
        }
    }

    protected void addParam(List<NameValuePair> params, String name, int value) {
        if (null != params) {
            params.add(new NameValuePair(name, String.valueOf(value)));
        }
    }

    protected void addParam(List<NameValuePair> params, String name, long value) {
        if (null != params) {
            params.add(new NameValuePair(name, String.valueOf(value)));
        }
    }
}
