/*
 * Launches the app through Phone and checks the text dump of the first screen: the projects
 * activity, a grid holding one item, the New project menu entry, and no "!!" marker.
 */
package com.jalvatec.yoshow;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensTheProjectsScreenWithTheNewProjectTileAndItem() {
        String screen = new Phone().launch().act("screen");
        assertTrue(screen, screen.contains("== ProjectsActivity"));
        assertTrue(screen, screen.contains("GridView #projects\n  item 0\n"));
        assertTrue(screen, screen.contains("menu \"New project\""));
        assertTrue(screen, !screen.contains("!!"));
    }
}
