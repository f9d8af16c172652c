/*
 * Wraps a local replay file and captures its base name at construction. uniqueName prefixes "br_"
 * to that name, which the uploader then uses as the file name it uploads.
 */
package com.syvitia.sdk.battle;

import java.io.File;

/**
 * 战斗回放对象
 *
 */
public class IGGBattleRecord {
	private File localFile;
	private String baseName;

	/**
	 * 构造战斗对象
	 * 
	 * @param localFile
	 */
	public IGGBattleRecord(File localFile) {

		this.baseName = localFile.getName();
		this.localFile = localFile;
	}

	/**
	 * 获取文件的基础名称
	 * 
	 * @return
	 */
	public String getBaseName() {
		return baseName;
	}

	/**
	 * 获取指定的文件
	 * 
	 * @return
	 */
	public File getLocalFile() {
		return localFile;
	}

	/**
	 * 返回文件的唯一标识
	 * 
	 * @return
	 */
	public String uniqueName() {
		return "br_" + baseName;
	}
}
