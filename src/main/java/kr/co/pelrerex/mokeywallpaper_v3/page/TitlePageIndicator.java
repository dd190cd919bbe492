/*
 * A white tab row for a ViewPager. initMenu fills a horizontal bar with one equal-width
 * ActiveTextView per title, and the listener installed by setViewPager keeps the current page and
 * the active tab in step with the pager. Tab clicks go to goPage, which either scrolls the pager
 * or, when that page is already shown, reports the selection directly. Scroll and selection events
 * are passed on to the listener from setOnPageChangeListener, and selections also go to the
 * PageControl.OnSelectedListener.
 */
package kr.co.pelrerex.mokeywallpaper_v3.page;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class TitlePageIndicator extends LinearLayout{
	
	private ViewPager m_viewPager;
	private ViewPager.OnPageChangeListener m_listener;
	/**
	 * The listener attached to the pager, built identically by both constructors. It records the
	 * scroll state, tracks the current page, highlights the matching tab and then forwards each
	 * event.
	 */
	ViewPager.OnPageChangeListener m_onPageChangeListener;
	private PageControl.OnSelectedListener m_onSelectedListener;
	ArrayList<ActiveTextView> m_arMenu;
	private int m_nCurrentPage;
	private int m_nScrollState;
	
	final int ID_LAYOUT_MENU = 0xff01;
	final float TITLE_HEIGHT_DP = 35.3f;
	
	private Context mContext;

	public TitlePageIndicator(Context context) {
		super(context);
		m_onPageChangeListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
				m_nScrollState = state;
				if (m_listener != null) {
					m_listener.onPageScrollStateChanged(state);
				}
			}
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				// During a swipe this is the leftmost visible page, so the current page follows
				// the drag.
				m_nCurrentPage = position;
				invalidate();
				if (m_listener != null) {
					m_listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}	
			}
			public void onPageSelected(int position) {
				// While the pager is dragging or settling, onPageScrolled already tracks the page.
				// Only an idle pager, as after setCurrentItem without animation, sets it here.
				if (m_nScrollState == ViewPager.SCROLL_STATE_IDLE) { m_nCurrentPage = position; invalidate(); }
				if(m_onSelectedListener != null){
					m_onSelectedListener.onSelected(position);
				}
				if (m_listener != null) {
					m_listener.onPageSelected(position);
				}
				activeTab(position);
			}
		};

		init(context);
	}
	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_onPageChangeListener = new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
				m_nScrollState = state;
				if (m_listener != null) {
					m_listener.onPageScrollStateChanged(state);
				}
			}
			
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
				m_nCurrentPage = position;
				invalidate();
				if (m_listener != null) {
					m_listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}	
			}
			
			public void onPageSelected(int position) {
				if (m_nScrollState == ViewPager.SCROLL_STATE_IDLE) { m_nCurrentPage = position; invalidate(); }
				if(m_onSelectedListener != null){
					m_onSelectedListener.onSelected(position);
				}
				if (m_listener != null) {
					m_listener.onPageSelected(position);
				}
				activeTab(position);
			}
		};
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		m_arMenu = new ArrayList<ActiveTextView>();

		// INIT DUMMY MENU
		LinearLayout layoutMenu = new LinearLayout(context);
		// The bar's height is 45 passed through Utility.convertDpToPixcel, and its id lets
		// initMenu find it again.
		layoutMenu.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  Utility.convertDpToPixcel(this.getContext(), 45)));
		layoutMenu.setOrientation(LinearLayout.HORIZONTAL);
		layoutMenu.setId(ID_LAYOUT_MENU);
		
        FreeWallUtil.setGlobalFont(context, layoutMenu);
        
		addView(layoutMenu);

	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		m_listener = listener;
	}
	
	public void setOnSelectedItemListener(PageControl.OnSelectedListener listener)
	{
		m_onSelectedListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		// The pager must already have an adapter. PageControl sets one before calling this.
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}

		m_viewPager = viewPager;
		// Replaces any listener previously set on the pager.
		m_viewPager.setOnPageChangeListener(m_onPageChangeListener);
		invalidate();
	}

	public int getmCurrentPage(){
		return m_nCurrentPage;
	}

	public boolean activeTab(int nPosition)
	{
		// Exactly the tab at nPosition becomes active. A position with no tab, such as one past
		// the last, leaves every tab inactive.
		for(int i = 0; i < m_arMenu.size(); i++)
		{
			ActiveTextView textView = m_arMenu.get(i);
			if(i == nPosition)
				textView.setActive(true);
			else
				textView.setActive(false);
		}

		return true;
	}

	public void goPage(int nPosition){
		// ViewPager reports no selection when asked for the page it already shows, so the selected
		// listener is called here instead. Otherwise the animated move triggers onPageSelected,
		// which activates the tab and calls the listeners.
		if(m_viewPager.getCurrentItem() == nPosition)
		{
			if( m_onSelectedListener != null )
			{
				m_onSelectedListener.onSelected( nPosition );
			}
		}
		else
			m_viewPager.setCurrentItem(nPosition, true);
	}

	public void initMenu(String[] arTile)
	{
		LinearLayout layoutMenu = (LinearLayout) findViewById(ID_LAYOUT_MENU);
		if(layoutMenu == null || m_arMenu == null)
			return;

		// Old tabs are dropped from both the list and the bar before rebuilding, so activeTab sees
		// only the new tabs.
		m_arMenu.clear();
		layoutMenu.removeAllViews();

		Context context = this.getContext();

		for (int i = 0; i < arTile.length; i++)
		{
			ActiveTextView textMenu = new ActiveTextView(context);
			textMenu.setText(Html.fromHtml("<B>"+arTile[i]+"</B>"));

			// These are set before the first setActive and draw, because the bar colour is read
			// only when the tab first draws.
			textMenu.m_crActiveText = Color.parseColor("#070707");
			textMenu.m_crNormalText = Color.parseColor("#b9b9b9");
			textMenu.m_crActiveBar = Color.parseColor("#070707");

			// The tab's index is stored as its tag and read back by m_menuClick.
			textMenu.setTag(new Integer(i));
			textMenu.setOnClickListener(m_menuClick);
			// Each tab has weight 1, so the tabs share the bar width equally.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
			param.weight = 1.0f;
			param.gravity = Gravity.CENTER;
			param.setMargins(0, 3, 0, 0);
			textMenu.setLayoutParams(param);
			textMenu.setGravity(Gravity.CENTER);

            textMenu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

			layoutMenu.addView(textMenu);

			m_arMenu.add(textMenu);
		}
	}
	
	View.OnClickListener m_menuClick = new View.OnClickListener() {

	    public void onClick(View v) {
	    	// A view without a tag is ignored.
	    	Integer nPage = (Integer)v.getTag();
	    	if(nPage != null){
	    		goPage(nPage);
	    	}
	    }
	};
}
