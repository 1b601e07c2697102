/*
 * Holds common server configuration in static fields and persists it to config/DSCommon.properties
 * under the install home through a DSCommonPropsBean. Every field is static, so constructors and
 * setters on any instance change the values seen by all instances. Setters only change the static
 * copies, and update pushes them into the bean and writes the file. Most getters load the bean
 * once and then read the cached bean, not the static fields. When the file cannot be loaded,
 * getters return null, 0 or false; getThreePermissionMode and getIdleMinutes fall back to their
 * own defaults instead.
 */
package com.cymelia.docushare.common.impl;

import com.cymelia.docushare.impl.server.DSCommonPropsBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DSCommonProperties
{
    // these are "bootstrapping" configuration items default to installation
    
    private static final String _sConfigFileName
        = "DSCommon.properties";
    /**
     * Defaults to the install directory system property; constructors that take a home overwrite
     * it for every instance.
     */
    private static String _sHome
        = System.getProperty("com.cymelia.docushare.install");
    private static boolean _bDS22CookiesSupport = false;
    private static boolean _bDebug = false;
    private static boolean _bSubscriptions = false;
    private static boolean _bThreePermissionMode = true;
    private static String _sAdminEmail = null;
    /**
     * Cached loaded bean; null means it has not been loaded yet or the last load failed, so the
     * next getter tries the file again.
     */
    private static DSCommonPropsBean _dscpb = null;
    private static String _sUnixUser = "nobody";
    private static String _sUnixGroup = "nobody";
    private static String _sConfigFile = null;
    private static String _sOSArchitecture = "32";
    private static String _sSMTPServer = null;
    private static String _sSMTPPort = null;
    private static int _idleMinutes = 10;
    private static String _sAmberStyle = null;
    private static String _sMarket = null;    
    private static String _sMarketName = null;

    /**
     * Used by the public seven-argument constructor. It derives the config path from the home,
     * e.g. home /opt/ds gives /opt/ds/config/DSCommon.properties with a Unix separator.
     */
    private DSCommonProperties(String sHome, String sAdminEmail, boolean bSubscriptions,
            boolean bDS22CookiesSupport, String sAmberStyle )
    {
        _sHome = sHome;
        _sAdminEmail = sAdminEmail;
        _bSubscriptions = bSubscriptions;
        _bDS22CookiesSupport = bDS22CookiesSupport;
        _sConfigFile = _sHome + File.separator + "config"
        + File.separator + _sConfigFileName;
        _sAmberStyle = sAmberStyle;        
    }
    
    public DSCommonProperties(String sHome, String sAdminEmail,
            boolean bSubscriptions, boolean bDS22CookiesSupport,
            String sSMTPServer, String sSMTPPort, String sAmberStyle)
    {
        // Chaining sets home, email, flags and path before the SMTP values are stored.
        this(sHome, sAdminEmail, bSubscriptions, bDS22CookiesSupport, sAmberStyle);
        _sSMTPServer = sSMTPServer;
        _sSMTPPort = sSMTPPort;
    }

    /**
     * Keeps the current shared home: the install property, unless an earlier constructor replaced
     * it.
     */
    public DSCommonProperties()
    {
        _sConfigFile = _sHome + File.separator + "config"
                + File.separator + _sConfigFileName;
    }

    /**
     * Replaces the shared home and recomputes the path, but an already cached bean is kept and
     * still used.
     */
    public DSCommonProperties(String sHome)
    {
        _sHome = sHome;
        _sConfigFile = _sHome + File.separator + "config"
                + File.separator + _sConfigFileName;
    }

    public void setUnixUser(String sUnixUser)
    {
        _sUnixUser = sUnixUser;
    }
    
    public String getUnixUser()
    {
        return _sUnixUser;
    }

    /**
     * The comparison ignores case, so "xrx" and "XRX" both store an empty string. A null is stored
     * as is, and parseFile then leaves the file's market and brand untouched.
     */
    public void setMarket(String sMarket) {
        
        //Market is XRX or empty for Vanilla DocuShare, which is exactly the same
        if(sMarket!=null && sMarket.equalsIgnoreCase("XRX"))
        {
            sMarket="";
        }
        _sMarket = sMarket;
    }
    
    public void setMarketName(String sMarketName)
    {
        _sMarketName = sMarketName;
    }
    
    public String getMarketName(){
        return _sMarketName;
    }
    
    public String getMarket()
    {
        return _sMarket;        
    }
    
    public void setUnixGroup(String sUnixGroup)
    {
        _sUnixGroup = sUnixGroup;
    }
    
    public String getUnixGroup()
    {
        return _sUnixGroup;
    }
    
    public void setThreePermissionMode(boolean bThreePermissionMode)
    {
        _bThreePermissionMode = bThreePermissionMode;
    }

    /**
     * Once the bean is loaded, the file's value wins over whatever setThreePermissionMode stored;
     * the static field is returned only when loading fails. For example, after
     * setThreePermissionMode(false) with a file holding true, this returns true until update
     * writes false into the bean.
     */
    public boolean getThreePermissionMode()
    {
        boolean bThreePermissionMode = _bThreePermissionMode;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            bThreePermissionMode = _dscpb.getThreePermissionMode();
        }
        return bThreePermissionMode;
    }

    public void setSMTP_HOST(String sSMTPServer)
    {
        _sSMTPServer = sSMTPServer;
    }

    public void setSMTP_PORT(String sSMTPPort)
    {
        _sSMTPPort = sSMTPPort;
    }

    public void setOSArchitecture(String sOSArchitecture)
    {
        _sOSArchitecture = sOSArchitecture;
    }

    /**
     * The debug property is parsed with Boolean, so any text other than "true" (in any case) gives
     * false. All static settings are then written through parseFile. Returns false if the file
     * could not be loaded or saved.
     */
    public boolean update()
    {
        String sDebug
            = System.getProperty("com.cymelia.docushare.install.debug");
        if (sDebug != null)
        {
            _bDebug = new Boolean(sDebug).booleanValue();
        }
        boolean bResult = parseFile();
        return bResult;
    }

    private boolean loadConfigFile() 
    {
        boolean bResult = false;

        // A new bean replaces any cached one before loading. On failure it is reset to null so
        // that callers do not read from a bean whose load threw.
        _dscpb = new DSCommonPropsBean();
        try 
        {
            _dscpb.load(_sConfigFile);
            bResult = true;
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println(
                "DSCommonProperties.loadConfigFile: caught FileNotFoundException "
                + fnfe.getMessage());
        }
        catch (IOException ioe)
        {
            System.out.println(
                "DSCommonProperties.loadConfigFile: caught IOException "
                + ioe.getMessage());
        }
        if (!bResult)
        {
            _dscpb = null;
        }
        return bResult;
    }

    private boolean saveConfigFile()
    {

        boolean bResult = false;
        
        try 
        {
    		
    		/*
    		 * The instanceID is set the first time this runs.
    		 * If the instanceID is not set, create a unique ID and set it. 
    		 */
    		String sInstanceID = _dscpb.getInstanceID();
    		// An ID is generated only when the stored one is null, empty or "no value" in any
    		// case, so an existing ID survives every save. A new ID is two Utility.uniqueID
    		// results joined.
    		if (
    				( sInstanceID == null ) ||			// null
    				( sInstanceID.equals("") ) ||		// empty
    				( sInstanceID.equalsIgnoreCase("no value") )  // set to "no value"
    			)
    		{
    			String sID = Utility.uniqueID();
    			sID += Utility.uniqueID();
    			_dscpb.setInstanceID(sID);
    		}
            
            // Runs whether or not the ID was just created, so each successful call writes the bean
            // to the config path.
            _dscpb.store(_sConfigFile);
            bResult = true;
        }
        catch (FileNotFoundException fnfe)
        {
            System.out.println(
                "DSCommonProperties.saveConfigFile: caught FileNotFoundException "
                + fnfe.getMessage());
        }
        catch (IOException ioe)
        {
            System.out.println(
                "DSCommonProperties.saveConfigFile: caught IOException "
                + ioe.getMessage());
        }

        return bResult;
    }

    private boolean parseFile()
    {
        boolean bResult = true;

        // Loads only when no bean is cached, so values already in memory are reused and then
        // overwritten from the static fields below.
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }

        if (bResult)
        {
            // These eight values are passed to the bean even when null; the guarded values below
            // keep the file's value when their static field is null.
            _dscpb.setAdminEmail(_sAdminEmail);
            _dscpb.setEnableSubscriptions(_bSubscriptions);
            _dscpb.setDs22Cookies(_bDS22CookiesSupport);
            _dscpb.setDSFileOwnerUser(_sUnixUser);
            _dscpb.setDSFileOwnerGroup(_sUnixGroup);
            _dscpb.setSMTP_HOST(_sSMTPServer);
            _dscpb.setSMTP_PORT(_sSMTPPort);
            _dscpb.setThreePermissionMode(_bThreePermissionMode);
            if (_sMarket != null)
            {
                _dscpb.setMarket(_sMarket);
            }
            
            // The market is also stored as the company brand.
            if (_sMarket!=null )
            {
                // A non-null market is written twice, once as market and once as company brand.
                _dscpb.setCompanyBrand(_sMarket);
            }
            // Architecture starts as "32", so it is written unless a caller set it to null.
            if(_sOSArchitecture != null)
            {
                _dscpb.setOSArchitecture(_sOSArchitecture);
            }
            
            if(_sMarketName != null)
            {
                _dscpb.setMarketName(_sMarketName);
            }

            bResult = saveConfigFile();
        }
        
        return bResult;
    }

    /**
     * On load failure this returns false, the same value as a disabled setting.
     */
    public boolean getDS22CookiesSupport()
    {
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            bResult = _dscpb.getDs22Cookies();
        }
        return bResult;
    }

    /**
     * Unlike the other setters, this writes to the bean and saves at once without changing the
     * static _bDS22CookiesSupport. A later update therefore writes the static value back over it.
     */
    public boolean setDS22CookiesSupport(boolean bDS22CookiesSupport)
    {
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            _dscpb.setDs22Cookies(bDS22CookiesSupport);
            bResult = saveConfigFile();
        }
        return bResult;
    }

    public String getAdminEmail()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getAdminEmail();
        }
        return sResult;
    }

    public String getSMTP_HOST()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSMTP_HOST();
        }
        return sResult;
    }

    public String getSMTP_PORT()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSMTP_PORT();
        }
        return sResult;
    }

    public String getOSArchitecture()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getOSArchitecture();
        }
        return sResult;
    }

    public String getCurrentVersion()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getVersion();
        }
        return sResult;
    }

    public String getSystemDomainName()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.systemDomainName();
        }
        return sResult;
    }

    public String getCurrentUpdates()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getPatchesInstalled();
        }
        return sResult;
    }

    public boolean getEnabledSubscriptions()
    {
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            bResult = _dscpb.getEnableSubscriptions();
        }
        return bResult;
    }

    public String getSiteAccess()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSiteAccess();
        }
        return sResult;
    }

    public String getSiteName()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSiteName();
        }
        return sResult;
    }

    public String getInstanceID()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getInstanceID();
        }
        return sResult;
    }

    public String getGroupCreation()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getGroupAuthority();
        }
        return sResult;
    }

    public String getAccountCreationAuthority()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getAccountAuthority();
        }
        return sResult;
    }

    public boolean getEnabledUndelete()
    {
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            bResult = _dscpb.getEnableUndelete();
        }
        return bResult;
    }

    /**
     * Returns 0 when the file cannot be loaded.
     */
    public int getTrashExpiration()
    {
        int iResult = 0;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            iResult = _dscpb.getTrashExpiration();
        }
        return iResult;
    }

    /**
     * Reads the same bean values as getSMTP_HOST and getSMTP_PORT.
     */
    public String getSMTPServer()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSMTP_HOST();
        }
        return sResult;
    }

    public String getSMTPPort()
    {
        String sResult = null;
        boolean bResult = true;
        if (_dscpb == null)
        {
            bResult = loadConfigFile();
        }
        if (bResult)
        {
            sResult = _dscpb.getSMTP_PORT();
        }
        return sResult;
    }
    
    public void setIdleMinutes(int idleMinutes)
    {
        _idleMinutes = idleMinutes;   
    }
    
    /**
     * Unlike the other getters, this reloads the file on every call and replaces the cached bean;
     * the default 10 is returned only when loading fails.
     */
    public int getIdleMinutes()
    {
        int iResult = 10; // default to 10
        boolean bResult = true;
        
        bResult = loadConfigFile();
        
        if ( bResult == true )
        {           
            iResult = _dscpb.getIdleMinutes(); 
        }      
        
        return iResult;
    }
}
