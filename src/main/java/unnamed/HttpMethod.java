package unnamed;

/**
 * HTTP verbs the API client sends.
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE
}
