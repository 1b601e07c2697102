package com.cymelia.docushare.common;

import com.cymelia.docushare.DSClass;
import com.cymelia.docushare.DSException;
import com.cymelia.docushare.DSSession;
import com.cymelia.docushare.common.watcher.FtpWatcherUtil;
import com.cymelia.docushare.connect.DSConnect;
import com.cymelia.docushare.impl.util.GlyphScanUtil;
import com.cymelia.docushare.property.DSProperties;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Upload action that builds the document title from a root name, scan job sequence, timestamp and
 * TIFF page number.
 */
public  class NoXSTUploadAction extends DSDefaultUploadAction
{

    private final String SCAN_DEF_TIMESTAMP_FORMAT = "MM/dd/yy HH:mm:ss";
    
    private boolean enableTimestamp = false;  
    private boolean enableJobSequence = false;
    private String titleRoot = "";
    private boolean enableGlyphScan = false;
    // The date/time format to use for name "stamping"
    private String sTimestampFormat =SCAN_DEF_TIMESTAMP_FORMAT;
    
    /**
     * 
     * @param docRoot root title for scanned document 
     * @param enTS enable time stamp to document name
     * @param tsFormat timestamp format to use
     * @param enJS enable job sequence number to document name
     * @param enGlyph enable glyphscan on document 
     */
    public void init(String docRoot, 
                        boolean enTS, 
                        String tsFormat,
                        boolean enJS,
                        boolean enGlyph) {
        
        this.enableTimestamp = enTS;
        this.sTimestampFormat = tsFormat;
        this.enableJobSequence = enJS;
        this.titleRoot = docRoot;
        this.enableGlyphScan = enGlyph;
    }
    @Override
    public DSProperties preUpload(DSSession dss, DSCsvMetadata csvmd, List dirStruct, String docName,
            Logger dslog, String customClass, Map csvHdrMap) throws DSException
    {
        // Returns null when the session or document name is missing.
        if (!(dss == null || docName == null)){
            DSProperties docProt = null;
            String classToUse = (customClass == null) ? "Document" : customClass;
            DSClass docClass = null;

            try {
            	// Try to get the DSClass for the class name supplied				
                docClass = dss.getDSClass(classToUse);
            }
            catch (DSException e) {
                log(dslog, "warn", "Document class name supplied \"" + classToUse +
                            "\" is invalid, switching back to " + "Document");
            }
            // if we still dont have a DSClass, then its invalid and default to "Document"
            if (docClass == null) {
                classToUse = "Document";
                docClass = dss.getDSClass(classToUse);
            }
            docProt = docClass.createPrototype();
            FtpWatcherUtil.presetDocProps(dss, classToUse, docProt);
            log(dslog, "debug", "preUpload: SMB Glyphscan off, XST off.");
            // The format comes from init(). Its default is "MM/dd/yy HH:mm:ss".
            SimpleDateFormat sdf = new SimpleDateFormat(this.sTimestampFormat);
            Date d = new Date();
            String timeStamp = sdf.format(d);

            String myTitle = getDocumentName(dss, this.titleRoot, docName, timeStamp, dslog);
            docProt.setPropValue("title", myTitle);
            return docProt;
            
        }
        return null;
    }
    
