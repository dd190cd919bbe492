/*
 * A vertical layout that stacks a TitlePageIndicator tab row above a ViewPager and keeps the pages
 * in two parallel lists, m_arrayView and m_arrayTitle. The inner adapter creates these lists and
 * serves pages from them. Pages come from addChildView or from inflated XML children in
 * onFinishInflate, and show once notifyDataSetChanged reaches the adapter. Tab captions are
 * separate: setTitleText(String[]) builds the indicator's tabs, while m_arrayTitle serves only
 * lookups by name. Page changes flow from the ViewPager to the indicator, which forwards them to
 * the listeners set here.
 */
package kr.co.pelrerex.mokeywallpaper_v3.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class PageControl extends LinearLayout
{
	public PageControl(Context context)
	{
		super(context);
		initPageControl(context);
	}

	public PageControl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPageControl(context);
	}
	
	private TitlePageIndicator m_titleIndicator;
	private ViewPager m_viewPager;
	private pagerAdapter m_pagerAdapter;
	private ArrayList<View> m_arrayView;
	private ArrayList<String> m_arrayTitle;
	private Context m_context;
	
	/**
	 * The adapter must be built before anything touches the lists, because its constructor creates
	 * them. setViewPager also needs the adapter already attached to the pager.
	 */
	private void initPageControl(Context context)
	{
		m_context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		
		m_titleIndicator = new TitlePageIndicator(m_context);
		m_viewPager = new ViewPager(m_context);
		
		FreeWallUtil.setGlobalFont(m_context, m_titleIndicator);
		
		m_pagerAdapter = new pagerAdapter(m_context);		
		m_viewPager.setAdapter(m_pagerAdapter);
		
		m_titleIndicator.setViewPager(m_viewPager);
		
		addView(m_titleIndicator);
		addView(m_viewPager);
	}
	
	public void setIndicatorVisible(boolean visible)
	{
		if(m_titleIndicator != null && visible == false)
			m_titleIndicator.setVisibility(View.GONE);
		else if(m_titleIndicator != null && visible == true)
			m_titleIndicator.setVisibility(View.VISIBLE);
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		m_titleIndicator.setOnPageChangeListener(listener);
	}
	
	public void setOnSelectedItemListener(OnSelectedListener listener)
	{
		m_titleIndicator.setOnSelectedItemListener(listener);
	}
	
	@Override
	protected void onFinishInflate()
	{
		// Moves each inflated child other than the indicator and pager into a page with an empty
		// title. i is stepped back after each removal so the next child, now at the same index, is
		// not skipped. Example: with children indicator, pager, A, B, A at index 2 is moved, i
		// returns to 2, and B is found there.
		for(int i = 0; i < PageControl.this.getChildCount(); i++)
		{
			try
			{
				View child = PageControl.this.getChildAt(i);
				
				if(child == null || child.equals(m_titleIndicator) || child.equals(m_viewPager))
					continue;
				
				removeViewAt(i);
				
				// SET FONT
				FreeWallUtil.setGlobalFont(m_context, child);
				
				addChildView(child);
				
				i--;
			}
			catch(Exception e)
			{
			}
		}
		m_pagerAdapter.notifyDataSetChanged();
		super.onFinishInflate();
	}
	
	/******************************/
	
	/**
	 * 인덱스의 페이지로 이동합니다.
	 * @param nPosition
	 */
	public void GoPage(int nPosition)
	{
		// Jumps without animation. The pager stays idle, so the indicator's onPageSelected updates
		// the current page and the active tab.
		m_viewPager.setCurrentItem(nPosition, false);
	}
	
	/**
	 * 타이틀 메뉴 클릭 시 (선택된 메뉴에 상응하는 페이지로 이동합니다.)
	 * @param nPosition
	 */
	public void goPageBySelectedListener(int nPosition)
	{
		// Highlights the tab first. goPage then either scrolls with animation or, when that page
		// is already shown, calls the selected listener directly.
		m_titleIndicator.activeTab(nPosition);
		m_titleIndicator.goPage(nPosition);
	}
	
	/**
	 * 문자열의 페이지로 이동합니다.
	 * @param itemName
	 */
	public void GoPage(String itemName){
		// Goes to the first page whose title equals itemName. With no match, the page stays where
		// it is.
		for(int i = 0; i < m_arrayTitle.size(); i++){
			if(m_arrayTitle.get(i).equals(itemName)){
				GoPage(i);
				break;
			}
		}
	}
	
	/**
	 * Checks each page itself and then its descendants, in page order, and returns the first match
	 * or null.
	 */
	public View findPageChildViewById(int viewtId)
	{
		for(int i = 0; i < m_arrayView.size(); i++)
		{
			View pagechild = m_arrayView.get(i);
			if(pagechild == null)
				continue;
			else if(pagechild.getId() == viewtId)
				return pagechild;
			else
			{
				View found = pagechild.findViewById(viewtId);
				if(found != null)
					return found;
			}
		}
		
		return null;
	}
	
	public void clearView()
	{
		m_arrayView.clear();
		m_arrayTitle.clear();
		m_pagerAdapter.notifyDataSetChanged();
	}
	
	/**
	 * View를 등록한 개수를 리턴합니다.
	 * @return
	 */
	public int getViewSize(){
		return m_arrayView.size();
	}
	
	/**
	 * View가 등록된 위치를 리턴합니다. 등록되지 않은 경우 -1을 리턴합니다.
	 * @param aView
	 * @return
	 */
	public int ContainsView(View aView){
		for(int i = 0; i < m_arrayView.size(); i++){
			if(m_arrayView.get(i).equals(aView)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 현재 선택된 페이지를 리턴합니다.
	 * @return
	 */
	public int getCurrentPositon(){
		// The value is kept by the indicator's page callbacks rather than read from the ViewPager.
		return m_titleIndicator.getmCurrentPage(); 
	}
	
	/**
	 * 타이틀 텍스트로 페이지 위치를 찾습니다. 못찾을 경우 -1을 리턴합니다.
	 * @param titleName
	 * @return
	 */
	public int ContainsView(String titleName){
		for(int i = 0; i < m_arrayTitle.size(); i++){
			if(TextUtils.equals(m_arrayTitle.get(i), titleName)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * View를 추가합니다. 
	 * @param aView
	 * @param title
	 * @param addIndex
	 */
	public void addChildView(View aView, String title, int addIndex){

		// An index inside the list replaces the page and title in place, while -1 or an index at
		// or past the end appends. Neither path notifies the adapter, so callers follow with
		// notifyDataSetChanged. Example: with 3 pages, index 1 replaces the second page and index
		// 5 appends a fourth.
		if(addIndex != -1 && addIndex < m_arrayView.size())
		{
			m_arrayView.set(addIndex, aView);
			m_arrayTitle.set(addIndex, title);
		}
		else
		{
			m_arrayView.add(aView);
			m_arrayTitle.add(title);
			
		    TextView titleName = new TextView(m_context);
		    titleName.setText(title);
		    titleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
	}

	/**
	 * View를 추가합니다. index는 마지막으로 설정됩니다.
	 * @param aView
	 * @param title
	 */
	public void addChildView(View aView, String title)
	{
		addChildView(aView, title, -1);
	}

	/**
	 * View를 추가합니다. 타이틀은 추가되지 않습니다.
	 * @param aView
	 */
	public void addChildView(View aView)
	{
		addChildView(aView, "", -1);
	}

	public void notifyDataSetChanged()
	{
		// APPLY CHANGES
		if(m_viewPager != null && getContext() instanceof Activity)
		{
			((Activity)getContext()).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_viewPager.getAdapter().notifyDataSetChanged();
				}
			});
		}
	}

	public void removeViewAtIndex(int index)
	{
		// View and title are removed at the same index to keep the two lists aligned.
		if(m_arrayView != null && m_arrayView.size() > index)
		{
			m_arrayView.remove(index);
			m_arrayTitle.remove(index);
			notifyDataSetChanged();
		}
	}

	public void setTitleText(int index, String text)
	{
		// Changes only the title used by GoPage(String) and ContainsView(String). The tab text is
		// left as is.
		m_arrayTitle.set(index, text);
	}

	public void setTitleText(String[] strTitleTexts)
	{
		// Rebuilds the tab row. The number of tabs follows the array length, not the page count.
		m_titleIndicator.initMenu(strTitleTexts);
	}

	public void setTitleVisible(boolean visible)
	{
		if(visible)
			m_titleIndicator.setVisibility(VISIBLE);
		else		
			m_titleIndicator.setVisibility(GONE);
	}

	public void setTitleColor(int color)
	{
	}

	public void setSelectTitleColor(int color)
	{
	}


	public void setTitleBackground(int color)
	{
	}

	public void setTitleBackground(Bitmap background)
	{
	}

	/***********************************/

    private class pagerAdapter extends PagerAdapter {

        /**
         * Creates the outer class's page lists, so they exist only once the adapter has been
         * constructed.
         */
        public pagerAdapter(Context context){
            m_arrayView = new ArrayList<View>();
            m_arrayTitle = new ArrayList<String>();

        }

        //This method Returns how many pages are to be displayed.
        @Override
        public int getCount() {
            return getViewSize();
        }


        // Creates the Individual Pages.
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(m_arrayView.get(position));

            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return  m_arrayView.get(position);
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container)
                    .removeView((View) object);
        }
        @Override
        public void finishUpdate(View arg0) {
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View arg0) {
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so the pager re-instantiates all pages on each
            // notify and replaced views appear.
            return POSITION_NONE;
        }
    }


	/***********************************/

    public interface OnSelectedListener
    {
    	public void onSelected(int nPosition);
    }
}
