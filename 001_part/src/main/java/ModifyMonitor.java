/*
 * Makes sure each start-parameter line inside one named server block of a config file carries a
 * fixed system property. main takes a debug level, a home directory and a file name from the
 * arguments, then points updateFile at that file under the home's config directory. updateFile
 * first copies the file to a .DfsBak backup through copyFile. It then deletes the original and
 * rebuilds it line by line from that backup, retrying the rebuild up to five times. The static
 * fields set in main are read again inside updateFile.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ModifyMonitor {
	static final String defDebugLvl = "DEBUG";
	static String debugLvl = "INFO";
	static String dsHome		= ".";
	static String targetDir	= "";
	static String targetFile  = "";
	
	public static void main(String args[]) {	
		int argNum = 0;		
		// read command line args
		debugLvl = args[argNum++];
		dsHome   = args[argNum++];
		targetFile = args[argNum++];
		// the file to verify - and fix if needed - lives in the config directory
		targetDir = dsHome + File.separator + "config";
		ModifyMonitor mm = new ModifyMonitor();
		try {						
			System.out.println("Using : ["+targetDir+" "+ targetFile +"]");
			mm.updateFile(targetDir, targetFile);			
		} catch (Exception e) {				
			e.printStackTrace();
			System.out.println(e.getMessage());					
		}		
		System.out.println("Finished testing");
	}

	public void updateFile(String path, String file) {
		String fileName = null;
		File source = null;
		File sourceBak = null;
		String sourcePath = null;
		
		fileName = file;
		sourcePath = targetDir + File.separator + fileName;
		source = new File(sourcePath);
		// The backup sits next to the file, e.g. app.cfg gives app.cfg.DfsBak, and is the only
		// input for the rewrite below.
		sourceBak = new File(targetDir, fileName + ".DfsBak");
		
		// A stale backup is removed first: deletion is tried up to ten times with a 200 ms pause
		// after each failure, about two seconds at most, and the code moves on whether or not it
		// succeeded.
		if (sourceBak.exists()) {
			System.out.println("updateFile: DfsBak exists, let's delete it first");
			int MaxTry = 10;
			boolean delSuccess = false;
			int delCount = 0;			
			do {
				delSuccess = sourceBak.delete();
				if (!delSuccess) {
					try {
						Thread.sleep(200);
					} catch (Exception e) {
						System.out.println("updateFile: delete " + fileName + " tried:" + delCount + " times. met exception " + e.getMessage());
						e.printStackTrace();
					}
				}
				delCount++;
			} while (false == delSuccess && delCount < MaxTry);		
			System.out.println("updateFile: source bak delete done");
		}

		boolean bCopyResult = copyFile(source, sourceBak);
		System.out.println("updateFile: copy source to sourceBak result="+bCopyResult);
		// Without a fresh backup there is nothing to rebuild from, so the original is left
		// untouched.
		if (!bCopyResult) {
			return;
		}

		boolean bUpgradeSuccess = false;
		int maxTryTime = 5;
		int tryTime = 0;
		// Each pass rebuilds the file from the backup; the loop stops after the first pass that
		// ends without an IOException, or after the fifth pass.
		do {
			tryTime++;
			System.out.println("updateFile - : try time: " + tryTime);
			// The original is deleted with the same ten-try retry, then recreated by the output
			// stream below.
			if (source.exists()) {
				System.out.println("updateFile - : source exists, try to delete it " + tryTime);
				int MaxTry = 10;
				boolean delSuccess = false;
				int delCount = 0;			
				do {
					delSuccess = source.delete();
					if (!delSuccess) {
						try {
							Thread.sleep(200);
						} catch (Exception e) {
							System.out.println("updateFile: delete " + fileName + " tried:" + delCount + " times. met exception " + e.getMessage());
							e.printStackTrace();
						}
					}
					delCount++;
				} while (false == delSuccess && delCount < MaxTry);		
				System.out.println("updateFile: source delete done");
			}

			boolean bInsideDSServerSection = false;
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				fis = new FileInputStream(sourceBak);
				fos = new FileOutputStream(source);
				// Both sides use UTF-8; readLine drops line terminators and newLine writes the
				// platform separator, so line endings follow the running system.
				BufferedReader in = new BufferedReader(new InputStreamReader(fis, "UTF8"));
				BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
				String line = null;
				while ((line = in.readLine()) != null) {

					// The flag is set by the name marker checked further down, after this block,
					// so the marker line itself is never edited; the lines after it, up to and
					// including the one holding </Server>, are.
					if (bInsideDSServerSection ) {
						if (line.contains("</Server>")) {
							// jump out
							bInsideDSServerSection  = false;							
						}
						// inside the server block, the line should be like <StartJVMParams> ... </StartJVMParams>
						if (line.contains("</StartJVMParams>")) {
							// Lines that already carry the property are written back unchanged, so
							// rerunning does not add it twice; otherwise the property is inserted,
							// after a space, just before the closing tag, e.g.
							// <StartJVMParams>-Xmx512m</StartJVMParams> gets the property appended
							// after -Xmx512m.
							if (line.contains("-Dcom.xerox.docushare.mimetypelowercase=true")) {								
							} else {
								line = line.replaceAll("</StartJVMParams>", " -Dcom.xerox.docushare.mimetypelowercase=true</StartJVMParams>");
							}
						}																		
					}

					if (line.contains("<Name>tomcat</Name>")) {
						// go into the tomcat server tag block
						bInsideDSServerSection = true;
					}

					out.write(line);
					out.newLine();
				}
				out.flush();
				out.close();
				in.close();
				// Reached only after the whole backup has been copied and the writer flushed and
				// closed.
				bUpgradeSuccess = true;
			} catch (IOException e) {
				System.out.println("updateFile - Error occurs when try to update idol cfg file"+e.getMessage());
				bUpgradeSuccess = false;
				e.printStackTrace();
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					System.out.println("updateFile - fis.close"+e.getMessage());
				}
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					System.out.println("updateFile - fos.close"+e.getMessage());
				}											
			}
			if (bUpgradeSuccess || tryTime >= maxTryTime) {
				break;
			}
		} while (true);

		if (tryTime >= maxTryTime) {
			System.out.println("updateFile ERROR - failed" + tryTime);
		}		
		System.out.println("updateFile - finished");
	}

	/**
	 * Copies src to dst byte for byte in 1024-byte chunks, overwriting dst; returns true only when
	 * the copy finishes without an IOException, otherwise prints both absolute paths and returns
	 * false.
	 */
	private boolean copyFile(File src, File dst) {
		InputStream in;
		OutputStream out;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
			in.close();
			out.close();			
			return true;
		} catch (IOException e) {
			System.out.println("copyFile: met exception " + e.getMessage() + " srcFile=" + src.getAbsolutePath() + " destFile=" + dst.getAbsolutePath());
		}	
		return false;
	}
}
