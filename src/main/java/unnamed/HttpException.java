package unnamed;

/**
 * A request that failed on the network (unknown host, socket error, I/O error), as opposed to an
 * error answered by the server.
 */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
