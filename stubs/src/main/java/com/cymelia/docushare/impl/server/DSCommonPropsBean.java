// Stand-in of the DocuShare server's API: just what 002_common calls.
package com.cymelia.docushare.impl.server;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The settings of DSCommon.properties, each keyed by its member's name. A
 * missing key reads as null, false or 0; setting null removes the key.
 */
public class DSCommonPropsBean
{
    private final Properties props = new Properties();

    public void load(String file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            props.load(in);
        }
        finally
        {
            in.close();
        }
    }

    public void store(String file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            props.store(out, null);
        }
        finally
        {
            out.close();
        }
    }

    private void set(String key, String value)
    {
        if (value == null)
        {
            props.remove(key);
        }
        else
        {
            props.setProperty(key, value);
        }
    }

    public String getInstanceID()
    {
        return props.getProperty("InstanceID");
    }

    public String getAdminEmail()
    {
        return props.getProperty("AdminEmail");
    }

    public String getSMTP_HOST()
    {
        return props.getProperty("SMTP_HOST");
    }

    public String getSMTP_PORT()
    {
        return props.getProperty("SMTP_PORT");
    }

    public String getOSArchitecture()
    {
        return props.getProperty("OSArchitecture");
    }

    public String getVersion()
    {
        return props.getProperty("Version");
    }

    public String getPatchesInstalled()
    {
        return props.getProperty("PatchesInstalled");
    }

    public String getSiteAccess()
    {
        return props.getProperty("SiteAccess");
    }

    public String getSiteName()
    {
        return props.getProperty("SiteName");
    }

    public String getGroupAuthority()
    {
        return props.getProperty("GroupAuthority");
    }

    public String getAccountAuthority()
    {
        return props.getProperty("AccountAuthority");
    }

    public String systemDomainName()
    {
        return props.getProperty("systemDomainName");
    }

    public boolean getThreePermissionMode()
    {
        return Boolean.parseBoolean(props.getProperty("ThreePermissionMode"));
    }

    public boolean getEnableSubscriptions()
    {
        return Boolean.parseBoolean(props.getProperty("EnableSubscriptions"));
    }

    public boolean getDs22Cookies()
    {
        return Boolean.parseBoolean(props.getProperty("Ds22Cookies"));
    }

    public boolean getEnableUndelete()
    {
        return Boolean.parseBoolean(props.getProperty("EnableUndelete"));
    }

    public int getTrashExpiration()
    {
        return Integer.parseInt(props.getProperty("TrashExpiration", "0"));
    }

    public int getIdleMinutes()
    {
        return Integer.parseInt(props.getProperty("IdleMinutes", "0"));
    }

    public void setInstanceID(String value)
    {
        set("InstanceID", value);
    }

    public void setAdminEmail(String value)
    {
        set("AdminEmail", value);
    }

    public void setDSFileOwnerUser(String value)
    {
        set("DSFileOwnerUser", value);
    }

    public void setDSFileOwnerGroup(String value)
    {
        set("DSFileOwnerGroup", value);
    }

    public void setSMTP_HOST(String value)
    {
        set("SMTP_HOST", value);
    }

    public void setSMTP_PORT(String value)
    {
        set("SMTP_PORT", value);
    }

    public void setMarket(String value)
    {
        set("Market", value);
    }

    public void setCompanyBrand(String value)
    {
        set("CompanyBrand", value);
    }

    public void setOSArchitecture(String value)
    {
        set("OSArchitecture", value);
    }

    public void setMarketName(String value)
    {
        set("MarketName", value);
    }

    public void setThreePermissionMode(boolean value)
    {
        set("ThreePermissionMode", String.valueOf(value));
    }

    public void setEnableSubscriptions(boolean value)
    {
        set("EnableSubscriptions", String.valueOf(value));
    }

    public void setDs22Cookies(boolean value)
    {
        set("Ds22Cookies", String.valueOf(value));
    }
}
