// Stand-in for DynamicGrid's drag listener (org.askerov.dynamicgrid.p).
package org.askerov.dynamicgrid;

public interface p {
    /** A drag started on the cell at position. */
    void a(int position);

    /** The dragged item moved from oldPosition to newPosition. */
    void a(int oldPosition, int newPosition);
}
