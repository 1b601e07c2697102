// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare;

import com.cymelia.docushare.property.DSProperties;

public class DSClass
{
    public DSProperties createPrototype()
    {
        return new DSProperties();
    }
}
