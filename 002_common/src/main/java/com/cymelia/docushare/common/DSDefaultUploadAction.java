package com.cymelia.docushare.common;

import com.cymelia.docushare.DSException;
import com.cymelia.docushare.DSSession;
import com.cymelia.docushare.property.DSProperties;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base of the upload actions: prepares the properties of a document before it
 * is uploaded.
 */
public abstract class DSDefaultUploadAction
{
    /**
     * Returns the properties to upload the document with. NoXSTUploadAction's tests pass null for
     * csvmd, dirStruct, dslog and csvHdrMap.
     */
    public abstract DSProperties preUpload(DSSession dss, DSCsvMetadata csvmd, List dirStruct, String docName,
            Logger dslog, String customClass, Map csvHdrMap) throws DSException;
}
