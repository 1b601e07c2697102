package com.cymelia.docushare.common.watcher;

import com.cymelia.docushare.common.DSWatchedResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file on disk as a watched resource; each getInputStream() opens it anew.
 */
public class DiskResource implements DSWatchedResource
{
    private final String path;

    public DiskResource(String path)
    {
        this.path = path;
    }

    public InputStream getInputStream() throws IOException
    {
        // A missing path, or a path that is a folder, throws FileNotFoundException here. The
        // caller must close the stream.
        return new FileInputStream(path);
    }

    public String getPath()
    {
        return path;
    }
}
