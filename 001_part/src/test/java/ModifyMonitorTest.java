import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModifyMonitorTest {
	/**
	 * The leading space keeps the flag apart from the existing parameters, so "-Xmx512m" becomes
	 * "-Xmx512m -Dcom...=true".
	 */
	static final String FLAG = " -Dcom.xerox.docushare.mimetypelowercase=true";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Besides returning the edited file, this asserts that Monitor.xml.DfsBak holds the content
	 * exactly as it was before the run.
	 */
	private String run(String content) throws IOException {
		File file = new File(tmp.newFolder("config"), "Monitor.xml");
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		ModifyMonitor.main(new String[] {"INFO", tmp.getRoot().getPath(), "Monitor.xml"});
		assertEquals(content, read(new File(file.getPath() + ".DfsBak")));
		return read(file);
	}

	private static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void addsFlagInTomcatBlockOnly() throws IOException {
		String content = "<Servers>\n<Server>\n<Name>tomcat</Name>\n"
				+ "<StartJVMParams>-Xmx512m</StartJVMParams>\n</Server>\n<Server>\n"
				+ "<Name>WorkflowServer</Name>\n<StartJVMParams>-Xmx256m</StartJVMParams>\n</Server>\n</Servers>\n";
		// Only the StartJVMParams after <Name>tomcat</Name> gains the flag. The WorkflowServer
		// block's -Xmx256m stays as it is, so the single replace of "-Xmx512m<" is the whole
		// expected change.
		assertEquals(content.replace("-Xmx512m<", "-Xmx512m" + FLAG + "<"), run(content));
	}

	@Test
	public void keepsFlagThatIsAlreadyThere() throws IOException {
		String content = "<Server>\n<Name>tomcat</Name>\n<StartJVMParams>-Xmx512m" + FLAG
				+ "</StartJVMParams>\n</Server>\n";
		// When the flag is already there, the output must equal the input, with no second copy
		// added.
		assertEquals(content, run(content));
	}

	@Test
	public void leavesFileWhenBackupFails() throws IOException {
		// Creating config/Monitor.xml.DfsBak/locked turns the backup path into a non-empty
		// directory, so the backup cannot be written there. The two getParentFile calls climb back
		// to config.
		File file = new File(tmp.newFolder("config", "Monitor.xml.DfsBak", "locked").getParentFile().getParentFile(), "Monitor.xml");
		Files.write(file.toPath(), "<Name>tomcat</Name>\n".getBytes(StandardCharsets.UTF_8));
		ModifyMonitor.main(new String[] {"INFO", tmp.getRoot().getPath(), "Monitor.xml"});
		// The file still names tomcat, yet it must stay unchanged because the backup step failed
		// first.
		assertEquals("<Name>tomcat</Name>\n", read(file));
	}
}
