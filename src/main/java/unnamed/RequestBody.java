/*
 * Holds a request body string together with its content type, falling back to JSON UTF-8 when no
 * type is set.
 */
package unnamed;

/**
 * The request body keep the body data and the content type.
 */
public class RequestBody {
    private String body;
    private String contentType;

    public RequestBody(String body, String contentType) {
        setBody(body);
        setContentType(contentType);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        // A null type falls back to JSON UTF-8, so callers always get a usable header value.
        return contentType != null ? contentType : "application/json; charset=UTF-8";
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
