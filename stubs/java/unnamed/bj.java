// Stand-in for OkHttp's Request: its URL (a) and method (b).
package unnamed;

public final class bj {
    public final vi a;

    public final String b;

    public bj(vi url, String method) {
        a = url;
        b = method;
    }
}
