/*
 * Checks that DSCommonProperties reads its settings from <home>/config/DSCommon.properties. It
 * also checks that update writes the given settings back and keeps one InstanceID across saves,
 * and that setDS22CookiesSupport saves its flag at once. The file is written by hand once for the
 * whole class. The later tests change that same file, so a0_ and a_ must run before b_ and c_,
 * which the name order ensures.
 */
package com.cymelia.docushare.common.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * DSCommonProperties keeps its settings in static fields and loads the file
 * once: the tests run in name order on one DocuShare home.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DSCommonPropertiesTest
{
    /**
     * A class rule keeps the folder, and the static file inside it, for all four tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File file;

    @BeforeClass
    public static void writeFileByHand() throws IOException
    {
        file = new File(tmp.newFolder("config"), "DSCommon.properties");
        // The file has no InstanceID, so any InstanceID that b_ reads back was written by update.
        Files.write(file.toPath(), "AdminEmail=a@example.com\nDs22Cookies=true\nTrashExpiration=30\n".getBytes());
    }

    /**
     * Parses the file directly, so the assertions see what is on disk rather than what
     * DSCommonProperties holds in memory.
     */
    private static Properties read() throws IOException
    {
        Properties props = new Properties();
        InputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        return props;
    }

    @Test
    public void a0_failedFirstLoadIsNotKept() throws IOException
    {
        // a0_ sorts before a_ because '0' comes before '_'. A home without the file reads the
        // admin email as null, and the next instance on the real home must still load the file.
        assertEquals(null, new DSCommonProperties(tmp.newFolder("missing").getPath()).getAdminEmail());
        assertEquals("a@example.com", new DSCommonProperties(tmp.getRoot().getPath()).getAdminEmail());
    }

    @Test
    public void a_gettersReadTheFile()
    {
        DSCommonProperties common = new DSCommonProperties(tmp.getRoot().getPath());
        assertEquals("a@example.com", common.getAdminEmail());
        assertTrue(common.getDS22CookiesSupport());
        // The text "30" in the file must come back as the int 30.
        assertEquals(30, common.getTrashExpiration());
    }

    @Test
    public void b_updateWritesSettingsAndKeepsInstanceID() throws IOException
    {
        DSCommonProperties common = new DSCommonProperties(tmp.getRoot().getPath(), "admin@example.com", true, false,
                "smtp.example.com", "25", null);
        assertTrue(common.update());
        Properties props = read();
        assertEquals("admin@example.com", props.getProperty("AdminEmail"));
        assertEquals("smtp.example.com", props.getProperty("SMTP_HOST"));
        assertEquals("false", props.getProperty("Ds22Cookies"));
        String instanceID = props.getProperty("InstanceID");
        // update must have written a non-empty InstanceID even though the file started without
        // one.
        assertFalse(instanceID.isEmpty());
        assertTrue(common.update());
        // A second update must keep that same InstanceID rather than write a new one.
        assertEquals(instanceID, read().getProperty("InstanceID"));
    }

    @Test
    public void c_setDS22CookiesSupportSaves() throws IOException
    {
        // b_ left Ds22Cookies at false, so reading "true" back proves this setter writes to the
        // file.
        assertTrue(new DSCommonProperties(tmp.getRoot().getPath()).setDS22CookiesSupport(true));
        assertEquals("true", read().getProperty("Ds22Cookies"));
    }
}
