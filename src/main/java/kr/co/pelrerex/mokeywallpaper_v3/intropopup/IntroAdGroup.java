/*
 * Holds the intro popup ad models that share one group number and walks them in insertion order
 * with a cursor. Callers add models, read the one at the cursor with getCurAd and step forward
 * with next. isHasShowAd checks the whole list against today's click log and the installed
 * packages to tell whether any ad is still worth showing.
 */
package kr.co.pelrerex.mokeywallpaper_v3.intropopup;

import android.content.Context;

import java.util.ArrayList;
import java.util.Comparator;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.tool.ApkUtility;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.IntroPopupModel;

public class IntroAdGroup
{
	ArrayList<IntroPopupModel> mArrayList;
	/**
	 * Index into mArrayList of the current ad. It starts at 0 and only grows, so once it reaches
	 * the list size getCurAd returns null.
	 */
	int curAd = 0;
	private String groupNum;
	
	public IntroAdGroup(String groupNum)
	{
		this.groupNum = groupNum;
		mArrayList = new ArrayList<IntroPopupModel>();
	}

	public String getGroupNum()
	{
		return groupNum;
	}

	public void addAdModel(IntroPopupModel adModel)
	{
		mArrayList.add(adModel);
	}

	IntroPopupModel getCurAd()
	{
		if(curAd < mArrayList.size())
			return mArrayList.get(curAd);
		else
			return null;
	}
	
	public void next()
	{
		curAd++;
	}

	public void sort()
	{
	}
	
	public ArrayList<IntroPopupModel> getAdList()
	{
		return mArrayList;
	}

	boolean isHasShowAd(Context context)
	{
		boolean isShowAd = false;
		IntroPopupClickDB introAdDB = new IntroPopupClickDB(context);
		for(IntroPopupModel adModel : mArrayList)
		{
			if(introAdDB.isClickToday(adModel.getIdx()))
				continue;
			
			if(!Utility.isEqual(adModel.getCpiYn(), "Y"))
			{
				isShowAd = true;
				break;
			}
			else
			{
				// An ad whose CpiYn is "Y" counts only while its check package is not installed.
				// An ad with any other flag counts at once and ends the loop.
				if(!ApkUtility.isInstallPackage(context, adModel.getCpiChkPackageName()))
					isShowAd = true;
			}
		}
		
		introAdDB.close();
		
		return isShowAd;
	}

	class NoDescCompare implements Comparator<IntroPopupModel>
	{
		@Override
		public int compare(IntroPopupModel lhs, IntroPopupModel rhs)
		{
			// Order values are parsed as ints, so a non-numeric order throws
			// NumberFormatException. Larger values sort first: for orders 3 and 7, 7 comes before
			// 3.
			int orderL = Integer.parseInt(lhs.getOrder());
			int orderR = Integer.parseInt(rhs.getOrder());
			
			if(orderL > orderR)
				return -1;
			else if(orderL < orderR)
				return 1;
			else
				return 0;
		}
	}
}
