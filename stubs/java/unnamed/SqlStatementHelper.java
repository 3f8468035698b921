// Stand-in for a string-building helper library: builders and joins of statement and URL parts.
package unnamed;

public class SqlStatementHelper {
    public static StringBuilder createBuilder(String first) {
        return new StringBuilder(first);
    }

    /**
     * A builder that starts with first, for callers that go on appending.
     */
    public static StringBuilder concat(String first) {
        return createBuilder(first);
    }

    /**
     * The parts one after another, e.g. ("a", "b", "c") gives "abc".
     */
    public static String concat(CharSequence... parts) {
        StringBuilder builder = new StringBuilder();
        for (CharSequence part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * first, separator, second, e.g. ("http://h/p", "?", "a=1") gives "http://h/p?a=1".
     */
    public static String join(String first, String separator, String second) {
        return concat(first, separator, second);
    }

    /**
     * The analytics service id of an event type, e.g. ("hmshi", "oper", "qrt") gives "hmshioperqrt".
     */
    public static String buildServiceId(String prefix, String eventType, String suffix) {
        return concat(prefix, eventType, suffix);
    }
}
