/*
 * Deletes the material cache folder under external storage, and does nothing unless that storage
 * is mounted. delFolder empties a folder through delAllFile and then deletes the folder itself.
 * delAllFile removes plain files directly and hands each subfolder back to both methods, because
 * File.delete only removes empty directories.
 */
package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

import android.os.Environment;

import java.io.File;

public class ClearScreenLockerSDMaterialFile {


	public static void clearFile() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			delFolder(Environment.getExternalStorageDirectory().getPath() + "/.prettymakeup/.material");
		}
	}

	/**
	 * 功能：删除指定文件夹下所有文件
	 */
	private static boolean delAllFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {
				temp = new File(path + File.separator + tempList[i]);
			}
			// Plain files are deleted in place; directories are first emptied and then removed by
			// the two calls below.
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件

				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				// The result is true only when a subfolder was found. A folder holding only files
				// returns false even after they are deleted.
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 功能：删除文件夹
	 * 
	 * @param folderPath
	 */
	private static void delFolder(String folderPath) {
		if (folderPath == null) {
			return;
		}
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			java.io.File myFilePath = new java.io.File(folderPath);
			myFilePath.delete(); // 删除空文件夹
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
