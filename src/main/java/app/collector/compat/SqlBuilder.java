package app.collector.compat;

/**
 * String joining for the SQL texts built by the screens.
 */
public final class SqlBuilder {

    public static String finishQuery(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static String buildQuery(String a, String b, String c) {
        return a + b + c;
    }
}
