/*
 * Parses a resource text into named themes, keeping the order in which they appear. Each theme is
 * a table of string keys to string values; a bad line fails the whole load with IOException.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource file of themes, as text: a line "[name]" starts a theme, the lines "key=value" after it
 * are its values; empty lines and lines starting with "#" are skipped.
 */
public final class Resources {
    private final Vector names = new Vector();
    private final Hashtable entries = new Hashtable();

    private Resources() {
    }

    public static Resources load(String name) throws IOException {
        Resources res = new Resources();
        // Bytes are decoded with the platform's default encoding.
        String text = new String(ResourceLoader.load(name));
        Hashtable entry = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // Trimming also removes a carriage return left before the line feed, so Windows line
            // ends work.
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            if (line.charAt(0) == '[' && line.endsWith("]")) {
                String entryName = line.substring(1, line.length() - 1);
                entry = new Hashtable();
                // A name that appears twice is listed twice, but getEntry returns the later table.
                res.names.addElement(entryName);
                res.entries.put(entryName, entry);
            } else if (entry != null && line.indexOf('=') > 0) {
                int eq = line.indexOf('=');
                entry.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            } else {
                throw new IOException("Bad line in " + name + ": " + line);
            }
        }
        return res;
    }

    public String[] getNames() {
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /**
     * Returns null for an unknown name.
     */
    public Hashtable getEntry(String name) {
        return (Hashtable) entries.get(name);
    }
}
