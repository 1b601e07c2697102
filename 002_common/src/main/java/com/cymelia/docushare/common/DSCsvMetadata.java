package com.cymelia.docushare.common;

/**
 * The CSV metadata handed to an upload action.
 */
public class DSCsvMetadata
{
}
