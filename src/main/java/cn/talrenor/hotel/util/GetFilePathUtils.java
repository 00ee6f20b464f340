/*
 * Lists the plain file names in a folder and picks the first one starting with a date prefix;
 * getCompleteFileName takes a list like the one getFileName returns.
 */
package cn.talrenor.hotel.util;

import java.io.File;
import java.util.ArrayList;

/**
 * 封面图片文件查找
 */
public class GetFilePathUtils {

	/**
	 * 取得目录下的文件名，目录不存在时返回空列表
	 */
	public static ArrayList<String> getFileName(String dirPath) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles gives null when the path is missing or is not a folder, hence the check.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					names.add(f.getName());
				}
			}
		}
		return names;
	}

	/**
	 * 取得以日期（yyyyMMdd）开头的完整文件名，没有时返回null
	 */
	public static String getCompleteFileName(ArrayList<String> fileNames, String dateStr) {
		if (fileNames != null) {
			for (String name : fileNames) {
				// The first match in listing order wins, and listFiles gives no fixed order, so
				// two files for one date give either one.
				if (name.startsWith(dateStr)) {
					return name;
				}
			}
		}
		return null;
	}
}
