package installations;

/**
 * The result of a token fetch: the token.
 */
public final class TokenResult {
    public final String token;

    public TokenResult(String token) {
        this.token = token;
    }
}
