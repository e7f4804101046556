package http;

import com.android.volley.Header;

/**
 * One response header name and value.
 */
public class HeaderPair extends Header {
    public HeaderPair(String name, String value) {
        super(name, value);
    }
}
