/*
 * Classifies a byte stream or file as either UTF-8 or US-ASCII and opens readers that decode with
 * the chosen charset. detect runs a strict UTF-8 decoder over 512-byte blocks and falls back to
 * US-ASCII when no block decodes or reading fails. The getReader methods read the source twice.
 * The first pass detects the charset. The second uses a freshly opened stream that skips the
 * three-byte UTF-8 byte order mark when hasBOM finds one, so the reader never returns U+FEFF as
 * its first character.
 */
package com.cymelia.docushare.common;

import com.cymelia.docushare.common.watcher.DiskResource;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

/**
 * DSEncodingDetector is a utility class used to detect the encoding of plain
 * text documents. Supported encodings are "UTF-8" and "US-ASCII".
 */
public class DSEncodingDetector
{
    /**
     * The byte order mark as a decoded char; hasBOM compares the first decoded line against it.
     */
    public static final String UTF8_BOM = "\uFEFF";
    public static final String UTF8 = "UTF-8";
    public static final String ASCII = "US-ASCII";

    /**
     * Detects charset encoding
     *
     * @param bufferedInputStream Buffered input stream (will not be closed)
     * @return Detected charset encoding
     * @throws IOException if the stream cannot be read
     */
    public synchronized static String detect(InputStream bufferedInputStream)
            throws IOException
    {
        // Any failure inside detectCharset, including an empty stream, yields US-ASCII rather than
        // an exception.
        return detectCharset(bufferedInputStream, Charset.forName(UTF8)) ? UTF8
                : ASCII;
    }

    /**
     * Determines if the contents from the input stream if of the specified
     * charset
     *
     * @param input A buffered InputStream
     * @param charset A <code>Charset</code> to be checked against
     */
    private static boolean detectCharset(InputStream input, Charset charset)
    {
        boolean identified = false;
        try
        {
            // A fresh decoder keeps the default error actions, which report malformed input by
            // throwing; identify relies on that exception.
            CharsetDecoder decoder = charset.newDecoder();
            decoder.reset();
            byte[] buffer = new byte[512];
            // The read comes before the identified test, so once a block decodes, one more read
            // happens and the loop stops. The result is true if any block decodes, e.g. when the
            // first block fails and the second succeeds.
            while (input.read(buffer) != -1 && !identified)
            {
                identified = identify(buffer, decoder);
            }
            // On a stream without mark support, reset throws and the catch returns false.
            input.mark(0);
            input.reset();
            return identified;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static boolean identify(byte[] bytes, CharsetDecoder decoder)
    {
        try
        {
            decoder.decode(ByteBuffer.wrap(bytes));
        }
        catch (CharacterCodingException e)
        {
            return false;
        }
        return true;
    }

    /**
     * Tests for 7-bit ASCII
     * 
     * @param f a <code>File</code> to be tested
     */
    public synchronized static boolean isAllASCII(File f) throws IOException
    {
        return isAllASCII(new FileInputStream(f));
    }

    /**
     * Tests for 7-bit ASCII
     * 
     * @param inputStream a <code>InputStream</code> to be tested
     */
    public synchronized static boolean isAllASCII(InputStream inputStream)
            throws IOException
    {
        boolean ret = true;
        InputStream in = inputStream;
        int c = -1;

        do
        {
            // read returns 0..255, or -1 at end, so the first byte with the high bit set ends the
            // scan with false. An empty stream returns true, and the stream is not closed here.
            c = in.read();
            if (c > 127)
            {
                ret = false;
                break;
            }
        } while (c != -1);

        return ret;
    }

    public synchronized static BufferedReader getReader(File f)
            throws IOException
    {
        // The detection stream is closed and the file reopened so that decoding starts again at
        // byte zero.
        InputStream in = new BufferedInputStream(new FileInputStream(f));
        String encoding = DSEncodingDetector.detect(in);
        in.close();
        in = new BufferedInputStream(new FileInputStream(f));
        // The three skipped bytes are the UTF-8 encoding of the byte order mark; a US-ASCII result
        // never skips.
        if (encoding.equals(UTF8) && hasBOM(f))
            in.skip(3);
        BufferedReader rd = new BufferedReader(new InputStreamReader(in,
                encoding));
        return rd;
    }

    public static boolean hasBOM(File f)
    {
        boolean retVal = false;
        try
        {
            // Decodes the first line as UTF-8 and checks for a leading U+FEFF. A missing file or
            // read error prints a message and gives false, and the result is printed to standard
            // output either way.
            FileInputStream fis = new FileInputStream(f);
            BufferedReader r = new BufferedReader(new InputStreamReader(fis,
                    "UTF8"));
            String line = r.readLine();
            if (line != null)
                retVal = line.startsWith(UTF8_BOM);
            r.close();
        }
        catch (Exception e)
        {
            System.out.println("hasBOM Exception: " + e.getMessage());
        }
        System.out.println("hasBOM : " + retVal);
        return retVal;
    }

    public synchronized static InputStreamReader getReader(
            DSWatchedResource wr) throws IOException
    {
        // getInputStream is called twice, once for detection and once for the returned reader; the
        // BOM check opens the file at the resource's path directly.
        InputStream is = wr.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);
        String encoding = DSEncodingDetector.detect(bis);
        bis.close();
        bis = new BufferedInputStream(wr.getInputStream());
        
        if (encoding.equals(UTF8) && hasBOM(new File(wr.getPath())))
            bis.skip(3);
        InputStreamReader ir = new InputStreamReader(bis, encoding);
        return ir;
    }
    
    public static void main(String[] args)
    {
        try {
            new FileInputStream(args[0]);
            // Prints the decoded content of the file named by the first argument, read through the
            // resource-based getReader.
            DSWatchedResource wr = new DiskResource(args[0]);
            InputStreamReader br = DSEncodingDetector.getReader(wr);
            StringBuffer sb = new StringBuffer();
            char[] xstBuffer = new char[2000];
            int count;
            while((count = br.read(xstBuffer))>0)
            {
                sb.append(xstBuffer, 0, count);
            }
            System.out.println(sb.toString());
                
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
