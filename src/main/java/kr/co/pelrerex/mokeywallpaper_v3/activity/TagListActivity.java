/*
 * Shows the signed-in member's own tags in a list and lets them add tags, delete selected tags,
 * and choose how often tag notifications arrive. onResume and the list's handler both reload the
 * list from the server through setList, and checkEmpty switches between the list and an
 * empty-state layout once the data arrives. The field mode and the visibility of the add, more and
 * delete buttons together make up a tag mode and a delete mode; the menu enters delete mode, and
 * back, a successful delete or an empty list return to tag mode. The notification interval is
 * fetched once in InitLayout, stored in ProjectSetting, edited in the dialog and sent back, and is
 * saved locally again only after the server responds.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.layout.CustomMenu;
import kr.co.pelrerex.mokeywallpaper_v3.listview.TagListView;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 *
 * 태그 리스트 화면
 */
public class TagListActivity extends FreeWallBaseActivity implements ActivityProvider {

    /**
     * Action bar views, looked up inside relaActionBar by InitActionBar; linearSubContainer
     * receives the three buttons built in code.
     */
    RelativeLayout relaActionBar;
    ImageButton btnBack;
    TextView textActionTitle;
    ImageView imvLogo;
    LinearLayout linearSubContainer;

    //—[[ 태그목록 관련 ]]——————————————————————————————————————————————————————————————————————————
    TagListView listTag;                //—[ 태그 리스트뷰 ]—
    /**
     * The add, more and delete buttons are created in code rather than inflated, and get fixed ids
     * 9001, 9002 and 9003 that mOnClickListener switches on.
     */
    ImageButton addBtn;         //—[ 태그 추가 버튼 ]—
    ImageButton moreBtn;        //—[ 태그 더보기 버튼 ]—
    ImageButton dellBtn;        //—[ 태그 삭제 버튼 ]—
    Button btnTagAdd;           //—[ 태그 추가하기 버튼 ]—

    /* ######################################### */
    private final int MODE_TAG = 1;
    private final int MODE_DEL = 2;
    /* ######################################### */

    boolean isDell;
    LinearLayout linearNoTag;  //—[ 태그 없을 때 안내 레이아웃 ]—
    /* 알림 설정 dialog */

    String TAGIDX;
    String TAGNM;


    /**
     * Rebuilt from scratch on every makeTagDia call, so each time it opens it preselects the
     * currently stored setting.
     */
    AlertDialog.Builder TagDialog;
    /**
     * Position in this array is the value stored as tagPush and sent to the server, so a stored
     * value must lie between 0 and 3 for the dialog to check an item.
     */
    String[] tagInterval;
    /**
     * Working interval choice: set from ProjectSetting when the dialog opens, changed by item
     * taps, and saved locally by setSettingDataListener.
     */
    int tagIndex;


    /**
     * Copies noticePush and the integer-parsed tagPush from the LIST response into ProjectSetting,
     * so a later makeTagDia preselects what the server holds.
     */
    OnResponseListener getSettingDataListener = new OnResponseListener() {

        @Override
        public void onResponse(int resultCode, ResponseData result) {

            ProjectSetting.setPushYn(TagListActivity.this, result.getItemValue("noticePush"));
            ProjectSetting.setTagPush(TagListActivity.this, Utility.parseInt(result.getItemValue("tagPush")));

        }

    };


