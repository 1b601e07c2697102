/*
 * Copies preset document properties for one class into a DSProperties. The presets come from
 * FtpWatcher.properties in the config folder under the folder named by the system property
 * com.cymelia.docushare.install. When the file is missing, or an IOException occurs while reading
 * it, the method returns and props is left as it was.
 */
package com.cymelia.docushare.common.watcher;

import com.cymelia.docushare.DSSession;
import com.cymelia.docushare.property.DSProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FtpWatcherUtil
{
    private static final String CONFIG_FILE_NAME = "FtpWatcher.properties";

    /**
     * Presets the document properties that the watcher's settings give for the
     * class: the lines "className.property=value" of FtpWatcher.properties in
     * the config folder of the DocuShare home.
     */
    public static void presetDocProps(DSSession dss, String className, DSProperties props)
    {
        File file = new File(System.getProperty("com.cymelia.docushare.install")
                + File.separator + "config", CONFIG_FILE_NAME);
        if (!file.exists())
        {
            return;
        }
        Properties settings = new Properties();
        try
        {
            // Closing in finally releases the file even when load throws. The IOException then
            // reaches the catch below, which prints it and returns.
            InputStream in = new FileInputStream(file);
            try
            {
                settings.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            System.out.println("FtpWatcherUtil.presetDocProps: " + e.getMessage());
            return;
        }
        // The trailing dot matters: for className "Report", the key "Report.author=Reporter" sets
        // author to Reporter, while "Document.author" and "ReportX.author" are skipped.
        String prefix = className + ".";
        for (String key : settings.stringPropertyNames())
        {
            if (key.startsWith(prefix))
            {
                props.setPropValue(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
    }
}
