// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare;

public class DSException extends Exception
{
    public DSException(String message)
    {
        super(message);
    }
}
