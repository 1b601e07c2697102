package com.cymelia.docushare.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * A resource that a watcher hands on for upload.
 */
public interface DSWatchedResource
{
    /**
     * DiskResource opens a new stream on each call, and the caller closes it.
     */
    InputStream getInputStream() throws IOException;

    String getPath();
}
