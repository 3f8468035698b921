// Stand-in for Okio's Buffer: bytes written to it, and their count (b).
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class tl {
    public long b;

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public tl a(String string, int beginIndex, int endIndex, Charset charset) {
        byte[] bytes = string.substring(beginIndex, endIndex).getBytes(charset);
        data.write(bytes, 0, bytes.length);
        b += bytes.length;
        return this;
    }
}
