/*
 * Feeds a grid of photo thumbnails from a list of PhotoListModel items. Each cell is one third of
 * the display width, with its height scaled by the photo's aspect ratio; ad items use a fixed
 * ratio instead. The adapter also keeps a selection for delete or download modes. A tap goes
 * through clickChanger into setIdx, which keeps arrayPos, a pipe-joined idx string and a model
 * list in step, and each selection change posts the selected count to the handler. setInfoHandler
 * must be called before any selection or delete call, because those calls use mHandler.
 */
package kr.co.pelrerex.mokeywallpaper_v3.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FocusMUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PinterestAdapter extends BaseAdapter
{
	/**
	 * setData stores the caller's list itself, so later addData, addListData and clearData change
	 * that same list.
	 */
	ArrayList<PhotoListModel> mPlmArray;
	
	Context mContext;
	
	int cellLayout;
	
	DisplayImageOptions options;
	ImageLoader imageLoader;
	boolean modeSelect = false;
	boolean selectAll = false;
	/**
	 * Pipe-terminated idx strings built by setIdx, e.g. "12|34|" after selecting items with idx 12
	 * and 34.
	 */
	String DelIdx = "";
	String DownIdx = "";
	
	ArrayList<PhotoListModel> DownArray = new ArrayList<PhotoListModel>();
	ArrayList<PhotoListModel> DelArray = new ArrayList<PhotoListModel>();
	String mMode = "";
	/**
	 * Selected positions are kept as decimal strings; the size of this list is the selection count
	 * sent to the handler and shown by getSeleceCnt.
	 */
	ArrayList<String> arrayPos = new ArrayList<String>();
	
	/**
	 * Scratch list filled and emptied within deleteSuccess only.
	 */
	ArrayList<Integer> arrayIntPos = new ArrayList<Integer>();
	
	Handler mHandler;
	
	int adTermCnt = Utility.parseInt(Constans.getInst().NativeAdCnt);

	public PinterestAdapter(Context context, int resLayout)
	{
		mContext = context;
		cellLayout = resLayout;
		mPlmArray = new ArrayList<PhotoListModel>();

		imageLoader = ImageLoader.getInstance();
		// The same placeholder drawable shows while loading, for an empty URI and on failure;
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.loading_thumbnail)
	        .showImageForEmptyUri(R.drawable.loading_thumbnail)
	        .showImageOnFail(R.drawable.loading_thumbnail)
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .build();
	}
	
	public void setData(ArrayList<PhotoListModel> pArray)
	{
		mPlmArray = pArray;
	}
	
	public void addData(PhotoListModel data)
	{
		mPlmArray.add(data);
	}
	
	public void addListData(ArrayList<PhotoListModel> data)
	{
		mPlmArray.addAll(data);
	}
	
	@Override
	public int getCount()
	{
		return mPlmArray.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPlmArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	public void clearData()
	{
		if(mPlmArray != null)
			mPlmArray.clear();
		
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		// Returns null when the position lies past the end of the list.
		if(mPlmArray.size() < position + 1)
			return null;

		final PhotoListModel item = mPlmArray.get(position);
		PinterViewHolder holder;
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(cellLayout, null);
			holder = new PinterViewHolder();
			holder.thumbImg = (ImageView) convertView.findViewById(R.id.thumbImg);
			holder.imvPremiumThumb = (ImageView) convertView.findViewById(R.id.imvpremiumThum);
			holder.imvCheckBox = (ImageView) convertView.findViewById(R.id.imvCheckBox);
			holder.imvLock = (ImageView) convertView.findViewById(R.id.imvLock);
			holder.imv_Frame = (ImageView) convertView.findViewById(R.id.imv_Frame);
			holder.textImgTitle = (TextView) convertView.findViewById(R.id.textImgTitle);
			holder.textDwCnt = (TextView) convertView.findViewById(R.id.textDwCnt);
			holder.textCnt = (TextView) convertView.findViewById(R.id.textCnt);
			holder.imv_hdBadge = (ImageView) convertView.findViewById(R.id.imv_hdBadge);
			FreeWallUtil.setGlobalFont(mContext, convertView);
			// The holder is kept under tag_1 and the position under tag_2; clickChanger reads both
			// back from the clicked view.
			convertView.setTag(R.string.tag_1, holder);
		}
		else 
		{
			FreeWallUtil.setGlobalFont(mContext, convertView);
			holder = (PinterViewHolder) convertView.getTag(R.string.tag_1);
		}
		
		holder.thumbImg.setVisibility(View.VISIBLE);
		
		// position setting
		convertView.setTag(R.string.tag_2, position);
		
		WallpaperApplication app = (WallpaperApplication) mContext.getApplicationContext();
		int width = app.getDisplayWidth();
		
		// The ad layout is used only outside the MYBG, T and O categories; an ad item in those
		// categories falls through to the photo branch.
		if(item.isAd && !Utility.isEqual(Constans.category, "MYBG") && !Utility.isEqual(Constans.category, "T") && !Utility.isEqual(Constans.category, "O"))
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbImg.getLayoutParams();
			
			params.width = width/3;
			// Fixed 311:600 ratio, e.g. a display width of 1080 gives 360 wide and 360 / 311 * 600
			// = 694 high.
			params.height = (int) (params.width / 311.0f * 600.0f);

			holder.thumbImg.setScaleType(ImageView.ScaleType.FIT_XY);
			FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((int) (params.width), (int) (params.height));
			holder.imv_Frame.setLayoutParams(para);
			holder.thumbImg.setLayoutParams(params);
			holder.imvLock.setVisibility(View.GONE);
			holder.imv_hdBadge.setVisibility(View.GONE);
			imageLoader.displayImage(item.MFnative.addImage, holder.thumbImg, options);
			
			// Runs each time an ad cell is bound, including when a recycled view is rebound while
			// scrolling.
			FocusMUtility.callFreeShow(convertView.getContext(), "AD130903", item.MFnative);
		}
		else
		{
			if(Utility.isEqual(item.getPremium(), "Y"))
			{
				holder.imvPremiumThumb.setVisibility(View.VISIBLE);
			}else{
				holder.imvPremiumThumb.setVisibility(View.GONE);
			}
			holder.textImgTitle.setVisibility(View.GONE);
			// In category M the title text is set but the view stays GONE.
			if(Utility.isEqual(Constans.category, "M"))
			{
				holder.textImgTitle.setVisibility(View.GONE);
				holder.textImgTitle.setText(item.getImgTitle());
			}
			
			// Checkboxes appear only in categories O and MYBG while select mode is on, and their
			// checked state comes from arrayPos.
			if(Utility.isEqual(Constans.category, "O") || Utility.isEqual(Constans.category, "MYBG"))
			{
				if(modeSelect)
				{
					if(modeSelect)
					{
						if(arrayPos.contains("" + position))
						{
							holder.imvCheckBox.setSelected(true);
						}
						else
						{
							holder.imvCheckBox.setSelected(false);
						}
						holder.imvCheckBox.setVisibility(View.VISIBLE);
					}
					else
					{
						holder.imvCheckBox.setVisibility(View.GONE);
					}
				}
				else
				{
					holder.imvCheckBox.setVisibility(View.GONE);
				}
			}else holder.imvCheckBox.setVisibility(View.GONE);
			
			// The lock icon shows only when vFlag is exactly "N".
			if(item.getvFlag() != null && item.getvFlag().length() > 0 && Utility.isEqual("N", item.getvFlag()))
			{
				holder.imvLock.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.imvLock.setVisibility(View.GONE);
			}
			
			String oldImage = imageLoader.getLoadingUriForView(holder.thumbImg);
			
			// Resizing and reloading are skipped when the recycled view is already loading this
			// same URL.
			if(!Utility.isEqual(oldImage, item.getImgListUrl()))
			{
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbImg.getLayoutParams();
				params.width = width/3;
				float f = params.width / Float.parseFloat(item.getImgWidth() + "");
				// e.g. a cell 360 wide for a 720 x 1280 photo gives f = 0.5 and a height of 640; a
				// non-numeric width or height throws NumberFormatException.
				params.height = (int) (Integer.parseInt(item.getImgHeight()) * f);
				holder.thumbImg.setLayoutParams(params);
				imageLoader.displayImage(item.getImgListUrl(), holder.thumbImg, options);
				FrameLayout.LayoutParams para = new FrameLayout.LayoutParams((int) (params.width), (int) (params.height));
				holder.imv_Frame.setLayoutParams(para);
			}

			if(Utility.equalString(item.getResolution(), "F"))
			{
				holder.imv_hdBadge.setVisibility(View.VISIBLE);
				holder.imv_hdBadge.setImageResource(R.drawable.icon_fhd);
			}else if(Utility.equalString(item.getResolution(), "U"))
			{
				holder.imv_hdBadge.setVisibility(View.VISIBLE);
				holder.imv_hdBadge.setImageResource(R.drawable.icon_uhd);
			}
			else
			{
				holder.imv_hdBadge.setVisibility(View.GONE);
			}
			// The counter text shows the adapter position.
			holder.textCnt.setText("" + position);
		}
		return convertView;
	}
	
	public String getDelidx()
	{
		return DelIdx;
	}
	
	public ArrayList<PhotoListModel> getDellArray()
	{
		return DelArray;
	}
	
	public String getDowndx()
	{
		return DownIdx;
	}
	
	public ArrayList<PhotoListModel> getDownArray()
	{
		return DownArray;
	}
	
	public int getSeleceCnt()
	{
		return arrayPos.size();
	}
	
	/**
	 * Turns the string positions into ints, sorts them in ascending order and removes rows from
	 * the highest position down. This keeps earlier removals from shifting the indices still to be
	 * removed: with positions 2 and 5, row 5 goes first, then row 2. Message 9901 is posted
	 * afterwards.
	 */
	public void deleteSuccess()
	{		
		DelIdx = "";
		DelArray.clear();
		for(int i = 0; i < arrayPos.size(); i++)
		{
			int pos = Utility.parseInt(arrayPos.get(i));
			arrayIntPos.add(pos);
		}
		arrayPos.clear();
		Collections.sort(arrayIntPos);
		for(int i = arrayIntPos.size() - 1; i >= 0; i--)
		{
			int pos = arrayIntPos.get(i);
			// pos is an int, so this removes by index rather than by object.
			mPlmArray.remove(pos);
		}
		arrayIntPos.clear();
		notifyDataSetChanged();
		Message msg = mHandler.obtainMessage();
		msg.what = 9901;
		mHandler.sendMessage(msg);
	}

	/**
	 * Turns select mode on or off and sets the mode string that setIdx checks; it clears the
	 * selected positions, both idx strings and DownArray, then redraws.
	 */
	public void changeMode(boolean mode, String pMode)
	{
		modeSelect = mode;
		DelIdx = "";
		DownIdx = "";
		mMode = pMode;
		arrayPos.clear();
		DownArray.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * True only in mode "DEL" with select mode on; MYDEL and USERDEL give false.
	 */
	public boolean getSelectMode()
	{
		if(mMode.equals("DEL"))
		{
			return modeSelect;
		}
		else return false;
	}

	/**
	 * Selecting all goes through setIdx once per item, so it redraws and posts a count for every
	 * item. Deselecting clears the lists for the current mode directly and posts a count of 0.
	 */
	public void selectAll(boolean bool)
	{
		selectAll = bool;

		if(bool)
		{
			for(int i = 0; i < mPlmArray.size(); i ++)
				setIdx(i, bool);
		}
		else
		{
			arrayPos.clear();

			if(Utility.isEqual(mMode, "MYDEL") || Utility.isEqual(mMode, "USERDEL") || Utility.isEqual(mMode, "DEL"))
			{
				DelIdx = "";
				DelArray.clear();
			}
			else if(Utility.isEqual(mMode, "MYDOWN") || Utility.isEqual(mMode, "USERDOWN"))
			{
				DownIdx = "";
				DownArray.clear();
			}

			notifyDataSetChanged();

			Message msg = mHandler.obtainMessage();
			msg.what = arrayPos.size();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * The mode picks the delete or download lists; any other mode changes neither, yet still
	 * redraws and posts the current count. The contains check stops a position from being added
	 * twice.
	 */
	private void setIdx(int pos, boolean isSelect)
	{
		if(Utility.isEqual(mMode, "MYDEL") || Utility.isEqual(mMode, "USERDEL") || Utility.isEqual(mMode, "DEL"))
		{
			if(isSelect)
			{
				if(!arrayPos.contains("" + pos))
				{
					DelIdx += mPlmArray.get(pos).getIdx() + "|";
					DelArray.add(mPlmArray.get(pos));
					arrayPos.add("" + pos);
				}
			}
			else
			{
				// Adding a leading pipe bounds every entry by pipes on both sides, so "|id|"
				// matches whole ids only. The leading pipe is then dropped: with "12|34|",
				// deselecting 34 gives "|12|34|" → "|12|" → "12|".
				DelIdx = ("|" + DelIdx).replace("|" + mPlmArray.get(pos).getIdx() + "|", "|").substring(1);
				// Removes the model object by equals rather than by index.
				DelArray.remove(mPlmArray.get(pos));
				// The argument is a String, so this is List.remove(Object) and removes the entry,
				// not the index.
				arrayPos.remove("" + pos);
			}
		}
		else if(Utility.isEqual(mMode, "MYDOWN") || Utility.isEqual(mMode, "USERDOWN"))
		{
			if(isSelect)
			{
				if(!arrayPos.contains("" + pos))
				{
					DownIdx += mPlmArray.get(pos).getIdx() + "|";
					DownArray.add(mPlmArray.get(pos));
					arrayPos.add("" + pos);
				}
			}
			else
			{
				DownIdx = ("|" + DownIdx).replace("|" + mPlmArray.get(pos).getIdx() + "|", "|").substring(1);
				DownArray.remove(mPlmArray.get(pos));
				arrayPos.remove("" + pos);
			}
		}
		notifyDataSetChanged();
		Message msg = mHandler.obtainMessage();
		msg.what = arrayPos.size();
		mHandler.sendMessage(msg);
	}
	
	public void setInfoHandler(Handler pHandler)
	{
		mHandler = pHandler;
	}
	
	/**
	 * Flips the checkbox and passes the new state with the tag_2 position to setIdx. Since setIdx
	 * already posts the count, the handler receives it twice for each click.
	 */
	public void clickChanger(View v)
	{
		PinterViewHolder holder = (PinterViewHolder) v.getTag(R.string.tag_1);
		if(holder.imvCheckBox.isSelected())
		{
			holder.imvCheckBox.setSelected(false);
		}
		else
		{
			holder.imvCheckBox.setSelected(true);
		}
		
		// The position tag is an Integer; it is turned into text here and parsed back into an int.
		String posTag = "" + v.getTag(R.string.tag_2);
		setIdx(Utility.parseInt(posTag), holder.imvCheckBox.isSelected());
		Message msg = mHandler.obtainMessage();
		msg.what = arrayPos.size();
		mHandler.sendMessage(msg);
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading. The static
	 * synchronized list is shared by every listener instance and gains one entry per new URI.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{
		static final List<String> m_displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if(loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !m_displayedImages.contains(imageUri);
				if(firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					m_displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Caches the cell's child views, looked up once per inflated cell.
	 */
	private class PinterViewHolder
	{
		ImageView thumbImg;
		ImageView imvPremiumThumb;
		ImageView imvCheckBox;
		ImageView imvLock;
		ImageView imv_Frame;
		TextView textImgTitle;
		TextView textCnt;
		TextView textDwCnt;
		ImageView imv_hdBadge;
	}
	
	/**
	 * A single listener instance held by each adapter as a public field.
	 */
	public AnimateFirstDisplayListener m_anima = new AnimateFirstDisplayListener();
}
