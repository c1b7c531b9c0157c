package app.events;

public final class NameMapper {

    // The name at the same index in to[] as name in from[], or null when from[] lacks it.
    public static String mapName(String name, String[] from, String[] to) {
        int length = Math.min(from.length, to.length);
        for (int i = 0; i < length; i++) {
            if (from[i].equals(name)) {
                return to[i];
            }
        }
        return null;
    }
}
