// Stand-in for OkHttp's MediaType: a(text) parses or throws, b(text) parses or gives null, a() is the charset or null.
package unnamed;

import java.nio.charset.Charset;

public final class xi {
    private final String text;

    private final String charset;

    private xi(String text, String charset) {
        this.text = text;
        this.charset = charset;
    }

    public static xi a(String text) {
        xi mediaType = b(text);
        if (mediaType == null) {
            throw new IllegalArgumentException("No subtype found for: \"" + text + '"');
        }
        return mediaType;
    }

    public static xi b(String text) {
        String[] parts = text.split(";");
        if (parts[0].indexOf('/') < 1) {
            return null;
        }
        String charset = null;
        for (int i = 1; i < parts.length; i++) {
            String parameter = parts[i].trim();
            if (parameter.regionMatches(true, 0, "charset=", 0, 8)) {
                charset = parameter.substring(8).replace("\"", "");
            }
        }
        return new xi(text, charset);
    }

    /**
     * An unknown or unsupported charset name throws here, unlike OkHttp's MediaType, whose
     * charset() gives null.
     */
    public Charset a() {
        return charset == null ? null : Charset.forName(charset);
    }

    @Override
    public String toString() {
        return text;
    }
}
