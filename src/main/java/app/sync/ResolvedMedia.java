/*
 * Pairs a media URL with its content type and tells whether it is an image; equality, hashing and
 * text form all use both fields.
 */
package app.sync;

import kotlin.text.StringsKt;

public final class ResolvedMedia {
    public final String url;
    public final String contentType;

    public ResolvedMedia(String str, String str2) {
        S2.e.e(str, "url");
        S2.e.e(str2, "contentType");
        this.url = str;
        this.contentType = str2;
    }

    /**
     * True when the URL ends in .png or the content type starts with image/, both ignoring case;
     * for example, "a.PNG" with "video/mp4" gives true.
     */
    public final boolean isImage() {
        return StringsKt.endsWith(this.url, ".png", true) || StringsKt.startsWith(this.contentType, "image/", true);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ResolvedMedia)) {
            return false;
        }
        ResolvedMedia resolvedMedia = (ResolvedMedia) obj;
        return S2.e.a(this.url, resolvedMedia.url) && S2.e.a(this.contentType, resolvedMedia.contentType);
    }

    @Override
    public final int hashCode() {
        // Equals 31 times the URL hash plus the content-type hash, so objects that are equal by
        // both fields get equal hashes.
        return this.contentType.hashCode() + (this.url.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "ResolvedMedia(url=" + this.url + ", contentType=" + this.contentType + ")";
    }
}
