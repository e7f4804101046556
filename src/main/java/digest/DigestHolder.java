/*
 * Creates one SHA-256 MessageDigest per holder and keeps it for the holder's lifetime.
 */
package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A pooled SHA-256 digest.
 */
public final class DigestHolder {
    public final MessageDigest messageDigest;

    public DigestHolder() {
        try {
            this.messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this failure is rethrown unchecked
            // rather than declared.
            throw new RuntimeException(e);
        }
    }
}
