/*
 * Shares a Bitmap through an ACTION_SEND chooser, optionally limited to one target package. A
 * worker thread writes the image as a timestamped JPEG into a temp folder under Utils.sdImgPath,
 * after clearing that folder through UtilsStorage. It then sends the file Uri. A loading indicator
 * is shown before the thread starts and dismissed through the handler when it ends.
 */
package iec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import iec.utils_wordart.ULog;

import java.io.File;

public class UtilsShare
{
	
	public static final String MY_PICID_HEAD="kajesj4opw";
	
	private static final String tempFolder = "tempfolder/";
	public static final String tempStoragePath = "temp/";

	public static void shareBitmap( final Context context, final Bitmap bit,final Handler hr,final String packageName,final String picName)
	{
		shareBitmap(context, bit, 0, hr,packageName,picName);
	}

	public static void shareBitmap( final Context context, final Bitmap bit, final Handler hr,final String picName )
	{
		shareBitmap(context, bit, 0, hr,null,picName);
	}

	/**
	 * StrID 0 means no share text; both public overloads pass 0.
	 */
	private static void shareBitmap( final Context context, final Bitmap bit, final int StrID, final Handler hr,final String packageName,final String picName )
	{
		if ( context == null || bit == null )
			return;

		Utils.showLoading(context);

		// The file write runs off the calling thread, and the chooser is started from this worker
		// thread.
		new Thread( new Runnable()
		{
			public void run()
			{
				try
				{
					// Bitmap saving to sd card
					Uri uri = getTempUri(bit);
					if ( uri != null )
					{
						Intent share = new Intent( Intent.ACTION_SEND );
						share.setType( "image/*" );
						share.putExtra( Intent.EXTRA_STREAM, uri );

						if ( StrID != 0 )
						{
							String str = context.getString( StrID );
							share.putExtra( Intent.EXTRA_TEXT, str );
						}
						if(packageName!=null&&packageName.length()>0)
							share.setPackage(packageName);
						context.startActivity( Intent.createChooser( share, "Share" ) );
					}
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
				finally
				{
					// Dismissing in finally closes the indicator even when saving fails or the Uri
					// is null.
					Utils.dismissLoading(hr);
				}
			}
		} ).start();
	}

	public static Uri getTempUri(Bitmap bitmap)
	{
		String path = Utils.sdImgPath + tempFolder;
		return getTempUriFromFolder(bitmap,path);
	}
	
	
	public static Uri getTempUriFromFolder(Bitmap bitmap,String path)
	{
		UtilsStorage.deleteSubFiles( path );
		// At millis 5000 the file would be path + "temp5000.jpg", so each share gets a fresh name.
		return getTempUri(bitmap, path + "temp" +System.currentTimeMillis() +".jpg");
	}
	
	
	public static Uri getTempUri(Bitmap bitmap,String path)
	{
		File file = new File(path);
		if(!file.getParentFile().exists())
			file.getParentFile().mkdirs();

		// Any old file at path is removed first, and a Uri is returned only when saveBitmapToSd
		// reports success; otherwise the result is null.
		UtilsStorage.delete(path);
		Uri uri = null;
		if ( UtilsBitmap.saveBitmapToSd( bitmap, path ) )
		{

			File picfile = new File( path );
			ULog.debug( "getTemp uri "+ path );
			
			uri = Uri.fromFile( picfile );
		}
		return uri;
	}
}
