/*
 * Collects report entries in a synchronized list and prints them comma-separated. The lock is held
 * for the whole join, because iterating a synchronized list needs the caller to hold its lock.
 */
package json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list kept for the reports: the entries of a load log ("network_result"), or the entries of a
 * parsed config list. It prints its entries joined by commas.
 */
public class AdStats {
    public final List<Object> items = Collections.synchronizedList(new ArrayList<>());

    public String join() {
        StringBuilder out = new StringBuilder();
        synchronized (items) {
            for (Object item : items) {
                out.append(out.length() == 0 ? "" : ",").append(item);
            }
        }
        return out.toString();
    }
}
