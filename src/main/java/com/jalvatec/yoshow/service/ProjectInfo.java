package com.jalvatec.yoshow.service;

import android.net.Uri;
import android.util.Xml;

import com.jalvatec.yoshow.videoeditor.VideoClip;
import com.jalvatec.yoshow.videoeditor.VideoEditor;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

/**
 * The metadata of one project, kept in "metadata.xml" in the project folder as the attributes of
 * a single "project" tag: name, created, modified, duration (ms) and exported_uri.
 */
public class ProjectInfo {
    private static final String FILE_NAME = "metadata.xml";

    /**
     * The open editor of this project, or null for a project only listed. save() takes the
     * duration from it.
     */
    private VideoEditor editor;
    private final String path;
    private String name;
    private final long createdTime;
    private long modifiedTime;
    private long duration;
    private Uri exportedUri;

    /**
     * maxItems (the photo limit, ConfigValues.getMaxItems()) and the last two arguments, which
     * the service passes as null, are not kept: nothing reads them.
     */
    public ProjectInfo(VideoEditor editor, String path, String name, long createdTime,
                       long modifiedTime, long duration, int maxItems, Uri exportedUri,
                       Object unused1, Object unused2) {
        this.editor = editor;
        this.path = path;
        this.name = name;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.duration = duration;
        this.exportedUri = exportedUri;
    }

    /**
     * Reads the metadata of the project in path. Throws FileNotFoundException when the folder has
     * no metadata file.
     */
    public static ProjectInfo load(VideoEditor editor, String path) throws IOException {
        InputStream in = new FileInputStream(new File(path, FILE_NAME));
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "project".equals(parser.getName())) {
                    String uri = parser.getAttributeValue("", "exported_uri");
                    return new ProjectInfo(editor, path, parser.getAttributeValue("", "name"),
                            Long.parseLong(parser.getAttributeValue("", "created")),
                            Long.parseLong(parser.getAttributeValue("", "modified")),
                            Long.parseLong(parser.getAttributeValue("", "duration")),
                            0, uri != null ? Uri.parse(uri) : null, null, null);
                }
            }
            throw new IOException("No project tag in " + path + "/" + FILE_NAME);
        } catch (XmlPullParserException e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }

    /**
     * Writes the metadata, with the modified time set to now and, while the editor is open, the
     * duration of its clips at its speed.
     */
    public void save() throws IOException {
        modifiedTime = System.currentTimeMillis();
        if (editor != null) {
            List clips = editor.getMediaItems();
            long total = 0;
            for (int i = 0; i < clips.size(); i++) {
                total += ((VideoClip) clips.get(i)).getDuration();
            }
            duration = total / editor.getPlaySpeed();
        }
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", true);
        xml.startTag("", "project");
        if (name != null) {
            xml.attribute("", "name", name);
        }
        xml.attribute("", "created", Long.toString(createdTime));
        xml.attribute("", "modified", Long.toString(modifiedTime));
        xml.attribute("", "duration", Long.toString(duration));
        if (exportedUri != null) {
            xml.attribute("", "exported_uri", exportedUri.toString());
        }
        xml.endTag("", "project");
        xml.endDocument();

        FileOutputStream out = new FileOutputStream(new File(path, FILE_NAME));
        try {
            out.write(writer.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    /**
     * Drops the editor, which the service releases on its own. Later saves keep the last
     * duration.
     */
    public void release() {
        editor = null;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setExportedUri(Uri exportedUri) {
        this.exportedUri = exportedUri;
    }
}
