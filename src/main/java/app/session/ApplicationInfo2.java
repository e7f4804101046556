/*
 * Holds an application's identifier, version, display version and installation UUID in final
 * fields and treats them as one value. equals compares all four fields, hashCode mixes them in the
 * same order with the multiplier 1000003, and toString prints them along with a fixed organization
 * entry.
 */
package app.session;

public final class ApplicationInfo2 extends ApplicationInfoBase {
    public final String identifier;
    public final String version;
    public final String displayVersion;
    public final String installationUuid;

    public ApplicationInfo2(String identifier, String version, String displayVersion, String installationUuid) {
        this.identifier = identifier;
        this.version = version;
        this.displayVersion = displayVersion;
        this.installationUuid = installationUuid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApplicationInfo2)) {
            return false;
        }
        ApplicationInfo2 other = (ApplicationInfo2) obj;
        // identifier and version are dereferenced directly, so they must be non-null;
        // displayVersion and installationUuid may be null, and two nulls count as equal.
        if (this.identifier.equals(other.identifier)) {
            if (this.version.equals(other.version)) {
                String otherDisplayVersion = other.displayVersion;
                String currentDisplayVersion = this.displayVersion;
                if (currentDisplayVersion == null ? otherDisplayVersion == null : currentDisplayVersion.equals(otherDisplayVersion)) {
                    String otherUuid = other.installationUuid;
                    String currentUuid = this.installationUuid;
                    if (currentUuid == null ? otherUuid == null : currentUuid.equals(otherUuid)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is XORed into the running hash, which is then multiplied; a null optional
        // field contributes 0, so any two instances that equals accepts produce the same hash.
        int hash = (this.identifier.hashCode() ^ 1000003) * 1000003;
        hash ^= this.version.hashCode();
        hash *= 1000003;
        String displayVersion = this.displayVersion;
        hash ^= displayVersion == null ? 0 : displayVersion.hashCode();
        // The organization is always null, so its step folds into a squared multiplier.
        hash *= -721379959;
        String installationUuid = this.installationUuid;
        return hash ^ (installationUuid != null ? installationUuid.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The organization entry is literal text rather than a field, so it reads null for every
        // instance.
        return "Application{identifier=" + this.identifier + ", version=" + this.version + ", displayVersion=" + this.displayVersion + ", organization=null, installationUuid=" + this.installationUuid + '}';
    }
}
