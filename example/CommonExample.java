/*
 * Runs the library end to end. It writes the common settings to
 * <dsHome>/config/DSCommon.properties and prints them back. It then serves AmberUtilAPI from a
 * counter in an RMI registry on a free localhost port. Finally it runs NoXSTUploadAction.preUpload
 * for each file name given after dsHome, printing the title and any Document presets from
 * FtpWatcher.properties.
 */
import com.cymelia.docushare.DSSession;
import com.cymelia.docushare.common.AmberUtilAPI;
import com.cymelia.docushare.common.NoXSTUploadAction;
import com.cymelia.docushare.common.impl.DSCommonProperties;
import com.cymelia.docushare.property.DSProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

/**
 * The library's example: java -Dcom.cymelia.docushare.install=<dsHome>
 * -cp "002_common/target/classes:002_common/target/lib/*"
 * example/CommonExample.java <dsHome> <file name>...
 */
public class CommonExample
{
    /** The server's part: a counter of scan jobs. */
    static class ScanJobCounter implements AmberUtilAPI
    {
        /**
         * Shared across all calls, so the uploads in one run get job sequences 1, 2, 3 and so on.
         */
        private int sequence = 0;

        /**
         * RMI may serve calls on different threads, hence synchronized. The pre-increment makes
         * the first answer 1.
         */
        public synchronized int getScanJobSequence()
        {
            return ++sequence;
        }
    }

    public static void main(String[] args) throws Exception
    {
        String dsHome = args[0];

        // the common settings, in <dsHome>/config/DSCommon.properties
        DSCommonProperties common = new DSCommonProperties(dsHome, "admin@example.com", false, false,
                "smtp.example.com", "25", null);
        // The market is set before update, so it goes into the file; the quotes in the printout
        // make an empty value visible.
        common.setMarket("XRX");
        System.out.println("update: " + common.update());
        System.out.println("admin email: " + common.getAdminEmail());
        System.out.println("SMTP: " + common.getSMTP_HOST() + ":" + common.getSMTP_PORT());
        System.out.println("market: \"" + common.getMarket() + "\"");
        System.out.println("instance ID: " + common.getInstanceID());

        // the server's part: the AmberUtilAPI in an RMI registry on a free localhost port
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Binding port 0 and closing the socket finds a port that is free at that moment for the
        // registry.
        Registry registry = LocateRegistry.createRegistry(port);
        ScanJobCounter counter = new ScanJobCounter();
        registry.rebind("AmberUtilAPI", UnicastRemoteObject.exportObject(counter, 0));

        // Reads the presets here only to know which property names to print. The tests show that
        // preUpload applies them itself from the file under com.cymelia.docushare.install, which
        // the usage line sets to dsHome.
        Properties presets = new Properties();
        File presetFile = new File(dsHome + File.separator + "config", "FtpWatcher.properties");
        if (presetFile.exists())
        {
            InputStream in = new FileInputStream(presetFile);
            presets.load(in);
            in.close();
        }

        NoXSTUploadAction action = new NoXSTUploadAction();
        // These are the same flags as the full-title test, with a date-time pattern instead, so
        // each title carries Scan, a DS sequence, a timestamp and, when the name gives one, a
        // page.
        action.init("Scan", true, "yyyyMMdd-HHmmss", true, false);
        DSSession session = new DSSession("localhost:" + port, "Document");
        // Starts at 1 because args[0] is dsHome.
        for (int i = 1; i < args.length; i++)
        {
            DSProperties props = action.preUpload(session, null, null, args[i], null, null, null);
            System.out.println(args[i] + " -> title: " + props.getPropValue("title"));
            for (String key : presets.stringPropertyNames())
            {
                // Only the Document keys are printed, the only class the session knows.
                if (key.startsWith("Document."))
                {
                    String name = key.substring("Document.".length());
                    System.out.println("    " + name + ": " + props.getPropValue(name));
                }
            }
        }

        // Unexporting both objects lets the RMI threads end, so the JVM can exit when main
        // returns.
        UnicastRemoteObject.unexportObject(counter, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }
}
