/*
 * Builds a form-style query string by URL-encoding each parameter name and value with the given
 * charset and joining the pairs with '&', in list order.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class QueryEncoder {
    /**
     * Encodes a sequence of parameters.
     */
    public static String encodeParams(List<NameValuePair> parameters, String charset) {
        StringBuilder encodedParameters = new StringBuilder();
        for (int i = 0, size = parameters.size(); i < size; i++) {
            NameValuePair param = parameters.get(i);
            String encodedKey;
            try {
                // An unsupported charset does not fail the call; the raw name or value is used
                // instead.
                encodedKey = URLEncoder.encode(param.getName(), charset);
            } catch (UnsupportedEncodingException e) {
                encodedKey = param.getName();
            }
            String encodedValue;
            try {
                encodedValue = URLEncoder.encode(param.getValue(), charset);
            } catch (UnsupportedEncodingException e) {
                encodedValue = param.getValue();
            }

            // For [("q", "a b"), ("msid", "3")] the result is "q=a+b&msid=3"; an empty list gives
            // "".
            encodedParameters.append(encodedKey).append("=").append(encodedValue);
            if (i < size - 1) {
                encodedParameters.append("&");
            }
        }
        return encodedParameters.toString();
    }

}
