// Stand-in for OkHttp's Response: request (a), protocol (b), code (c), message (d), headers (f), body (g); built by dj.a.
package unnamed;

public final class dj {
    public final bj a;

    public final zi b;

    public final int c;

    public final String d;

    public final si f;

    public final ej g;

    dj(a builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        f = new si(builder.f);
        g = builder.g;
    }

    public static class a {
        public bj a;

        public zi b;

        public int c = -1;

        public String d;

        public si.a f = new si.a();

        public ej g;

        public dj a() {
            return new dj(this);
        }
    }
}
