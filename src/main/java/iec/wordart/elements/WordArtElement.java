/*
 * Wraps one word-art picture, keyed by its name, together with its display view, share and
 * favorite counts and database row. Instances are cached in a static map by name, so the factory
 * methods hand back the same object and only refresh its fields. A single WordartDataSql and a
 * single ImageLoader serve all instances. getBitmap() lazily falls back to a locally saved sample
 * and setBitmap() writes that sample; loadPic() either applies the bitmap at once or queues the
 * element on the loader, with applyBitmap() handling the view update. Rows are written by
 * saveDataToSql() and read by getDataFromSql() and getLocalDatas() in the column order of
 * WordartDataSql.
 */
package iec.wordart.elements;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.UtilsShare;
import iec.utils_wordart.UtilsStorage;
import iec.wordart.R;
import iec.wordart.fragments.SettingDefaultPackageNameFragment;
import iec.wordart.fragments.SettingLanguageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WordArtElement extends BitmapWithName implements ElementToLoad 
{

	/**
	 * Name-to-element cache filled by the constructor; no code in this class removes entries, so
	 * once created an element is reused for its name.
	 */
	private static HashMap<String,WordArtElement> MyWaeMap=new HashMap<String,WordArtElement>();
	private WordArtElementImageView mImageView;
	static WordartDataSql mysqldatas;
	String picname="";
	String url="";
	String addTime="";
	int sizeW;
	int sizeH;
	boolean isNew=false;
	boolean isPopular=false;
	private boolean trySampleLocal=false;  /***
										   <b>当前图片如果没有重新设定过Bitmap,那么将会在getBitmap()的时候将首先知
	尝试加载出保存在本地的Sample图片作为源图片(如果没有,它不会去网上寻找图片).现在的逻辑是:如果加载出Sample图片
	ImageView就会显示Sample图片,否则显示背景为空的ImageView*/
	private boolean favorState=false;
	/**
	 * Zero doubles as "not yet read": getFavTime() and getUseTime() re-read the stored count from
	 * UtilsShare whenever the field is 0.
	 */
	private int favtime=0;
	private int usetime=0;
	
	public int getFavTime()
	{
		if(favtime==0)
		{
			favtime=UtilsShare.getFavTime(getContext(),getName());
		}
		return favtime;
	}
	
	public int getUseTime()
	{
		if(usetime==0)
		{
			usetime=UtilsShare.getUseTime(getContext(),getName());
		}
		return usetime;
	}
	
	
	/**
	 * Private so elements are built only through the factories; each new element registers itself
	 * in MyWaeMap, so later getInstance calls with the same name reuse it.
	 */
	private WordArtElement(Context context,String wordName,String url, String usetime,String favtime) 
	{
		super(context, null, wordName);
		init(wordName,url,usetime,favtime);
		if (mysqldatas == null) 
		{
			mysqldatas = new WordartDataSql(context);
		}
		mysqldatas.getDataByMainPrpt(getName());
		MyWaeMap.put(wordName, this);
	}
	
	public static WordArtElement getInstanceFromSql(Context context,
			String wordName) 
	{
		// Falls back to a new element with no url and zero counts when the lookup yields nothing,
		// or when the cast or the database read throws; either way the row is loaded before
		// returning.
		BitmapWithName obj = getInstance(context, wordName);
		WordArtElement WAE = null;
		if (obj != null)
			try {
				WAE = (WordArtElement) obj;
				WAE.getDataFromSql(context);
				return WAE;
			} catch (Exception e) {
			}
		WAE = new WordArtElement(context, wordName, "", "0", "0");
		WAE.getDataFromSql(context);
		return WAE;
	}
	
	public static WordArtElement getInstance(Context context,String wordName,String url, String usetime,String favtime)
	{
		WordArtElement element;
		// Reuses the cached element with the caller's context and only overwrites the fields for
		// which a non-empty or positive value is supplied.
		if(MyWaeMap.containsKey(wordName))
		{
			element=MyWaeMap.get(wordName);
			getInstance(context, wordName);
			element.init(wordName, url, usetime, favtime);
		}
		else
		{
			element=new WordArtElement(context, wordName, url, usetime, favtime);
		}
		return element;
	}
	
	/**
	 * Example: url "", usetime "0", favtime "3" keeps the old url, stores 3 as the favorite count
	 * through UtilsShare and loads the use count from UtilsShare. A non-numeric favtime throws
	 * before usetime is parsed, so both counts keep their old values; the favorite state is
	 * refreshed in every case.
	 */
	private void init(String wordName,String url, String usetime,String favtime)
	{
		int t=0;
		if(url!=null&&url.length()>0)
		{
			this.url=url;
		}
		try
		{
			 t= Integer.parseInt(favtime);
			if(t>0)
			{
				this.favtime=t;
				UtilsShare.setFavTime(getContext(), wordName,this.favtime);
			}
			else
			{
				this.favtime=UtilsShare.getFavTime(getContext(), wordName);
			}
			t=Integer.parseInt(usetime);
			if(t>0)
			{
				this.usetime=t;
				UtilsShare.setUseTime(getContext(), wordName,this.usetime);
			}
			else
			{
				this.usetime=UtilsShare.getUseTime(getContext(), wordName);
			}
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
		}
		setFavorState(UtilsFavor.checkFavorName(wordName));
	}
	
	/**
	 * Two elements are equal when their names match, which fits the one-element-per-name cache.
	 */
	public boolean equals(Object o)
	{
		return (o!=null ? 
				(o instanceof WordArtElement ?
						((WordArtElement)o).getName().equals(getName()) : false) : false);
	}
	
	public void updateFavorState()
	{
		setFavorState(UtilsFavor.checkFavorName(getName()));
	}
	
	public WordArtElementImageView getImageView() {
		return mImageView;
	}

	/**
	 * Keeps a one-to-one link between element and view: a view taken over from another element is
	 * first detached from it, and the old view loses its back reference, so a recycled view is
	 * driven by one element at a time.
	 */
	public void setImageView(WordArtElementImageView imageView) {
		if(mImageView!=imageView)
		{
			if(imageView!=null&&imageView.mWordEle!=null)
			{
				imageView.mWordEle.setImageView(null);
				imageView.mWordEle=null;
			}
			if(mImageView!=null&&mImageView.mWordEle!=null)
			{
				mImageView.mWordEle=null;
			}
			mImageView = imageView;
			if(mImageView!=null)
			{
				mImageView.mWordEle=this;
				mImageView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						if(getBitmap()!=null)
						{
							shareBitmapDirectly();
						}
					}
				});
				// Returning false without a bitmap leaves the long press unconsumed, so other
				// handlers may still act on it.
				mImageView.setOnLongClickListener(new View.OnLongClickListener() 
				{
					
					@Override
					public boolean onLongClick(View v) 
					{
						if(getBitmap()!=null)
						{
							longClickOperation();
							return true;
						}
						return false;
					}
				});
				mImageView.setContentDescription(getName());
				// Favor state is refreshed only once the view sits in a layout.
				if(mImageView.getParent()!=null)
				{
					setFavorState(UtilsFavor.checkFavorName(getName()));
				}
			}
		}
	}

	private void favorMe(boolean favor)
	{
		if(favor)
		{
    		UtilsFavor.saveAsFavor(getContext(),getBitmap(),getName(),this.url);
		}
		else
		{
			UtilsFavor.removeFavor(getContext(),getName());
		}
	}
	/**
	 * Builds and shows a dialog with the picture, its share and favorite counts, and buttons to
	 * close, toggle the favorite or share through shareBitmap(); each button closes the dialog
	 * after acting.
	 */
	public void longClickOperation()
	{
		View shareDialog = View.inflate(getContext(),R.layout.wordart_sharing_dialog, null);
		final ImageView img=(ImageView) shareDialog.findViewById(R.id.wordart_sharing_dialog_image);
		img.setImageBitmap(getBitmap());
		
		TextView st=(TextView)(shareDialog.findViewById(R.id.wordart_sharing_dialog_shared_time));
		st.setText(""+usetime);
    	st=(TextView)(shareDialog.findViewById(R.id.wordart_sharing_dialog_favor_time));
    	st.setText(""+favtime);
    	
		final AlertDialog ad=new AlertDialog.Builder(getContext()).setView(shareDialog).create();
		ad.setOnShowListener(new DialogInterface.OnShowListener() 
		{
			
			@SuppressWarnings("deprecation")
			@Override
			public void onShow(final DialogInterface dialog) 
			{
				// Sizing waits for onShow because the image width is 0 before layout; a
				// 700-pixel-wide image gets a minimum height of 700*180/350 = 360.
				img.setMinimumHeight(img.getWidth()*180/350);
			}
		});
		shareDialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				if(ad!=null&&ad.isShowing())
				{
					ad.cancel();
				}
			}
		});
    	// The state is captured when the dialog is built, so the button flips from that state even
    	// if it changes while the dialog is open.
    	boolean isFavor=UtilsFavor.checkFavorName(getName());
    	final boolean gf=isFavor;
    	TextView v=(TextView) shareDialog.findViewById(R.id.wordart_sharing_dialog_favor);
    	if(isFavor)
    	{
    		v.setText(R.string.weekly_item_option_unfavor);
    	}
    	v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				favorMe(!gf);
				// Only adding a favorite bumps the stored favorite count; removing one leaves it
				// as is, and favtime is re-read so the next dialog shows the new total.
				if(!gf)
				{
					UtilsShare.addFavTime(getContext(),getName());
					favtime=UtilsShare.getFavTime(getContext(),getName());
				}
				if(ad!=null&&ad.isShowing())
				{
					ad.cancel();
				}
			}
		});
    	shareDialog.findViewById(R.id.wordart_sharing_dialog_share).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				shareBitmap();
				if(ad!=null&&ad.isShowing())
				{
					ad.cancel();
				}
			}
		});
    	ad.show();
		// After show() the dialog's window views exist, so the walk up the parents can clear each
		// background to transparent (Color.alpha(0) is 0); it stops at the top or at the first
		// parent that is not a ViewGroup, where the cast throws.
		View pv=shareDialog;
		pv.setBackgroundColor(Color.alpha(0));
		while(pv.getParent()!=null)
		{
			try
			{
				pv=(ViewGroup) pv.getParent();
			}
			catch(Exception e)
			{
				break;
			}
			pv.setBackgroundColor(Color.alpha(0));
		}
	}
	
	/**
	 * Shares only from an Activity context and only when getWaterBitmap() returns a bitmap.
	 */
	public void shareBitmap()
	{
		if(getContext() instanceof Activity&&getWaterBitmap()!=null)
		{
    		UtilsShare.shareBitmap(getContext(),getWaterBitmap(),new Handler(),getName());
		}
	}
	
	public void shareBitmapDirectly()
	{
		if(getContext() instanceof Activity&&getWaterBitmap()!=null)
		{
            String packageName=SettingDefaultPackageNameFragment.getDefaultSharePackageName(getContext());
            // An empty package name falls back to the general share path.
            if(packageName.length()>0)
            {
        		UtilsShare.shareBitmap(getContext(),getWaterBitmap(),new Handler(),packageName,getName());
            }
            else
            {
            	shareBitmap();
            }
		}
	}
	
	@Override
	public Bitmap getBitmap()
	{
		// The local sample is tried once per missing bitmap: trySampleLocal stays true after a
		// miss so later calls skip the disk, and a later non-null setBitmap() clears it again.
		if(!trySampleLocal&&super.getBitmap()==null)
		{
			Bitmap bit=UtilsStorage.loadSamplePicByName(getName());
			if(bit!=null)
			{
				setBitmap(bit);
			}
			trySampleLocal=true;
		}
		return super.getBitmap();
	}

	@Override
	public void setBitmap(Bitmap bit) 
	{
		if(bit!=null)
		{
			// Storing a bitmap also records its size and writes it as the local sample for
			// getBitmap() to reload later.
			super.setBitmap(bit);
			sizeW=bit.getWidth();
			sizeH=bit.getHeight();
			UtilsStorage.saveSamplePicByName(getName(), super.getBitmap());
			trySampleLocal=false;
		}
		else
		{
			// Clearing recycles the old bitmap, and a recycled bitmap can no longer be drawn, so a
			// view still showing it needs another image.
			if(super.getBitmap()!=null)
			{
				super.getBitmap().recycle();
				super.setBitmap(null);
			}
			sizeH=0;
			sizeW=0;
		}
	}
	
	public void clean(){
	}
	
	Handler applyBitmapHandler;
	/**
	 * Stores the bitmap at once but updates the view through applyBitmapHandler, bound to the
	 * looper of the thread that first created it (loadPic() creates it before queuing), so the
	 * loader can call this from another thread. A null bitmap sets the placeholder and noImage,
	 * and the view then skips drawing.
	 */
	public void applyBitmap(final Bitmap mBitmap)
	{
		setBitmap(mBitmap);
		if(applyBitmapHandler==null)
		{
			applyBitmapHandler=new Handler();
		}
		applyBitmapHandler.post(new Runnable() {
			
			@Override
			public void run() 
			{
				if(mImageView!=null)
				{
					if(mBitmap==null)
					{
						mImageView.noImage=true;
						mImageView.setImageResource(R.drawable.iec_empty);
					}
					else
					{
						mImageView.noImage=false;
						mImageView.setImageBitmap(mBitmap);
					}
					mImageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void setAddTime(String addtm)
	{
		if(addtm!=null&&addtm.length()>0)
		{
			this.addTime=addtm;
		}
	}
	
	/**
	 * Parses "WxH", e.g. "320x90" gives sizeW 320 and sizeH 90; null, a string without "x" or a
	 * non-numeric part leaves both sizes unchanged.
	 */
	public void setSize(String sizestr)
	{
		String[] sizes=null;
		int sampleW;
		int sampleH;
		if(sizestr!=null)
		{
			sizes=sizestr.split("x");
		}
		if(sizes!=null&&sizes.length>=2)
		{
			try
			{
				sampleW=Integer.parseInt(sizes[0]);
				sampleH=Integer.parseInt(sizes[1]);
				sizeW=sampleW;
				sizeH=sampleH;
			}
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only "1" means true; any other non-null value clears the flag and null keeps it.
	 */
	public void setIsNew(String isnew)
	{
		if(isnew!=null)
		{
			this.isNew=isnew.equalsIgnoreCase("1");
		}
	}
	
	public void setIsPopular(String ispop)
	{
		if(ispop!=null)
		{
			this.isPopular=ispop.equalsIgnoreCase("1");
		}
	}
	
	
	/**
	 * Set once the element is queued so repeated loadPic() calls do not queue it again; nothing in
	 * this class resets it.
	 */
	protected boolean addedInLoadingThread=false;
	public void loadPic()
	{
		if(mImageView!=null)
		{
			// Without a bitmap, even after the sample fallback, the placeholder is shown while the
			// shared loader works on the element.
			if(getBitmap()==null)
			{
				mImageView.setImageResource(R.drawable.iec_empty);
				if(!addedInLoadingThread)
				{
					if(applyBitmapHandler==null)
					{
						applyBitmapHandler=new Handler();
					}
					addedInLoadingThread=true;
					imageLoader.addToLoader(this);
				}
			}
			else
			{
				applyBitmap(getBitmap());
			}
		}
	}
	
	public boolean isFavorState() {
		return favorState;
	}

	public void setFavorState(boolean favorState) {
		this.favorState = favorState;
	}

	
	
	//loader
	static ImageLoader imageLoader=new ImageLoader();
	
	
	/**
	 * ElementToLoad sources: the local one is getBitmap(), including its sample fallback, and the
	 * remote one is the stored url.
	 */
	@Override
	public Bitmap fromLocal() 
	{
		return getBitmap();
	}

	@Override
	public String fromURL() {
		return url;
	}
	
	/**
	 * Writes the fields as one row in the sub-property order of WordartDataSql; size goes in as
	 * "WxH" so setSize() can read it back.
	 */
	public void saveDataToSql(Context context)
	{
		//picname, url, addtime, size, isnew, popular, usetime, favtime, author, lang, category
		String []datas=new String[11];
		datas[0]=picname;
		datas[1]=url;
		datas[2]=addTime;
		datas[3]=sizeW+"x"+sizeH;
		if(isNew)
		{
			datas[4]="1";
		}
		else
		{
			datas[4]="0";
		}
		if(isPopular)
		{
			datas[5]="1";
		}
		else
		{
			datas[5]="0";
		}
		datas[6]=Integer.toString(usetime);
		// Counts are left-padded with zeros to six digits, e.g. 42 becomes "000042", which keeps
		// text order equal to numeric order up to 999999 and lets getLocalDatas() spot a zero
		// count as "000000"; longer numbers are stored unpadded.
		switch(datas[6].length())
		{
		case 1:datas[6]="00000"+datas[6];
		break;
		case 2:datas[6]="0000"+datas[6];
		break;
		case 3:datas[6]="000"+datas[6];
		break;
		case 4:datas[6]="00"+datas[6];
		break;
		case 5:datas[6]="0"+datas[6];
		break;
		case 6:
		default:break;
		}
		datas[7]=Integer.toString(favtime);
		switch(datas[7].length())
		{
		case 1:datas[7]="00000"+datas[7];
		break;
		case 2:datas[7]="0000"+datas[7];
		break;
		case 3:datas[7]="000"+datas[7];
		break;
		case 4:datas[7]="00"+datas[7];
		break;
		case 5:datas[7]="0"+datas[7];
		break;
		case 6:
		default:break;
		}
		datas[8]=getAuthor();
		datas[9]=getLanguage();
		datas[10]=this.getCategoryId();
		if (mysqldatas == null) 
		{
			mysqldatas = new WordartDataSql(getContext());
		}
		mysqldatas.updateDatas(getName(), datas);
	}

	public void getDataFromSql(Context context)
	{
		if (mysqldatas == null) 
		{
			mysqldatas = new WordartDataSql(getContext());
		}
		// Only non-empty url and count columns override current values; a padded count such as
		// "000042" parses back to 42. An absent row leaves the element unchanged.
		String[] datas=mysqldatas.getDataByMainPrpt(getName());
		if(datas!=null)
		{
			picname=datas[0];
			if(datas[1].length()>0)
				this.url=datas[1];
			setAddTime(datas[2]);
			setSize(datas[3]);
			setIsNew(datas[4]);
			setIsPopular(datas[5]);
			if(datas[6].length()>0)
				usetime=Integer.parseInt(datas[6]);
			if(datas[7].length()>0)
				favtime=Integer.parseInt(datas[7]);
			setAuthor(datas[8]);
			setLanguage(datas[9]);
			setCategoryId(datas[10]);
		}
	}
	
	public static List<String[]> getLocalDatas(Context context)
	{
		return getLocalDatas(context,0);
	}
	
	/**
	 * Returns rows for ids that have a local sample picture, each with the picid prepended, so
	 * column i of WordartDataSql sits at index i+1. orderby 1 sorts by addtime with the flag true,
	 * 2 by usetimes, 3 by favtimes, and any other value by addtime with the flag false; 0 then
	 * shuffles the ids.
	 */
	public static List<String[]>getLocalDatas(Context context,int orderby)
	{
		if (mysqldatas == null) 
		{
			mysqldatas = new WordartDataSql(context);
		}
		List<String[]> localdatas=new ArrayList<String[]>();
		String lang=SettingLanguageFragment.getLanguageString(context);
		String selection=null;
		String []selectionArgs=null;
		// The language setting is comma separated, e.g. "en,zh" gives arguments {"en","zh"} and
		// the selection "lang=? or lang=?".
		if(lang!=null&&lang.length()>0)
		{
			selectionArgs=lang.split(",");
			if(selectionArgs.length>0)
			{
				selection="lang=?";
				for(int i=0;i<selectionArgs.length-1;i++)
				{
					selection+=" or lang=?";
				}
			}
		}
		List<String> ids=null;
		if(orderby==1)
		{
			ids =mysqldatas.getAllId("addtime", true,selection, selectionArgs);
		}
		else
			if(orderby==3)
			{
				ids =mysqldatas.getAllId("favtimes", false,selection, selectionArgs);
			}
			else
				if(orderby==2)
				{
					ids =mysqldatas.getAllId("usetimes", false,selection, selectionArgs);
				}
				else
				{
					ids =mysqldatas.getAllId("addtime", false,selection, selectionArgs);
				}
		// Builds a permutation of indices: each of 1..n-1 goes to a random slot, probing forward
		// with wraparound to the next free one, and the slot left at 0 stands for index 0. For n =
		// 3, random picks 2 then 2 give {0,0,1} then {2,0,1}, so the ids come out as 2, 0, 1.
		if(orderby==0)
		{
			//随机
			int[] randomArray=new int[ids.size()];
			int r;
			int startR;
			for(int i=1;i<randomArray.length;i++)
			{
				r=(int)(Math.random()*randomArray.length);
				startR=r;
				if(randomArray[r]==0)
				{
					randomArray[r]=i;
					continue;
				}
				do
				{
					r++;
					if(r>=randomArray.length)r=0;
					if(r==startR)
					{
						break;
					}
					if(randomArray[r]==0)
					{
						randomArray[r]=i;
						break;
					}
				}
				while(r!=startR);
			}
			for(int i=0;i<randomArray.length;i++)
			{
				String picid=ids.get(randomArray[i]);
				if(UtilsStorage.isSamplePicExist(picid))
				{
					String []datas=mysqldatas.getDataByMainPrpt(picid);
					String []datasWithPicid=new String[datas.length+1];
					datasWithPicid[0]=picid;
					for(int j=0;j<datas.length;j++)
					{
						datasWithPicid[j+1]=datas[j];
					}
					localdatas.add(datasWithPicid);
				}
			}
		}
		else
		{
			for(int i=0;i<ids.size();i++)
			{
				String picid=ids.get(i);
				if(UtilsStorage.isSamplePicExist(picid))
				{
					String []datas=mysqldatas.getDataByMainPrpt(picid);
					if(datas!=null)
					{
						// For the use and favorite orders, rows with an empty or zero count are
						// left out.
						if(orderby==3&&(datas[7]==null||datas[7].length()==0||datas[7].equalsIgnoreCase("000000"))
								|| orderby==2&&(datas[6]==null||datas[6].length()==0||datas[6].equalsIgnoreCase("000000")))
						{
							continue;
						}
						String []datasWithPicid=new String[datas.length+1];
						datasWithPicid[0]=picid;
						for(int j=0;j<datas.length;j++)
						{
							datasWithPicid[j+1]=datas[j];
						}
						localdatas.add(datasWithPicid);
					}
				}
			}
		}
		return localdatas;
	}
}
