/*
 * Loads Bitmaps from app assets, a URL, an InputStream or a file path, and writes Bitmaps to files
 * as PNG or JPEG at quality 100. Each stream loader buffers the bytes and decodes them with
 * BitmapFactory.decodeByteArray, printing or logging any failure and returning null instead. The
 * savers create missing parent folders and the file, compress into it, and return the compress
 * result, or false when an exception is thrown.
 */
package iec.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import iec.utils_wordart.ULog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UtilsBitmap {
	public static Bitmap getAssetsBitmap(AssetManager am,String path)
	{
		Bitmap bit = null;
		try {
			InputStream is = am.open(path);
			try {
				// The buffer is sized from available() and decoding uses exactly those n bytes.
				int n = is.available();
				byte[] data = new byte[n];
				is.read(data);
				bit = BitmapFactory.decodeByteArray(data, 0, n);
			} finally {
				// Closing in finally releases the asset stream even when decoding throws; an
				// IOException from open or close leaves bit as null.
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bit;
	}

	public static Bitmap getURLBitmap(String url )
	{
		InputStream is = null;
		try
		{
		    URL imageurl = new URL( url );
	        is = imageurl.openStream();
	        ByteArrayOutputStream baos=new ByteArrayOutputStream();
	        byte[] b = new byte[1024];
	 
	        int len = 0;
	        // Copies in 1024-byte chunks until read returns -1, so a 2500-byte image is read as
	        // 1024, 1024 and 452 bytes.
	        while ((len = is.read(b,0,1024)) !=-1)
	        {
	            baos.write(b,0,len);
	            baos.flush();
	        }
	 
	        byte[] bytes=baos.toByteArray();
	        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	    }
		catch ( Exception e )
		{
			ULog.err("Getting URL bitmap Exception of : "+ url);
		}
		catch ( OutOfMemoryError e )
		{
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; decoding
			// a large image can raise it and the method then returns null.
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path, including the early return from the try, so the connection
			// stream is always closed.
			if ( is != null )
				try
				{
					is.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
		}
	
		return null;
	}

	/**
	 * The caller keeps ownership of is: it is read to its end but not closed here.
	 */
	public static Bitmap getISBitmap(InputStream is)
	{
		Bitmap bitmap = null;
		try {
			 
			// Read until the end of the stream, as a stream may deliver its data in pieces.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1)
				baos.write(b, 0, len);
			byte[] datas = baos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray( datas, 0, datas.length );
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Same as the one-argument overload, but options is handed to the decoder, for example to set
	 * a sample size.
	 */
	public static Bitmap getISBitmap(InputStream is,BitmapFactory.Options options)
	{
		Bitmap bitmap = null;
		try {
			 
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1)
				baos.write(b, 0, len);
			byte[] datas = baos.toByteArray();
			bitmap = BitmapFactory.decodeByteArray( datas, 0, datas.length,options );
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getSDBitmap( String picturePath )
	{
		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile( picturePath );
	}

	public static boolean saveBitmapToSdPNG( Bitmap bitmap, String fileName )
	{
		FileOutputStream fos = null;
		try
		{
			File f = new File( fileName );
			// A name without a parent folder gives a null parent, and the resulting
			// NullPointerException is caught below, returning false.
			if(!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			if ( !f.exists() )
				f.createNewFile();

			fos = new FileOutputStream( f );
			// PNG is lossless, so the quality value 100 has no effect here.
			boolean saved = bitmap.compress( Bitmap.CompressFormat.PNG, 100, fos );
			try
			{
				fos.flush();
				fos.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
			// The finally block runs before saved is returned; flushing and closing an already
			// closed FileOutputStream does nothing.
			return saved;

		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			if ( fos != null )
				try
				{
					fos.flush();
					fos.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
		}
		return false;
	}

	public static boolean saveBitmapToSd( Bitmap bitmap, String sdPath )
	{
		FileOutputStream fos = null;
		try
		{
			File f = new File( sdPath );
			if(!f.getParentFile().exists())
				f.getParentFile().mkdirs();
			if ( !f.exists() )
				f.createNewFile();

			fos = new FileOutputStream( f );
			// Unlike saveBitmapToSdPNG, this writes JPEG at quality 100, whatever extension sdPath
			// has.
			boolean saved = bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
			// A close that fails ends in the catch with false; finally closing again does nothing.
			fos.close();
			return saved;

		}
		catch ( FileNotFoundException e )
		{
			e.printStackTrace();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
		finally
		{
			if ( fos != null )
				try
				{
					fos.flush();
					fos.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
		}
		return false;
	}
}
