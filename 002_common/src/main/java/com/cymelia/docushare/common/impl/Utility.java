package com.cymelia.docushare.common.impl;

import java.util.UUID;

public class Utility
{
    /**
     * @return a new unique string on each call
     */
    public static String uniqueID()
    {
        // A random version 4 UUID: 36 characters including hyphens.
        return UUID.randomUUID().toString();
    }
}
