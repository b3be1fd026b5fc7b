/*
 * Writes timestamped lines to log files through a lazily created singleton. Every instance method
 * is synchronized on that singleton, so concurrent writers run one at a time. appendLogDefault and
 * appendLog pass the storage log directory to appendLine. appendLine creates the directory,
 * prefixes a formatted time and switches from append to overwrite once the file exceeds the size
 * limit. log and logLine go through writeLog, whose body is empty, so they write nothing.
 */
package com.drarivik.utils.log;

import android.util.Log;

import com.cleanmaster.security.util.PackageInfoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class FileLog {

	/**
	 * Holder idiom: the instance is created when getInstance first touches the holder class.
	 */
	private static class SingletonHolder{
		public static final FileLog instance = new FileLog();
	}
	
	public synchronized static FileLog getInstance() {
		return SingletonHolder.instance;
	}
	
	boolean enabled = false;
	
	// no-op
	public synchronized void writeLog(String name, String content){
	}
	
	public synchronized void appendLog(final String name, final String content, final int length){
		appendLine(StorageUtils.getLogDir(), name, content, length);
	}
	
	public synchronized void appendLogDefault(final String name, final String content){
		// 1024 * 1024 is 1,048,576 bytes, so a file past 1 MiB is restarted by the next line.
		appendLog(name, content, 1024 * 1024);
	}
	
	/**
	 * Appends a timestamped line to the file; once the file is larger than length
	 * (and length > 0) it is overwritten instead of appended to.
	 * @param path : dir path name
	 * @param name : file name
	 * @param content : text
	 * @param length : max log file length
	 */
	public synchronized void appendLine(final String path, final String name, final String content, final int length){
		File file;
		FileWriter writer = null;
		try{
			
			File dir    		= new File(path);
			// mkdir creates only the last directory level, and its failure is ignored. If a parent
			// is missing, the FileWriter below throws, and the exception is logged.
			dir.mkdir();
			boolean bAppend 	= true;
			String time 		= dateFormat.format(new Date(System.currentTimeMillis()));
			String line 		= time + content + "\r\n";
			file        		= new File(dir.getAbsolutePath() + "/" + name);
			// Size is checked before writing, so a file can exceed length by one line. For
			// example, at 1,048,577 bytes with a limit of 1,048,576, the next write replaces the
			// whole file with that single line. A length of 0 or less disables the limit.
			if(length > 0 && file.length() > length){
				bAppend 		= false;
			}
			writer = new FileWriter(file.getAbsolutePath(), bAppend);
			writer.write(line);
			writer.flush();
			// On success, the finally block closes the writer a second time, which has no effect
			// on an already closed FileWriter.
			writer.close();
		}catch(Exception e){
			Log.e(PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance().getApplicationContext()), "FileWriter writeLog exception....");
			e.printStackTrace();
		} finally {
			closeQuietly(writer);
		}
	}
	
	private synchronized void closeQuietly(final FileWriter writer){
		if(writer != null){
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public synchronized void log(String content){
		String fileName = "mobileduba.log";

		writeLog(fileName, content);
	}
	
	public synchronized void logLine(String content){
		String fileName = "mobileduba.log";

		writeLog(fileName, content + "\n");
	}

	private final int          pid         = android.os.Process.myPid();
	/**
	 * The pattern letter kk gives hours 1 to 24, so midnight prints as 24. SimpleDateFormat is not
	 * thread-safe, but it is used only inside the synchronized appendLine.
	 */
	private final SimpleDateFormat dateFormat  = new SimpleDateFormat("[yyyy-MM-dd kk:mm:ss:SSS] ");
}
