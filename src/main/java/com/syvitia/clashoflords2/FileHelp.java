/*
 * Static helpers for files on the device: deleting, copying and zipping files and folders,
 * renaming images, resuming a copy out of the app assets, and building paths under the app's
 * private data folder or external storage. No state is shared besides the path constants. Each
 * method stands alone, except that delAllFile and delFolder call each other to clear nested
 * folders, and ZipFolder drives the recursive ZipFiles.
 */
package com.syvitia.clashoflords2;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileHelp { 
	
	
	//delete a file
	public static boolean DeleteFile(String filePath)
	{
		// Returns true when the file was never there or was deleted; false only when delete fails.
		File file = new File(filePath);
		if(file.exists())
		{
			return file.delete();
		}
		
		return true;
	}
	
	/**
	 * Inserts the version just before the last dot, e.g. ("game.db", 3) gives "game3.db"; a name
	 * with no dot yields null.
	 */
	public static String GetDBNameWithVer(String sOldName, int version)
	{
		// find the last '.'
		int index = sOldName.lastIndexOf('.');
		if(index > -1)
		{
			return new StringBuffer(sOldName).insert(index, version+"").toString();
		}
		return null;
	}
	
	//create a directory
	public static boolean CreatePathFile(String strPathName)
	{
		// The mkdirs result is ignored, so true comes back even when the folder could not be made.
		File file = new File(strPathName);
		if(!file.exists())
		{
			file.mkdirs();
		}
		return true;
	}
	
	
	public final static String PACKAGE_NAME = "com.syvitia.clashoflords2";
	
	public static String GetPhoneDataBase(String pDbName)
	{
		return DB_PATH + "/databases/" +pDbName;
	}
	
	public static String GetPhoneData(String pPathName)
	{
		return DB_PATH + "/" + pPathName;
	}
	
	public static String getSDPath(){ 
        String sdDir = null; 
        // Returns "" rather than null when external storage is not mounted, so callers can
        // concatenate without a null check.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在 
        if(sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().toString();//获取根目录
        } 
        if( sdDir == null )
        	sdDir = "";
        return sdDir; 
   
    }
	
	public static boolean isExist(String filePath){
		return  new File(filePath).exists();        		   
	}
	
	//将asset中的指定文件追加复制到目标目录
	public static void copyAssets(Context context, String asset_filepath, String destPath){
		//检查目标文件是否已存在
		File file = new File(destPath + asset_filepath);
		// Bytes already at the destination are taken as a copied prefix, so an interrupted copy
		// resumes: a 3000-byte asset with 1000 bytes present skips 1000 and appends the last 2000.
		// This is correct only when the existing file really is a prefix of this asset.
		long lengthDest = 0;
		if (file.exists()) {
			lengthDest = file.length();
		}
		
		AssetManager assetManager = context.getAssets();
		
		InputStream isZWriter = null;
		OutputStream osZDes = null;
		String[] files = null;
		try {
			// Only top-level asset names are listed, so asset_filepath has to name a file in the
			// assets root, not a subfolder path.
			files = assetManager.list("");
		} catch (IOException e1) {
			Log.e("tag", "Failed to get asset file list.", e1);
		}
		for(String filename : files){
			boolean isOK = (filename.equals(asset_filepath))?true:false;
			if(isOK){
				Log.v("test",asset_filepath);
				try {
					isZWriter = assetManager.open(filename); 
					
					// 如果文件只有部分被复制，则需要跳过已经复制的部分
					isZWriter.skip(lengthDest);
					// Append mode keeps the prefix that was skipped in the input.
					osZDes = new FileOutputStream(destPath  + filename, true);
					copyFile(isZWriter, osZDes);

					isZWriter.close();
					osZDes.flush();
					osZDes.close();

				} catch (IOException e) {
					Log.e("tag", "Failed to copy asset file: " + filename, e);
				}   
			}
		}
		
    }
	
	/**
	 * Copies until end of stream with a 1 KB buffer; neither stream is closed here, so the caller
	 * closes both.
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException { 
		byte[] buffer = new byte[1024];
		int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }   
	
	
	//文件拷贝 直接拷贝到目的地  dest为全路径
	public static boolean copyFile(File sourceFile, String dest){
		 // Overwrites dest with a 5 KB buffered copy; any exception, such as a missing source,
		 // returns false.
		 try{ 
		    FileInputStream in = new FileInputStream(sourceFile); 
		    BufferedInputStream inBuff=new BufferedInputStream(in); 
	
		    FileOutputStream out = new FileOutputStream(dest); 
		    BufferedOutputStream outBuff=new BufferedOutputStream(out); 
		    
		    byte[] b = new byte[5*1024]; 
		    int len = 0; 
		    while((len = inBuff.read(b)) != -1){ 
		        outBuff.write(b, 0, len); 
		    } 
		    outBuff.flush(); 
		    
		    inBuff.close(); 
		    outBuff.close(); 
		    out.close(); 
		    in.close(); 
		    
		    return true;
		   } catch(Exception e){ 
		      e.printStackTrace(); 
		   }
		   
		  return false; 
	}
	
	//文件拷贝 直接拷贝到目的地  dest为全路径
	public static boolean copyFile(String source, String dest){

		 try{ 
			 // Refuses to copy a path onto itself, because opening dest for output would truncate
			 // the source before it is read; the check compares text case-insensitively, so two
			 // different spellings of one path still pass.
			 if(source.equalsIgnoreCase(dest))
				 return false;
			 
		    FileInputStream in = new FileInputStream(source); 
		    BufferedInputStream inBuff=new BufferedInputStream(in); 
	
		    FileOutputStream out = new FileOutputStream(dest); 
		    BufferedOutputStream outBuff=new BufferedOutputStream(out); 
		    
		    byte[] b = new byte[5*1024]; 
		    int len = 0; 
		    while((len=inBuff.read(b)) != -1){ 
		        outBuff.write(b, 0, len); 
		    } 
		    outBuff.flush(); 
		    
		    inBuff.close(); 
		    outBuff.close(); 
		    out.close(); 
		    in.close(); 
		    	
		    return true;
		   } catch(Exception e){ 
		      e.printStackTrace(); 
		   }
		   
		  return false; 
	}
	
	
	/**
	 * Writes the file at oriFilePath+directory into the zip under the entry name directory,
	 * recursing into folders; names stay relative to oriFilePath, so the archive keeps the folder
	 * structure below it.
	 */
	private static void ZipFiles(String oriFilePath, String directory, ZipOutputStream outStream) throws Exception {   
        Log.v("XZip", "ZipFiles(String, String, ZipOutputStream)");  
        if(outStream == null) return;
        
        File file = new File(oriFilePath + directory);   
        if (file.isFile()) {   
            ZipEntry zipEntry =  new ZipEntry(directory);   
            FileInputStream inputStream = new FileInputStream(file);   
            try {
                outStream.putNextEntry(zipEntry);   
                int len = -1;   
                byte[] buffer = new byte[4096];   
                while((len=inputStream.read(buffer)) != -1){   
                    outStream.write(buffer, 0, len);   
                }   
                outStream.closeEntry();   
            } finally {
                inputStream.close();
            }
        }   
        else{   
             //递归遍历该目录   
             String fileList[] = file.list();   
             if(fileList.length <=0)
             {//如果是空目录，则添加一个空的zipEntry信息；
            	 // The trailing separator marks the entry as a directory, so empty folders survive
            	 // in the archive.
            	 ZipEntry zipEntry =  new ZipEntry(directory + File.separator );   
            	 outStream.putNextEntry(zipEntry);
            	 outStream.closeEntry();
             }
             for (int i = 0; i < fileList.length; i++) {   
                        ZipFiles(oriFilePath, directory +File.separator+ fileList[i], outStream);   
             }   
        }
    } 
	
	public static void ZipFolder(String srcFolder, String destZipFile) throws Exception 
    {   
       Log.v("XZip", "ZipFolder(String, String)");  

       ZipOutputStream outStream = new ZipOutputStream(new FileOutputStream(destZipFile));   
       
       File file = new File(srcFolder);
       // Entry names start at the source folder's own name: zipping "/sdcard/logs" gives
       // oriFilePath "/sdcard/" and entries like "logs/a.txt".
       String oriFilePath = file.getParent();
       String directory = file.getName();
       ZipFiles(oriFilePath + File.separator, directory , outStream);   
       
       outStream.finish();
       outStream.close();
    }
	
	
	public static void changeImgsExtension(String imgPath, final String tag){
		File folder = new File(imgPath);
		// 只筛选图片
		FilenameFilter filter = new FilenameFilter() {
		    public boolean accept(File dir, String name) {
		        // The whole name has to end in .gif or .png, compared in lower case, e.g.
		        // "Icon.PNG" matches and "a.png.bak" does not.
		        return name.toLowerCase().matches("\\b.*\\.(gif|png)\\b");
		    }
		};
		File[] listFiles = folder.listFiles(filter);
		for (File file : listFiles)
		{
		    // Appends tag to the full name, e.g. tag ".tmp" turns "a.png" into "a.png.tmp"; a
		    // failed rename is ignored.
		    file.renameTo(new File(imgPath, file.getName()+tag));
		}
	}
	

	/**
	 * Puts "/data" in front of the data directory path and appends the package, giving
	 * "/data/data/com.syvitia.clashoflords2" when getDataDirectory returns "/data"; GetPhoneData
	 * and GetPhoneDataBase build on it.
	 */
	public static final String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()+"/"+PACKAGE_NAME;

	@Override
	public void finalize() throws Throwable {
	}
	
	//删除文件夹下的所有文件，含有子文件夹时返回true
	public static boolean delAllFile(String path){  
	    // Empties path without removing it: files are deleted, each subfolder is emptied and
	    // removed, and the result is true only if at least one subfolder was found; a missing path
	    // or a plain file gives false.
	    boolean dirFlag = false;  
	    File dirFile = new File(path);  
	    if (!dirFile.exists())  
	    {  
	        return dirFlag;  
	    }  
	    if (!dirFile.isDirectory())  
	    {  
	        return dirFlag;  
	    }  
	    String[] tempList = dirFile.list();  
	    File temp = null;  
	    for (int i = 0; i < tempList.length; i++)  
	    {  
	        if (path.endsWith(File.separator))  
	        {  
	            temp = new File(path + tempList[i]);  
	        }  
	        else  
	        {  
	            temp = new File(path + File.separator + tempList[i]);  
	        }  
	        if (temp.isFile())  
	        {  
	            temp.delete();  
	        }  
	        if (temp.isDirectory())  
	        {  
	            delAllFile(path + "/" + tempList[i]);  
	            delFolder(path + "/" + tempList[i]);  
	            dirFlag = true;  
	        }  
	    }  
	    return dirFlag;  
	}  
	
	//删除指定的文件夹  
	public static void delFolder(String folderPath) {  
	    try {  
	        // Contents go first because File.delete removes only empty folders; the result of the
	        // final delete is ignored.
	        delAllFile(folderPath);
	        String filePath = folderPath.toString();  
	        File floder = new File(filePath);  
	        floder.delete();  
	      
	    } catch (Exception e) {  
	        e.printStackTrace();   
	    }  
	  
	}  
	
}