    /**
     * This method will dynamicly create a title/name for the doc based on the root title, job sequence,
     *   timestamp and page number.
     * @return String.
     **/
    public String getDocumentName(final DSSession dss, final String root, final String fn, final String timeStamp, final Logger dslog)
    {
        int curJobSequence = 0;
        if(enableJobSequence) {
            // Get the job sequence number.
            try {
                String serverIDString = dss.getServer().getID().toString();
                // A server ID with no port gets ":1099" appended, e.g. "host" becomes
                // "//host:1099/AmberUtilAPI".
                if (serverIDString.indexOf(":") == -1){
                	serverIDString += ":1099";
                }
                String rmiURL = "//" + serverIDString + "/AmberUtilAPI";
                AmberUtilAPI amberUtilAPI = (AmberUtilAPI)DSConnect.connect(rmiURL);
                if (amberUtilAPI!=null) {
                    curJobSequence = amberUtilAPI.getScanJobSequence();
                }
            } catch(Exception e) {
                // On any failure the sequence stays 0, so the title still gets "-DS000" when job
                // sequence is enabled.
                curJobSequence = 0;
                this.log(dslog, "warn", " get AmberUtilAPI for scan job sequence failed. Exception: " + e.getMessage());
            }
        }
        // Now do the "title" for just this document
        String fileName = fn.toLowerCase();
        NumberFormat nf = NumberFormat.getInstance();
        // At least three digits and no grouping: 7 gives "007", and 1234 stays "1234".
        nf.setMinimumIntegerDigits(3);
        nf.setGroupingUsed(false);
        String title = "";
        boolean enPageNum = false;
        int pageNum = 0;
        String pageStr = "";
        // Page numbers are taken only from .tif/.tiff names containing "0000". The test uses the
        // lower-cased name.
        if ((fileName.endsWith(".tif") || fileName.endsWith(".tiff")) && fileName.contains("0000"))
        {
            enPageNum = true;
            // Example: "scan00000012.tif" becomes "scan00000012". Its last 8 characters "00000012"
            // parse to 12, which formats as "012".
            String pageNumStr1 = fileName.replaceAll("\\.tif{1,2}", "");    // throw away the file extension
            int sIdx1 = pageNumStr1.length() - 8 ;
            if (sIdx1 < 0) sIdx1 = 0;
            String pageNumStr = pageNumStr1.substring(sIdx1);
            try {
                pageNum = Integer.parseInt(pageNumStr);
                pageStr = nf.format(pageNum);
            }
            catch (Exception em) {
                // If the page number isn't a number, use the last 3 characters.
                int sIdx2 = pageNumStr1.length() - 3;
                // When the name has fewer than 3 characters, the whole name is used.
                if (sIdx2 < 0) sIdx2 = 0;
                pageStr = pageNumStr1.substring(sIdx2);
            }
        }
        // From here the original-case name is used. The extension, dot included, is kept as
        // postfix even when a root title replaces the name.
        fileName = fn;
        String postfix = "";
        // If we have a passed in "name" for the document
        if (root!=null && root.length()>0) {
            int idx = fileName.lastIndexOf(".");
            if (idx >= 0) {
                postfix = fileName.substring(idx);
            }
            title = root;
        }
        else  { // no name provided, so just use existing file name
            int idx = fileName.lastIndexOf(".");
            if (idx>=0) {
                postfix = fileName.substring(idx);
                title = fileName.substring(0, idx); // get rid of the extension
            }
            else {
                title = fileName;
            }
        } 
        
        if (enableJobSequence) {
            title += "-DS"+nf.format(curJobSequence);
        }
        if (enableTimestamp) {
            title += "-"+timeStamp;
        }
        if (enPageNum) {
            // The page suffix is added only when GlyphScan is off globally or disabled for this
            // action. Example: root "Scan", sequence 5, page 12 gives
            // "Scan-DS005-<timestamp>-PG012.tif".
            if ( ! GlyphScanUtil.isEnabled() || ! enableGlyphScan) {
                // If Glyphscan is not in use, then attach the page number.
                title += "-PG"+pageStr;
            }
        }        
        title += postfix;
       
        return title;
    }
    
    
    /**
     * With no logger the message goes to stdout. An unrecognised level logs at info.
     */
    private static void log(Logger logger, String level, String str) {
        if (logger == null){
            System.out.println(str);
        }
        else if ("debug".equalsIgnoreCase(level)){
            logger.debug(str);
        }
        else if ("info".equalsIgnoreCase(level)){
            logger.info(str);
        }
        else if ("warn".equalsIgnoreCase(level)){
            logger.warn(str);
        }
        else if ("error".equalsIgnoreCase(level)){
            logger.error(str);
        }
        else if ("fatal".equalsIgnoreCase(level)){
            logger.fatal(str);
        }
        else{
            logger.info(str);
        }
    }

}
