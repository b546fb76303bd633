/*
 * Handles common file-system work: chunked stream copying, recursive directory copy and delete,
 * zip extraction through zip4j, and whole-file reads and writes. Most methods report failure by
 * returning false, null or an empty array and logging through ITLog. copyFile instead propagates
 * IOException, which copyDirectory catches. Reads go through readFile, whose bytes
 * readFileAsString and readFileAsJsonObject decode further. Writes go through writeFile, which
 * first creates the parent directory via ensureDirectoryForFile. writeBitmap encodes to PNG and
 * then calls writeFile.
 */
package com.fennero.core.helpers;

import android.graphics.Bitmap;

import com.fennero.core.utils.ITLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileHelper
{
	public static final String FILE_DATABSE_SCHEMA = "AlloraClientDB.txt";
	public static final String FILE_APPLICATION_DATABASE = "app.db";
	public static final String FILE_APPLICATION_CONFIG_DATA = "ApplicationConfiguration.json";
	public static final String FILE_PRESENTAION_LIBRARY_DATA = "PresentationLibrary.json";
	
	private static final String TAG = "FileHelper";
	/**
	 * Chunk size used by copyFile. A 5000-byte stream is copied as writes of 2048, 2048 and 904
	 * bytes.
	 */
	private static final int INTERNAL_BUFFER_SIZE = 2048;
	
	/**
	 * Copies until read returns -1, writing only the count just read so a short final chunk adds
	 * no stale bytes. Neither stream is flushed or closed here; the caller owns both.
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException
	{
	   byte[] buffer = new byte[INTERNAL_BUFFER_SIZE];
	   int read;
	   while((read = in.read(buffer)) != -1)
	   {
		 out.write(buffer, 0, read);
	   }
	}
	
	/**
	 * Recurses depth-first. A directory is recreated at dest and each entry is copied under the
	 * same name, while a plain file is byte-copied over dest. Returns false when opening, copying
	 * or closing the streams for src throws IOException.
	 */
	public static boolean copyDirectory(File src, File dest)
	{
		boolean rVal = true;
		FileInputStream in = null;
        FileOutputStream out = null;
    
        try 
        {
            // mkdir creates a single level, so dest's parent must already exist. Recursing one
            // level at a time keeps that true for nested entries.
            if (src.isDirectory())
            {
                //if directory not exists, create it
                if(!dest.exists())
                    dest.mkdir();
    
                //list all the directory contents
                String files[] = src.list();
    
                for (int i=0; i<src.listFiles().length; i++)
                {
                    //construct the src and dest file structure
                    File srcFileTmp = new File(src, files[i]);
                    File destFileTmp = new File(dest, files[i]);
                    
                    //recursive copy
                    copyDirectory(srcFileTmp,destFileTmp);
                }
            }
            else
            {
                //if file, then copy it
                //Use bytes stream to support all file types
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);
        
                copyFile(in, out);
            }
        }
        catch(IOException e)
        {
        	ITLog.e(TAG, "Failed to copy directory: " + src.getPath() + " >> " + dest.getPath());
        	rVal = false;
        } 
        finally
        {
        	try
        	{
        		if(null != in)
        			in.close();
        		
        		if(null != out)
        			out.close();
        	}
        	catch(IOException e)
        	{
        		ITLog.e(TAG, "Failed to close streams", e);
        		rVal = false;
        	}
        }
        
        return rVal;
	}

	/**
	 * Extracts every entry of the archive at filePath into destinationFolder; any ZipException is
	 * logged and turned into false.
	 */
	public static boolean unzipFile(String filePath, String destinationFolder)
	{
		boolean rVal = true;
		
        try
        {
        	ZipFile zipFile = new ZipFile(filePath);
        	
			zipFile.extractAll(destinationFolder);
		}
        catch(ZipException e) 
        {
				ITLog.e(TAG, "Failed to unzip file", e);
				rVal = false;
		}
        
        return rVal;
	}
	
	public static void deleteFileOrDirectory(final String strFileOrDirectoryPath)
	{
		if(null != strFileOrDirectoryPath)
			deleteFileOrDirectory(new File(strFileOrDirectoryPath));
		else
			ITLog.d(TAG, "deleteFileOrDirectory, filePath was null");
	}
	
	/**
	 * Deletes depth-first: children go before their directory because File.delete fails on a
	 * non-empty directory. A failed delete only logs a warning, and a path that does not exist is
	 * logged and skipped.
	 */
	public static void deleteFileOrDirectory(final File fileOrDirectory)
	{
		if(null == fileOrDirectory)
		{
			ITLog.d(TAG, "deleteFileOrDirectory, File was null");
			return;
		}
		
		if (fileOrDirectory.exists()) {
	        if (fileOrDirectory.isDirectory()) {
	            for (File child : fileOrDirectory.listFiles()) 
	            {
	                deleteFileOrDirectory(child);
	            }
	        }

	        if(!fileOrDirectory.delete())
	        	ITLog.w(TAG, "deleteFileOrDirectory| failed to delete file: " + fileOrDirectory.getPath());
	    }
	    else
	    	ITLog.d(TAG, "deleteFileOrDirectory, File did not exist: " + fileOrDirectory.getPath());
	}
	
	/**
	 * strPath must be non-null, since new File(null) throws NullPointerException.
	 */
	public static boolean fileExists(final String strPath)
	{
		return new File(strPath).exists();
	}
	
	/**
	 * A missing file or a directory gets a zero-length array from readFile and hence an empty
	 * string. Bytes are decoded with the platform default charset.
	 */
	public static String readFileAsString(final String strFilePath)
	{
		if(strFilePath == null)
		{
			return null;
		}
		
		byte[] bytes = readFile(strFilePath);
		return new String(bytes);
	}
	
	/**
	 * Returns null when the content does not parse as JSON. That includes a missing file, because
	 * readFile then supplies no bytes. A null path is not checked here and reaches new File in
	 * readFile.
	 */
	public static JSONObject readFileAsJsonObject(final String strFilePath)
	{
		JSONObject jsonObject = null;
		
		try
		{
			String strContent = new String(readFile(strFilePath));
			jsonObject = new JSONObject(strContent);
		}
		catch(JSONException e)
		{
			ITLog.w(TAG, "Failed to create json object from file");
		}
		
		return jsonObject;
	}
	
	/**
	 * Reads the whole file in one call into a buffer sized by available(), and only logs a short
	 * read. Missing paths and directories return the zero-length array set here. The result is
	 * never null, so callers need no null check.
	 */
	public static byte[] readFile(final String strFilepath)
	{
		FileInputStream inputStream = null;
		byte[] data = new byte[0];
		
		try
		{
			File file = new File(strFilepath);
			if(file.exists() && !file.isDirectory())
			{
				inputStream = new FileInputStream(file);
				
				// Create a buffer of a byte array with given availble bytes
				data = new byte[inputStream.available()];
				int bytesRead = inputStream.read(data);
				
				if(bytesRead != data.length)
					ITLog.w(TAG, "Bytes in did not match expected");
			}
		}
		catch(IOException e)
		{
			ITLog.e(TAG, "readAssetFile failed to read asset: " + strFilepath, e);
		}
		finally
		{
			if(null != inputStream)
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
					ITLog.e(TAG, "Failed to close file input stream", e);
				}
		}
		
		return data;
	}
	
	public static boolean ensureDirectoryForFile(File file)
	{
		return file == null ? false : ensureDirectoryForFile(file.getPath());
	}
	
	/**
	 * Uses mkdirs to create the directory that PathHelper.getRootPath derives from the path, along
	 * with any missing ancestors. Returns true if it already exists or was created. Returns false
	 * for a null path or a failed mkdirs.
	 */
	public static boolean ensureDirectoryForFile(String targetFilePath)
	{
		boolean success = true;
		
		if(targetFilePath == null)
			return false;
		
		String rootDir = PathHelper.getRootPath(targetFilePath);
		File rootDirFile = new File(rootDir);
		
		if(!rootDirFile.exists())
		{
			success = rootDirFile.mkdirs();
		}
		
		return success;
	}
	
	/**
	 * Returns false for a null file or null data, or when the parent directory cannot be made.
	 * FileOutputStream opens without append, so existing content is replaced, and a zero-length
	 * array leaves an empty file.
	 */
	public static boolean writeFile(File targetFile, byte[] fileData)
	{
		boolean success;
		
		if(null != targetFile && fileData != null)
		{
			success = ensureDirectoryForFile(targetFile.getPath());
			
			if(success)
			{
				try
				{
					// An IOException here is only logged and success stays true, so the
					// FileOutputStream below still tries to create the file.
					targetFile.createNewFile();
				}
				catch(IOException e)
				{
					ITLog.e(TAG, "writeFile", e);
				}
			}
			
			if(success)
			{
				FileOutputStream outputStream = null;
				
				try
				{
					outputStream = new FileOutputStream(targetFile);
					outputStream.write(fileData);
				}
				catch(FileNotFoundException e)
				{
					ITLog.e(TAG, "writeFile", e);
					success = false;
				}
				catch(IOException e)
				{
					ITLog.e(TAG, "writeFile", e);
					success = false;
				}
				finally
				{
					if(null != outputStream)
					{
						try
						{
							// Errors while closing are swallowed, so success reflects only the
							// open and the write.
							outputStream.flush();
							outputStream.close();
						}
						catch(Exception e)
						{
							// Ignore
						}
					}
				}
			}
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Encodes the whole bitmap to PNG in memory, then hands the bytes to writeFile. Returns false
	 * for a null bitmap or a null file.
	 */
	public static boolean writeBitmap(Bitmap bitmap, File targetFile)
	{
		boolean success;
		
		if(targetFile != null && bitmap != null)
		{
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			
			byte[] data = outStream.toByteArray();

			try
			{
				success = writeFile(targetFile, data);
			}
			finally
			{
				try
				{
					outStream.flush();
					outStream.close();
				}
				catch(Exception e)
				{
					// Ignore
				}
			}
		}
		else
		{
			success = false;
		}
		
		return success;
	}
	
	public FileHelper()
	{
		
	}
}
