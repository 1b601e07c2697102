/*
 * Updates the class-path line of one named server in a config file, swapping the 1.2.1 fileupload
 * jar name for 1.3.2. main takes a debug level, a home directory and a file name, then calls
 * updateFile on that file under the home's config directory. updateFile streams the file into a
 * .new copy. updateWFServer copies lines until it finds the target line, edits it and returns,
 * after which the rest is copied unchanged. Only when the copy completes is the original deleted
 * and the .new file renamed over it.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class MonitorWFlib {
	/**
	 * sp matches optional whitespace between tag parts and sc1 matches the rest of a line; both
	 * feed the full-line regexes in dsWFServerFind.
	 */
	static final String sp = "\\s*?";
	static final String sp1 = "\\s+";
	static final String sc1 = ".*";
	static final String classPathSeparator = System
			.getProperty("path.separator");

	static final String defDebugLvl = "DEBUG";
	static String debugLvl = "INFO";
	static String dsHome = ".";
	static String targetDir = "";
	static String targetFile = "";
	static String startTag = "<StartJVMClassPath>";
	static String closeTag = "</StartJVMClassPath>";

	/**
	 * Shows a dialog only when debugLvl equals DEBUG; at any other level the message is dropped.
	 */
	static void showMessage(String m, String t) {
		if (debugLvl.equals(defDebugLvl)) {
			JOptionPane.showMessageDialog(null, m, t,
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Patterns are matched in order: first a line holding only the WorkflowServer name element,
	 * then a later line that begins with the class-path start tag. String.matches needs the whole
	 * line to fit, so the first pattern allows only whitespace around the element, while the
	 * second accepts any text after the tag.
	 */
	static String[] dsWFServerFind = {
	sp + "<" + sp + "Name" + sp + ">" + sp + "WorkflowServer" + sp + "</" + sp
			+ "Name" + sp + ">" + sp,
			sp + "<" + sp + "StartJVMClassPath" + sp + ">" + sc1
	};

	public static void main(String args[]) {
		int i = 0;
		// read command line args
		debugLvl = args[i++];
		dsHome = args[i++];
		targetFile = args[i++];
		// the file to verify - and fix if needed - lives in the config directory
		targetDir = dsHome + File.separator + "config";
		try {
			showMessage("Using : [" + targetDir + " " + targetFile + "]","Debug");
			updateFile(targetDir, targetFile);
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(e.getMessage(),"Debug");
		}
		showMessage("Finished testing","Debug");
	}

	public static void updateFile(String dir, String fileName) {
		File srcFile = new File(dir + File.separator + fileName);
		File newFile = new File(dir + File.separator + fileName + ".new");
		System.out.println("Src " + srcFile.getAbsolutePath());
		FileInputStream inStream = null;
		FileWriter outWriter = null;
		boolean bWritten = false;
		try {
			inStream = new FileInputStream(srcFile);
			outWriter = new FileWriter(newFile);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			BufferedWriter writer = new BufferedWriter(outWriter);

			// find the WorkflowServer class path and update the fileupload jar
			updateWFServer(reader, writer, dsWFServerFind);

			// copy the rest of the file... line by line to avoid problems with
			// memory
			String line = null;
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.newLine();
			}
			writer.flush();
			writer.close();
			bWritten = true;
		} catch (IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (outWriter != null)
					outWriter.close();
			} catch (IOException e) {
			}
			// The original is deleted only after the .new file was fully written; if an
			// IOException occurred the source stays as it was and the .new file remains on disk.
			if (bWritten) {
				srcFile.delete();
				System.out.println(srcFile.getAbsolutePath() + " -> "
						+ newFile.getAbsolutePath());
				newFile.renameTo(srcFile);
			}
		}
	}

	/**
	 * Copies lines from reader to writer while stepping through patterns; index advances only on a
	 * match, so unrelated lines between two matches are copied unchanged. When the last pattern
	 * matches, that line is edited, written once and the method returns, leaving the reader just
	 * after it for the caller. If input ends first, every line has been copied unchanged.
	 */
	public static void updateWFServer(BufferedReader reader,
			BufferedWriter writer, String[] patterns) throws IOException {
		String line = null;
		int index = 0;
		while ((line = reader.readLine()) != null) {
			if (line.matches(patterns[index])) {
				index++;
				if (index == patterns.length) {
					System.out.println("[START]");
					int startIdx = line.indexOf(startTag);
					int closeIdx = line.indexOf(closeTag);
					// The jar name is replaced only when both the opening and closing tags sit on
					// this same line; a class path split across lines is written unchanged.
					if (startIdx > -1 && closeIdx > -1) {
						if (line.contains("commons-fileupload-1.2.1.jar")) {
							line = line.replaceAll(
									"commons-fileupload-1.2.1.jar",
									"commons-fileupload-1.3.2.jar");
						}
					}
					writer.write(line);
					writer.newLine();
					break;
				}
			}
			writer.write(line);
			writer.newLine();
		}
	}

}
