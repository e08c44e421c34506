/*
 * Failure outcome of a policy sync that carries the HTTP status code. Two failures are equal
 * exactly when their codes match, and toString prints the outcome as Failed(httpCode=...).
 */
package app.sync;

public final class SyncFailed extends PolicySyncResult {
    public final int httpCode;

    public SyncFailed(int httpCode) {
        this.httpCode = httpCode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncFailed)) {
            return false;
        }
        SyncFailed session = (SyncFailed) other;
        return this.httpCode == session.httpCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.httpCode);
    }

    @Override
    public final String toString() {
        return "Failed(httpCode=" + this.httpCode + ")";
    }
}
