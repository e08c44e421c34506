/*
 * Immutable parental-control settings as received from sync, with value equality: equals, hashCode
 * and toString cover all eight fields in declaration order. Two policies with the same fields,
 * including equal blocked-id lists, compare equal and hash alike.
 */
package app.sync;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ParentalSyncPolicy {
    public final boolean enabled;
    public final int policyVersion;
    /**
     * pinAction and blockMode are compared with == and dereferenced in hashCode, so they must be
     * non-null. The string fields and the list may be null.
     */
    public final PinAction pinAction;
    public final String pinPlain;
    public final String pinHash;
    public final String pinSalt;
    /**
     * The blocked ids as the sync parser built them. equals and hashCode both accept
     * null here.
     */
    public final List blockedChannelIds;
    public final UpdateMode blockMode;

    public ParentalSyncPolicy(boolean enabled, int policyVersion, PinAction pinAction, String pinPlain, String pinHash, String pinSalt, List blockedChannelIds, UpdateMode blockMode) {
        this.enabled = enabled;
        this.policyVersion = policyVersion;
        this.pinAction = pinAction;
        this.pinPlain = pinPlain;
        this.pinHash = pinHash;
        this.pinSalt = pinSalt;
        this.blockedChannelIds = blockedChannelIds;
        this.blockMode = blockMode;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ParentalSyncPolicy)) {
            return false;
        }
        ParentalSyncPolicy o = (ParentalSyncPolicy) other;
        return this.enabled == o.enabled &&
                this.policyVersion == o.policyVersion &&
                this.pinAction == o.pinAction &&
                Intrinsics.areEqual(this.pinPlain, o.pinPlain) &&
                Intrinsics.areEqual(this.pinHash, o.pinHash) &&
                Intrinsics.areEqual(this.pinSalt, o.pinSalt) &&
                Intrinsics.areEqual(this.blockedChannelIds, o.blockedChannelIds) &&
                this.blockMode == o.blockMode;
    }

    @Override
    public final int hashCode() {
        // Combines fields with a multiplier of 31 in field order. Example: enabled true gives 1231
        // × 31 = 38161, and policyVersion 2 makes it 38163 before the next step multiplies by 31.
        int result = Boolean.hashCode(this.enabled) * 31;
        int result2 = Integer.hashCode(this.policyVersion) + result;
        int result3 = this.pinAction.hashCode() + (result2 * 31);
        String str = this.pinPlain;
        int result4 = (result3 * 31) + (str == null ? 0 : str.hashCode());
        String str2 = this.pinHash;
        int result5 = (result4 * 31) + (str2 == null ? 0 : str2.hashCode());
        String str3 = this.pinSalt;
        int result6 = (result5 * 31) + (str3 == null ? 0 : str3.hashCode());

        // A null list contributes 0, matching the null-tolerant comparison in equals.
        int result7 = 0;
        List list = this.blockedChannelIds;
        if (list != null) {
            result7 = list.hashCode();
        }

        int result8 = (result6 * 31) + result7;
        return this.blockMode.hashCode() + (result8 * 31);
    }

    @Override
    public final String toString() {
        // Lists every field exactly as stored, the three PIN strings included.
        return "ParentalSyncPolicy" + "(enabled=" + this.enabled + ", policyVersion=" + this.policyVersion + ", pinAction=" + this.pinAction + ", pinPlain=" + this.pinPlain + ", pinHash=" + this.pinHash + ", pinSalt=" + this.pinSalt + ", blockedChannelIds=" + this.blockedChannelIds + ", blockMode=" + this.blockMode + ")";
    }
}
