/*
 * Returns a local file path for a bundled asset, copying the asset there on first use or when the
 * file is empty. getFilePathByAsset uses the app's external Downloads files directory when
 * external storage is mounted, and otherwise internal files storage, recording the choice in
 * useExternalDir. copyFile reads that flag to write to the same place, so it has to run after the
 * path has been chosen.
 */
package com.alnevex.nutil.comm;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelp {

	/**
	 * Set by getFilePathByAsset and read by copyFile; because it is static, it holds the choice
	 * made by the latest call.
	 */
	private static boolean useExternalDir = false;

	public static String getFilePathByAsset(Context context, String fileName) {

		String filePath = "";

		if (CommonTool.hasSdCard()){
			try {
				// A null external directory makes getAbsolutePath throw, and the catch then
				// switches to the internal path.
				filePath = context.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
				useExternalDir = true;
			}catch (Exception e){
				useExternalDir = false;
				filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
			}
		} else {
			useExternalDir = false;
			filePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;
		}

        File file = new File(filePath);

        if(file.exists() == false)
        {
            try {

            	// The empty file is created before copying. Copy failures are only logged, and the
            	// path is returned either way.
            	file.createNewFile();
            	copyFile(context, fileName);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
        	// An existing file that is not empty is never recopied, so a changed asset is not
        	// picked up.
        	if (file.length() == 0)
        		copyFile(context, fileName);
        }

        return filePath;
	}

	private static boolean copyFile(Context cxt, String fileName) {
		AssetManager manager = cxt.getAssets();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = manager.open(fileName);
			if (useExternalDir){
				String filePath = cxt.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + fileName;
				File file = new File(filePath);

				if(file.exists() == false)
				{
					file.createNewFile();

				}

				fos = new FileOutputStream(filePath);
			} else {
				// openFileOutput writes under the same name into the internal directory that
				// getFilesDir points to.
				fos = cxt.openFileOutput(fileName, Context.MODE_PRIVATE);
			}
			if (fos != null) {
				// Copies in 1 MB chunks until read returns -1.
				byte[] buff = new byte[1024 * 1024];
				int len = 0;
				while ((len = is.read(buff, 0, buff.length)) != -1) {
					fos.write(buff, 0, len);
				}
				fos.flush();

				is.close();
				fos.close();

				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
}
