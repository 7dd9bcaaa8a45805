package com.alnevex.nutil.file;

import android.content.Context;
import android.os.Environment;

import com.alnevex.nutil.comm.CommonTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件操作辅助类
 * 
 */
public class FileHelp {
	/**
	 * 如果有 SD 卡 则存储在外部存储的下载目录中 <br>
	 * 如果没有 SD 卡 则存储在 Package 的内部存储中
	 * @param context Context
	 * @param fileName 文件名称
	 * @return	存储全路径
	 */
	public static String getFilePath(Context context, String fileName) {
		File file = null;
		if (CommonTool.hasSdCard()) { // 存储在外部磁盘
			file = context.getApplicationContext().getExternalFilesDir(
					Environment.DIRECTORY_DOWNLOADS);
		} else { // 存储在内部存储
			file = context.getApplicationContext().getFilesDir();
		}

		return file.getAbsolutePath() + "/" + fileName;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param sourceFile
	 *            源文件
	 * @param targetFile
	 *            目标文件
	 * @throws Exception
	 */
	public static void copyFile(String sourceFile, String targetFile)
			throws Exception {

		File sourceTempFile = new File(sourceFile);
		if (!sourceTempFile.exists()) {
			throw new Exception("\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728");
		}
		File targetFileTemp = new File(targetFile);
		if (!targetFileTemp.getParentFile().exists()) {
			targetFileTemp.getParentFile().mkdirs();
		}
		// The empty target created here is overwritten from the start by the copy.
		if (!targetFileTemp.exists()) {
			targetFileTemp.createNewFile();
		}
		// copyFile uses the stream copy, not fileChannelCopy.
		fileStreamCopy(sourceTempFile, targetFileTemp);
	}

	/**
	 * NIO 方法拷贝资源 快速拷贝文件
	 * 
	 * @param sourceFile 源文件
	 * @param targetFile 目标文件
	 * @throws Exception
	 */
	public static void fileChannelCopy(File sourceFile, File targetFile)
			throws Exception {
		FileInputStream fi = new FileInputStream(sourceFile);
		FileOutputStream fo = new FileOutputStream(targetFile);
		FileChannel in = fi.getChannel();// 得到对应的文件通道
		FileChannel out = fo.getChannel();// 得到对应的文件通道
		// Copies in.size() bytes starting at position 0. The target is opened without append, so
		// its earlier content is replaced.
		in.transferTo(0, in.size(), out);// 连接两个通道，并且从
											// in通道读取，然后写入
											// out通道
		fi.close();
		in.close();
		fo.close();
		out.close();
	}

	/**
	 * 数组Steam拷贝文件
	 * 
	 * @param sourceFile 源文件
	 * @param tartgetFile 目标文件
	 * @throws Exception
	 */
	private static void fileStreamCopy(File sourceFile, File tartgetFile)
			throws Exception {
		FileInputStream fis = new FileInputStream(sourceFile);
		FileOutputStream fos = new FileOutputStream(tartgetFile);
		byte[] buffer = new byte[2 * 1024];
		int offerset = 0;
		// The loop ends when read returns -1 at the end of the source.
		while ((offerset = fis.read(buffer)) > 0) {
			fos.write(buffer, 0, offerset);
		}
		fos.flush();
		fis.close();
		fos.close();
	}
	
	/**
	 * 往文件中写入文本 
	 * @param text 要写入的文本 
	 * @param targetFilePath 写入到文件
	 */
	public static void writeAllTextToFile(String text , String targetFilePath) throws Exception {
		File targetF = new File(targetFilePath) ; 
		if(!targetF.exists()){
			if(!targetF.getParentFile().exists()){
				targetF.getParentFile().mkdirs() ; 
			}
			targetF.createNewFile() ; 
		}
		
		// Not in append mode: the whole file is replaced by the UTF-8 bytes of text.
		FileOutputStream fo = new FileOutputStream(targetF) ; 
		fo.write(text.getBytes("UTF-8")); 
		fo.flush() ; 
		fo.close() ; 
	}
	
	/**
	 * 读取文件中的String
	 * @param file 要读取的文件
	 * @return 文件文本，文件不存在或过大时返回空串
	 * @throws Exception
	 */
	public static String readAllTextByFile(File file) throws Exception {
		if(!file.exists()){
			return "" ; 
		}
		// A byte array cannot hold more than Integer.MAX_VALUE bytes, so such files return "", the
		// same as a missing file.
		if(file.length() > Integer.MAX_VALUE){
			return "" ; 
		}
		int length = (int) file.length() ; 
		byte[] temp = new byte[length] ; 
		FileInputStream fs = new FileInputStream(file) ; 
		fs.read(temp) ; 
		fs.close() ; 
		return new String(temp , "UTF-8") ; 
	}


}
