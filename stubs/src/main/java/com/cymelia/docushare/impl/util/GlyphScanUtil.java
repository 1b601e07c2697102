// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare.impl.util;

public class GlyphScanUtil
{
    /** Whether the server's GlyphScan is on: the system property com.cymelia.docushare.glyphscan. */
    public static boolean isEnabled()
    {
        return Boolean.getBoolean("com.cymelia.docushare.glyphscan");
    }
}
