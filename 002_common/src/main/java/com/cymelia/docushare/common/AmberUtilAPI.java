package com.cymelia.docushare.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The DocuShare server's utility API, looked up over RMI as
 * "//host:port/AmberUtilAPI".
 */
public interface AmberUtilAPI extends Remote
{
    /**
     * This is a remote call, so an unreachable server gives RemoteException.
     */
    int getScanJobSequence() throws RemoteException;
}
