// Stand-in for DynamicGrid's list helper (org.askerov.dynamicgrid.d).
package org.askerov.dynamicgrid;

import java.util.List;

public class d {
    /** Moves the element at from to index to, shifting the ones between. */
    public static <T> void a(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }
}
