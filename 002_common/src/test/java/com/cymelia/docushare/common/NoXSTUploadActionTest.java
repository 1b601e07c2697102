/*
 * Checks how NoXSTUploadAction.preUpload builds the title and applies presets. Each test points
 * com.cymelia.docushare.install at a temporary folder. One test starts an RMI registry on a free
 * port with an AmberUtilAPI that answers 7 for the job sequence. The expected titles show which
 * parts of the title appear for given init arguments: root, "DS" with the job sequence, a
 * timestamp, and "PG" with the page taken from the file name. The last test shows that presets
 * come from FtpWatcher.properties for the given class.
 */
package com.cymelia.docushare.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymelia.docushare.DSException;
import com.cymelia.docushare.DSSession;
import com.cymelia.docushare.property.DSProperties;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NoXSTUploadActionTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new test instance for each test method, so what init sets in one test does not
     * carry over to the next.
     */
    private final NoXSTUploadAction action = new NoXSTUploadAction();

    @Before
    public void setUp()
    {
        // Points the FtpWatcher.properties lookup at the temporary root. Only the presets test
        // creates a config folder there.
        System.setProperty("com.cymelia.docushare.install", tmp.getRoot().getPath());
    }

    @After
    public void tearDown()
    {
        // Both properties are cleared so later tests do not see them; only the GlyphScan test sets
        // glyphscan.
        System.clearProperty("com.cymelia.docushare.install");
        System.clearProperty("com.cymelia.docushare.glyphscan");
    }

    /**
     * Binding port 0 lets the system pick a free port, which is then released. In
     * unreachableServerGivesJobSequenceZero nothing listens on it afterwards.
     */
    private static int freePort() throws IOException
    {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private DSProperties preUpload(DSSession dss, String customClass, String docName) throws DSException
    {
        // Passes null for the CSV metadata, directory structure, logger and header map, so these
        // tests depend on preUpload not needing them.
        return action.preUpload(dss, null, null, docName, null, customClass, null);
    }

    private String title(String docName) throws DSException
    {
        return (String) preUpload(new DSSession("localhost", "Document"), null, docName).getPropValue("title");
    }

    @Test
    public void titleHasRootJobSequenceTimestampAndPage() throws Exception
    {
        int port = freePort();
        Registry registry = LocateRegistry.createRegistry(port);
        AmberUtilAPI api = new AmberUtilAPI()
        {
            public int getScanJobSequence()
            {
                return 7;
            }
        };
        // Binds the object under the name AmberUtilAPI, the name in the lookup URL. Exporting on
        // port 0 lets RMI pick any port for the object.
        registry.rebind("AmberUtilAPI", UnicastRemoteObject.exportObject(api, 0));
        try
        {
            action.init("root", true, "yyyyMMdd", true, false);
            DSProperties props = preUpload(new DSSession("localhost:" + port, "Document"), null, "scan00000003.tif");
            String title = (String) props.getPropValue("title");
            // Worked case: sequence 7 gives DS007, yyyyMMdd gives eight digits, and
            // scan00000003.tif gives PG003, with the extension kept at the end.
            assertTrue(title, title.matches("root-DS007-\\d{8}-PG003\\.tif"));
        }
        finally
        {
            // Force-unexporting both objects releases the registry's port before another test
            // runs.
            UnicastRemoteObject.unexportObject(api, true);
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }

    @Test
    public void unreachableServerGivesJobSequenceZero() throws Exception
    {
        action.init("root", false, "yyyy", true, false);
        DSProperties props = preUpload(new DSSession("localhost:" + freePort(), "Document"), null, "a.pdf");
        // With nothing listening, the sequence falls back to 0, giving DS000. The title has no
        // date part, and for a.pdf no page part.
        assertEquals("root-DS000.pdf", props.getPropValue("title"));
    }

    @Test
    public void noRootKeepsFileNameAroundTimestamp() throws Exception
    {
        action.init("", true, "'stamp'", false, false);
        // With an empty root the title starts with the base name. The quoted pattern 'stamp'
        // formats as the literal text stamp, and .pdf stays last.
        assertEquals("report-stamp.pdf", title("report.pdf"));
    }

    @Test
    public void glyphScanLeavesPageNumberOut() throws Exception
    {
        System.setProperty("com.cymelia.docushare.glyphscan", "true");
        action.init("root", false, "yyyy", false, true);
        // With glyphscan set, scan00000003.tif gives just root.tif, with no PG003.
        assertEquals("root.tif", title("scan00000003.tif"));
    }

    @Test
    public void presetsOfTheClassAndUnknownClassFallsBackToDocument() throws Exception
    {
        File config = tmp.newFolder("config");
        Files.write(new File(config, "FtpWatcher.properties").toPath(),
                "Document.author=Scanner\nReport.author=Reporter\n".getBytes());
        // The session knows only the classes Document and Report.
        DSSession session = new DSSession("localhost", "Document", "Report");
        assertEquals("Reporter", preUpload(session, "Report", "a.pdf").getPropValue("author"));
        // The session has no class Nope, and the expected author shows that the Document presets
        // are used instead.
        assertEquals("Scanner", preUpload(session, "Nope", "a.pdf").getPropValue("author"));
    }
}
