// Stand-in for OkHttp's ResponseBody: content type (a), length (b) and the bytes (c).
package unnamed;

public final class ej {
    public final xi a;

    public final long b;

    public final tl c;

    public ej(xi contentType, long contentLength, tl source) {
        a = contentType;
        b = contentLength;
        c = source;
    }
}
