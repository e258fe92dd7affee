// Stand-in for DynamicGrid's drop listener (org.askerov.dynamicgrid.q).
package org.askerov.dynamicgrid;

public interface q {
    /** The finger was lifted: the dragged item is dropped. */
    void a();
}
