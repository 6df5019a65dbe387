/*
 * Lazily creates a shared helper that loads a Bitmap from a path relative to the app's external
 * files directory. GetBitmapPictureFromPath builds the full path and GetImageFile decodes it,
 * logging and returning null when opening or decoding fails.
 */
package com.calsavan.features.notifications;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class FileDiskHelper
{
	private static FileDiskHelper instance;
	
	
	public static FileDiskHelper GetInstance()
	{
		if(instance == null)
		{
			instance = new FileDiskHelper();
		}
		return instance;
	}
	
	protected FileDiskHelper()
	{}
	
	public Bitmap GetBitmapPictureFromPath(Context context, String imagePath)
	{
		// For example, imagePath "a/b.png" becomes the external files directory path followed by
		// "/a/b.png".
		String fullPath = context.getExternalFilesDir("").getAbsolutePath() + "/" + imagePath;
		return GetImageFile(fullPath);
	}
	
	Bitmap GetImageFile(String fileWithPath)
	{
		try {
		File f=new File(fileWithPath);
		try (FileInputStream in = new FileInputStream(f)) {
			return BitmapFactory.decodeStream(in);
		}
		}
		catch (Exception e)
		{
			Log.d("AndroidNative", "GetImage problem " + e.getMessage() + " : " + e.getCause());
		}
		return null;
	}
	
}
