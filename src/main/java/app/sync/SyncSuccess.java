/*
 * Success outcome of a policy sync that carries an optional policy version. Equality compares the
 * versions with null allowed, so two successes without a version are equal, and hashCode returns 0
 * for a null version.
 */
package app.sync;

import kotlin.jvm.internal.Intrinsics;

public final class SyncSuccess extends PolicySyncResult {
    public final Integer policyVersion;

    public SyncSuccess(Integer policyVersion) {
        this.policyVersion = policyVersion;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SyncSuccess)) {
            return false;
        }
        SyncSuccess session = (SyncSuccess) other;
        return Intrinsics.areEqual(this.policyVersion, session.policyVersion);
    }

    @Override
    public final int hashCode() {
        if (this.policyVersion == null) {
            return 0;
        }
        return this.policyVersion.hashCode();
    }

    @Override
    public final String toString() {
        return "Success(policyVersion=" + this.policyVersion + ")";
    }
}
