/*
 * Tag screen with three pages in a PageControl: a recommended-tag list that also shows search
 * results, the user's own tag list, and push settings. The search box, its clear button and the
 * keyboard search action all set recommendMode and then reselect page 0. The page-0 selection
 * listener reloads recommendTagView with either the typed text or no query. Tag deletion and push
 * settings are handed to the views through the DeleteTag and SettingPushInfo callbacks, which call
 * back here to send requests. Each response listener then updates stored settings or tells the
 * view to finish its step.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.dialog.TagTutorialDialog;
import kr.co.pelrerex.mokeywallpaper_v3.layout.ViewTagList;
import kr.co.pelrerex.mokeywallpaper_v3.layout.ViewTagSet;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class TagMainActivity extends FreeWallBaseActivity implements ActivityProvider, View.OnClickListener {

    /**
     * Callback given to the my-tag ViewTagList so it can ask the activity to send a delete request
     * for a tag number.
     */
    public interface DeleteTag {
        void deleteTag(String tagNum);
    }
    /**
     * Callback given to ViewTagSet: setSettingInfo sends the chosen push flag and getSettingInfo
     * fetches the current values. Each request is answered by a listener that calls back into
     * setTagView.
     */
    public interface SettingPushInfo {
        void setSettingInfo(String flag);
        void getSettingInfo();
    }

    /**
     * TAG_RECOMMEND and TAG_MY are passed to ViewTagList as list types. TAG_SEARCH is used only as
     * a value of recommendMode, telling page 0 to load search results.
     */
    private final int TAG_RECOMMEND = 0;
    private final int TAG_MY = 1;
    private final int TAG_SETTING = 2;
    private final int TAG_SEARCH = 3;

    /**
     * Last page reported by the PageControl listener; onBackPressed reads it to know whether the
     * my-tag page is showing.
     */
    private int currentPosition = 0;

    private ViewTagList recommendTagView;
    private ViewTagList myTgView;
    private ViewTagSet setTagView;

    private EditText searchEditText;
    private ImageView btnClearSearchText;
    private View line;

    private PageControl mPageControl;
    private TagTutorialDialog mTutorialDialog;

    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear button and its divider only while the box has text, so emptying the
            // box by any means hides them again.
            if (searchEditText.getText().toString().length() > 0) {
                btnClearSearchText.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                btnClearSearchText.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
            // The search action runs searchTag and returns false, leaving the event unconsumed.
            // Any other action returns true, so the editor treats it as handled.
            if (actionID == EditorInfo.IME_ACTION_SEARCH) {
                searchTag();
                return false;
            } else {
                return true;
            }
        }
    };


    /**
     * Chooses what page 0 loads: TAG_RECOMMEND for plain recommendations, TAG_SEARCH for results
     * of the current search text. searchTag sets it, and the clear button resets it.
     */
    private int recommendMode = TAG_RECOMMEND;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared static landing value on entry to this screen.
        if (Constans.LANDING_FLAG_VAL != null) {
            Constans.LANDING_FLAG_VAL = null;
        }
        setContentView(R.layout.activity_tag_main);
        setGlobalFont(getWindow().getDecorView());
        AdbrixTool.retention("tag_list");
        // Runs before the views are looked up, so the tutorial dialog is shown while the screen is
        // still being built.
        initTutorial();

        Button backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);

        // 태그 검색
        searchEditText = (EditText) findViewById(R.id.edit_search);
        Button searchBtn = (Button) findViewById(R.id.btn_search);
        btnClearSearchText = (ImageView) findViewById(R.id.ivBtnDel);
        line = findViewById(R.id.line1);
        searchBtn.setOnClickListener(this);
        btnClearSearchText.setOnClickListener(this);
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setOnEditorActionListener(editorActionListener);
        // Tabs are set up last because the page-0 listener reads searchEditText, which must
        // already be assigned.
        initTab();
    }


    private void initTutorial() {
        // 건너 뛰기 여부 판별
        Intent intent = getIntent();
        // The tutorial shows only when the intent carries extras and COUNT is zero, negative or
        // absent (the default is -1). For example, COUNT 3 skips it, while extras without COUNT
        // show it. An intent with no extras never shows it.
        if (intent != null && intent.getExtras() != null) {
            int count = intent.getIntExtra("COUNT", -1);
            if (count <= 0) {
                mTutorialDialog = new TagTutorialDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                mTutorialDialog.show();
            }
        }
    }


    private void initTab() {
        // 페이지 컨트롤 인스턴스 생성
        mPageControl = (PageControl) findViewById(R.id.page);
        // Each page's container is looked up through the PageControl rather than the activity, and
        // the list or settings view is built in code and added to it.
        LinearLayout recommendTagLayout = (LinearLayout) mPageControl.findPageChildViewById(R.id.llRecommendTag);
        LinearLayout myTagLayout = (LinearLayout) mPageControl.findPageChildViewById(R.id.llMyTag);
        LinearLayout setTagLayout = (LinearLayout) mPageControl.findPageChildViewById(R.id.llSetTag);

        // The recommended list gets null for its delete callback; only the my-tag list gets one.
        recommendTagView = new ViewTagList(TagMainActivity.this, TAG_RECOMMEND, null);
        recommendTagLayout.addView(recommendTagView);

        myTgView = new ViewTagList(TagMainActivity.this, TAG_MY, new DeleteTag() {
            @Override
            public void deleteTag(String tagNum) {
                deleteUserTag(tagNum);
            }
        });
        myTagLayout.addView(myTgView);

        setTagView = new ViewTagSet(TagMainActivity.this, new SettingPushInfo() {
            @Override
            public void setSettingInfo(String flag) {
                setSettingData(flag);
            }

            @Override
            public void getSettingInfo() {
                getSettingData();
            }
        });
        setTagLayout.addView(setTagView);

        mPageControl.setTitleText(0, getString(R.string.tag_list_recommend));
        mPageControl.setTitleText(1, getString(R.string.tag_list_my));
        mPageControl.setTitleText(2, getString(R.string.tag_list_setting));
        mPageControl.setTitleText(new String[]{getString(R.string.tag_list_recommend), getString(R.string.tag_list_my), getString(R.string.tag_list_setting)});
        mPageControl.goPageBySelectedListener(0);

        // Only pages 0 and 1 reload data on selection. Page 2 falls through the switch, and its
        // view loads through the SettingPushInfo callbacks instead.
        mPageControl.setOnSelectedItemListener(new PageControl.OnSelectedListener() {

            @Override
            public void onSelected(int selectedPage) {
                currentPosition = selectedPage;
                switch(selectedPage) {
                    case 0:
                        // 추천 태그
                        if (recommendMode == TAG_SEARCH) {
                            // 검색 태그 일 경우.
                            recommendTagView.setData(recommendMode, searchEditText.getText().toString());
                        } else {
                            // 추천 태그 일 경우.
                            recommendTagView.setData(recommendMode, null);
                        }
                        break;
                    case 1:
                        // 내 태그
                        myTgView.setData(TAG_MY, null);
                        break;
                }
            }
        });

        // Reselects page 0 now that the listener is registered.
        mPageControl.goPageBySelectedListener(0);
        recommendMode = TAG_RECOMMEND;
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_search) {
            searchTag();
        } else if (id == R.id.ivBtnDel) {
            // Clearing the text turns a search back into recommendations and reselects page 0 to
            // reload it. If the mode is already TAG_RECOMMEND, the page is left as it is.
            searchEditText.setText("");
            if (recommendMode != TAG_RECOMMEND) {
                recommendMode = TAG_RECOMMEND;
                mPageControl.goPageBySelectedListener(0);
            }
        }
    }



    private void searchTag() {
        // An empty box shows a toast instead of searching. Otherwise page 0 is reselected in
        // search mode, so its listener passes the text to recommendTagView.
        if (searchEditText.getText().length() > 0) {
            // 검색 결과 차일드 뷰로.
            recommendMode = TAG_SEARCH;
            mPageControl.goPageBySelectedListener(0);
        }
        else {
            kr.co.torsafen.common.Utility.showToast(this, getString(R.string.tag_search_none_input));
        }
    }


    /**
     * 내 태그에서 개별 태크 삭제시
     * */
    private void deleteUserTag(String tagNum) {
        // Sends the member index and the tag number (after FreeWallUtil.removeBar) to the delete
        // endpoint; the reply arrives at deleteUserTagListener.
        EasyParser easyParser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createRequestData(getApplicationContext(), "wp_user_tag_delete.json");
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
        requestData.addParam("tag_num", FreeWallUtil.removeBar(tagNum));
        requestData(easyParser, requestData, deleteUserTagListener);
    }

    OnResponseListener deleteUserTagListener = new OnResponseListener() {
        @Override
        public void onResponse(int resultCode, ResponseData responseData) {
            // Success needs both a zero result code and a passing RequestUtility.reponseCheck;
            // then myTgView.completeTagDelete finishes the delete in the list. On failure the
            // loading popup is hidden here and a failure toast is shown.
            if (resultCode == 0 && RequestUtility.reponseCheck(responseData)) {
                Utility.showToast(getApplicationContext(), getString(R.string.tag_delete_complete));
                myTgView.completeTagDelete();
            } else {
                hideLoadingPopup();
                Utility.showToast(getApplicationContext(), getString(R.string.tag_delete_fail));
            }
        }
    };


    /**
     * 푸쉬 셋팅 데이터 가져오기
     * */
    private void getSettingData() {
        EasyParser easyParser = RequestUtility.createParser();
        // Same endpoint as setSettingData, but with mode LIST to read the settings rather than
        // MODIFY.
        RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "member_setup_modify.json");
        requestData.addParam("mode", "LIST");
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(this));
        requestData(easyParser, requestData, getSettingDataListener);
    }

    OnResponseListener getSettingDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int resultCode, ResponseData responseData) {
            // 기획전 푸쉬 설정 여부 저장.
            ProjectSetting.setPushYn(TagMainActivity.this, responseData.getItemValue("noticePush"));
            ProjectSetting.setTagPush(TagMainActivity.this, Utility.parseInt(responseData.getItemValue("tagPush")));
            setTagView.getSettingData();
        }
    };


    /**
     * Holds the tag push flag from the latest setSettingData call until setSettingDataListener
     * stores it; a second call made before the reply overwrites it.
     */
    int tagIndex = 0;
    /**
     * 푸쉬 셋팅 여부 설정
     * */
    private void setSettingData(String flag) {
        EasyParser easyParser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createCommonRequestData(getApplicationContext(), "member_setup_modify.json");
        // The flag is sent as text but kept as an int for the listener. For example, flag "1" is
        // sent as tagPush "1" and later stored as 1.
        tagIndex = Utility.parseInt(flag);
        requestData.addParam("mode", "MODIFY");
        requestData.addParam("subMode", "TAG");
        requestData.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
        requestData.addParam("tagPush", flag);
        requestData(easyParser, requestData, setSettingDataListener);
    }

    OnResponseListener setSettingDataListener = new OnResponseListener() {
        @Override
        public void onResponse(int resultCode, ResponseData responseData) {
            // Stores the value kept in tagIndex, then calls setTagView.setSettingData.
            ProjectSetting.setTagPush(TagMainActivity.this, tagIndex);
            setTagView.setSettingData();
        }
    };


    @Override
    public void onBackPressed() {
        // On the my-tag page with the list in mode 2, back switches the list to mode 1 instead of
        // leaving the screen.
        if (currentPosition == 1 && myTgView.getMode() == 2) {
            myTgView.setChangeMode(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
