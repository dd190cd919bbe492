/*
 * Lets the user pick a font from two tabs, "all" loaded from the server via "itemshop_list.json"
 * in font mode and "recent" loaded from a local database. Choosing a tab in PageControl triggers
 * that tab's list setup. Tapping a font in either list stores it in RecentlyItemDB, copies its
 * fields onto the result intent and finishes with RESULT_OK.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.RecentlyItemDB;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DecoItemModel;
import kr.co.pelrerex.mokeywallpaper_v3.listview.FontItemListView;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FontItemActivity extends FreeWallBaseActivity implements ActivityProvider {

    /**
     * Tab positions; they match the order of titles given to PageControl below.
     */
    private static final int PAGE_ALL = 0;
    private static final int PAGE_RECENT = 1;

    PageControl mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_item);
        initLayout();
    }

    private void initLayout(){
        ImageView ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FontItemActivity.this.finish();
            }
        });

        mPage = (PageControl) findViewById(R.id.page);
        mPage.setTitleText(PAGE_ALL, "전체");
        mPage.setTitleText(PAGE_RECENT, "최근 이용");
        // Sets the same two titles again as an array, in index order.
        mPage.setTitleText(new String[] { "전체", "최근 이용" });
        mPage.setOnSelectedItemListener(new PageControl.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                if(position == PAGE_ALL){
                    initListAll();
                }else if(position == PAGE_RECENT){
                    initListRecent();
                }
            }
        });
        // Requests the all tab as the first page once the listener is in place.
        mPage.goPageBySelectedListener(PAGE_ALL);
    }

    private void initListAll(){
        FontItemListView listView = (FontItemListView) mPage.findPageChildViewById(R.id.listFontAll);
        // The server list is built only once, so going back to this tab keeps the loaded items and
        // sends no new request.
        if(!listView.checkInit()){
            RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "itemshop_list.json");
            // "mode" set to "font" limits the shop list request to fonts.
            requestData.addParam("mode", "font");
            listView.initListView();
            listView.setActivityProvider(this);
            listView.requestData(requestData);
            listView.setOnFontClickListener(mItemClick);
        }
    }

    private void initListRecent(){
        FontItemListView listView = (FontItemListView) mPage.findPageChildViewById(R.id.listFontRecent);
        // Unlike the all tab, this list is set up again on every selection, so fonts picked
        // earlier show up the next time it is opened.
        listView.initListView();
        listView.setActivityProvider(this);
        listView.loadDBData();
        listView.setOnFontClickListener(mItemClick);
    }

    /**
     * One handler is shared by both lists, so a pick from either tab is handled the same way.
     */
    FontItemListView.OnFontClickListener mItemClick = new FontItemListView.OnFontClickListener() {
        @Override
        public void OnClick(DecoItemModel data, FontItemListView listView) {
            // insert db
            RecentlyItemDB db = new RecentlyItemDB(getApplicationContext());
            db.insertItem(data);
            db.close();

            // Each model field is copied under its own name onto the launching intent, which is
            // returned with RESULT_OK.
            Intent intent = getIntent();
            intent.putExtra("idx", data.idx);
            intent.putExtra("product", data.product);
            intent.putExtra("title", data.title);
            intent.putExtra("orgImgUrl", data.orgImgUrl);
            intent.putExtra("listImgUrl", data.listImgUrl);
            intent.putExtra("premiumYn", data.premiumYn);
            intent.putExtra("fontFileUrl", data.fontFileUrl);
            intent.putExtra("created", data.created);
            intent.putExtra("overlayImg", data.overlayImg);

            setResult(Activity.RESULT_OK, intent);
            FontItemActivity.this.finish();
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }
}
