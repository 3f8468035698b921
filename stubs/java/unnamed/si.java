// Stand-in for OkHttp's Headers: names and values in turn (a), built from a si.a.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class si {
    public final String[] a;

    si(a builder) {
        this.a = builder.a.toArray(new String[0]);
    }

    public static final class a {
        public final List<String> a = new ArrayList<>(20);
    }
}
