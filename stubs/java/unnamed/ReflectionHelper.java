// Stand-in for the crash protection library's ReflectionHelper (hidden API access; not needed here).
package unnamed;

public class ReflectionHelper {
    /**
     * Lifts the hidden API limits for the real library's hooks; with no hooks here there is
     * nothing to lift.
     */
    public static void unReflect() {
    }
}
