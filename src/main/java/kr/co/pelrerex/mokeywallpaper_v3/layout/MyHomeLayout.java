/*
 * Builds the "My home" screen: it inflates a fixed layout into itself, looks up its views and
 * sends their clicks to one shared listener. refreshView asks the server for the member's home
 * summary and fills a MyHomeModel from the reply. setView then switches the screen between
 * logged-in and logged-out looks, shows or hides the premium block, and sets the "new" badges by
 * comparing saved view times with content dates. A host must call setHandler and setActivity
 * before refreshView: progress codes go to the handler, and dialogs and one screen launch need the
 * Activity.
 */
package kr.co.pelrerex.mokeywallpaper_v3.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.EventActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.FreeWallBaseActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.MyBgActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.NoticeActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineDecoActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.PremiumActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.SettingActivity;
import kr.co.pelrerex.mokeywallpaper_v3.activity.TagListActivity;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MyHomeModel;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class MyHomeLayout extends RelativeLayout {

    /**
     * Context passed to the constructor; used for inflation, preferences, login state and starting
     * activities.
     */
    Context mContext;
    /**
     * Host Activity given through setActivity; it is null until then, yet dialogs are built on it
     * and the one-line button casts it to FreeWallBaseActivity.
     */
    Activity mActivity;

    public RelativeLayout relaSetting;                      //설정 버튼
    LinearLayout linearLogin;                               //로그인
    LinearLayout linearUserInfo;                            //사용자 정보
    LinearLayout linearMakeOneLineBg;                       //한쭐 짤리지 않게 만들기
    public LinearLayout linearTagList;                      //태그 리스트
    RelativeLayout relaMyBg;                                //MY배경
    TextView textUserName;                                  //유저이름
    RelativeLayout relaNotice;                              //공지사항
    RelativeLayout relaEvent;                               //이벤트
    RelativeLayout relaPremiumInfo;                         //프리미엄정보
    RelativeLayout llMyHomeLayout;
    TextView textOneTitle, textTagTitle;
    ImageView imvOneArrow, imvTagArrow, imvTagListNewIcon;
    TextView textOneLineBgCnt, textTagCount;
    TextView textMyBgCount;
    TextView textPremiumDes;
    ImageView divPremium1, divPremium2, divNonPremium2, imgNoticeNew, imgEventNew;
    ImageButton btnPremiunExtension;
    ImageView imvPremiumArrow;

    boolean isConnected = false;
    /**
     * Last model built from a successful reply; setView reads its tag date from this field rather
     * than its parameter, so it must be assigned before setView runs.
     */
    MyHomeModel MHM;

    /**
     * Receives the what-codes 1000, 9999 and 9000 from getMyhomeData; null until setHandler is
     * called, and sending on it then throws.
     */
    Handler mhandler;
    public MyHomeLayout(Context context) {
        super(context);
        init(context);
    }

    public MyHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setHandler(Handler mhandler){
        this.mhandler = mhandler;
    }

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view, so
     * llMyHomeLayout is this view seen as a RelativeLayout. The one-line and tag-list buttons get
     * their listener only in setView, so they do nothing until the first successful reply.
     */
    public void init(Context context){

        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        llMyHomeLayout = (RelativeLayout)inflater.inflate(R.layout.layout_myhome, this);
        // The font is applied to the whole inflated tree before the views are looked up.
        FreeWallUtil.setGlobalFont(mContext, llMyHomeLayout);

        relaSetting = (RelativeLayout)llMyHomeLayout.findViewById(R.id.relaSetting);
        linearTagList = (LinearLayout)llMyHomeLayout.findViewById(R.id.linearTagList);
        textUserName = (TextView)llMyHomeLayout.findViewById(R.id.textUserName);
        linearMakeOneLineBg = (LinearLayout)llMyHomeLayout.findViewById(R.id.linearMakeOneLineBg);
        divPremium1 = (ImageView)llMyHomeLayout.findViewById(R.id.divPremium1);
        divPremium2 = (ImageView)llMyHomeLayout.findViewById(R.id.divPremium2);
        divNonPremium2 = (ImageView)llMyHomeLayout.findViewById(R.id.divNonPremium2);

        imvOneArrow = (ImageView)llMyHomeLayout.findViewById(R.id.imvOneArrow);
        imvTagArrow = (ImageView)llMyHomeLayout.findViewById(R.id.imvTagArrow);
        imvTagListNewIcon = (ImageView)llMyHomeLayout.findViewById(R.id.imvTagListNewIcon);
        textOneTitle = (TextView)llMyHomeLayout.findViewById(R.id.textOneTitle);
        textTagTitle = (TextView)llMyHomeLayout.findViewById(R.id.textTagTitle);

        textOneLineBgCnt = (TextView)llMyHomeLayout.findViewById(R.id.textOneLineBgCnt);
        textTagCount = (TextView)llMyHomeLayout.findViewById(R.id.textTagCount);

        textMyBgCount = (TextView)llMyHomeLayout.findViewById(R.id.textMyBgCount);
        textPremiumDes= (TextView)llMyHomeLayout.findViewById(R.id.textPremiumDes);
        imgNoticeNew = (ImageView)llMyHomeLayout.findViewById(R.id.imgNoticeNew);
        imgEventNew = (ImageView)llMyHomeLayout.findViewById(R.id.imgEventNew);
        imvPremiumArrow = (ImageView)llMyHomeLayout.findViewById(R.id.imvPremiumArrow);
        btnPremiunExtension = (ImageButton) llMyHomeLayout.findViewById(R.id.btnPremiunExtension);

        linearLogin = (LinearLayout)llMyHomeLayout.findViewById(R.id.linearLogin);
        linearUserInfo = (LinearLayout)llMyHomeLayout.findViewById(R.id.linearUserInfo);
        relaNotice = (RelativeLayout)llMyHomeLayout.findViewById(R.id.relaNotice);
        relaEvent = (RelativeLayout)llMyHomeLayout.findViewById(R.id.relaEvent);
        relaMyBg = (RelativeLayout)llMyHomeLayout.findViewById(R.id.relaMyBg);
        relaPremiumInfo = (RelativeLayout)llMyHomeLayout.findViewById(R.id.relaPremiumInfo);

        linearLogin.setOnClickListener(mOnClickListener);
        linearUserInfo.setOnClickListener(mOnClickListener);
        relaSetting.setOnClickListener(mOnClickListener);
        relaNotice.setOnClickListener(mOnClickListener);
        relaEvent.setOnClickListener(mOnClickListener);
        relaMyBg.setOnClickListener(mOnClickListener);
        relaPremiumInfo.setOnClickListener(mOnClickListener);

    }

    /**
     * Only entry point the screen needs; it just starts the network load in getMyhomeData.
     */
    public void refreshView(){
        getData();
    }

    public void getData(){
        getMyhomeData();
    }

    public void setActivity(Activity activity){
        mActivity = activity;
    }

    /**
     * Sends 1000 before the request and 9999 after every response, whether it succeeds or fails.
     * On failure it also shows a dialog whose retry button calls this method again, starting
     * another 1000 and 9999 cycle, and whose cancel button sends 9000.
     */
    public void getMyhomeData(){

        // A new Message is built for each send because a Message cannot be queued twice.
        Message msg = new Message();
        msg.what = 1000;
        mhandler.sendMessage(msg);

        /*
          * 내정보 받아오기
          * URL : wp_myhome_main_info.json
          * @PARAM : MEMBER_IDX
          * */

        EasyParser myhomeInfo = RequestUtility.createParser();
        RequestData request = RequestUtility.createRequestData(mContext, "wp_myhome_main_info.json");
        // The member index comes from saved login state; the server is asked for this member's
        // summary.
        request.addParam("memberIdx", LoginManager.getMemberIdx(mContext));
        myhomeInfo.requestData(request);

        // The listener is attached after requestData is called.
        myhomeInfo.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int errorCode, ResponseData data) {

                // Success needs both a zero error code and a passing reponseCheck on the data; any
                // other case shows the network dialog.
                if(errorCode == 0 && RequestUtility.reponseCheck(data)) {

                    // Every count is copied as the string the server sent; setView shows these
                    // strings without parsing them.
                    MHM = new MyHomeModel();
                    MHM.setWeekSaveCnt(data.getItemValue("weekSaveCnt"));
                    MHM.setSaveCnt(data.getItemValue("saveCnt"));
                    MHM.setCreatePhotoCnt(data.getItemValue("createPhotoCnt"));
					MHM.setTagCnt(data.getItemValue("tagCnt"));
					MHM.setTagBackCnt(data.getItemValue("tagBackCnt"));
                    MHM.setLikingCnt(data.getItemValue("likingCnt"));
                    MHM.setPremiumShowYn(data.getItemValue("premiumShowYn"));
					MHM.setTagImgDate(data.getItemValue("tagImgDate"));
                    MHM.setTagCheckYn(data.getItemValue("tagCheckYn"));
                    setView(MHM);

                }else{

                        // Not cancelable, so the user must pick retry or cancel; the dialog uses
                        // mActivity as its context.
                        new AlertDialog.Builder(mActivity)
                            .setTitle("네트워크 연결확인")
                            .setCancelable(false)
                            .setMessage("네트워크가 연결되지 않았습니다\n인터넷 연결 확인 후 다시 시도해 주세요")
                            .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getMyhomeData();
                                }
                            })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Message msg = new Message();
                                msg.what = 9000;
                                mhandler.sendMessage(msg);
                            }
                        })
                        .create()
                        .show();

                }

                // Runs after both branches. show() does not block, so 9999 is sent while the
                // failure dialog is still on screen.
                Message msg = new Message();
                msg.what = 9999;
                mhandler.sendMessage(msg);
            }
        });
    }

    /**
     * When logged in, this shows user info, dark titles and counts in parentheses. For example, a
     * createPhotoCnt of "3" shows as "(3)". When logged out, it hides the counts, greys the titles
     * and arrows, and shows the favorite count saved on the device. The premium block and the
     * three badges are set the same way in both states.
     */
    private void setView(MyHomeModel model){

        if(LoginManager.isLogin(mContext)){
            linearLogin.setVisibility(View.GONE);
            linearUserInfo.setVisibility(View.VISIBLE);

            imvOneArrow.setImageResource(R.drawable.ic_next_arrow);
            imvTagArrow.setImageResource(R.drawable.ic_next_arrow);

            textOneTitle.setVisibility(View.VISIBLE);
            textTagTitle.setVisibility(View.VISIBLE);

            textOneLineBgCnt.setVisibility(View.VISIBLE);
            textTagCount.setVisibility(View.VISIBLE);

            textOneTitle.setTextColor(Color.parseColor("#666666"));
            textTagTitle.setTextColor(Color.parseColor("#666666"));

            textOneLineBgCnt.setText("("+model.getCreatePhotoCnt()+")");
            textTagCount.setText("("+model.getTagCnt()+")");

            // The nickname is preferred; the login id is shown only when the nickname is empty.
            if(!Utility.IsEmpty(LoginManager.getNickName(mContext))){
                textUserName.setText(LoginManager.getNickName(mContext));
            }else{
                textUserName.setText(LoginManager.getLoginId(mContext));
            }
            // When logged in, the MY background count shows likingCnt from the server.
            textMyBgCount.setText(model.getLikingCnt());
        }else{
            linearLogin.setVisibility(View.VISIBLE);
            linearUserInfo.setVisibility(View.GONE);

            imvOneArrow.setImageResource(R.drawable.ic_next_arrow_d);
            imvTagArrow.setImageResource(R.drawable.ic_next_arrow_d);

            textOneLineBgCnt.setVisibility(View.GONE);
            textTagCount.setVisibility(View.GONE);

            textOneLineBgCnt.setText("");
            textTagCount.setText("");

            textUserName.setText("");
            textMyBgCount.setText("");

            // When logged out, the count comes from local settings instead of the server, so it
            // appears without a login.
            textMyBgCount.setText(String.valueOf(ProjectSetting.getNonLoginFavoriteCnt(mContext)));

            textOneTitle.setTextColor(Color.parseColor("#cccccc"));
            textTagTitle.setTextColor(Color.parseColor("#cccccc"));
        }
        linearMakeOneLineBg.setBackgroundResource(R.drawable.btn_white_left_bg);
        linearTagList.setBackgroundResource(R.drawable.btn_white_right_bg);


                // The premium row and its two dividers are shown only when the server sends
                // exactly "Y". Otherwise divNonPremium2 takes their place, so one divider set is
                // visible at a time.
                if(Utility.isEqual(model.getPremiumShowYn(), "Y")){
                    relaPremiumInfo.setVisibility(View.VISIBLE);

                    divPremium1.setVisibility(View.VISIBLE);
                    divPremium2.setVisibility(View.VISIBLE);
                    divNonPremium2.setVisibility(View.GONE);

                    String dateStr = Constans.premiumDate;

                    // premiumDate "0" or empty means no remaining days, so the extension button is
                    // hidden and the row shows an arrow with a sign-up prompt. Any other value,
                    // such as "12", shows the extension button and a message saying 12 days
                    // remain.
                    if(Utility.isEqual(dateStr, "0") || Utility.isEqual(dateStr, "")){
                        btnPremiunExtension.setVisibility(View.GONE);
                        imvPremiumArrow.setVisibility(View.VISIBLE);
                        textPremiumDes.setText("무한 리필 되는 프리미엄 혜택 받고 싶다면!?");
                    }else{
                        btnPremiunExtension.setVisibility(View.VISIBLE);
                        imvPremiumArrow.setVisibility(View.GONE);
                        textPremiumDes.setText(String.format("프리미엄 서비스 이용 기간이 %s일 남았습니다.", dateStr));
                    }
                }else{
                    relaPremiumInfo.setVisibility(View.GONE);
                    divPremium1.setVisibility(View.GONE);
                    divPremium2.setVisibility(View.GONE);
                    divNonPremium2.setVisibility(View.VISIBLE);
                }

                // The notice badge shows only when the saved last-seen time is earlier than the
                // stored notice creation time. An empty creation date hides it. Clicking the
                // notice row saves the current time, so the badge stays hidden until a newer
                // notice date is stored.
                long lastSeeDate = FreeWallUtil.DateToMill(ProjectSetting.getLastNoticeDate(getContext()));

                if(ProjectSetting.getNoticeCreated(mContext).equals("")){
                    imgNoticeNew.setVisibility(View.GONE);
                } else if(lastSeeDate < FreeWallUtil.DateToMill(ProjectSetting.getNoticeCreated(mContext))) {
                    imgNoticeNew.setVisibility(View.VISIBLE);
                } else {
                    imgNoticeNew.setVisibility(View.GONE);
                }

                // Same rule for events, but the creation date is read from Constans.eventCreated
                // rather than from preferences; the event row click resets the seen time.
                long lastEventCheckDate = FreeWallUtil.DateToMill(ProjectSetting.getLastEventDate(getContext()));

                if(Constans.eventCreated.equals("")) {
                    imgEventNew.setVisibility(View.GONE);
                }else if(lastEventCheckDate < FreeWallUtil.DateToMill(Constans.eventCreated)){
                    imgEventNew.setVisibility(View.VISIBLE);
                }else{
                    imgEventNew.setVisibility(View.GONE);
                }

			// The tag badge compares the last tag-list visit with tagImgDate from this reply. An
			// empty date hides it, and the tag-list click saves the visit time.
			long lastTagSeeDate = FreeWallUtil.DateToMill(ProjectSetting.getLastTagDate(getContext()));

			if(MHM.getTagImgDate().equals("")) {
				imvTagListNewIcon.setVisibility(View.GONE);
			}else if(lastTagSeeDate < FreeWallUtil.DateToMill(MHM.getTagImgDate())){
				imvTagListNewIcon.setVisibility(View.VISIBLE);
			}else{
				imvTagListNewIcon.setVisibility(View.GONE);
			}

            // These two listeners are set on every refresh; setting the same listener again has no
            // further effect.
            linearMakeOneLineBg.setOnClickListener(mOnClickListener);
            linearTagList.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves every registered view, dispatching on view id. Each screen is started
     * with FLAG_ACTIVITY_NEW_TASK so the start also works when mContext is not an Activity.
     */
    OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.linearLogin:

                    // The same login row logs out when a session exists and opens login otherwise;
                    // the logout call passes true.
                    if(LoginManager.isLogin(mContext)){
                        LoginManager.startLogout(mContext, true);
                    }else{
                        LoginManager.startLoginActivity(mContext);
                    }

                    break;

                case R.id.relaSetting: //설정 버튼 클릭

                    mContext.startActivity(new Intent(mContext, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    break;

                case R.id.linearMakeOneLineBg: //한줄만들기 버튼 클릭

                    // Logged-in users reach the one-line screen through OnelineDecoActivity's
                    // helper, which needs mActivity to be a FreeWallBaseActivity; others get the
                    // login prompt.
                    if(LoginManager.isLogin(mContext)){
                        // The retention event is recorded before navigation, only for logged-in
                        // users.
                        AdbrixTool.retention("user_img");
                        OnelineDecoActivity.checkAddFlag((FreeWallBaseActivity)mActivity, true);
                    }else{
                        loginPopup();
                    }
                    break;

                case R.id.linearTagList : //태그된 리스트 클릭

                    if(LoginManager.isLogin(mContext)){

                        // The visit time is saved before the tag screen opens, so the next setView
                        // hides the tag badge unless newer tag content arrives.
                        ProjectSetting.setLastTagDate(mContext, FreeWallUtil.getCurTimeStr());


                        Intent tagIntent = new Intent(mContext, TagListActivity.class);
                        tagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(tagIntent);
                    }else{
                        loginPopup();
                    }

                    break;

                case R.id.relaEvent : //이벤트 버튼 클릭

                    // Saving the event view time here clears the event badge on the next refresh,
                    // whether or not the user is logged in.
                    ProjectSetting.setLastEventDate(mContext, FreeWallUtil.getCurTimeStr());

                    Intent eventIntent = new Intent(mContext, EventActivity.class);
                    eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(eventIntent);

                    break;

                // Opens the MY background screen with no login check and no saved view time.
                case R.id.relaMyBg  : //MY 배경 클릭

                    Intent bgIntent = new Intent(mContext, MyBgActivity.class);
                    bgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(bgIntent);

                    break;

                case R.id.relaNotice : //공지사항 클릭

                    // Saving the notice view time here clears the notice badge on the next
                    // refresh.
                    ProjectSetting.setLastNoticeDate(mContext, FreeWallUtil.getCurTimeStr());

                    Intent noticeIntent = new Intent(mContext, NoticeActivity.class);
                    noticeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(noticeIntent);

                    break;

                case R.id.relaPremiumInfo :

                    Intent premiumInfo = new Intent(mContext, PremiumActivity.class);
                    premiumInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    mContext.startActivity(premiumInfo);
                    break;
            }
        }
    };

    /**
     * Shown when a logged-out user taps a login-only button; the cancel button has no listener and
     * only closes the dialog, and the login button opens the login screen.
     */
    private void loginPopup(){
        new AlertDialog.Builder(mActivity)
                .setTitle("알림")
                .setMessage("로그인 후 이용하실 수 있습니다")
                .setNegativeButton("취소", null)
                .setPositiveButton("로그인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LoginManager.startLoginActivity(mContext);
                    }
                })
                .show();
    }
}
