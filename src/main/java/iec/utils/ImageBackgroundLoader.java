package iec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads pictures one by one in a background thread and saves each to its path, drawn over a
 * background colour.
 */
public class ImageBackgroundLoader
{
	public interface BGLoadDoneListener
	{
		public void onBGLoadDone( String path, boolean success );
	}

	class ElementBGLoad
	{
		String path;
		String url;
		BGLoadDoneListener listener;
		int bgColor;

		ElementBGLoad( String path, String url, BGLoadDoneListener listener, int bgColor )
		{
			this.path = path;
			this.url = url;
			this.listener = listener;
			this.bgColor = bgColor;
		}
	}

	private List<ElementBGLoad> listToLoad = new ArrayList<ElementBGLoad>();
	private Thread loadingThread;

	public ImageBackgroundLoader( Context context )
	{
	}

	public void addToLoadQuene( String path, String url, int bgColor )
	{
		addToLoadQuene( path, url, null, bgColor );
	}

	public synchronized void addToLoadQuene( String path, String url, BGLoadDoneListener listener, int bgColor )
	{
		listToLoad.add( new ElementBGLoad( path, url, listener, bgColor ) );
		// There is one worker per loader. Elements queued while it runs are picked up by the same
		// loop.
		if ( loadingThread == null )
		{
			loadingThread = new Thread( new Runnable()
			{
				public void run()
				{
					ElementBGLoad el;
					while ( ( el = nextElement() ) != null )
					{
						boolean success = false;
						Bitmap bit = UtilsBitmap.getURLBitmap( el.url );
						if ( bit != null )
						{
							// The picture is drawn over an opaque fill, so transparent areas are
							// saved in bgColor.
							Bitmap out = Bitmap.createBitmap( bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888 );
							Canvas canvas = new Canvas( out );
							canvas.drawColor( el.bgColor );
							canvas.drawBitmap( bit, 0, 0, null );
							success = UtilsBitmap.saveBitmapToSd( out, el.path );
							// Both bitmaps are freed once the copy is saved.
							bit.recycle();
							out.recycle();
						}
						// The listener runs on the loader thread, and also on failure, with
						// success false.
						if ( el.listener != null )
							el.listener.onBGLoadDone( el.path, success );
					}
				}
			} );
			loadingThread.start();
		}
	}

	/**
	 * Takes the first queued element out; when none is left the loading thread ends.
	 */
	private synchronized ElementBGLoad nextElement()
	{
		if ( listToLoad.size() == 0 )
		{
			// This is cleared under the same lock as addToLoadQuene, so an element added
			// afterwards starts a new thread instead of waiting in a dead queue.
			loadingThread = null;
			return null;
		}
		return listToLoad.remove( 0 );
	}
}
