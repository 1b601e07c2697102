// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare.property;

import java.util.HashMap;
import java.util.Map;

public class DSProperties
{
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void setPropValue(String name, Object value)
    {
        values.put(name, value);
    }

    public Object getPropValue(String name)
    {
        return values.get(name);
    }
}
