/*
 * Plain holder for one entry in a file browser: its name, absolute path, whether it is a
 * directory, its length and a checked flag for selection.
 */
package cn.galnevan.mobile.crm.im.file.sdcard;

/**
 * 文件浏览的一项
 */
public class FileInfoBean {

	private String fileName;
	private String fileAbs; // 绝对路径
	/**
	 * Independent of fileLength; nothing here links the two.
	 */
	private boolean dir;
	private long fileLength;
	private boolean checked;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileAbs() {
		return fileAbs;
	}

	public void setFileAbs(String fileAbs) {
		this.fileAbs = fileAbs;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
