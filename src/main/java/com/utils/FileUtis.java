/*
 * Builds paths under the app's directory on external storage and returns null when storage isn't
 * mounted. fileName only composes the path, while filePath also creates the directory.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

//文件工具类
public class FileUtis {

	/**
	 * 
	 * @return null内存卡不存在
	 */
	public static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		System.out.println(" sd卡的路径==" + sdDir);
		return sdDir == null ? null : sdDir.toString();
	}

	public static String fileName(String str) {
		String sdPath = getSDPath();
		return sdPath == null ? null : sdPath + Comm.appfileName + str;
	}

	/**
	 * 
	 * @param str
	 *            文件夹的名称
	 * @param ss
	 *            文件名称
	 * @return 返回此目录中的文件的绝对路径，内存卡不存在时为null
	 */
	public static String filePath(String str, String ss) {
		String sdPath = getSDPath();
		if (sdPath == null) {
			return null;
		}
		// The pieces are joined without separators, so filePath("/img/", "a.jpg") yields the
		// storage root followed by /WeiZhiShu/img/a.jpg.
		String path = sdPath + Comm.appfileName + str;
		// 创建目录
		File files = new File(path);
		if (!files.exists()) {
			files.mkdirs();
		}
		return path + ss;
	}

}
