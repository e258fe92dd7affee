/*
 * Used by the project listing to sort ProjectInfo entries by getModifiedTime.
 */
package com.jalvatec.yoshow.service;

import java.util.Comparator;

// Orders projects newest first.
class ProjectDateComparator
        implements Comparator<ProjectInfo>
{
    @Override
    public int compare(ProjectInfo first, ProjectInfo second)
    {
        // For example, times 200 and 100 give -1, so the project modified at 200 sorts ahead.
        return first.getModifiedTime() > second.getModifiedTime() ? -1 : first.getModifiedTime() == second.getModifiedTime() ? 0 : 1;
    }
}
