package tokens;

/**
 * Keeps the last fetched token.
 */
public final class TokenStore {
    public String token;

    public void storeToken(String token) {
        this.token = token;
    }
}
