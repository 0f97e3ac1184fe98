/*
 * Holds an HTTP status, headers and a fully buffered body, so callers can read the body more than
 * once, as text, bytes or a fresh stream, after the connection is gone. setBodyStream drains and
 * closes the given stream at once, and the getters then work from the stored byte array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class HttpResponse2 {

    private int statusCode;

    private String statusMessage;

    private Map<String, List<String>> headers;

    private byte[] bodyBytes = null;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * A missing body reads as an empty string. Bytes are always decoded as UTF-8.
     */
    public String getBody() {
        if (bodyBytes == null) {
            return "";
        }
        try {
            return new String(bodyBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }

    /**
     * Reads in 1 KiB chunks until end of stream and closes the stream in every case. A read
     * failure leaves the earlier bodyBytes unchanged, while a null stream clears the body.
     */
    private void readStream(InputStream stream) throws IOException {
        if (stream == null) {
            this.bodyBytes = null;
            return;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[1024];
        try {
            while ((nRead = stream.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
        } catch (InterruptedIOException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.bodyBytes = buffer.toByteArray();
    }

    public void setBodyStream(InputStream stream) throws IOException {
        readStream(stream);
    }


    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * Each call returns a new stream over the same bytes, or an empty stream when there is no
     * body.
     */
    public InputStream getBodyStream() {
        return new ByteArrayInputStream(bodyBytes != null ? bodyBytes : new byte[0]);
    }

    /**
     * setHeaders must be called first. The lookup is an exact, case-sensitive map key, and only
     * the first value of a repeated header is returned.
     */
    public String getHeader(String name) {
        if (headers.containsKey(name)) {
            return headers.get(name).get(0);
        }
        return null;
    }
}
