/*
 * Describes one build profile whose version code, version name and kind are fixed by the
 * constructor, so only the set of absent flag names differs between instances. isEnabled treats
 * every flag as on unless it is listed in that set, and equals, hashCode and toString all cover
 * the same four fields.
 */
package app.hook2;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

/** A build profile: its version and the experiment flags absent from it. */
public final class ClipRow {

    public final long versionCode;

    public final String versionName;

    public final String kind;

    public final Set absent;

    /**
     * With an empty set every flag reports enabled.
     */
    public ClipRow(Set absent) {
        versionCode = 176125038L;
        versionName = "18.8.3.1022711984";
        kind = "release";
        this.absent = absent;
    }

    public boolean isEnabled(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        return !absent.contains(flag);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClipRow)) return false;
        ClipRow o = (ClipRow) other;
        return versionCode == o.versionCode
                && Intrinsics.areEqual(versionName, o.versionName)
                && Intrinsics.areEqual(kind, o.kind)
                && Intrinsics.areEqual(absent, o.absent);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain over the same four fields that equals compares, so
        // equal profiles hash alike.
        int result = (Long.hashCode(versionCode) * 31) + versionName.hashCode();
        return (((result * 31) + kind.hashCode()) * 31) + absent.hashCode();
    }

    @Override
    public String toString() {
        return "Profile(versionCode=" + versionCode + ", versionName=" + versionName
                + ", kind=" + kind + ", absent=" + absent + ")";
    }
}
