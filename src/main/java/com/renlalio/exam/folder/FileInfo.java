/*
 * Plain data holder for one file-list entry, with fields read and written directly.
 */
package com.renlalio.exam.folder;

/**
 * 用于描述文件的信息::是否是文件夹，文件所在路径 文件包含的文件个数，文件的名字
 */
public class FileInfo {
	public boolean directory;
	public String path;
	public int children;
	public String name;
	
}
