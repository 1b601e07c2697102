// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare.connect;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public class DSConnect
{
    public static Remote connect(String url)
            throws MalformedURLException, NotBoundException, RemoteException
    {
        return Naming.lookup(url);
    }
}
