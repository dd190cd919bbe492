/*
 * Lets the user pick a background from three tabs (solid colors, pretty backgrounds, recently
 * used) and returns the choice to the caller. initLayout titles the PageControl tabs and registers
 * a selection listener that builds each tab's list when it is selected. The two shop lists load
 * once from the same endpoint with different mode values, while the recent list reloads from the
 * local database on every visit. Tapping an image records it in that database and finishes the
 * activity with the item's fields in the result Intent.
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
import kr.co.pelrerex.mokeywallpaper_v3.listview.ImageItemListView;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class BackgroundItemActivity extends FreeWallBaseActivity implements
        ActivityProvider{
    /**
     * Page indexes, in the same order as the titles given to PageControl.
     */
    private final int PAGE_SIMPLE = 0;
    private final int PAGE_PRETTY = 1;
    private final int PAGE_RECENT = 2;

    PageControl mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_item);

        initLayout();

    }

    private void initLayout() {
        ImageView ivBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPage = (PageControl) findViewById(R.id.page);
        mPage.setTitleText(PAGE_SIMPLE, "단색배경");
        mPage.setTitleText(PAGE_PRETTY, "예쁜배경");
        mPage.setTitleText(PAGE_RECENT, "최근이용");
        mPage.setTitleText(new String[] { "단색배경", "예쁜배경", "최근이용" });

        // This call runs before any selection listener is set. The call at the end of initLayout
        // comes after registration and is the one that lets the listener load the first tab.
        mPage.goPageBySelectedListener(PAGE_SIMPLE);
        mPage.setOnSelectedItemListener(new PageControl.OnSelectedListener() {

            @Override
            public void onSelected(int position) {
                switch (position) {
                    case PAGE_SIMPLE:
                        initSimpleList();
                        break;

                    case PAGE_PRETTY:
                        initPrettyList();
                        break;

                    case PAGE_RECENT:
                        initRecentList();
                        break;

                    default:
                        break;
                }
            }
        });

        mPage.goPageBySelectedListener(PAGE_SIMPLE);
    }

    private void initSimpleList() {
        ImageItemListView listSimple = (ImageItemListView) mPage
                .findPageChildViewById(R.id.listImageSimple);

        // checkInit stops a repeat request when the user comes back to this tab. Only the first
        // visit sets up the list and sends the request with mode singleColor.
        if (listSimple.checkInit() == false) {
            RequestData requestData = RequestUtility
                    .createCommonRequestData(getApplicationContext(),
                            "itemshop_list.json");
            requestData.addParam("mode", "singleColor");

            listSimple.initListView();
            listSimple.setActivityProvider(this);
            listSimple.requestData(requestData);
            listSimple.setOnImageClickListener(mImageClick);
        }
    }

    private void initPrettyList() {
        ImageItemListView listPretty = (ImageItemListView) mPage
                .findPageChildViewById(R.id.listImagePretty);

        // Same one-time setup as the solid-color tab, but with mode prettyColor.
        if (listPretty.checkInit() == false) {
            RequestData requestData = RequestUtility
                    .createCommonRequestData(getApplicationContext(),
                            "itemshop_list.json");
            requestData.addParam("mode", "prettyColor");

            listPretty.initListView();
            listPretty.setActivityProvider(this);
            listPretty.requestData(requestData);
            listPretty.setOnImageClickListener(mImageClick);
        }
    }

    /**
     * There is no init check here: every visit re-initializes the list and reloads it from the
     * database, so items picked since the last visit appear.
     */
    private void initRecentList() {
        ImageItemListView listRecent = (ImageItemListView) mPage
                .findPageChildViewById(R.id.listImageRecent);

        listRecent.initListView();
        listRecent.setActivityProvider(this);
        listRecent.loadDBData();
        listRecent.setOnImageClickListener(mImageClick);
    }

    ImageItemListView.OnImageClickListener mImageClick = new ImageItemListView.OnImageClickListener() {

        @Override
        public void OnClick(DecoItemModel itemModel,
                            ImageItemListView imageItemList) {
            // The chosen item is written to the recent-items database first, which is what the
            // recent tab reads, and the helper is closed straight after.
            RecentlyItemDB recentlyDB = new RecentlyItemDB(
                    getApplicationContext());
            recentlyDB.insertItem(itemModel);
            recentlyDB.close();
            // The result goes back in the launching Intent. title and fontFileUrl are sent as
            // empty strings, and the other extras come from the item model.
            Intent intent = getIntent();
            intent.putExtra("idx", itemModel.idx);
            intent.putExtra("product", itemModel.product);
            intent.putExtra("title", "");
            intent.putExtra("orgImgUrl", itemModel.orgImgUrl);
            intent.putExtra("listImgUrl", itemModel.listImgUrl);
            intent.putExtra("premiumYn", itemModel.premiumYn);
            intent.putExtra("fontFileUrl", "");
            intent.putExtra("created", itemModel.created);
            intent.putExtra("overlayImg", itemModel.overlayImg);

            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Gives the list views access to this activity through ActivityProvider.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
