package com.jalvatec.yoshow.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A text log of one export: each line is the time, the writing class and the message.
 */
public class ExportLogWriter {
    private final File file;
    private final Writer writer;

    private ExportLogWriter(File file) throws IOException {
        this.file = file;
        this.writer = new FileWriter(file);
    }

    /**
     * Starts a new log at path, replacing an earlier one.
     */
    public static ExportLogWriter create(String path) throws IOException {
        return new ExportLogWriter(new File(path));
    }

    public void write(Class<?> source, String message) throws IOException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        writer.write(time + " " + source.getSimpleName() + ": " + message + "\n");
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }

    /**
     * Removes the log file; call close() first.
     */
    public void delete() {
        file.delete();
    }
}
