// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare;

import java.util.HashMap;
import java.util.Map;

/**
 * A session on the server with the given id ("host" or "host:port") that
 * knows the given class names.
 */
public class DSSession
{
    private final Server server;
    private final Map<String, DSClass> classes = new HashMap<String, DSClass>();

    public DSSession(String serverID, String... classNames)
    {
        server = new Server(serverID);
        for (String name : classNames)
        {
            classes.put(name, new DSClass());
        }
    }

    public DSClass getDSClass(String name) throws DSException
    {
        DSClass dsClass = classes.get(name);
        if (dsClass == null)
        {
            throw new DSException("Unknown class: " + name);
        }
        return dsClass;
    }

    public Server getServer()
    {
        return server;
    }

    public static class Server
    {
        private final String id;

        Server(String id)
        {
            this.id = id;
        }

        public String getID()
        {
            return id;
        }
    }
}
