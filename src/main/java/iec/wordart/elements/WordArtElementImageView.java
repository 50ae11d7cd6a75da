/*
 * ImageView for one word-art picture, linked back to its element through mWordEle, which
 * WordArtElement.setImageView() keeps in sync. Inside an Activity its height is fixed at screen
 * width * 90/350, e.g. 700 gives 180.
 */
package iec.wordart.elements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import iec.utils_wordart.Utils;

public class WordArtElementImageView extends ImageView
{
	public WordArtElement mWordEle;
	public boolean noImage=false;
	Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
	public WordArtElementImageView(Context context,AttributeSet attr,int defStyle)
	{
		super(context,attr,defStyle);
		initFeaturedImage();
	}
	
	public WordArtElementImageView(Context context,AttributeSet set)
	{
		super(context,set);
		initFeaturedImage();
	}
	public WordArtElementImageView(Context context)
	{
		super(context);
		initFeaturedImage();
	}
	
	private void initFeaturedImage()
	{
		if(getContext() instanceof Activity)
		{
			int w=Utils.getSupportScreenWidth(getContext());
			setMinimumHeight(w*90/350);
			setMaxHeight(w*90/350);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// With noImage set nothing is drawn, and exceptions from drawing are swallowed.
		if(!noImage)
		{
			try
			{
				super.onDraw(canvas);
			}
			catch(Exception e)
			{
			}
		}
	}
}
