/*
 * Binds each favourites row's left and right cells to BitmapWithName items and wires their
 * gestures. A tap shares the watermarked bitmap straight to the default share package. A long
 * press opens a dialog with use and favourite counts and close, unfavour and share buttons.
 * Unfavouring removes the name and refreshes the list through the static
 * FavoriteListView.mFavorListView, so that view must have run initView first. Both share paths act
 * only for an Activity context and a non-null bitmap.
 */
package iec.wordart.fragments.favorite;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import iec.utils_wordart.UtilsFavor;
import iec.utils_wordart.UtilsShare;
import iec.wordart.R;
import iec.wordart.elements.BitmapWithName;
import iec.wordart.elements.WordArtElementImageView;
import iec.wordart.fragments.SettingDefaultPackageNameFragment;
import iec.wordart.fragments.listview.MyListViewAdapter;

import java.util.List;
import java.util.Map;

public class FavoriteListViewAdapter extends MyListViewAdapter {

	public FavoriteListViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
	}
	
	@Override
	protected void bindView(int position, View view) {
		final Map<String, ?> dataSet = mData.get(position);
		
		if (dataSet == null) { 
			return; 
		}
		
		// mFrom and mTo are walked in parallel, so key i fills the cell with id i. Only
		// RelativeLayout cells are bound.
		for (int i = 0; i < mTo.length; i++) {
			final View v = view.findViewById(mTo[i]);
			if (v != null) {
				if (v instanceof RelativeLayout) {
		        	if (dataSet.containsKey(mFrom[i])) {
		        		v.setVisibility(View.VISIBLE);
		        		
		        		final Object obj = dataSet.get(mFrom[i]);
		        		
		        		if (obj instanceof BitmapWithName) {
		        			final BitmapWithName bwn = (BitmapWithName)obj;
		        			
		        			final WordArtElementImageView waeiv = (WordArtElementImageView) v.findViewById(R.id.wordart_weekly_list_item_image);
		        			
		        			// Listeners are set again on every bind, so a recycled row acts on the
		        			// item it now shows.
		        			waeiv.setImageBitmap(bwn.getBitmap());
		        			
		        			waeiv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(obj != null) {
										shareBitmapDirectly(v.getContext(), bwn.getWaterBitmap(), bwn.getName());
									}
								}
		        			});
		        			
		        			waeiv.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									if(obj != null) {
										longClickOperation(v.getContext(), bwn);
									}
									
									return true;
								}
		        			});
		        		}
		        	} else {
		        		// INVISIBLE rather than GONE keeps the empty right cell's space, so an odd
		        		// last item stays in the left column.
		        		v.setVisibility(View.INVISIBLE);
		        	}
				}
			}
		}
	}
	
	/**
	 * Builds a new dialog on each long press. The use and favourite counts from UtilsShare become
	 * text by concatenating an empty string.
	 */
	public void longClickOperation(final Context context, final BitmapWithName bit) {
		View shareDialog = View.inflate(context, R.layout.wordart_sharing_dialog, null);
        final ImageView img = (ImageView) shareDialog.findViewById(R.id.wordart_sharing_dialog_image);
        img.setImageBitmap(bit.getBitmap());
        ((TextView)shareDialog.findViewById(R.id.wordart_sharing_dialog_favor)).setText(R.string.weekly_item_option_unfavor);
        ((TextView)shareDialog.findViewById(R.id.wordart_sharing_dialog_shared_time)).setText(UtilsShare.getUseTime(context, bit.getName())+"");
        ((TextView)shareDialog.findViewById(R.id.wordart_sharing_dialog_favor_time)).setText(UtilsShare.getFavTime(context, bit.getName())+"");
		
		final AlertDialog ad = new AlertDialog.Builder(context).setView(shareDialog).create();
		
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The image width is known only once the dialog is shown. Integer math keeps a
				// 350:180 ratio; for example, a width of 700 gives a minimum height of 700*180/350
				// = 360.
				img.setMinimumHeight(img.getWidth()*180/350);
			}
		});
		
		shareDialog.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ad != null && ad.isShowing()) {
					ad.cancel();
				}
			}
		});
		
		shareDialog.findViewById(R.id.wordart_sharing_dialog_favor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the name before updateData means the reread name list no longer
				// contains this item.
				UtilsFavor.removeFavor(context, bit.getName());
				FavoriteListView.mFavorListView.updateData();
				
				if(ad != null && ad.isShowing()) {
					ad.cancel();
				}
			}
		});
		shareDialog.findViewById(R.id.wordart_sharing_dialog_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareBitmap(context, bit.getWaterBitmap(), bit.getName());
				
				if(ad != null && ad.isShowing()) {
					ad.cancel();
				}
			}
		});
		
		// Parents exist only after show attaches the dialog to a window, so the background walk
		// must follow it. Color.alpha(0) is 0, which is a fully transparent color.
		ad.show();
		
		/* here to set background */
		View pv = shareDialog;
		pv.setBackgroundColor(Color.alpha(0));
		while (pv.getParent() != null) {
			try {
				// At the top of the window's hierarchy the parent is not a ViewGroup, so the cast
				// throws and the walk ends by returning.
				pv = (ViewGroup) pv.getParent();
			} catch(Exception e) {
				return;
			}
			
			pv.setBackgroundColor(Color.alpha(0));
		}
		/* to set background here */
	}
	
	/**
	 * Shares without a target package. Unlike shareBitmapDirectly, it adds no use count and sends
	 * no analytics event.
	 */
	public void shareBitmap(Context context, Bitmap bit, String name) {
		if(context instanceof Activity) {
			if(bit != null) {
				UtilsShare.shareBitmap(context, bit, new Handler(), name);
			}
		}
	}
	
	private void shareBitmapDirectly(Context context, Bitmap bit, String name) {
		if(context instanceof Activity) {
			if(bit != null) {
				String packageName = SettingDefaultPackageNameFragment.getDefaultSharePackageName(context);
				// An empty default package falls back to shareBitmap. Otherwise the bitmap goes to
				// that package, the use count for the name is raised, and an analytics event
				// labelled "pic_id_" plus the name is sent with value 1.
				if(packageName.length() > 0) {
					UtilsShare.shareBitmap(context, bit, new Handler(), packageName, name);
					
					/* here to add this share count */
					UtilsShare.addUseTime(context, name);
					
					/* here to add this pic name */
					EasyTracker.getTracker().sendEvent("share_operation", 
							packageName, 
							"pic_id_" + name, 
							1L);
					/* to add this pic name here */
				} else {
					shareBitmap(context, bit, name);
				}
			}
		}
	}

}
