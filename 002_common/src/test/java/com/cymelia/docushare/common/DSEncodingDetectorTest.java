/*
 * Checks DSEncodingDetector on small byte files and streams. getReader must skip a UTF-8 byte
 * order mark and decode the text after it as UTF-8. detect must class Latin-1 bytes as ASCII.
 * isAllASCII must stop being true at the first byte above 127.
 */
package com.cymelia.docushare.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cymelia.docushare.common.watcher.DiskResource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DSEncodingDetectorTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(byte[] bytes) throws IOException
    {
        File file = tmp.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void readsUtf8FileWithoutItsBom() throws IOException
    {
        // EF BB BF is the UTF-8 byte order mark, and C3 A9 is é in UTF-8. The reader must drop the
        // mark and give "hé".
        File file = write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', (byte) 0xC3, (byte) 0xA9 });
        BufferedReader reader = new BufferedReader(DSEncodingDetector.getReader(new DiskResource(file.getPath())));
        assertEquals("h\u00e9", reader.readLine());
        reader.close();
    }

    @Test
    public void detectsLatin1AsAscii() throws IOException
    {
        // A lone 0xE9 is not valid UTF-8, since é would take the two bytes C3 A9. Even so, the
        // test expects detect to return the ASCII constant for it.
        File file = write(new byte[] { 'c', 'a', 'f', (byte) 0xE9 });
        assertEquals(DSEncodingDetector.ASCII,
                DSEncodingDetector.detect(new BufferedInputStream(new FileInputStream(file))));
    }

    @Test
    public void isAllASCIIStopsAtByteAbove127() throws IOException
    {
        assertTrue(DSEncodingDetector.isAllASCII(new ByteArrayInputStream("plain".getBytes())));
        // 0x80 is 128, the first value past 7-bit ASCII, so this stream is not all ASCII.
        assertFalse(DSEncodingDetector.isAllASCII(new ByteArrayInputStream(new byte[] { 'a', (byte) 0x80 })));
    }
}
