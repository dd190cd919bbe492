/*
 * Two-page tutorial in a ViewPager, after which the app moves on to MainListActivity. Navigation
 * extras from the launching intent are kept in fields and forwarded on exit. The Next button, a
 * tap on a page and a swipe all move through the pages. CurrentPage tracks the visible page and is
 * updated both by onPageSelected and by the click handlers. The last page's button, a tap on the
 * second page and the back key all go through onBackPressed, which starts MainListActivity with
 * the saved extras and finishes.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.layout.TutorialLayout;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class TutorialActivity extends FreeWallBaseActivity {

    ViewPager VPmain;
    VPAdapter mVPAdapter;
    /**
     * Index of the visible page; the button handler decides from it whether to advance or close,
     * so it must match the pager.
     */
    int CurrentPage;
    Button BtnNext;
    ImageView imgNavi1, imgNavi2;
    boolean isMove = false;
    /**
     * Copied from the starting intent's extras when present and null otherwise; null ones are not
     * forwarded.
     */
    String LANDING_IDX = null;
    String MAINPAGE_POS = null;
    String IMAGE_IDX = null;
    String IMAGE_FLAG = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setGlobalFont(getWindow().getDecorView());

        VPmain = (ViewPager)findViewById(R.id.VPmain);
        BtnNext = (Button)findViewById(R.id.BtnNext);
        BtnNext.setOnClickListener(mOnClickListener);
        BtnNext.setText("다음");
        imgNavi1 = (ImageView)findViewById(R.id.imgNavi1);
        imgNavi2 = (ImageView)findViewById(R.id.imgNavi2);

        mVPAdapter = new VPAdapter();
        VPmain.setAdapter(mVPAdapter);
        VPmain.setOnPageChangeListener(mOnPageChangeListener);

        FreeWallUtil.sendStatLog(getApplicationContext(), "SERVICE_INFO");

        if( getIntent().getStringExtra("landing_idx") != null )
            this.LANDING_IDX = (getIntent().getStringExtra("landing_idx"));
        if( getIntent().getStringExtra("mainpage_pos") != null )
            this.MAINPAGE_POS = (getIntent().getStringExtra("mainpage_pos"));
        if( getIntent().getStringExtra("image_idx") != null )
            this.IMAGE_IDX = (getIntent().getStringExtra("image_idx"));
        if( getIntent().getStringExtra("image_flag") != null )
            this.IMAGE_FLAG = (getIntent().getStringExtra("image_flag"));

        setPager();
    }


    private void setPager() {
        // Pages are added in display order, and their count sets getCount and so which page counts
        // as last.
        mVPAdapter.addView(new TutorialLayout(getApplicationContext(), R.layout.layout_tutorial1));
        mVPAdapter.addView(new TutorialLayout(getApplicationContext(), R.layout.layout_tutorial2));
        mVPAdapter.notifyDataSetChanged();
    }


    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override public void onPageScrollStateChanged(int state) {
        }

        @Override public void onPageSelected(int position) {
            CurrentPage = position;
            // The last page (getCount() - 1) gets the close label, and every other page the
            // advance label. With two pages, page 0 advances and page 1 closes.
            if( CurrentPage == 0 ) {
                BtnNext.setText("다음");
            }
            else if( CurrentPage == mVPAdapter.getCount() - 1 ) {
                BtnNext.setText("닫기");
            }
            else {
                BtnNext.setText("다음");
            }
            // Swaps the two navigation images so each page shows its own pair; only pages 0 and 1
            // are handled.
            if( CurrentPage == 0 ) {
                imgNavi1.setImageResource(R.drawable.service_guide_navi_02);
                imgNavi2.setImageResource(R.drawable.service_guide_navi_01);
            }
            else if( CurrentPage == 1 ){
                imgNavi1.setImageResource(R.drawable.service_guide_navi_01);
                imgNavi2.setImageResource(R.drawable.service_guide_navi_02);
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            if (v.getId() == R.id.BtnNext) {
                // With two pages, a click on page 0 moves to page 1 and a click on page 1 leaves
                // through onBackPressed. The final else is reached only with more than two pages.
                if( CurrentPage == 0 ){
                    CurrentPage++;
                    VPmain.setCurrentItem(CurrentPage);
                }
                else if( CurrentPage == mVPAdapter.getCount() - 1 ){
                    onBackPressed();
                }
                else{
                    CurrentPage++;
                    VPmain.setCurrentItem(CurrentPage);
                }
            }
        }
    };


    /*  tutorial pager adpater */
    private class VPAdapter extends PagerAdapter implements View.OnClickListener {
        /**
         * Page views served by the adapter, indexed by position.
         */
        ArrayList<RelativeLayout> arr = new ArrayList<RelativeLayout>();

        public VPAdapter() { }

        public void addView(RelativeLayout view) {
            if(arr != null)
                arr.add(view);
        }

        @Override public int getCount() {
            return arr != null ? arr.size() : 0;
        }

        /**
         * Each page view is tagged with its position and listens for clicks, so onClick can tell
         * which page was tapped.
         */
        @Override public Object instantiateItem(View pager, int position) {
            View v = arr.get(position);
            v.setOnClickListener(this);
            v.setTag(position);
            ((ViewPager)pager).addView(v, 0);
            return v;
        }

        @Override public void destroyItem(View pager, int position, Object view) {
            ((ViewPager)pager).removeView((View)view);
        }

        @Override public boolean isViewFromObject(View pager, Object obj) {
            return pager == obj;
        }

        @Override
        public void onClick(View v) {
            // The tag holds the position: tapping page 0 advances, tapping page 1 leaves, and
            // other positions do nothing.
            int n = Integer.parseInt(v.getTag()+"");
            switch(n)
            {
                case 0:
                    VPmain.setCurrentItem(++CurrentPage);
                    break;
                case 1:
                    onBackPressed();
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {

        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing MainListActivity before
        // delivering the intent. This activity then finishes itself instead of calling the default
        // back behaviour.
        Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
        if (this.LANDING_IDX != null)
            intent.putExtra("landing_idx", this.LANDING_IDX);
        if (this.MAINPAGE_POS != null)
            intent.putExtra("mainpage_pos", this.MAINPAGE_POS);
        if (this.IMAGE_IDX != null)
            intent.putExtra("image_idx", this.IMAGE_IDX);
        if (this.IMAGE_FLAG != null)
            intent.putExtra("image_flag", this.IMAGE_FLAG);

        // Fields are cleared after copying, so a repeated call forwards no extras.
        this.LANDING_IDX = null;
        this.MAINPAGE_POS = null;
        this.IMAGE_IDX = null;
        this.IMAGE_FLAG = null;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
