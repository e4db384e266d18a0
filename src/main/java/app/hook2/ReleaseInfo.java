/*
 * Immutable description of one published release: tag, display name, page URL, optional APK URL
 * and publish-time string. Equality compares all five fields, and toString prints them under a
 * Release(...) prefix.
 */
package app.hook2;

import runtime.KotlinIntrinsics;

public final class ReleaseInfo {
    /**
     * The only field hashCode treats as nullable, so a release can carry null here without
     * breaking hashing.
     */
    public final String apkUrl;
    public final String name;
    public final String pageUrl;
    public final String publishedAt;
    public final String tag;

    public ReleaseInfo(String tag, String name, String pageUrl, String apkUrl, String publishedAt) {
        this.tag = tag;
        this.name = name;
        this.pageUrl = pageUrl;
        this.apkUrl = apkUrl;
        this.publishedAt = publishedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReleaseInfo)) {
            return false;
        }
        ReleaseInfo releaseInfo = (ReleaseInfo) obj;
        return KotlinIntrinsics.areEqual(this.tag, releaseInfo.tag) && KotlinIntrinsics.areEqual(this.name, releaseInfo.name) && KotlinIntrinsics.areEqual(this.pageUrl, releaseInfo.pageUrl) && KotlinIntrinsics.areEqual(this.apkUrl, releaseInfo.apkUrl) && KotlinIntrinsics.areEqual(this.publishedAt, releaseInfo.publishedAt);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31 starting from tag; a null apkUrl contributes 0.
        return (((((((this.tag.hashCode() * 31) + this.name.hashCode()) * 31) + this.pageUrl.hashCode()) * 31) + (this.apkUrl == null ? 0 : this.apkUrl.hashCode())) * 31) + this.publishedAt.hashCode();
    }

    @Override
    public final String toString() {
        return "Release(tag=" + this.tag + ", name=" + this.name + ", pageUrl=" + this.pageUrl + ", apkUrl=" + this.apkUrl + ", publishedAt=" + this.publishedAt + ")";
    }
}
