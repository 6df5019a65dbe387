/*
 * Keeps two notification images in the app's internal files directory in step with a versioned
 * JSON file. DownloadFilesIfNeeded stores the context, asks ShallDownloadFiles whether the served
 * version differs from the local one, and then downloads the background and big-picture images to
 * fixed file names. GetBackgroudImage and GetBigPictureImage later decode those files through
 * GetImageFile, which depends on the context set by an earlier DownloadFilesIfNeeded call on the
 * same shared instance.
 */
package com.calsavan.features.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class FileDownloader
{
	
	private static FileDownloader instance;
	/**
	 * Bytes read per chunk in both network reads.
	 */
	private static final int BUFFER_SIZE = 2048;
	private static final String JSON_DISK_LOCATION = "/NotifVersion.json";
	/**
	 * Each location starts with a slash because it is appended directly to the files directory
	 * path.
	 */
	public static final String BACKGROUND_DISK_LOCATION = "/NotifBG.png";
	public static final String BIGPICTURE_DISK_LOCATION = "/BigBG.png";
	/**
	 * Set only by DownloadFilesIfNeeded; until then the image getters return null.
	 */
	Context context;
	
	
	public static FileDownloader GetInstance()
	{
		if(instance == null)
		{
			instance = new FileDownloader();
		}
		return instance;
	}
	
	protected FileDownloader()
	{}
	
	public Bitmap GetBackgroudImage()
	{
		return GetImageFile(FileDownloader.BACKGROUND_DISK_LOCATION);
	}
	
	public Bitmap GetBigPictureImage()
	{
		return GetImageFile(FileDownloader.BIGPICTURE_DISK_LOCATION);
	}
	
	/**
	 * Returns null rather than throwing when the context is null or the file under its files
	 * directory is missing or unreadable, and the reason is only logged.
	 */
	Bitmap GetImageFile(String fileLocation)
	{
		if(context == null)
		{
			Log.d("AndroidNative", "Error, context null ");
			return null;
		}
		
		try {
		File f=new File(context.getFilesDir().getPath() + fileLocation);
		try (FileInputStream in = new FileInputStream(f)) {
			return BitmapFactory.decodeStream(in);
		}
		}
		catch (Exception e)
		{
			Log.d("AndroidNative", "GetBackgroundImage problem " + e.getMessage() + " : " + e.getCause());
		}
		return null;
	}
	
	
	
	public void DownloadFilesIfNeeded(String urlBackground, String urlBigPicture, String urlJSON,  Context context)
	{
		this.context = context;
		// A null or empty version URL skips both the version check and every download.
		if(urlJSON == null || urlJSON.isEmpty() || !ShallDownloadFiles(urlJSON, context))
		{
			Log.d("AndroidNative", "Files are fresh");
			return;
		}
		
		Log.d("AndroidNative", "Refreshing Files");
		
		try {
		if(urlBackground != null && !urlBackground.isEmpty())
		{
			Log.d("AndroidNative", "Downloading from : " + urlBackground);
			DownloadFile(urlBackground, context.getFilesDir().getPath() + FileDownloader.BACKGROUND_DISK_LOCATION);
		}
		}
		catch (Exception e)
		{
			Log.d("AndroidNative", "DownloadProblem Background " + e.getMessage() + " : " + e.getCause());
		}
		// A separate try block, so the big picture is still attempted after the background
		// download fails.
		try {
		if(urlBigPicture != null && !urlBigPicture.isEmpty())
		{
			Log.d("AndroidNative", "Downloading from : " + urlBigPicture);
			DownloadFile(urlBigPicture, context.getFilesDir().getPath() + FileDownloader.BIGPICTURE_DISK_LOCATION);
		}
		}
		catch (Exception e)
		{
			Log.d("AndroidNative", "DownloadProblem BigPicture " + e.getMessage() + " : " + e.getCause());
		}
	}
	
	/**
	 * Reads the whole response into memory before opening the output file, so a failed read throws
	 * to the caller and leaves any earlier file untouched; a completed download replaces the
	 * file's contents.
	 */
	void DownloadFile(String url, String outputFileWithPath) throws Exception 
	{

        byte[] buffer = new byte[BUFFER_SIZE];
		ArrayList<Byte> tmp_buffer;
		tmp_buffer = new ArrayList<Byte>();
		URL link = new URL(url);
		
		InputStream is = link.openStream();
		
        int byteReaded = 0;

        try {
            // read returns -1 at end of stream, and only the first byteReaded bytes of the buffer
            // are valid on each pass.
            while((byteReaded = is.read(buffer)) != -1)
            {
                int jj = 0;
                while(jj < byteReaded)
                {
                    tmp_buffer.add(buffer[jj]);
                    jj++;
                }
            }
        } finally {
            is.close();
        }

        byte[] downloaded = new byte[tmp_buffer.size()];
        int ii = 0;
        while(ii < tmp_buffer.size())
        {
            downloaded[ii] = tmp_buffer.get(ii);
            ii++;
        }

        OutputStream fos = new FileOutputStream(outputFileWithPath);
        fos.write(downloaded, 0, downloaded.length);
        fos.flush();
        fos.close();
    }
	
	
	/**
	 * Returns true when the served version differs from the local one, and on network and parse
	 * errors, so the callers refresh the files. As a side effect it overwrites the local
	 * NotifVersion.json with the fetched copy once that has parsed.
	 */
	boolean ShallDownloadFiles(String jsonFileUrl, Context context)
	{
		try
		{
			String currentLocalVersion = "NonVersionedYet";
			File f = new File(context.getFilesDir().getPath() + JSON_DISK_LOCATION);
			File b = new File(context.getFilesDir().getPath() + BACKGROUND_DISK_LOCATION);
			// The local version is read only when both the version file and the background image
			// exist. Otherwise it stays "NonVersionedYet", so a missing background forces a
			// download unless the served Version is literally that string.
			if(f.exists() && b.exists() )
			{
				try
				{
					String jsonRawString = ReadContentFile(context.getFilesDir().getPath() + JSON_DISK_LOCATION);
					JSONObject root = new JSONObject(jsonRawString);
					currentLocalVersion = root.getString("Version");
				}
				catch(Exception e)
				{
					// A local file that is unreadable or lacks Version leaves currentLocalVersion
					// at its placeholder, which again leads to a download.
					Log.d("AndroidNative", "Warn: ShallDownloadFiles, deep: " + e.getMessage());
				}
			}
			
			URL link = new URL(jsonFileUrl);
			InputStream is = link.openStream();
			ByteArrayOutputStream fetched = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
	        int byteReaded = 0;
	        
	        // The response is kept unchanged for the version file and decoded with the platform
	        // default charset.
	        try {
	        	while((byteReaded = is.read(buffer, 0, BUFFER_SIZE)) != -1)
	        	{
	        		fetched.write(buffer, 0, byteReaded);
	        	}
	        } finally {
	        	is.close();
	        }
	        
	        JSONObject root = new JSONObject(fetched.toString());
	        String servedVersion = root.getString("Version");
	        // The local version file is overwritten only once the fetched copy has parsed.
	        FileOutputStream fos = new FileOutputStream(context.getFilesDir().getPath() + JSON_DISK_LOCATION);
	        fetched.writeTo(fos);
	        fos.close();
	        
	        // Files are refreshed only when the served version is not the local one.
	        return !servedVersion.equals(currentLocalVersion);
		}
		catch(Exception e)
		{
			Log.d("AndroidNative", "Warn: ShallDownloadFile: " + e.getMessage());
			return true;
		} 
		catch (Throwable e) 
		{
			// Also covers errors such as OutOfMemoryError, with the same answer of refreshing the
			// files.
			return true;
		}

	}
	
	/**
	 * Joins the file's lines with their line breaks removed and returns "" on any read error,
	 * which JSONObject then rejects in the caller's catch.
	 */
	String ReadContentFile(String JSONFile)
	{
		String text = "";
		try
		{

			FileReader file = new FileReader(JSONFile);
			BufferedReader reader = new BufferedReader(file);
			String line = "";		    
			StringBuilder stringBuilder = new StringBuilder();
    		while((line =reader .readLine()) != null) 
    		{
    			stringBuilder.append(line);
    		}
    		text = stringBuilder.toString();			    
    		file.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return text;
	}
	

	public String GetTitle()
	{	
		return null;
	}

}