    /**
     * Saves tagIndex, which setSettingData parsed from the same key it sent; picking "매일"
     * (position 1) sends "1" and then stores 1 locally.
     */
    OnResponseListener setSettingDataListener = new OnResponseListener() {

        @Override
        public void onResponse(int resultCode, ResponseData result) {

            ProjectSetting.setTagPush(TagListActivity.this, tagIndex);

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared static landing flag whenever this screen is created.
        if (Constans.LANDING_FLAG_VAL != null) {
            Constans.LANDING_FLAG_VAL = null;
        }
        this.setContentView(R.layout.activity_taglist);
        // Runs after setContentView so the font is applied to the inflated view tree.
        this.setGlobalFont(this.getWindow().getDecorView());

        InitActionBar();

        this.InitLayout();
        AdbrixTool.retention("tag_list");
    }


    private void InitActionBar() {
        relaActionBar = (RelativeLayout) findViewById(R.id.relaActionBar);
        btnBack = (ImageButton) relaActionBar.findViewById(R.id.btnBack);
        imvLogo = (ImageView) relaActionBar.findViewById(R.id.imvLogo);
        textActionTitle = (TextView) relaActionBar.findViewById(R.id.textActionTitle);
        linearSubContainer = (LinearLayout) relaActionBar.findViewById(R.id.linearSubContainer);

        imvLogo.setVisibility(View.GONE);
        textActionTitle.setText("태그 리스트");


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        textActionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // The bar's declared height is reused as each button's width, so the buttons come out
        // square and fill the bar vertically.
        int height = relaActionBar.getLayoutParams().height;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
        addBtn = new ImageButton(getApplicationContext());
        addBtn.setLayoutParams(lp); //—[ 버튼 레이아웃 지정 ]—
        // This id is the only link to the click handling; mOnClickListener treats 9001 the same as
        // the btnTagAdd view.
        addBtn.setId(9001);
        addBtn.setBackgroundResource(R.drawable.btn_tag_plus);
        addBtn.setOnClickListener(this.mOnClickListener);
        addBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        linearSubContainer.addView(addBtn);



        moreBtn = new ImageButton(getApplicationContext());
        moreBtn.setLayoutParams(lp); //—[ 버튼 레이아웃 지정 ]—
        moreBtn.setId(9002);
        moreBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        moreBtn.setBackgroundResource(R.drawable.btn_tag_more);
        moreBtn.setOnClickListener(this.mOnClickListener);
        linearSubContainer.addView(moreBtn);

        dellBtn = new ImageButton(getApplicationContext());
        dellBtn.setLayoutParams(lp); //—[ 버튼 레이아웃 지정 ]—
        dellBtn.setId(9003);
        dellBtn.setScaleType(ImageView.ScaleType.FIT_XY);
        dellBtn.setBackgroundResource(R.drawable.btn_tag_del);
        dellBtn.setOnClickListener(this.mOnClickListener);
        // Hidden at first; it is shown only in delete mode, and onBackPressed uses its visibility
        // to tell the two modes apart.
        dellBtn.setVisibility(View.GONE);
        linearSubContainer.addView(dellBtn);
    }

    /**
     * Requests the member's current settings with mode LIST; the reply is handled by
     * getSettingDataListener.
     */
    private void getSettingData() {

        EasyParser parser = RequestUtility.createParser();
        RequestData rData = RequestUtility.createCommonRequestData(this.getApplicationContext(), "member_setup_modify.json");
        rData.addParam("mode", "LIST");
        rData.addParam("memberIdx", LoginManager.getMemberIdx(this)); //—[ 회원 고유번호 ]—
        this.requestData(parser, rData, getSettingDataListener);

    }

    /**
     * Sends the chosen interval with mode MODIFY and subMode TAG; key is the decimal string of the
     * dialog position, parsed back into tagIndex so the listener stores the same number.
     */
    private void setSettingData(String key) {

        EasyParser parser = RequestUtility
                .createParser();
        RequestData rData = RequestUtility.createCommonRequestData(this.getApplicationContext(), "member_setup_modify.json");
        tagIndex = Utility.parseInt(key);
        rData.addParam("mode", "MODIFY");
        rData.addParam("subMode", "TAG");
        rData.addParam("memberIdx", LoginManager.getMemberIdx(this.getApplicationContext())); //—[ 회원 고유번호 ]—
        rData.addParam("tagPush", key);
        this.requestData(parser, rData, setSettingDataListener);

    }

    private void InitLayout() {


        // Order must match the server's tagPush values, because the list index doubles as the
        // value.
        tagInterval = new String[]{"알리지 않음", "매일", "3일에 한번", "일주일에 한번"};


        linearNoTag = (LinearLayout) findViewById(R.id.linearNoTag);
        btnTagAdd = (Button) findViewById(R.id.btnTagAdd);
        btnTagAdd.setOnClickListener(mOnClickListener); //—[ 태그 추가 하러가기 버튼 클릭리스너 ]—
        listTag = (TagListView) findViewById(R.id.listTag);
        listTag.initListView(); //—[ 초기화 ]—
        // mode already holds MODE_TAG here, because field initializers run when the object is
        // constructed, before onCreate.
        listTag.changeMode(mode);
        // The list posts message 2000 to this handler when it needs a reload.
        listTag.setHandler(recvHandler);
        listTag.setActivityProvider(this);

        // Settings are fetched only once per creation, not on each resume.
        this.getSettingData();

    }


    /**
     * Builds the interval dialog; with flag false it is built but not shown.
     */
    private void makeTagDia(boolean flag) {

        TagDialog = new AlertDialog.Builder(this);

        TagDialog.setTitle("태그 알림 설정");
        // Reset to the stored value so that pressing confirm without tapping an item sends the
        // current setting again.
        tagIndex = ProjectSetting.getTagPush(this);

        TagDialog.setSingleChoiceItems(tagInterval, ProjectSetting.getTagPush(this), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                tagIndex = which;
            }
        });

        TagDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                setSettingData(tagIndex + "");
            }
        });

        // Cancel only dismisses; any unsent tap left in tagIndex is overwritten the next time the
        // dialog opens.
        TagDialog.setNegativeButton("취소", null);

        if (flag) {
            TagDialog.show();
        }
    }


	/*---------------------------------------------------
	 * Function
	 * Activity Override
	 * onResume시 리스트 다시 셋
	 ---------------------------------------------------*/

    @Override
    protected void onResume() {

        // Runs on every resume, including right after onCreate and after returning from
        // AddTagActivity, so new tags appear without any result handling.
        this.setList();
        super.onResume();
    }


	/*---------------------------------------------------
	 * Function
	 * ListView recvHandler
	 * 리스트에서 태그가 리턴되었을 때 리스트를 다시 요청
	 ---------------------------------------------------*/

    Handler recvHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears the list first so the reload does not append to stale rows.
                case 2000://—리스트에서 태그 리턴
                    listTag.removeAllObject();
                    setList();
                    break;
            }

        }
    };

	/*---------------------------------------------------
	 * Function
	 * 액션바 및 태그 추가 버튼 클릭리스너
	 ---------------------------------------------------*/

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.btnTagAdd:
                // The in-layout add button and action bar button 9001 both open AddTagActivity.
                case 9001:
                    //—[ 태그 추가 ]—
                    Intent intent2 = new Intent(getApplicationContext(), AddTagActivity.class);
                    startActivityForResult(intent2, 1000);
                    break;

                case 9002:
                    final CustomMenu menu = new CustomMenu(TagListActivity.this);
                    menu.setMenuPosition(5, 5, 0, 55, 0);
                    // The delete entry is offered only when the list holds at least one item; the
                    // notification entry is always present.
                    if (listTag.getCount() > 0) {
                        menu.addMenu(1, "태그 알림 설정");
                        menu.addMenu(2, "태그 삭제");
                    } else {
                        menu.addMenu(1, "태그 알림 설정");
                    }

                    menu.setOnMenuClickListener(new CustomMenu.OnMenuClickListener() {

                        @Override
                        public void onMenuClick(View view) {
                            switch (view.getId()) {
                                case 1:
                                    makeTagDia(true);

                                    break;
                                case 2:
                                    // Checked again with the visible child count, so a list that
                                    // has emptied since the menu opened shows a toast instead of
                                    // entering delete mode.
                                    if (listTag.getChildCount() > 0) {
                                        // Delete mode swaps the action bar to the single delete
                                        // button and tells the list to allow selection.
                                        mode = MODE_DEL;
                                        listTag.changeMode(mode);
                                        moreBtn.setVisibility(View.GONE);
                                        addBtn.setVisibility(View.GONE);
                                        dellBtn.setVisibility(View.VISIBLE);
                                    } else {

                                        Utility.showToast(getApplicationContext(), "삭제할 태그가 없습니다.");
                                    }

                                    break;
                                default:
                                    break;
                            }

                        }
                    });
                    menu.show();

                    break;
                case 9003:
                    //—[ 태그 삭제 ]—
                    if (listTag.getDelTagICnt() > 0) {
                        deleteUserTag(listTag.getDelTagIdx());
                    } else {
                        Utility.showToast(TagListActivity.this, "한 개 이상의 태그를 선택해 주세요");
                    }

                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {

        // The delete button's visibility serves as the delete-mode flag: the first back press
        // returns to tag mode, and a later one closes the screen.
        if (dellBtn.getVisibility() == View.VISIBLE) { //—[ 삭제버튼이 있을 때 ]—
            mode = MODE_TAG;
            listTag.changeMode(MODE_TAG);
            moreBtn.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.VISIBLE);
            dellBtn.setVisibility(View.GONE);
        } else {
            finish();
        }
    }


	/*---------------------------------------------------
	 * Function
	 * 본인이 생성한 태그를 보여주기 위해 요청
	 ---------------------------------------------------*/

    private void setList() {
        // Clears the list and asks it to load this member's tags; the listener set below calls
        // checkEmpty when the data has been received.
        RequestData rData = RequestUtility.createRequestData(this, "wp_user_tag_list.json");
        rData.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
        listTag.removeAllObject();
        listTag.requestData(rData);
        listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

            @Override
            public void onDataRecvEnd(EasyListView listView, int count, ResponseData data) {
                checkEmpty();
            }

            @Override
            public void onDataRecvBegin(EasyListView listView) {
            }
        });
    }

    int mode = MODE_TAG;


	/*---------------------------------------------------
	 * Function
	 * 태그 목록이 비어있는지 확인하여 안내 레이아웃 표시
	 ---------------------------------------------------*/

    private void checkEmpty() {
        // Picks the list or the empty-state layout based on the loaded item count.
        if (listTag.getCount() != 0) {
            listTag.setVisibility(View.VISIBLE);
            linearNoTag.setVisibility(View.GONE);
        } else {
            //—[ 태그 비어있음 ]—
            Constans.getInst().clearMyTagList();
            mode = MODE_TAG;
            listTag.changeMode(mode);
            listTag.setVisibility(View.GONE);
            linearNoTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 선택한 태그 삭제 요청
     */
    private void deleteUserTag(String tag_num) {
        EasyParser parser = RequestUtility.createParser();
        RequestData rData = RequestUtility.createRequestData(this.getApplicationContext(), "wp_user_tag_delete.json");
        rData.addParam("memberIdx", LoginManager.getMemberIdx(getApplicationContext()));
        // The selected id string goes through FreeWallUtil.removeBar before it is sent as tag_num.
        rData.addParam("tag_num", FreeWallUtil.removeBar(tag_num));
        this.requestData(parser, rData, deleteUserTagListener);
    }

    OnResponseListener deleteUserTagListener = new OnResponseListener() {
        @Override
        public void onResponse(int requestID, ResponseData responseData) {
            // Success needs both request id 0 and a passing reponseCheck; otherwise the loading
            // popup is hidden and a failure toast is shown.
            if (requestID == 0
                    && RequestUtility.reponseCheck(responseData)) {
                Utility.showToast(
                        getApplicationContext(), "태그가 삭제 되었습니다.");
                resetList();
            } else {
                TagListActivity.this.hideLoadingPopup();
                Utility.showToast(TagListActivity.this.getApplicationContext(), "태그 삭제 실패");
            }
        }
    };

    /**
     * After a successful delete, restores the tag-mode buttons and reloads so the deleted tags
     * disappear.
     */
    private void resetList() {
        listTag.changeMode(MODE_TAG);
        addBtn.setVisibility(View.VISIBLE);
        moreBtn.setVisibility(View.VISIBLE);
        dellBtn.setVisibility(View.GONE);
        setList();
    }

    /**
     * Lets TagListView reach this activity through the ActivityProvider set in InitLayout.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
