/*
 * Checks MonitorWFlib.main, given the same three arguments as ModifyMonitor. It must swap
 * commons-fileupload-1.2.1 for 1.3.2 only in the WorkflowServer block's StartJVMClassPath. It must
 * also leave Monitor.xml untouched when config/Monitor.xml.new cannot be written.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MonitorWFlibTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void swapsJarOnWorkflowServerClassPathOnly() throws IOException {
		// The tomcat and Other blocks carry this same jar path. They must stay at 1.2.1, so the
		// expected text replaces only the occurrence preceded by "a.jar:".
		String other = "<StartJVMClassPath>lib/commons-fileupload-1.2.1.jar</StartJVMClassPath>\n";
		// In the WorkflowServer block a StartJVMParams line sits between Name and
		// StartJVMClassPath, so the edit has to reach past other lines of the block.
		String content = "<Server>\n<Name>tomcat</Name>\n" + other + "</Server>\n"
				+ "<Server>\n<Name>WorkflowServer</Name>\n<StartJVMParams>-Xmx256m</StartJVMParams>\n"
				+ "<StartJVMClassPath>lib/a.jar:lib/commons-fileupload-1.2.1.jar</StartJVMClassPath>\n"
				+ "</Server>\n<Server>\n<Name>Other</Name>\n" + other + "</Server>\n";
		File file = new File(tmp.newFolder("config"), "Monitor.xml");
		Files.write(file.toPath(), content.getBytes());
		MonitorWFlib.main(new String[] {"INFO", tmp.getRoot().getPath(), "Monitor.xml"});
		assertEquals(content.replace("a.jar:lib/commons-fileupload-1.2.1", "a.jar:lib/commons-fileupload-1.3.2"),
				new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void leavesFileWhenNewFileCannotBeWritten() throws IOException {
		// A directory named Monitor.xml.new in config blocks writing the new file, and the
		// original must then read back unchanged.
		File file = new File(tmp.newFolder("config", "Monitor.xml.new").getParentFile(), "Monitor.xml");
		Files.write(file.toPath(), "<Name>WorkflowServer</Name>\n".getBytes());
		MonitorWFlib.main(new String[] {"INFO", tmp.getRoot().getPath(), "Monitor.xml"});
		assertEquals("<Name>WorkflowServer</Name>\n", new String(Files.readAllBytes(file.toPath())));
	}
}
