package com.jalvatec.yoshow.videoeditor;

import java.io.IOException;

/**
 * Opens the editor of a project folder.
 */
public class VideoEditorFactory {

    /**
     * A new, empty project in the given (new) folder.
     */
    public static VideoEditor create(String projectPath) throws IOException {
        return new VideoProject(projectPath);
    }

    /**
     * The project saved in the given folder. VideoProject has no load option, so the flag
     * (callers pass false) changes nothing.
     */
    public static VideoEditor load(String projectPath, boolean unusedFlag) throws IOException {
        return new VideoProject(projectPath);
    }
}
