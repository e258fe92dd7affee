// Stand-in for DynamicGrid's list helper (org.askerov.dynamicgrid.DynamicGridUtils).
package org.askerov.dynamicgrid;

import java.util.List;

public class DynamicGridUtils {
    /** Moves the element at from to index to, shifting the ones between. */
    public static <T> void reorder(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
