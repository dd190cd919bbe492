/*
 * Lets a user build a one-line card: a background bitmap scaled to screen width, with a text box
 * on top that can be dragged and resized, styled through bottom tab panels, then flattened into
 * one bitmap and uploaded. The first onResume fills the recent-item DB with defaults if needed,
 * downloads a background on an AsyncTask, then builds the card area and the recent-font list.
 * Shared fields hold the screen-to-original scale, the box position and drag mode, and the current
 * font, size, color and alignment. Static helpers check server flags and ban words, then open this
 * screen.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.torsafen.common.PreferenceWrapper;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.liking.member.MemberData;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.LL;
import kr.co.torsafen.tool.RecycleUtils;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.OneLineDecoDisableUserTool;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.RecentlyItemDB;
import kr.co.pelrerex.mokeywallpaper_v3.layout.OnelineBottomTabLayout;
import kr.co.pelrerex.mokeywallpaper_v3.membership.LoginManager;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.FontDownloader;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ImageUploadManagerEx;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * 원라인 카드 데코 액티비티
 */
public class OnelineDecoActivity extends FreeWallBaseActivity implements View.OnClickListener {

    public static final String IMG_NUM = "imgNum";
    public static final String IMG_FILE = "imgFile";
    public static final String PIC_ORG_URL = "picOrgUrl";
    public static final String FONT_ORG_URL = "fontOrgUrl";
    public static final String ONELINE_IDX = "idx";
    public static final String PALETTE = "palette";

    // 편집 모드
    public static final String MODE = "mode";

    public static final String CUSTOM_RGB_YN = "customRgbYn";

    /**
     * Duration in milliseconds of the alpha fades used when the keyboard-hide bar and the bottom
     * tab swap visibility in showKeyboardHideLayout.
     */
    public static final int BOTTOM_MENU_ANIMATION_TIME = 350;

    /**
     * View ids handed to OnelineBottomTabLayout.addMenu; the tab selection listener compares
     * view.getId() against them to decide which panel toggles, so the five values must stay
     * distinct from each other.
     */
    public static final int ID_BOOK = 3745;
    public static final int ID_BACKGROUND = 3746;
    public static final int ID_FONT = 3747;
    public static final int ID_COLOR = 3748;
    public static final int ID_GRAVITY = 3749;

    // Request Code
    public static final int REQUESTCODE_ALBUM = 3629;
    /**
     * Request codes for the gallery pick, the custom crop screen that returns a file path extra,
     * and the system crop intent; onActivityResult branches on each of them.
     */
    public static final int REQUESTCODE_CROP = 3613;
    public static final int REQUESTCODE_BUILTIN_CROP = 3645;

    // Activity Request Code
    public static final int REQUEST_CODE_ONELINE_SEARCH = 161;
    /**
     * Request codes for the search, background list, font list and extra-info screens; the
     * REQUEST_CODE_REGIST result is what starts card composition and upload.
     */
    public static final int REQUEST_CODE_BACKGROUND_MODE = 162;
    public static final int REQUEST_CODE_FONT_MODE = 163;
    public static final int REQUEST_CODE_REGIST = 164;

    // Text Align Position
    private final String ALIGN_L = "L";
    /**
     * Alignment codes kept in m_szCurrentTextArea and mapped to Gravity values by
     * convertAlignString.
     */
    private final String ALIGN_C = "C";
    private final String ALIGN_R = "R";

    // 팔레트 한 줄에 표시할 색상 수
    private final int ROW_COLOR_COUNT = 8;

    // Hint 메시지
    private final String DEFAULT_INPUT_MSG = "자유롭게 한줄을 남겨보세요.";

    private RelativeLayout m_rlCardArea;
    private ImageView m_ivCard;
    /**
     * m_llEtMask is a layer the size of the whole card that receives the drag gestures;
     * m_llEtBoader wraps the EditText and is the box that is moved and resized inside it.
     */
    private LinearLayout m_llEtMask;
    private LinearLayout m_llEtBoader;
    /**
     * Overlay view that draws the two resize handles at the left and right edges of the text box.
     */
    private Controller m_controller;
    private EditText m_etContents;
    private LinearLayout m_llBackground;
    private LinearLayout m_llFont;
    private LinearLayout m_llColor;
    private LinearLayout m_llTextAreaSort;
    private ImageView ivBtnBack;
    private ImageView ivBtnUpload;
    private OnelineBottomTabLayout m_sgDeco;

    /**
     * Background at its original resolution; the on-screen card is this bitmap times m_fScale, and
     * the uploaded card is composed at this bitmap's size.
     */
    private Bitmap m_bmOriginalImg;
    /**
     * idx of the background item whose download produced m_bmOriginalImg; it is sent as imgNum
     * when the card is registered.
     */
    private String m_szCurrentImageIdx;
    /**
     * Ratio of device width to m_bmOriginalImg width, set in initDisplayScale; dividing a screen
     * length by it gives the length in original-bitmap pixels.
     */
    private float m_fScale = 1.0f;
    private int m_nCardWidth;
    private int m_nCardHeight;

    /**
     * One-time guard: onResume wires the panels and starts the first data load only the first time
     * it runs, and nothing in this class sets the flag back to false.
     */
    private boolean m_isNotFontFillter = false;
    /**
     * Attempt counter for the default item request in checkFirstItem; it starts at 1 and the
     * request is retried until the counter passes 3.
     */
    private int m_nTimeOut = 1;

    /**
     * Upload progress dialog and its inflated content, created lazily in createOnelineCard and set
     * back to null whenever the dialog is dismissed, so the next upload builds a new one.
     */
    private Dialog m_uploadDialog = null;
    private LinearLayout m_llUpload = null;
    /**
     * m_bmCard is the composed card that gets uploaded; m_bmText is the snapshot of the text box
     * taken at screen scale before it is scaled back up.
     */
    private Bitmap m_bmCard;
    private Bitmap m_bmText;

    /**
     * Source of the background: "W" when chosen from the background list, "G" when it came from
     * the gallery through a crop; it is sent as fileGubun and also chooses the success toast.
     */
    private String m_szFileGubun = "W";
    /**
     * Top-left corner of the text box inside the card area, in screen pixels; the touch hit tests,
     * the Controller's handle drawing and the final composition (after division by m_fScale) all
     * read it.
     */
    private int m_nEtCurrentX = 0;
    private int m_nEtCurrentY = 0;
    /**
     * Offset from the box's left and top edge to the finger at ACTION_DOWN; moves subtract it so
     * the box keeps its grab point instead of jumping its corner under the finger.
     */
    private int m_nEtStandardX = 0;
    private int m_nEtStandardY = 0;

    /**
     * Drag mode of the current gesture: move, left-edge resize or right-edge resize. ACTION_DOWN
     * sets at most one of them, because it uses an if/else-if chain, and ACTION_UP clears all
     * three.
     */
    private boolean m_isEtInClickState = false;
    private boolean m_isEtLeftClickState = false;
    private boolean m_isEtRightClickState = false;
    /**
     * Set by the box's onMeasure when its width spec is EXACTLY, as a fixed pixel layout width
     * gives; onLayout consumes it to put the box back at the stored position.
     */
    private boolean m_isExactilyState = false;

    /**
     * x of the box's right edge captured when a left-edge drag starts; the new width is this value
     * minus the finger x, so the right edge stays put while the left edge follows the finger.
     */
    private int m_nEtRightStandardX;
    /**
     * Narrowest width either resize accepts; initCardArea sets it to 60% of the card width, e.g. a
     * 1080px card gives 648px, and it is also the box's starting width.
     */
    private int m_nEtMinWidth;

    /**
     * Both are 20dp in pixels: the padding is the gap kept between the box and the card edges, and
     * the half range is how far each edge's resize zone reaches on either side of that edge.
     */
    private int m_nEtBoaderPadding;
    private int m_nEtBoaderHalfRange;

    /**
     * Size step in the units of the five size buttons (32 to 58); changeFontSize applies half of
     * it in sp, so the default 46 displays as 23sp.
     */
    private int m_nCurrentFontSize = 46;

    /**
     * Color string last applied by changeFontColorSet, e.g. "#df3327"; the RGB board copies it
     * into palette slot 0.
     */
    private String m_szCurrentFontColor;

    /**
     * Position of the highlighted palette swatch; initCardArea reapplies that swatch's color after
     * it recreates the EditText.
     */
    private int m_nCurrentPaletePosition = 0;

    /**
     * True while the current gesture still counts as a tap on the box; moving more than TOLERANCE
     * pixels from the down point clears it, and ACTION_UP with it still set turns editing on.
     */
    private boolean m_isEtClickState = false;

    /**
     * Text carried over from the previous EditText when initCardArea builds a new one for a new
     * background.
     */
    private String m_szEtContents;

    /**
     * Font file path, item idx and file name of the font last applied by changeFont; initCardArea
     * reapplies them to each new EditText.
     */
    private String m_szCurrentFontPath;
    private String m_szCurrentFontIdx;
    private String m_szCurrentFontFileName;

    /**
     * Returned by the mask's onInterceptTouchEvent: true while editing is off, so the mask takes
     * every touch for dragging, and false while editing, so taps reach the EditText for cursor
     * placement.
     */
    private boolean m_isEtParentTouchState = true;

    /**
     * Down point of a possible tap, or -1 for none; ACTION_MOVE compares the finger against it
     * with TOLERANCE and ACTION_UP resets it to -1.
     */
    private int m_nAllowedX = -1;
    private int m_nAllowedY = -1;
    private final int TOLERANCE = 10;
    /**
     * Compared with 5 in initDisplayScale; initCardArea resets it to 0 before each scale
     * computation.
     */
    private int m_nScaleTimeout = 0;

    private String m_szHintMsg = DEFAULT_INPUT_MSG;
    private String m_szCurrentTextArea = ALIGN_L;

    /**
     * Swatches in creation order; since they are added in position order, list index, swatch
     * position and the view tag match, and slot 0 also holds the color picked on the RGB board.
     */
    private ArrayList<PaletteVo> m_arPalette;

    /**
     * Last max height given to the EditText by changeOutMarginSort, -1 until the first time it
     * sets one.
     */
    private int m_nEtOldMaxHeight = -1;

    /**
     * Last accepted touch point on the RGB board, -1 until the first touch; the marker view draws
     * the selection bitmap centered on it.
     */
    private int m_nCurrentRgbX = -1;
    private int m_nCurrentRgbY = -1;

    private LinearLayout m_llUploadBtn;


    /**
     * Image URI carried through the gallery pick, the copy and the system crop; the crop result is
     * read back from this URI rather than from the result intent.
     */
    private Uri mImageCaptureUri;
    private static final String CARD_CNT = "user_img_make"; //카드 생성 Adbrix Tag
    private static final String CARD_UPLOAD = "user_img_upload"; //카드 업로드 Adbrix Tag
    private static final String CARD_ADD = "user_img_add"; // 카드 등록 Adbrix Tag


    /**
     * Preference key for the ban-word timestamp string received from the server; checkAddFlag
     * compares it with the server's value to decide whether to refetch the list.
     */
    public static String PREF_BANWORD_DATE = "pref_banword_date";

    public static String PREF_BANWORD_CONTENTS = "pref_banword_contents";

    public static String PREF_PROFILE_ALERT_ONELINE_REGISTATION = "pref_profile_alert_oneline_registation";

    public static boolean setProfileAlertOnelineRegistation(Context context, boolean b) {
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_PROFILE_ALERT_ONELINE_REGISTATION, b);
    }

    public static boolean getProfileAlertOnelineRegistation(Context context) {
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_PROFILE_ALERT_ONELINE_REGISTATION, false);
    }

    public static String PREF_TUTORIAL_DECO = "pref_tutorial_deco";

    public static boolean setTutorialDeco(Context context, boolean b) {
        return PreferenceWrapper.setPreferenceBoolean(context, PREF_TUTORIAL_DECO, b);
    }

    public static boolean getTutorialDeco(Context context) {
        return PreferenceWrapper.getPreferenceBoolean(context, PREF_TUTORIAL_DECO, false);
    }

    public static boolean setBanwordDate(Context context, String date) {
        return PreferenceWrapper.setPreferenceString(context, PREF_BANWORD_DATE, date);
    }

    /**
     * Returns null when nothing was stored yet; checkAddFlag treats that as a reason to download
     * the ban-word list.
     */
    public static String getBanwordDate(Context context) {
        return PreferenceWrapper.getPreferenceString(context, PREF_BANWORD_DATE, null);
    }

    public static boolean setBanwordContents(Context context, String date) {
        return PreferenceWrapper.setPreferenceString(context, PREF_BANWORD_CONTENTS, date);
    }

    /**
     * Comma-separated ban words saved by checkAddFlag and split by isBanwordContents.
     */
    public static String getBanwordContents(Context context) {
        return PreferenceWrapper.getPreferenceString(context, PREF_BANWORD_CONTENTS, null);
    }

    /**
     * Clears the shared landing value and logs a card-creation retention event before inflating
     * the layout; view wiring waits for the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 랜딩 구분 값 초기화
        if (Constans.LANDING_FLAG_VAL != null)
            Constans.LANDING_FLAG_VAL = null;

        AdbrixTool.retention(CARD_CNT);
        setContentView(R.layout.activity_oneline_deco);
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (!m_isNotFontFillter) {
            m_isNotFontFillter = true;
            // ... 상단 ActionBar 설정
            initActionBar();

            // 하단 Tap menu
            initBottomTabLayout();

            // 배경화면 선택
            initBackgroundLayout();

            // 텍스트 좌측/중앙/우측 정렬
            initGravityLayout();

            // 글자색 선택
            initColorLayout();

            // 컬러선택 : RGB
            initRgbLayout();

            // Called last because it leads, through initData and the download task, to
            // initCardArea and initFontLayout, which rely on the panels and views wired just
            // above.
            checkFirstItem();
        }
    }

    /**
     * Returns true at the first stored keyword found anywhere in contents; e.g. stored "foo,bar"
     * with contents "a BAR b" matches on the second keyword because case is ignored.
     */
    private boolean isBanwordContents(String contents) {
        String[] szArKeword = getBanwordContents(OnelineDecoActivity.this).split(",");
        boolean isFilterState = false;

        for (int i = 0; i < szArKeword.length; i++) {
            isFilterState = filterText(contents, szArKeword[i]);

            if (isFilterState) {
                break;
            }
        }

        return isFilterState;
    }

    private boolean filterText(String contents, String keword) {
        // The keyword is compiled as a regular expression, so characters such as '.' or '*' in a
        // stored keyword act as pattern syntax rather than as literal text.
        Pattern pattern = Pattern.compile(keword, Pattern.CASE_INSENSITIVE);
        Matcher mac = pattern.matcher(contents);

        return mac.find();
    }

    /**
     * Keeps the first character and replaces each later one with '*', e.g. "word" becomes "w***";
     * a one-character word comes back unchanged and an empty string returns empty.
     */
    public static String maskWord(String word) {
        StringBuffer sbf = new StringBuffer();
        char[] ch = word.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            if (i < 1) {    //첫 글자는 그대로
                sbf.append(ch[i]);
            } else {
                sbf.append("*"); //1부터 *표로 채운다.
            }
        }
        return sbf.toString();
    }


    /**
     * Makes sure the recent-item DB has the default items before the first background loads: when
     * getItemState is false it requests itemshop_list.json, stores the rows and calls itself again
     * to recheck; otherwise it goes to initData.
     */
    private void checkFirstItem() {
        RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
        boolean isState = db.getItemState(OnelineDecoActivity.this);
        db.close();

        if (!isState) {
            showLoadingPopup();
            EasyParser parser = RequestUtility.createParser();
            RequestData param = RequestUtility.createCommonRequestData(OnelineDecoActivity.this, "itemshop_list.json");
            param.addParam("mode", "default");
            param.addParam("lcdWidth", String.valueOf(ProjectData.getDeviceWidth(OnelineDecoActivity.this)));
            parser.requestData(param);
            parser.setOnResponseListener(new OnResponseListener() {

                @Override
                public void onResponse(int responseCode, ResponseData responseData) {
                    if (responseCode == 0 && RequestUtility.reponseCheck(responseData)) {
                        RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);

                        // Each row is stored with the same nine fields, in the order insertItem
                        // takes them, as onActivityResult uses when the user picks a background or
                        // font.
                        for (int i = 0; i < responseData.getItemArrayCount(); i++) {
                            db.insertItem(responseData.getItemArrayValue(i, "idx")			// IDX
                                    , responseData.getItemArrayValue(i, "product")			// BACKGROUND, FONT 구분
                                    , responseData.getItemArrayValue(i, "title")			// 제목
                                    , responseData.getItemArrayValue(i, "orgImgUrl")	    // 원본이미지 URL
                                    , responseData.getItemArrayValue(i, "listImgUrl")		// 리스트이미지 URL
                                    , responseData.getItemArrayValue(i, "premiumYn")		// 프리미엄 여부
                                    , responseData.getItemArrayValue(i, "fontFileUrl")		// 폰트 파일 URL
                                    , responseData.getItemArrayValue(i, "created")			// 등록일자
                                    , responseData.getItemArrayValue(i, "overlayImg")		// 오버레이 이미지
                            );
                        }
                        db.close();
                        checkFirstItem();
                    } else {
                        // Trace: failures with the counter at 1, 2 and 3 show a retry toast with
                        // that number and send the request again; the fourth failure sees 4 > 3,
                        // hides the loading popup and closes the screen.
                        if (m_nTimeOut > 3) {
                            hideLoadingPopup();
                            Utility.showToast(OnelineDecoActivity.this, "기본 설정을 받아오지 못했습니다.\n다시 시도해주세요.");
                            finish();
                        } else {
                            Utility.showToast(OnelineDecoActivity.this, "기본 설정을 받아오지 못하여 다시 시도합니다.\n 잠시만 기다려주세요. (" + m_nTimeOut + ")");
                            m_nTimeOut++;
                            checkFirstItem();
                        }
                    }
                }
            });
        } else {
            initData();
        }
    }

    /**
     * Reads one IMAGE row and starts its download with both the loading dialog and the first-load
     * flag on; column 0 is passed as the item idx and column 3 as the image URL.
     */
    private void initData() {
        RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
        Cursor cursor = db.selectItem("IMAGE", "1");
        int nItemCount = cursor.getCount();

        if (cursor != null && nItemCount > 0) {
            if (cursor.moveToFirst()) {
                changeBackgroundImage(cursor.getString(0), cursor.getString(3), true, true);
            }
            cursor.close();
            db.close();
        } else {
            // With no IMAGE row it returns to checkFirstItem, which asks the server for defaults
            // again if the DB state says they are missing.
            checkFirstItem();
        }
    }


    /**
     * 색상을 변경하는 메서드(글자)
     *
     * @param color
     */
    private void changeFontColorSet(String color) {
        // A string Color.parseColor rejects is ignored, leaving both the displayed color and
        // m_szCurrentFontColor as they were; the hint always takes the same color as the text.
        if (m_etContents != null) {
            try {
                m_etContents.setTextColor(Color.parseColor(color));

                /*HINT 색상 변경*/
                m_etContents.setHintTextColor(Color.parseColor(color));

                m_szCurrentFontColor = color;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Activity 상단 버튼
     */
    private void initActionBar() {
        // ImageButton init
        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        // Back closes the screen without the confirm dialog onKeyDown shows; upload closes any
        // open panel first, then proceeds only when checkDecoInfo passes.
        ivBtnUpload = (ImageView) findViewById(R.id.ivBtnUpload);

        // event handling
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlloffBottomTap();

                if (checkDecoInfo())
                    startEtcInfoInputActivity();
            }
        });

    }

    /**
     * 기타 정보 입력 액티비티로 넘어감
     */
    private void startEtcInfoInputActivity() {
        // Logs an upload retention event and opens the extra-info screen; its result returns under
        // REQUEST_CODE_REGIST carrying the title and open flag that createOnelineCard needs.
        AdbrixTool.retention(CARD_UPLOAD);
        Intent intent = new Intent(OnelineDecoActivity.this, EtcInfoInputActivity.class);
        intent.putExtra("edata_file_gubun", m_szFileGubun);
        startActivityForResult(intent, REQUEST_CODE_REGIST);
    }

    /**
     * Card 데코를 취소한다
     * <pre>
     * run from onKeyDown
     * </pre>
     */
    private void onelineCardRegistCancel() {
        // Hides the soft keyboard before finishing so it does not stay up over the screen below.
        hideKeyboard();
        finish();
    }

    /**
     * 카드데코 전 정보가 빠진것은 없는지 체크<br>
     * - 텍스트 미입력<br>
     * - 금지어 포함
     */
    private boolean checkDecoInfo() {
        // Returns false in two cases: text empty after trimming, which opens the background-only
        // alert, and text matching a ban word, which shows a toast. Whitespace-only text counts as
        // empty.
        boolean isEnable = true;

        if (!(m_etContents.getText().toString().trim().length() > 0)) {
            showNoTextAlert();

            return false;
        }

        // 글자 필터
        if (isBanwordContents(m_etContents.getText().toString())) {
            Utility.showToast(OnelineDecoActivity.this, "한줄 내용에 금지어가 포함되어있습니다.");
            return false;
        }

        return isEnable;
    }


    /**
     * 한줄없이 배경만 등록할지 묻는 얼럿 표시
     */
    private void showNoTextAlert() {
        // Only the positive button continues to registration; the negative one just lets the
        // dialog close, leaving the user on the edit screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) { //예를 누를경우 등록 진행.
                    startEtcInfoInputActivity();
                }

            }
        };

        new AlertDialog.Builder(this)
                .setMessage("한줄이 입력되지 않았습니다.\n\n한줄 없이 배경만 등록할까요?")
                .setPositiveButton("예", listener)
                .setNegativeButton("아니오", listener).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the controller, the composed card, the text snapshot and the background through
        // RecycleUtils and nulls each field so nothing holds them after the screen is gone.
        if (m_controller != null) {
            RecycleUtils.recycleBitmap(m_controller);
            m_controller = null;
        }

        if (m_bmCard != null) {
            RecycleUtils.recycleBitmap(m_bmCard);
            m_bmCard = null;
        }

        if (m_bmText != null) {
            RecycleUtils.recycleBitmap(m_bmText);
            m_bmText = null;
        }

        if (m_bmOriginalImg != null) {
            RecycleUtils.recycleBitmap(m_bmOriginalImg);
            m_bmOriginalImg = null;
        }
    }

    // 배경과 글자를 합친 카드 이미지를 만들어 업로드한 뒤 등록을 요청한다.
    private void createOnelineCard(final String szOnelineTitle, final String isOpen) {
        // Composition needs a background bitmap; without one it goes straight to the failure
        // handler.
        if (m_bmOriginalImg != null) {
            // Kept in a field because the registration response callback reads it to choose the
            // success toast.
            mIsOpen = isOpen;
            // The dialog is built once and reused until dismissed; the translucent no-title theme
            // makes the inflated progress layout its whole visible content.
            if (m_uploadDialog == null) {
                m_llUpload = (LinearLayout) LayoutInflater.from(OnelineDecoActivity.this).inflate(R.layout.alert_onelinecard_upload, null);
                m_uploadDialog = new Dialog(OnelineDecoActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                m_uploadDialog.setContentView(m_llUpload);
            }
            m_uploadDialog.show();

            try {
                //----------------------------------
                //	Create bitmap size...
                //----------------------------------
                if (m_bmCard != null) {
                    RecycleUtils.recycleBitmap(m_bmCard);
                    m_bmCard = null;
                }

                // Original bitmap size; the card is composed at this size and both numbers are
                // sent to the server as imgWidth and imgHeight.
                final int nBitmapWidth = m_bmOriginalImg.getWidth();
                final int nBitmapHeight = m_bmOriginalImg.getHeight();
                LL.d("Dev1", "Create bitmap width : " + nBitmapWidth);
                LL.d("Dev1", "Create bitmap height : " + nBitmapHeight);
                LL.i("Dev2", "Create bitmap width : " + nBitmapWidth);
                LL.i("Dev2", "Create bitmap height : " + nBitmapHeight);
                // The card is drawn at original resolution: the background first at 0,0, then the
                // text snapshot scaled back up from screen size.
                m_bmCard = Bitmap.createBitmap(nBitmapWidth, nBitmapHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(m_bmCard);

                Paint backgroundPaint = new Paint();
                canvas.drawBitmap(m_bmOriginalImg, 0, 0, backgroundPaint);

                // Dropping the edit box frame leaves only the text in the snapshot, and empty text
                // hides the EditText so its hint is not captured; failedOnelineCardRegist undoes
                // both.
                m_etContents.setBackgroundDrawable(null);

                if (Utility.IsEmpty(m_etContents.getText().toString())) {
                    m_etContents.setVisibility(View.GONE);
                }

                // The handles are hidden while the card is processed and shown again by
                // failedOnelineCardRegist if registration fails.
                if (m_controller.getVisibility() != View.GONE) {
                    m_controller.setVisibility(View.GONE);
                }

                // The drawing cache holds the box as it appears on screen, so the snapshot is at
                // screen scale and must be enlarged below.
                m_llEtBoader.buildDrawingCache();
                m_bmText = Bitmap.createBitmap(m_llEtBoader.getDrawingCache());

                int textWidth = m_bmText.getWidth();
                int textHeight = m_bmText.getHeight();

                // Trace with m_fScale 1.5: a 648x200 box at (60,300) on screen becomes a 432x133
                // image drawn at (40,200) on the original bitmap, each value divided by the scale
                // and truncated.
                textWidth = changeOriginalSize(textWidth);
                textHeight = changeOriginalSize(textHeight);
                Bitmap textScaled = Bitmap.createScaledBitmap(m_bmText, textWidth, textHeight, true);
                int startX = changeOriginalSize(m_nEtCurrentX);
                int startY = changeOriginalSize(m_nEtCurrentY);
                canvas.drawBitmap(textScaled, startX, startY, new Paint());
                //----------------------------------
                //	업로드 처리
                //----------------------------------
                final ImageUploadManagerEx uploadOriginal = new ImageUploadManagerEx();
                // The configured host is used unless it is empty or equals one fixed plain-http
                // value; both of those cases fall back to a fixed https host.
                String szUploadHost = ProjectSetting.getOnelineCardHost( this );
                if( Utility.isEqual( szUploadHost, "http://cards.example") )
                    szUploadHost = "https://cards.example";
                if( Utility.IsEmpty( szUploadHost) )
                    szUploadHost = "https://cards.example";

                LL.i( "uploadhost", "업로드 서버  :" + szUploadHost);
                Log.d( "uploadhost", "업로드 서버  :" + szUploadHost);

                // Builds the upload endpoint with line mode; its string form becomes the
                // uploader's API URL.
                RequestData requestData = RequestUtility.createRequestData(OnelineDecoActivity.this, szUploadHost, "uploads/wallpaper/json_wallpaper/liking", "lines_file_upload.json");
                requestData.addParam("mode", "line");
                String szUrl = requestData.toString();

                uploadOriginal.setOnelineKardMode(true);
                uploadOriginal.setApiUrl(szUrl);
                // Cancelling the progress dialog, e.g. with back, sets the uploader's interrupt
                // flag.
                if (m_uploadDialog != null)
                    m_uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            uploadOriginal.setInterrupt(true);
                        }
                    });
                uploadOriginal.setImageUploadListener(new ImageUploadManagerEx.ImageUploadListener() {

                    @Override
                    public void onUploadStart(ImageUploadManagerEx uploader) {

                    }

                    @Override
                    public void onUploadEnd(ImageUploadManagerEx uploader, int nRet, final String szFile, final String szOrgFile) {
                        // 모든 업로드가 끝나면..
                        EasyParser parser = RequestUtility.createParser();
                        parser.requestData(makeUrl(szOnelineTitle, isOpen, szFile, szOrgFile, nBitmapWidth, nBitmapHeight));
                        parser.setOnResponseListener(new OnResponseListener() {
                            @Override
                            public void onResponse(int arg0, ResponseData responseData) {

                                hideLoadingPopup();

                                // 업로드 다이얼로그를 제거한다.
                                if (m_uploadDialog != null) {
                                    m_uploadDialog.dismiss();
                                    m_uploadDialog = null;
                                }

                                if (arg0 == 0 && RequestUtility.reponseCheck(responseData)) {

                                    // Gallery images registered with isOpen "N" get the
                                    // saved-to-my-page toast; every other success gets the
                                    // latest-list toast.
                                    if (m_szFileGubun.equals("G")) {
                                        if (Utility.isEqual(mIsOpen, "N")) {
                                            Utility.showToast(OnelineDecoActivity.this, "마이페이지>한줄배경에 저장되었습니다.");
                                        } else {
                                            Utility.showToast(OnelineDecoActivity.this, "\"유저한줄배경>최신\"에 등록되었습니다.");
                                        }
                                    } else {
                                        Utility.showToast(OnelineDecoActivity.this, "\"유저한줄배경>최신\"에 등록되었습니다.");
                                    }

                                    AdbrixTool.retention(CARD_ADD);
                                    // Returns RESULT_OK with the starting intent and sets
                                    // UserOneLineFragment.isRefresh before closing the screen.
                                    Intent intent = getIntent();
                                    setResult(RESULT_OK, intent);
                                    UserOneLineFragment.isRefresh = true;
                                    finish();

                                } else {
                                    failedOnelineCardRegist();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNeedRetry(ImageUploadManagerEx uploader) {
                        // The failure handler changes views, so it is posted to the UI thread
                        // here.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                failedOnelineCardRegist();
                            }
                        });
                    }
                });
                uploadOriginal.setOnProgressListener(new ImageUploadManagerEx.OnProgressListener() {

                    @Override
                    public void onProgress(int percent) {

                        if (m_llUpload != null) {
                            ProgressBar pbFont = (ProgressBar) m_llUpload.findViewById(R.id.pbFont);
                            pbFont.setProgress(percent);

                            TextView tvFont = (TextView) m_llUpload.findViewById(R.id.tvFont);
                            tvFont.setText(String.valueOf(percent) + "%");

                            // At 100% the progress dialog is dismissed half a second later and the
                            // loading popup takes its place for the registration request that
                            // follows.
                            if (percent == 100) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        m_llUpload.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (m_uploadDialog != null) {
                                                    m_uploadDialog.dismiss();
                                                    m_uploadDialog = null;
                                                }
                                                showLoadingPopup();
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        }
                    }
                });
                uploadOriginal.startUpload(OnelineDecoActivity.this, m_bmCard);
            } catch (OutOfMemoryError e) {
                LL.i("Dev2", "Memory Error");
                failedOnelineCardRegist();
            }
        } else {
            failedOnelineCardRegist();
        }
    }

    /**
     * Undoes the capture preparation: closes the dialog, shows a failure toast, restores the box
     * frame, visibility and handles. Padding is set after the background because setting a
     * background resource can replace a view's padding with the drawable's own.
     */
    private void failedOnelineCardRegist() {
        if (m_uploadDialog != null) {
            m_uploadDialog.dismiss();
            m_uploadDialog = null;
        }
        Utility.showToast(OnelineDecoActivity.this, "한줄 배경 등록에 실패하였습니다.");
        m_etContents.setBackgroundResource(R.drawable.edit_textbox);
        if (m_etContents.getVisibility() != View.VISIBLE) {
            m_etContents.setVisibility(View.VISIBLE);
        }
        int nPadding = Utility.convertDpToPixcel(this, 12);
        m_etContents.setPadding(nPadding, nPadding, nPadding, nPadding);
        if (m_controller.getVisibility() != View.VISIBLE) {
            m_controller.setVisibility(View.VISIBLE);
        }
    }

    private RequestData makeUrl(String szOnelineTitle, String isOpen, String szFileName, String szFileName0, int nWidth, int nHeight) {
        // Builds the registration request: openState is sent as "Y" while isOpen carries the
        // user's choice; szFileName0 goes out as imgFile, and width and height are the original
        // bitmap size.
        RequestData requestData = RequestUtility.createCommonRequestData(OnelineDecoActivity.this, "lines_img_process.json");
        requestData.addParam("mode", "I");
        requestData.addParam("openState", "Y");
        requestData.addParam("isOpen", isOpen);
        requestData.addParam("imgNum", String.valueOf(m_szCurrentImageIdx));
        requestData.addParam("imgFile", szFileName0);
        requestData.addParam("title", szOnelineTitle);
        requestData.addParam("imgWidth", String.valueOf(nWidth));
        requestData.addParam("imgHeight", String.valueOf(nHeight));

        requestData.addParam("fileGubun", m_szFileGubun); // G : 갤러리에서 가져온이미지, W : 한줄 배경리스트에서 선택한 이미지

        return requestData;
    }

    /**
     * 원사이즈로
     *
     * @param nSize
     * @return
     */
    private int changeOriginalSize(int nSize) {
        // Converts a screen length to original-bitmap pixels; the compound assignment divides in
        // float and truncates back to int, e.g. 301 with scale 1.5 gives 200.
        nSize /= m_fScale;
        return nSize;
    }


    /**
     * 화면 사이즈로
     *
     * @param nSize
     * @return
     */
    private int changeScaleSize(int nSize) {
        // Converts an original-bitmap length to screen pixels with the same truncation, e.g. 720
        // with scale 1.5 gives 1080.
        nSize *= m_fScale;
        return nSize;
    }

    /**
     * 카드 영역을 만들고 배경 이미지와 입력창을 배치한다.
     */
    private void initCardArea(boolean isFirst) {
        // Resets the scale retry count, then computes the scale and card size; when that fails,
        // e.g. with no background bitmap, the screen shows a toast and closes.
        m_nScaleTimeout = 0;
        final boolean success = initDisplayScale();

        if (!success) {
            Utility.showToast(this, "배경 정보를 초기화하는데 실패했습니다.\n다시 시도해주세요.");
            finish();
            return;
        }


        // 카드 영역
        RelativeLayout rlContents = (RelativeLayout) findViewById(R.id.rlContents);
        // Starting from an empty container lets this run again for every new background without
        // stacking old card views.
        rlContents.removeAllViews();

        RelativeLayout.LayoutParams rlpCard = new RelativeLayout.LayoutParams(m_nCardWidth, m_nCardHeight);
        rlpCard.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        m_rlCardArea = new RelativeLayout(this);
        rlContents.addView(m_rlCardArea, rlpCard);

        m_ivCard = new ImageView(this);
        // FIT_XY fills the card size exactly; since width and height were both scaled by the same
        // factor, the bitmap keeps its aspect ratio.
        m_ivCard.setScaleType(ImageView.ScaleType.FIT_XY);
        m_ivCard.setImageBitmap(m_bmOriginalImg);
        m_rlCardArea.addView(m_ivCard, m_nCardWidth, m_nCardHeight);

        m_llEtMask = new LinearLayout(this) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // While editing is off this steals every touch from the EditText, so taps and
                // drags on the box reach the mask's own touch listener instead.
                return m_isEtParentTouchState;
            }
        };

        m_nEtBoaderPadding = Utility.convertDpToPixcel(this, 20);
        m_nEtBoaderHalfRange = Utility.convertDpToPixcel(this, 20);

        // The touch listener returns false, so each event then reaches the mask's own
        // onTouchEvent; being clickable makes that consume ACTION_DOWN, which keeps the rest of
        // the gesture coming to this view.
        m_llEtMask.setClickable(true);

        m_llEtMask.setVisibility(View.GONE);
        m_llEtMask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Coordinates are relative to the mask, which has the card's size, so they share
                // the frame of m_nEtCurrentX and m_nEtCurrentY.
                int nX = (int) event.getX();
                int nY = (int) event.getY();

                int nEtBoaderWidth = m_llEtBoader.getWidth();
                int nEtBoaderHeight = m_llEtBoader.getHeight();

                int nAreaWidth = m_llEtMask.getWidth();
                int nAreaHeight = m_llEtMask.getHeight();

                int nMove = event.getAction() & MotionEvent.ACTION_MASK;

                switch (nMove) {
                    case MotionEvent.ACTION_DOWN:

                        // Closes any open panel and stops ancestors from intercepting, so a
                        // scrolling parent does not steal the drag.
                        changeAlloffBottomTap();
                        /**
                         * 부모 뷰가 터치를 가로채지 않도록 한다.
                         * */
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Zones for a box at x with width W and half range h, within the box's
                        // height: [x+h, x+W-h] moves, (x-h, x+h) resizes left, (x+W-h, x+W+h)
                        // resizes right. E.g. x=60, W=648, h=60: move 120..648, left 0..120, right
                        // 648..768; 120 and 648 go to move because it is tested first.
                        if ((nX >= (m_nEtCurrentX + m_nEtBoaderHalfRange) && nX <= (m_nEtCurrentX + nEtBoaderWidth - m_nEtBoaderHalfRange))
                                && (nY >= m_nEtCurrentY && nY <= (m_nEtCurrentY + nEtBoaderHeight))) {

                            /**
                             * 이동
                             * */
                            m_isEtInClickState = true;

                            // Every down in the move zone also starts a possible tap at that
                            // point, which ACTION_MOVE may cancel.
                            if (nY >= m_nEtCurrentY && nY <= (m_nEtCurrentY + nEtBoaderHeight)) {
                                m_isEtClickState = true;

                                m_nAllowedX = nX;
                                m_nAllowedY = nY;
                            }
                            m_nEtStandardX = nX - m_nEtCurrentX;
                            m_nEtStandardY = nY - m_nEtCurrentY;

                        } else if (nX > (m_nEtCurrentX - m_nEtBoaderHalfRange) && nX < (m_nEtCurrentX + m_nEtBoaderHalfRange) && (nY >= m_nEtCurrentY && nY <= (
                                m_nEtCurrentY + nEtBoaderHeight))) {

                            /**
                             * 좌측 사이즈 조절
                             * */
                            m_isEtLeftClickState = true;

                            // Fixes the right edge for the whole left-edge drag.
                            m_nEtRightStandardX = (m_nEtCurrentX + nEtBoaderWidth);
                            m_nEtStandardX = nX - m_nEtCurrentX;

                        } else if (nX > ((m_nEtCurrentX + nEtBoaderWidth) - m_nEtBoaderHalfRange) && nX < ((m_nEtCurrentX + nEtBoaderWidth) + m_nEtBoaderHalfRange)
                                && (nY >= m_nEtCurrentY && nY <= (m_nEtCurrentY + nEtBoaderHeight))) {

                            /**
                             * 우측 사이즈 조절
                             * */
                            m_isEtRightClickState = true;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Cancels the tap once the finger leaves a square of TOLERANCE pixels
                        // around the down point, e.g. down at (200,300) and a move to (211,300).
                        if (m_nAllowedX != -1 && m_nAllowedY != -1 && (((m_nAllowedX - TOLERANCE) > nX || (m_nAllowedX + TOLERANCE) < nX) || ((m_nAllowedY - TOLERANCE) > nY || (m_nAllowedY + TOLERANCE) < nY))) {
                            m_isEtClickState = false;
                        }

                        nX = (int) event.getX();
                        nY = (int) event.getY();

                        // Clamps the finger to the card minus the padding before any mode uses it.
                        if (nX <= m_nEtBoaderPadding) {
                            nX = m_nEtBoaderPadding;
                        }
                        if (nY <= m_nEtBoaderPadding) {
                            nY = m_nEtBoaderPadding;
                        }
                        if (nX > (nAreaWidth - m_nEtBoaderPadding)) {
                            nX = (nAreaWidth - m_nEtBoaderPadding);
                        }
                        if (nY > (nAreaHeight - m_nEtBoaderPadding)) {
                            nY = (nAreaHeight - m_nEtBoaderPadding);
                        }

                        if (m_llEtBoader != null && m_isEtInClickState) {
                            /**
                             * 이동
                             * */
                            nX -= m_nEtStandardX;
                            nY -= m_nEtStandardY;

                            if (nX <= m_nEtBoaderPadding) {
                                nX = m_nEtBoaderPadding;
                            }
                            if (nY <= m_nEtBoaderPadding) {
                                nY = m_nEtBoaderPadding;
                            }
                            if (nX > (nAreaWidth - m_nEtBoaderPadding - nEtBoaderWidth)) {
                                nX = (nAreaWidth - m_nEtBoaderPadding - nEtBoaderWidth);
                            }
                            if (nY > (nAreaHeight - m_nEtBoaderPadding - nEtBoaderHeight)) {
                                nY = (nAreaHeight - m_nEtBoaderPadding - nEtBoaderHeight);
                            }

                            // Moves the box directly with layout() without touching its layout
                            // params; onLayout then takes l and t as the new stored position
                            // because the move flag is set.
                            m_llEtBoader.layout(nX, nY, (nX + nEtBoaderWidth), (nY + nEtBoaderHeight));


                        } else if (m_llEtBoader != null && m_isEtLeftClickState) {

                            /**
                             * 좌측 사이즈 조절
                             * */
                            nX -= m_nEtStandardX;

                            if (nX <= m_nEtBoaderPadding) {
                                nX = m_nEtBoaderPadding;
                            }

                            int nBoaderResizeWidth = m_nEtRightStandardX - nX;

                            if (m_nEtMinWidth <= nBoaderResizeWidth) {
                                ViewGroup.LayoutParams layoutParam = m_llEtBoader.getLayoutParams();
                                if (layoutParam != null) {
                                    layoutParam.width = nBoaderResizeWidth;
                                    m_llEtBoader.setLayoutParams(layoutParam);
                                    m_llEtBoader.invalidate();
                                }

                                // The direct layout call shifts the left edge at the old width;
                                // the layout pass that setLayoutParams requests then applies the
                                // new width.
                                m_llEtBoader.layout(nX, m_nEtCurrentY, (nX + nEtBoaderWidth), (m_nEtCurrentY + nEtBoaderHeight));
                            }

                        } else if (m_llEtBoader != null && m_isEtRightClickState) {

                            /**
                             * 우측 사이즈 조절
                             * */
                            int nBoaderResizeWidth = nX - m_nEtCurrentX;

                            if (m_nEtMinWidth <= nBoaderResizeWidth) {
                                ViewGroup.LayoutParams layoutParam = m_llEtBoader.getLayoutParams();
                                if (layoutParam != null) {
                                    layoutParam.width = nBoaderResizeWidth;
                                    m_llEtBoader.setLayoutParams(layoutParam);
                                    m_llEtBoader.invalidate();
                                }
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        // Lets parents intercept again, clears the down point, the drag modes and
                        // the offsets; a gesture that stayed within TOLERANCE turns editing on.
                        v.getParent().requestDisallowInterceptTouchEvent(false);

                        m_nAllowedX = -1;
                        m_nAllowedY = -1;
                        m_isEtInClickState = false;
                        m_isEtLeftClickState = false;
                        m_isEtRightClickState = false;

                        m_nEtRightStandardX = 0;
                        m_nEtStandardX = 0;
                        m_nEtStandardY = 0;
                        if (m_isEtClickState) {
                            m_isEtClickState = false;
                            enableEditText(true);
                        }

                        break;
                }

                return false;
            }
        });
        // The mask and the controller both cover the whole card; the controller is added after the
        // mask so its handles draw above the box.
        m_rlCardArea.addView(m_llEtMask, new RelativeLayout.LayoutParams(m_nCardWidth, m_nCardHeight));

        m_controller = new Controller(this);
        m_controller.setVisibility(View.GONE);
        m_rlCardArea.addView(m_controller, new RelativeLayout.LayoutParams(m_nCardWidth, m_nCardHeight));

        if (m_llEtMask.getVisibility() != View.VISIBLE) {
            m_llEtMask.setVisibility(View.VISIBLE);
        }

        if (m_controller.getVisibility() != View.VISIBLE) {
            m_controller.setVisibility(View.VISIBLE);
        }

        if (m_etContents != null) {
            // Saves the old EditText's text before the field is replaced by a new view below.
            m_szEtContents = m_etContents.getText().toString();
        }

        // The new EditText uses the system edit style; onKeyPreIme sees back before the input
        // method does, so releasing back turns editing off, and super still passes the key on.
        m_etContents = new AppCompatEditText(OnelineDecoActivity.this, null, android.R.attr.editTextStyle) {

            @Override
            public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    enableEditText(false);
                }

                return super.onKeyPreIme(keyCode, event);
            }
        };

        // 한줄 배경 등록 버튼 활성화 이벤트
        m_etContents.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // 텍스트가 입력이 된다면 업로드 버튼 활성
                if (m_llUploadBtn != null && m_etContents != null && m_etContents.getText().toString().trim().length() > 0) {
                    m_llUploadBtn.setBackgroundResource(R.drawable.nav_btn_upload_f);
                    m_llUploadBtn.setEnabled(true);
                }
            }
        });

        m_etContents.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter is refused only while the text is empty, i.e. as the first character;
                // returning true consumes the key, and any other key or state returns false.
                if (m_etContents.getText().toString().length() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                Utility.showToast(OnelineDecoActivity.this, "첫 글자 작성시 엔터는 입력을 할 수 없습니다.");
                                return true;
                            default:
                                break;
                        }
                    }
                }

                return false;
            }

        });

        // Starts disabled; a tap on the box, detected by ACTION_UP with the click state still set,
        // enables it.
        m_etContents.setEnabled(false);

        m_etContents.setBackgroundResource(R.drawable.edit_textbox);

        int nPadding = Utility.convertDpToPixcel(this, 12);
        m_etContents.setPadding(nPadding, nPadding, nPadding, nPadding);

        // Leaves the padding above and below the box, e.g. a 1920px card with 60px padding gives
        // 1800px.
        int nEtMaxHeight = m_nCardHeight - m_nEtBoaderPadding - m_nEtBoaderPadding;
        m_etContents.setMaxHeight(nEtMaxHeight);

        m_llEtBoader = new LinearLayout(this) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // Records whether the width came as an exact spec, which onLayout uses to decide
                // whether to re-place the box.
                m_isExactilyState = false;
                int nViewSpecMode = MeasureSpec.getMode(widthMeasureSpec);
                switch (nViewSpecMode) {
                    case MeasureSpec.EXACTLY:
                        m_isExactilyState = true;
                        break;
                }
            }

            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                // Positions set with layout() are lost whenever the parent LinearLayout lays its
                // child out again; this puts the box back at the stored m_nEtCurrentX/Y after an
                // exact measure, first clamped by changeOutMarginSort, while during a move drag
                // the new l and t become the stored position.
                super.onLayout(changed, l, t, r, b);

                if (m_isEtInClickState) {
                    m_nEtCurrentX = l;
                    m_nEtCurrentY = t;

                    moveController();

                } else if (m_isEtLeftClickState) {

                    if (m_isExactilyState) {
                        m_isExactilyState = false;

                        changeOutMarginSort();

                        int nEtBoaderWidth = m_llEtBoader.getWidth();
                        int nEtBoaderHeight = m_llEtBoader.getHeight();
                        m_llEtBoader.layout(m_nEtCurrentX, m_nEtCurrentY, (m_nEtCurrentX + nEtBoaderWidth), (m_nEtCurrentY + nEtBoaderHeight));

                        moveController();
                    } else {
                        // On a non-exact pass during a left-edge drag, the laid-out left edge
                        // becomes the stored x.
                        m_nEtCurrentX = l;
                    }

                } else if (m_isEtRightClickState) {

                    if (m_isExactilyState) {
                        m_isExactilyState = false;

                        changeOutMarginSort();

                        int nEtBoaderWidth = m_llEtBoader.getWidth();
                        int nEtBoaderHeight = m_llEtBoader.getHeight();
                        m_llEtBoader.layout(m_nEtCurrentX, m_nEtCurrentY, (m_nEtCurrentX + nEtBoaderWidth), (m_nEtCurrentY + nEtBoaderHeight));

                        moveController();
                    }
                } else {

                    if (m_isExactilyState) {
                        m_isExactilyState = false;

                        changeOutMarginSort();

                        int nEtBoaderWidth = m_llEtBoader.getWidth();
                        int nEtBoaderHeight = m_llEtBoader.getHeight();
                        m_llEtBoader.layout(m_nEtCurrentX, m_nEtCurrentY, (m_nEtCurrentX + nEtBoaderWidth), (m_nEtCurrentY + nEtBoaderHeight));

                        moveController();
                    }
                }
            }
        };
        // Vertical so the EditText spans the box width and the box grows downward with the text's
        // lines.
        m_llEtBoader.setOrientation(LinearLayout.VERTICAL);

        m_nEtMinWidth = (int) (m_nCardWidth * 0.6f);
        // The box starts at the minimum width and wraps its content in height.
        m_llEtMask.addView(m_llEtBoader, m_nEtMinWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_llEtBoader.addView(m_etContents, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        ImageView ivKeyboardHide = (ImageView) findViewById(R.id.ivKeyboardHide);
        ivKeyboardHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableEditText(false);
            }
        });

        // Reapplies the alignment, size, palette color and font kept from before, so a new
        // background keeps the same styling on the new EditText.
        changeTextAreaSort(m_szCurrentTextArea);
        changeFontSize(m_nCurrentFontSize);
        if (m_arPalette != null) {
            changeFontColorSet(m_arPalette.get(m_nCurrentPaletePosition).getColor());
            changePaletteFocus(m_nCurrentPaletePosition);
        }

        changeFont(m_szCurrentFontPath, m_szCurrentFontIdx, m_szCurrentFontFileName);

        // The box starts at the left padding and 100dp from the top; the first y assignment is
        // replaced by the second.
        m_nEtCurrentX = m_nEtBoaderPadding;
        m_nEtCurrentY = m_nEtBoaderPadding;

        m_nEtCurrentY = Utility.convertDpToPixcel(this, 100);
        m_llEtBoader.layout(m_nEtCurrentX, m_nEtCurrentY, (m_nEtCurrentX + m_llEtBoader.getWidth()), (m_nEtCurrentY + m_llEtBoader.getHeight()));

        moveController();

        // Restores the carried-over text; the hint is set only when the box ends up empty.
        if (m_szEtContents != null) {
            m_etContents.setText(Utility.IsNull(m_szEtContents));
        }


        // hint 값 넣어주기
        if (m_etContents != null && m_etContents.getText().toString().length() == 0) {
            m_etContents.setHint(m_szHintMsg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turning editing off hides the keyboard and the keyboard-hide bar when the screen leaves
        // the foreground.
        enableEditText(false);
    }

    /**
     * 컨트롤러 이동
     */
    private void moveController() {
        // The controller draws from the stored box position, so invalidating it is what makes the
        // handles follow the box.
        if (m_controller != null) {
            m_controller.invalidate();
        }
    }


    /**
     * 입력창이 카드 영역을 벗어나지 않도록 위치를 보정
     */
    private void changeOutMarginSort() {
        // Returns early only when both the EditText and the box are null.
        if (m_etContents == null && m_llEtBoader == null)
            return;

        int nEtMaxHeight = m_nCardHeight - m_nEtBoaderPadding - m_nEtBoaderPadding;
        /**
         * 화면을 벗어나면 안된다.(좌표계 다시 계산)
         * */

        if (m_nEtOldMaxHeight != nEtMaxHeight && nEtMaxHeight > 0) {
            // The max height is reapplied only when it changes, and doing so also raises the
            // exact-measure flag.
            m_isExactilyState = true;
            m_nEtOldMaxHeight = nEtMaxHeight;
            m_etContents.setMaxHeight(nEtMaxHeight);
        }

        // Clamps the stored top so the box stays within the padding, e.g. card 1920, padding 60,
        // box 300 keeps y between 60 and 1560.
        if (m_nEtCurrentY < m_nEtBoaderPadding) {
            m_nEtCurrentY = m_nEtBoaderPadding;
        }
        if ((m_nEtCurrentY + m_llEtBoader.getHeight()) > (m_nCardHeight - m_nEtBoaderPadding)) {
            m_nEtCurrentY = (m_nCardHeight - m_nEtBoaderPadding - m_llEtBoader.getHeight());
        }
    }


    /**
     * 입력창의 편집 가능 상태를 바꾸는 메서드.
     */
    private void enableEditText(boolean isEnable) {

        if (m_etContents == null)
            return;

        // Editing and dragging are switched in opposite directions: the EditText takes touches
        // only while the mask stops intercepting.
        m_etContents.setEnabled(isEnable);
        m_isEtParentTouchState = !isEnable;

        showKeyboardHideLayout(isEnable);

        // A disabled view does not get its OnTouchListener called, so disabling the mask stops
        // drags while text is being edited.
        m_llEtMask.setEnabled((isEnable) ? false : true);

        if (isEnable) {
            /**
             * Focus 처리를 해주고, 키보드를 올려준다.
             * */
            m_etContents.requestFocus();
            showKeyboard();

            // The hint disappears while editing and comes back on exit only when the text is
            // empty.
            m_etContents.setHint("");
        } else {
            hideKeyboard();

            if (m_etContents.getText().toString().length() <= 0) {
                // hint 값 넣어주기
                m_etContents.setHint(m_szHintMsg);
            }
        }
    }


    /**
     * 글자의 크기를 변경하는 메서드
     *
     * @param nSize
     */
    private void changeFontSize(int nSize) {
        if (m_etContents != null) {
            // Applies half the step as sp, e.g. 52 gives 26sp; the button highlight follows the
            // five known steps, and any other value changes the size but leaves the highlight as
            // it was.
            m_etContents.setTextSize(TypedValue.COMPLEX_UNIT_SP, nSize / 2);
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());

            if (nSize == 32) {
                changeFontSizeImageOpacity(R.id.ivFontSize1);
            } else if (nSize == 38) {
                changeFontSizeImageOpacity(R.id.ivFontSize2);
            } else if (nSize == 46) {
                changeFontSizeImageOpacity(R.id.ivFontSize3);
            } else if (nSize == 52) {
                changeFontSizeImageOpacity(R.id.ivFontSize4);
            } else if (nSize == 58) {
                changeFontSizeImageOpacity(R.id.ivFontSize5);
            }
            m_nCurrentFontSize = nSize;
        }
    }

    /**
     * 한줄 검색 화면으로 이동
     */
    private void searchOneline() {
        Intent intent = new Intent(OnelineDecoActivity.this, OnelineSearchActivity.class);
        // The chosen line comes back as edata_oneline and replaces the EditText's text in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_ONELINE_SEARCH);
    }

    /**
     * 키보드 표현
     */
    private void showKeyboard() {
        if (m_etContents != null) {
            // Requests the keyboard for the EditText, which enableEditText focuses just before
            // calling this.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(m_etContents, 0);
        }
    }

    /**
     * 키보드 감추기
     */
    private void hideKeyboard() {
        if (m_etContents != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_etContents.getWindowToken(), 0);
        }
    }

    /**
     * 키보드가 올라왔을떄 레이어를 표현
     */
    private void showKeyboardHideLayout(boolean isShow) {
        // Swaps the keyboard-hide bar and the bottom tab with fades; the visibility checks make a
        // repeat call with the same value do nothing.
        LinearLayout llKeyboardHide = (LinearLayout) findViewById(R.id.llKeyboardHide);

        Animation aniAlphaUp = new AlphaAnimation(0.0f, 1.0f);
        aniAlphaUp.setDuration(BOTTOM_MENU_ANIMATION_TIME);

        Animation aniAlphaDown = new AlphaAnimation(1.0f, 0.0f);
        aniAlphaDown.setDuration(BOTTOM_MENU_ANIMATION_TIME);

        if (isShow) {
            if (llKeyboardHide.getVisibility() != View.VISIBLE) {
                llKeyboardHide.setVisibility(View.VISIBLE);
                llKeyboardHide.setAnimation(aniAlphaUp);

                if (m_sgDeco != null) {
                    m_sgDeco.setVisibility(View.GONE);
                    m_sgDeco.setAnimation(aniAlphaDown);
                }

                changeAlloffBottomTap();
            }

        } else {
            if (llKeyboardHide.getVisibility() != View.GONE) {
                llKeyboardHide.setVisibility(View.GONE);
                llKeyboardHide.setAnimation(aniAlphaDown);

                if (m_sgDeco != null)
                    m_sgDeco.setVisibility(View.VISIBLE);

                if (m_controller != null)
                    m_controller.setVisibility(View.VISIBLE);

                if (m_etContents != null) {
                    // Moves the cursor back to the start of the text when editing ends.
                    m_etContents.setSelection(0);
                    m_sgDeco.setAnimation(aniAlphaUp);
                }
            }
        }
    }

    /**
     * Align Sort 를 변환
     *
     * @param szSort
     * @return
     */
    private int convertAlignString(String szSort) {

        // Maps "L", "C" and "R" to Gravity values; null, empty or any other string gives LEFT.
        if (Utility.IsEmpty(szSort))
            return Gravity.LEFT;

        if (szSort.equals(ALIGN_L)) {
            return Gravity.LEFT;
        } else if (szSort.equals(ALIGN_C)) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (szSort.equals(ALIGN_R)) {
            return Gravity.RIGHT;
        }

        return Gravity.LEFT;
    }


    /**
     * 텍스트 정렬을 변경하는 메서드
     *
     * @param szSort [L,C,R]
     */
    private void changeTextAreaSort(String szSort) {
        // Empty input is ignored; an unrecognised code clears all three buttons yet still sets
        // LEFT gravity and is stored as the current code.
        if (m_etContents == null) {
            return;
        }

        if (Utility.IsEmpty(szSort)) {
            return;
        }

        ImageView ivTextAreaLeft = (ImageView) findViewById(R.id.ivTextAreaLeft);
        ImageView ivTextAreaCenter = (ImageView) findViewById(R.id.ivTextAreaCenter);
        ImageView ivTextAreaRight = (ImageView) findViewById(R.id.ivTextAreaRight);

        ivTextAreaLeft.setSelected(false);
        ivTextAreaCenter.setSelected(false);
        ivTextAreaRight.setSelected(false);

        if (szSort.equals(ALIGN_L)) {
            ivTextAreaLeft.setSelected(true);
        } else if (szSort.equals(ALIGN_C)) {
            ivTextAreaCenter.setSelected(true);
        } else if (szSort.equals(ALIGN_R)) {
            ivTextAreaRight.setSelected(true);
        }

        int nSort = convertAlignString(szSort);
        m_etContents.setGravity(nSort);
        m_szCurrentTextArea = szSort;
    }


    /**
     * Display Scale 을 갖고온다.
     *
     * @return
     */
    private boolean initDisplayScale() {
        // Fails without a background or after 5 timeouts; otherwise scale is device width over
        // bitmap width, e.g. device 1080 and bitmap 720x1280 give 1.5 and a 1080x1920 card, so the
        // card width is the device width less any truncation.
        if (m_bmOriginalImg == null)
            return false;

        if (m_nScaleTimeout >= 5) {
            Utility.showToast(this, "기본 배경 이미지를 불러오는데 실패했습니다.");
            return false;
        }

        final int nWidth = m_bmOriginalImg.getWidth();
        final int nHeight = m_bmOriginalImg.getHeight();

        LL.i("Dev1", "Bitmap Width : " + nWidth);
        LL.i("Dev1", "Bitmap Height : " + nHeight);

        LL.i("Dev2", "Bitmap Width : " + nWidth);
        LL.i("Dev2", "Bitmap Height : " + nHeight);

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            getResources().getDimensionPixelSize(resourceId);
        }

        final float fDeviceWidth = ProjectData.getDeviceWidth(this);
        ProjectData.getDeviceHeight(this);

        Utility.convertDpToPixcel(this, 57.0f);
        Utility.convertDpToPixcel(this, 56);

        m_fScale = fDeviceWidth / nWidth;

        m_nCardWidth = changeScaleSize(nWidth);
        m_nCardHeight = changeScaleSize(nHeight);

        return true;
    }


    // Text Area 글자영역 폭 구하기
    public int getTextWidth(String szText, Paint pntPaint) {
        // Width of the text bounds plus their left offset, i.e. from the drawing origin to the
        // right edge, e.g. left 2 and width 100 give 102.
        Rect boundRect = new Rect();

        pntPaint.getTextBounds(szText, 0, szText.length(), boundRect);
        int nWidth = boundRect.width() + boundRect.left;

        return nWidth;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch requires RESULT_OK and non-null data. A picked background is stored in the
        // recent DB, marked "W" and downloaded without the first-load flag, so font setup is not
        // repeated.
        if (requestCode == REQUEST_CODE_BACKGROUND_MODE && resultCode == RESULT_OK && data != null) {

            String szIdx = data.getStringExtra("idx");                  		// IDX
            String szProduct = data.getStringExtra("product");          		// BACKGROUND, FONT 구분
            String szTitle = data.getStringExtra("title");              		// 제목
            String szOrgImgUrl = data.getStringExtra("orgImgUrl");      		// 원본이미지 URL
            String szListImgUrl = data.getStringExtra("listImgUrl");    		// 리스트이미지 URL
            String szPremiumYn = data.getStringExtra("premiumYn");      		// 프리미엄 여부
            String szFontFileUrl = data.getStringExtra("fontFileUrl");  		// 폰트 파일 URL
            String szCreated = data.getStringExtra("created");          		// 등록일자
            String szOverlayImg = data.getStringExtra("overlayImg");    		// 오버레이 이미지

            RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
            db.insertItem(szIdx, szProduct, szTitle, szOrgImgUrl, szListImgUrl, szPremiumYn, szFontFileUrl, szCreated, szOverlayImg);
            db.close();

            m_szFileGubun = "W";

            changeBackgroundImage(szIdx, szOrgImgUrl, true, false);

        } else if (requestCode == REQUEST_CODE_FONT_MODE && resultCode == RESULT_OK && data != null) {

            final String szIdx = data.getStringExtra("idx");                  		// 폰트 IDX
            final String szProduct = data.getStringExtra("product");          		// BACKGROUND, FONT 구분
            final String szTitle = data.getStringExtra("title");              		// 제목
            final String szOrgImgUrl = data.getStringExtra("orgImgUrl");      		// 원본이미지 URL
            final String szListImgUrl = data.getStringExtra("listImgUrl");    		// 리스트이미지 URL
            final String szPremiumYn = data.getStringExtra("premiumYn");      		// 프리미엄 여부
            final String szFontFileUrl = data.getStringExtra("fontFileUrl");		// 폰트 파일 URL
            final String szCreated = data.getStringExtra("created");          		// 등록일자
            final String szOverlayImg = data.getStringExtra("overlayImg");			// 오버레이 이미지

            // Takes the part after the last '/', e.g. "a/b/c.ttf" gives "c.ttf"; the font is first
            // looked for under that name in the app's files directory.
            final String szFileName = szFontFileUrl.substring(szFontFileUrl.lastIndexOf("/") + 1, szFontFileUrl.length());

            boolean isChangeFont = changeFont(getFilesDir() + "/" + szFileName, szIdx, szFileName);

            // changeFont returning false means no usable local file; the font is then downloaded
            // and applied, and only when that works is the DB row written and the font list
            // rebuilt.
            if (!isChangeFont) {

                FontDownloader.getInstance().download(OnelineDecoActivity.this, szFontFileUrl, szFileName, new FontDownloader.OnDownloadListener() {

                    @Override
                    public void onComplete(String szFontPath) {

                        boolean isChangeFont = changeFont(szFontPath, szIdx, szFileName);

                        if (isChangeFont) {

                            RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
                            db.insertItem(szIdx, szProduct, szTitle, szOrgImgUrl, szListImgUrl, szPremiumYn, szFontFileUrl, szCreated, szOverlayImg);
                            db.close();

                            initFontLayout();
                        }
                    }
                });
            } else {
                RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
                db.insertItem(szIdx, szProduct, szTitle, szOrgImgUrl, szListImgUrl, szPremiumYn, szFontFileUrl, szCreated, szOverlayImg);
                db.close();

                initFontLayout();
            }

        } else if (requestCode == REQUESTCODE_ALBUM && resultCode == RESULT_OK && data != null) {
            // The picked URI is kept and the image copied to a place the crop can write to; API 29
            // and above without legacy storage go through MediaStore, older setups through a file
            // copy.
            mImageCaptureUri = data.getData();
            File imageFile = FreeWallUtil.getImageFile(this, mImageCaptureUri);
            // Android 10 이상의 Scoped Storage 정책에 대응하기 위한 코드
            // 그 이하는 기존의 메소드 기반으로 동작되도록 한다.
            if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy())
                fileCopyForScopeStorage(imageFile);
            else
                fileCopyForLegacyStorage(imageFile);
        } else if (requestCode == REQUESTCODE_CROP && resultCode == RESULT_OK && data != null) {
            // Result of the custom crop screen: the file at the returned path is decoded, scaled
            // and becomes the new background, marked "G", and the card area is rebuilt.
            String path = data.getStringExtra("edata_bitmap_path");
            File backgroundFile = new File(path);
            FreeWallUtil.GetExifOrientation(path);
            if (backgroundFile.exists()) {
                Bitmap bmCardBackground = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());

                Bitmap backgroundScale = null;
                int bitmapWidth = 0;
                int bitmapHeight = 0;
                // A landscape image gets the device width and its height multiplied by a ratio of
                // the two widths; a portrait one gets the device height and its width multiplied
                // by a ratio of the two heights.
                if (bmCardBackground.getWidth() > bmCardBackground.getHeight()) {
                    float scalePercet = 0;

                    if (bmCardBackground.getWidth() > ProjectData.getDeviceWidth(this))
                        scalePercet = (float) bmCardBackground.getWidth() / (float) ProjectData.getDeviceWidth(this);
                    else
                        scalePercet = (float) ProjectData.getDeviceWidth(this) / (float) bmCardBackground.getWidth();

                    bitmapWidth = ProjectData.getDeviceWidth(this);
                    bitmapHeight = (int) ((float) bmCardBackground.getHeight() * scalePercet);

                    backgroundScale = Bitmap.createScaledBitmap(bmCardBackground, bitmapWidth, bitmapHeight, true);
                } else {
                    float scalePercet = 0;

                    if (bmCardBackground.getHeight() > ProjectData.getDeviceHeight(this))
                        scalePercet = (float) bmCardBackground.getHeight() / (float) ProjectData.getDeviceHeight(this);
                    else
                        scalePercet = (float) ProjectData.getDeviceHeight(this) / (float) bmCardBackground.getHeight();

                    bitmapWidth = (int) ((float) bmCardBackground.getWidth() * scalePercet);
                    bitmapHeight = ProjectData.getDeviceHeight(this);

                    backgroundScale = Bitmap.createScaledBitmap(bmCardBackground, bitmapWidth, bitmapHeight, true);

                }

                m_bmOriginalImg = backgroundScale;

                m_szFileGubun = "G";
                initCardArea(false);
            }
        } else if (requestCode == REQUESTCODE_BUILTIN_CROP && resultCode == RESULT_OK && data != null) {
            String path;
            Bitmap bmCardBackground = null;
            LL.d("DEV1", "CROP_FROM_CAMERA");

            LL.d("DEV1", "mImageCaptureUri = " + mImageCaptureUri);

            // Android 10 이상의 Scoped Storage 정책에 대응하기 위한 코드
            // 그 이하는 기존의 메소드 기반으로 동작되도록 한다.
            if (Build.VERSION.SDK_INT >= 29 && !Environment.isExternalStorageLegacy())
                path = FreeWallUtil.getImageFile(this, mImageCaptureUri).getPath();
            else
                path = mImageCaptureUri.getPath();

            LL.d("DEV1", "비트맵 Image path = " + path.substring(4, path.length()));

            File backgroundFile = new File(path);

            if (backgroundFile.exists()) {
                bmCardBackground = BitmapFactory.decodeFile(backgroundFile.getAbsolutePath());

                Bitmap backgroundScale = null;
                int bitmapWidth = 0;
                int bitmapHeight = 0;
                // Fits the longer side to the screen, e.g. 2000x1000 on a 1080-wide device scales
                // by 0.54 to 1080x540, and 1000x2000 on a 1920-tall device by 0.96 to 960x1920.
                if (bmCardBackground.getWidth() > bmCardBackground.getHeight()) {
                    float scalePercet = 0;

                    scalePercet = (float) ProjectData.getDeviceWidth(this) / (float) bmCardBackground.getWidth();

                    bitmapWidth = ProjectData.getDeviceWidth(this);
                    bitmapHeight = (int) ((float) bmCardBackground.getHeight() * scalePercet);

                    backgroundScale = Bitmap.createScaledBitmap(bmCardBackground, bitmapWidth, bitmapHeight, true);
                } else {
                    float scalePercet = 0;

                    scalePercet = (float) ProjectData.getDeviceHeight(this) / (float) bmCardBackground.getHeight();

                    bitmapWidth = (int) ((float) bmCardBackground.getWidth() * scalePercet);
                    bitmapHeight = ProjectData.getDeviceHeight(this);

                    backgroundScale = Bitmap.createScaledBitmap(bmCardBackground, bitmapWidth, bitmapHeight, true);

                }

                m_bmOriginalImg = backgroundScale;

                m_szFileGubun = "G";
                initCardArea(false);
            }
        } else if (requestCode == REQUEST_CODE_ONELINE_SEARCH && resultCode == RESULT_OK && data != null) {
            if (m_etContents != null) {
                // Replaces the current text with the line chosen on the search screen, or with
                // what Utility.IsNull returns for a missing extra.
                m_etContents.setText(Utility.IsNull(data.getStringExtra("edata_oneline")));
            }
        } else if (requestCode == REQUEST_CODE_REGIST && resultCode == RESULT_OK && data != null) {
            // The extra-info screen returned a title and open flag; composition and upload start
            // from here.
            String szOnelineTitle = data.getStringExtra("edata_oneline_title");
            String szIsOpen = data.getStringExtra("edata_oneline_isOpen");

            createOnelineCard(szOnelineTitle, szIsOpen);
        }
    }

    /**
     * for Android Scoped Storage
     *
     * @param fileCaptured
     */
    private void fileCopyForScopeStorage(File fileCaptured) {
        // The captured file is used only for its name and size; the bytes are read from
        // mImageCaptureUri into a new MediaStore entry under Pictures/Wallpaper.
        ContentValues cvMedia = new ContentValues();
        cvMedia.put(MediaStore.Images.Media.TITLE, fileCaptured.getName());
        cvMedia.put(MediaStore.Images.Media.SIZE, fileCaptured.length());

        String targetDir = Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper"; // Picture 디렉토리로 설정
        cvMedia.put(MediaStore.Images.Media.RELATIVE_PATH, targetDir);
        // IS_PENDING 1 keeps the new entry hidden from other apps until it is set back to 0 after
        // the copy.
        cvMedia.put(MediaStore.Images.Media.IS_PENDING, 1);

        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cvMedia);
        if (uri != null) {
            InputStream is = null;
            OutputStream os = null;
            ParcelFileDescriptor pfd = null;
            try {
                is = getContentResolver().openInputStream(mImageCaptureUri);
                pfd = getContentResolver().openFileDescriptor(uri, "w");
                os = new FileOutputStream(pfd.getFileDescriptor());
                byte[] buffer = new byte[1024 * 4];
                int n = 0;
                // Copies in 4KB chunks until read returns 0 or less.
                while ((n = is.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
                is.close();
                os.close();
            } catch (Exception e) {
                Log.e("DEV3", "stream : " + e.getLocalizedMessage());
                // On a copy failure the new MediaStore entry is deleted.
                getContentResolver().delete(uri, null, null);
            } finally {
                Utility.closeQuietly(is);
                Utility.closeQuietly(os);
                Utility.closeQuietly(pfd);
            }

            // Clearing IS_PENDING makes the copied image visible to other apps, including the crop
            // activity started next.
            cvMedia.clear();
            cvMedia.put(MediaStore.Images.Media.IS_PENDING, 0);
            getContentResolver().update(uri, cvMedia, null, null);
        }

        // The new entry's URI is both the crop input and the place the result is read from later.
        mImageCaptureUri = uri;
        goBuiltInCrop(uri); //CROP
    }


    /**
     * for Android Legacy Storage
     *
     * @param fileCaptured
     */
    private void fileCopyForLegacyStorage(File fileCaptured) {
        mImageCaptureUri = FreeWallUtil.createSaveCropFile(this);
        File cropFile = new File(mImageCaptureUri.getPath());
        Uri copyUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(OnelineDecoActivity.this, getPackageName() + ".fileprovider", cropFile) : Uri.fromFile(cropFile);
        FreeWallUtil.copyFile(fileCaptured, cropFile);
        goBuiltInCrop(copyUri); // CROP
    }

    private void goBuiltInCrop(Uri uri) {
        // Uses the system crop action, grants it read and write on the URI and names the same URI
        // as output, so the cropped image overwrites the input.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUESTCODE_BUILTIN_CROP);
    }

    private String mIsOpen;


    /**
     * Returns false only when Typeface.createFromFile throws, e.g. for a missing or broken file,
     * which callers use as the signal to download; it returns true and changes nothing when the
     * EditText does not exist yet.
     */
    private boolean changeFont(String szFontPath, String idx, String filename) {
        try {
            Typeface typeface = Typeface.createFromFile(szFontPath);
            if (typeface != null && m_etContents != null) {
                m_etContents.setTypeface(typeface);
                m_szCurrentFontPath = szFontPath;
                m_szCurrentFontIdx = idx;
                m_szCurrentFontFileName = filename;
            }
        } catch (Exception e) {
            // 잘못된 파일인 경우 exception..

            return false;
        }
        return true;
    }

    private void changeBackgroundImage(String idx, String url, boolean showDialog, boolean isFirst) {
        // Starts a BitmapDownloadTask for the URL; isFirst decides whether font setup follows once
        // the bitmap arrives.
        new BitmapDownloadTask(showDialog, isFirst, idx).execute(url);
    }

    /**
     * Applies the most recent font from the DB, column 6 as its URL and column 0 as its idx, using
     * the local file if it loads and downloading it otherwise; every path then builds the font
     * list and calls showTutorialDialog.
     */
    protected void initFontDownload() {
        RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
        Cursor cursor = db.selectItem("FONT", "1");
        int nItemCount = cursor.getCount();

        String szUrl = null;

        if (cursor != null && nItemCount > 0) {
            if (cursor.moveToFirst()) {
                String szFontFileUrl = cursor.getString(6);
                m_szCurrentFontIdx = cursor.getString(0);

                m_szCurrentFontFileName = szFontFileUrl.substring(szFontFileUrl.lastIndexOf("/") + 1, szFontFileUrl.length());
                szUrl = cursor.getString(6);
            }
        }
        cursor.close();
        db.close();

        if (!Utility.IsEmpty(szUrl)) {

            boolean isChangeFont = changeFont(getFilesDir() + "/" + m_szCurrentFontFileName, m_szCurrentFontIdx, m_szCurrentFontFileName);

            if (!isChangeFont) {
                FontDownloader.getInstance().download(OnelineDecoActivity.this, szUrl, m_szCurrentFontFileName, new FontDownloader.OnDownloadListener() {

                    @Override
                    public void onComplete(String szFontPath) {

                        initFontLayout();
                        changeFont(szFontPath, m_szCurrentFontIdx, m_szCurrentFontFileName);

                        showTutorialDialog();
                    }
                });
            } else {
                initFontLayout();
                showTutorialDialog();
            }
        } else {
            initFontLayout();
            showTutorialDialog();
        }
    }

    /**
     * 카테고리 탭 리셋
     */
    private void changeAlloffBottomTap() {
        // Resets the tab selection and hides all four panels; it does nothing until
        // initBottomTabLayout has found every view.
        if (m_sgDeco != null && m_llBackground != null && m_llFont != null && m_llColor != null && m_llTextAreaSort != null) {
            m_sgDeco.changeAlloff();

            m_llBackground.setVisibility(View.GONE);
            m_llFont.setVisibility(View.GONE);
            m_llColor.setVisibility(View.GONE);
            m_llTextAreaSort.setVisibility(View.GONE);
        }
    }

    /**
     * 하단 탭 메뉴를 초기화
     */
    private void initBottomTabLayout() {
        m_llBackground = (LinearLayout) findViewById(R.id.llBackground);
        m_llFont = (LinearLayout) findViewById(R.id.llFont);
        m_llColor = (LinearLayout) findViewById(R.id.llColor);
        m_llTextAreaSort = (LinearLayout) findViewById(R.id.llTextAreaSort);

        // setOnClickListener makes a view clickable even with a null listener, so taps on an open
        // panel are consumed instead of reaching the card below.
        m_llBackground.setOnClickListener(null);
        m_llFont.setOnClickListener(null);
        m_llColor.setOnClickListener(null);
        m_llTextAreaSort.setOnClickListener(null);

        ImageView ivBackground = new ImageView(this);
        ImageView ivBook = new ImageView(this);
        ImageView ivFont = new ImageView(this);
        ImageView ivColor = new ImageView(this);
        ImageView ivGravity = new ImageView(this);

        m_sgDeco = (OnelineBottomTabLayout) findViewById(R.id.sgDeco);
        // The order of addMenu sets the tab positions; background is added first, so position 0 is
        // the background tab.
        m_sgDeco.addMenu(ID_BACKGROUND, ivBackground, R.drawable.onelist_edit_btn1_p, R.drawable.onelist_edit_btn1_n);
        m_sgDeco.addMenu(ID_BOOK, ivBook, R.drawable.onelist_edit_btn2_p, R.drawable.onelist_edit_btn2_n);
        m_sgDeco.addMenu(ID_FONT, ivFont, R.drawable.onelist_edit_btn3_p, R.drawable.onelist_edit_btn3_n);
        m_sgDeco.addMenu(ID_COLOR, ivColor, R.drawable.onelist_edit_btn4_p, R.drawable.onelist_edit_btn4_n);
        m_sgDeco.addMenu(ID_GRAVITY, ivGravity, R.drawable.onelist_edit_btn5_p, R.drawable.onelist_edit_btn5_n);

        m_sgDeco.setOnSelectedListener(new OnelineBottomTabLayout.OnSelectedListener() {
            @Override
            public void onSelectedMenu(ImageView view) {
                // The book tab hides every panel and opens the search screen; each other tab
                // toggles its own panel and hides the rest.
                if (view.getId() == ID_BOOK) {

                    m_llBackground.setVisibility(View.GONE);
                    m_llFont.setVisibility(View.GONE);
                    m_llColor.setVisibility(View.GONE);
                    m_llTextAreaSort.setVisibility(View.GONE);

                    searchOneline();

                } else if (view.getId() == ID_BACKGROUND) {
                    if (m_llBackground.getVisibility() == View.GONE) {
                        m_llBackground.setVisibility(View.VISIBLE);
                    } else {
                        m_llBackground.setVisibility(View.GONE);
                    }

                    m_llFont.setVisibility(View.GONE);
                    m_llColor.setVisibility(View.GONE);
                    m_llTextAreaSort.setVisibility(View.GONE);

                } else if (view.getId() == ID_FONT) {
                    if (m_llFont.getVisibility() == View.GONE) {
                        m_llFont.setVisibility(View.VISIBLE);
                    } else {
                        m_llFont.setVisibility(View.GONE);
                    }

                    m_llBackground.setVisibility(View.GONE);
                    m_llColor.setVisibility(View.GONE);
                    m_llTextAreaSort.setVisibility(View.GONE);

                } else if (view.getId() == ID_COLOR) {
                    if (m_llColor.getVisibility() == View.GONE) {
                        m_llColor.setVisibility(View.VISIBLE);
                    } else {
                        m_llColor.setVisibility(View.GONE);
                    }
                    m_llBackground.setVisibility(View.GONE);
                    m_llFont.setVisibility(View.GONE);
                    m_llTextAreaSort.setVisibility(View.GONE);

                } else if (view.getId() == ID_GRAVITY) {
                    if (m_llTextAreaSort.getVisibility() == View.GONE) {
                        m_llTextAreaSort.setVisibility(View.VISIBLE);
                    } else {
                        m_llTextAreaSort.setVisibility(View.GONE);
                    }
                    m_llBackground.setVisibility(View.GONE);
                    m_llFont.setVisibility(View.GONE);
                    m_llColor.setVisibility(View.GONE);

                }
            }
        });

        // Selects the first menu added, the background tab.
        m_sgDeco.setSelectedByPos(0);
    }


    /**
     * Builds the RGB board: a close button back to the palette, a touchable image of two color
     * strips, and a marker view drawn over the picked point.
     */
    private void initRgbLayout() {

        ImageView ivRgbClose = (ImageView) findViewById(R.id.ivRgbClose);
        ivRgbClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRgbLayout(false);
            }
        });

        final int nMarginTop = Utility.convertDpToPixcel(this, 6);
        final int nMarginLeft = Utility.convertDpToPixcel(this, 12);

        Bitmap bmColor1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette01)).getBitmap();

        Bitmap bmColor2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette02)).getBitmap();

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        // The first strip is stretched to fill what the second leaves, e.g. a 1080px display, 36px
        // side margins and a 100px second strip give 908px.
        int nTemp1Width = display.getWidth() - (nMarginLeft * 2) - bmColor2.getWidth();

        Bitmap bmTemp1 = Bitmap.createScaledBitmap(bmColor1, nTemp1Width, bmColor1.getHeight(), true);

        final Bitmap bmColorPoint = ((BitmapDrawable) getResources().getDrawable(R.drawable.color_palette_select)).getBitmap();

        // The board is the display width wide and the strip height plus a top and bottom margin
        // tall, with the second strip drawn right after the stretched first.
        final Bitmap bmAllRgb = Bitmap.createBitmap(display.getWidth(), (bmColor1.getHeight() + (nMarginTop * 2)), Bitmap.Config.ARGB_8888);
        Canvas cvAllRgb = new Canvas(bmAllRgb);

        cvAllRgb.drawBitmap(bmTemp1, nMarginLeft, nMarginTop, new Paint());
        cvAllRgb.drawBitmap(bmColor2, nTemp1Width + nMarginLeft, nMarginTop, new Paint());


        final Paint pntPoint = new Paint();

        final View point = new View(OnelineDecoActivity.this) {
            @Override
            protected void onDraw(Canvas canvas) {

                if (m_nCurrentRgbX != -1 && m_nCurrentRgbY != -1) {
                    /**
                     * 선택 위치 표시
                     * */
                    canvas.drawBitmap(bmColorPoint, (m_nCurrentRgbX - (bmColorPoint.getWidth() / 2)), (m_nCurrentRgbY - (bmColorPoint.getHeight() / 2)), pntPoint);
                }

                super.onDraw(canvas);
            }
        };

        // Makes sure onDraw runs for this marker view, which draws its bitmap there.
        point.setWillNotDraw(false);
        point.setLayoutParams(new LinearLayout.LayoutParams(bmAllRgb.getWidth(), bmAllRgb.getHeight()));

        ImageView ivRgb = new AppCompatImageView(OnelineDecoActivity.this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {


                int nX = (int) event.getX();
                int nY = (int) event.getY();

                // Accepts a touch only strictly inside the margins; touches on the margins change
                // nothing but are still consumed by the return true below.
                if (nX > nMarginLeft && nX < (bmAllRgb.getWidth() - nMarginLeft) && nY > nMarginTop && nY < (bmAllRgb.getHeight() - nMarginTop)) {
                    m_nCurrentRgbX = nX;
                    m_nCurrentRgbY = nY;

                    BitmapDrawable d = ((BitmapDrawable) getDrawable());
                    Bitmap bmTemp = d.getBitmap();

                    // The touch point is used directly as a pixel position in the drawable's
                    // bitmap.
                    int nColor = bmTemp.getPixel(nX, nY);

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // ACTION_DOWN highlights slot 0 and falls into ACTION_MOVE, so slot 0
                            // takes the picked color while the finger moves; other actions return
                            // without moving the marker.
                            if (m_arPalette != null && m_arPalette.size() > 0) {
                                changePaletteFocus(0);
                            }
                            // ACTION_MOVE 로 이어서 처리

                        case MotionEvent.ACTION_MOVE:
                            changeFontColorSet(convertARGB(nColor));

                            try {
                                if (m_arPalette != null && m_arPalette.size() > 0) {
                                    m_arPalette.get(0).setColor(m_szCurrentFontColor);
                                    m_arPalette.get(0).getIvPalette().setColor(m_szCurrentFontColor);
                                }
                            } catch (Exception e) {

                            }
                            break;

                        default:
                            return true;
                    }
                    point.invalidate();
                }


                return true;
            }

        };

        ivRgb.setImageBitmap(bmAllRgb);

        RelativeLayout rlRgbBoader = (RelativeLayout) findViewById(R.id.rlRgbBoader);
        rlRgbBoader.addView(ivRgb);
        rlRgbBoader.addView(point);
    }

    /**
     * Builds "#rrggbb" with two lowercase hex digits per channel and drops alpha, e.g. red 255,
     * green 8, blue 160 give "#ff08a0".
     */
    private String convertARGB(int nColor) {

        StringBuffer sbb = new StringBuffer();

        String szRed = Integer.toHexString(Color.red(nColor));
        if (szRed.length() == 1) {
            szRed = "0" + szRed;
        }

        String szGreen = Integer.toHexString(Color.green(nColor));
        if (szGreen.length() == 1) {
            szGreen = "0" + szGreen;
        }

        String szBlue = Integer.toHexString(Color.blue(nColor));
        if (szBlue.length() == 1) {
            szBlue = "0" + szBlue;
        }

        sbb.append("#");
        sbb.append(szRed);
        sbb.append(szGreen);
        sbb.append(szBlue);

        return sbb.toString();
    }


    /**
     * 최근 사용한 글꼴 표현
     */
    private void initFontLayout() {
        // Rebuilds the recent-font row: one tile per returned FONT row, then a more tile, or a
        // no-items message when the query is empty; the size buttons are wired at the end.
        RecentlyItemDB db = new RecentlyItemDB(OnelineDecoActivity.this);
        Cursor cursor = db.selectItem("FONT", "3");

        LinearLayout llRecentFont = (LinearLayout) findViewById(R.id.llRecentFont);
        llRecentFont.removeAllViews();

        int nItemCount = cursor.getCount();

        if (cursor != null && nItemCount > 0) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < nItemCount; i++) {
                    FontLayout fontLayout = new FontLayout(OnelineDecoActivity.this);
                    llRecentFont.addView(fontLayout);

                    if (i < nItemCount) {
                        final String szIdx = cursor.getString(0);				// 폰트 IDX
                        String szTitle = cursor.getString(2);              		// 제목
                        String szUrl = cursor.getString(6);       		// 폰트 파일 URL
                        final String szFileName = szUrl.substring(szUrl.lastIndexOf("/") + 1, szUrl.length());

                        fontLayout.getFontName().setText("-" + szTitle + "-");

                        // The sample text is drawn in the font itself below, so each tile previews
                        // its font.
                        fontLayout.getFontThumbnail().setText("무료배경화면");

                        fontLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Tapping a tile applies the local file only; no download happens
                                // from here.
                                changeFont(getFilesDir() + "/" + szFileName, szIdx, szFileName);
                            }
                        });

                        try {
                            Typeface typeface = Typeface.createFromFile(getFilesDir() + "/" + szFileName);
                            if (typeface != null) {
                                fontLayout.getFontThumbnail().setTypeface(typeface);
                            }
                        } catch (Exception e) {
                            // 폰트 파일이 깨진 경우, 해당 메뉴 DB에서 삭제 후 초기화..
                            db.deleteItem(szIdx);

                            cursor.close();
                            db.close();

                            initFontLayout();
                            return;
                        }
                        cursor.moveToNext();
                    }
                }

                // The more tile after the recent fonts opens FontItemActivity, whose pick comes
                // back under REQUEST_CODE_FONT_MODE.
                FontMoreLayout fontMoreLayout = new FontMoreLayout(OnelineDecoActivity.this);
                llRecentFont.addView(fontMoreLayout);
                fontMoreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        changeAlloffBottomTap();

                        Intent intent = new Intent(OnelineDecoActivity.this, FontItemActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_FONT_MODE);
                    }
                });
            }
        } else {
            llRecentFont.addView(addNotItemLayout("글꼴"));
        }

        cursor.close();
        db.close();

        ImageView ivFontSize1 = (ImageView) findViewById(R.id.ivFontSize1);
        ImageView ivFontSize2 = (ImageView) findViewById(R.id.ivFontSize2);
        ImageView ivFontSize3 = (ImageView) findViewById(R.id.ivFontSize3);
        ImageView ivFontSize4 = (ImageView) findViewById(R.id.ivFontSize4);
        ImageView ivFontSize5 = (ImageView) findViewById(R.id.ivFontSize5);

        // The five size buttons are routed to this activity's onClick; they are wired again each
        // time the list is rebuilt.
        ivFontSize1.setOnClickListener(this);
        ivFontSize2.setOnClickListener(this);
        ivFontSize3.setOnClickListener(this);
        ivFontSize4.setOnClickListener(this);
        ivFontSize5.setOnClickListener(this);
    }


    private void changeFontSizeImageOpacity(int nId) {
        // The five size buttons are looked up once on first use and cached; all are cleared, then
        // the one matching nId is selected, and an unknown id leaves none selected.
        if (m_ivFontSize01 == null) {
            m_ivFontSize01 = (ImageView) findViewById(R.id.ivFontSize1);
            m_ivFontSize02 = (ImageView) findViewById(R.id.ivFontSize2);
            m_ivFontSize03 = (ImageView) findViewById(R.id.ivFontSize3);
            m_ivFontSize04 = (ImageView) findViewById(R.id.ivFontSize4);
            m_ivFontSize05 = (ImageView) findViewById(R.id.ivFontSize5);
        }

        m_ivFontSize01.setSelected(false);
        m_ivFontSize02.setSelected(false);
        m_ivFontSize03.setSelected(false);
        m_ivFontSize04.setSelected(false);
        m_ivFontSize05.setSelected(false);

        if (nId == R.id.ivFontSize1) {
            m_ivFontSize01.setSelected(true);
        } else if (nId == R.id.ivFontSize2) {
            m_ivFontSize02.setSelected(true);
        } else if (nId == R.id.ivFontSize3) {
            m_ivFontSize03.setSelected(true);
        } else if (nId == R.id.ivFontSize4) {
            m_ivFontSize04.setSelected(true);
        } else if (nId == R.id.ivFontSize5) {
            m_ivFontSize05.setSelected(true);
        }
    }

    private LinearLayout addNotItemLayout(String szMsg) {

        // A centered white 15sp message filling its parent that reads "최근 사용한 " plus szMsg plus "이
        // 없습니다".
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout llItemChoice = new LinearLayout(OnelineDecoActivity.this);
        llItemChoice.setOrientation(LinearLayout.VERTICAL);
        llItemChoice.setGravity(Gravity.CENTER);
        llItemChoice.setLayoutParams(layoutParam);

        TextView tvNotItem = new TextView(OnelineDecoActivity.this);
        tvNotItem.setText("최근 사용한 " + szMsg + "이 없습니다");
        tvNotItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvNotItem.setTextColor(Color.WHITE);
        tvNotItem.setGravity(Gravity.CENTER);

        llItemChoice.addView(tvNotItem);
        return llItemChoice;
    }

    private ImageView m_ivFontSize01;
    private ImageView m_ivFontSize02;
    private ImageView m_ivFontSize03;
    private ImageView m_ivFontSize04;
    private ImageView m_ivFontSize05;

    /**
     * 배경화면
     */
    private void initBackgroundLayout() {
        // The gallery button opens an image picker under REQUESTCODE_ALBUM; the background button
        // opens BackgroundItemActivity under REQUEST_CODE_BACKGROUND_MODE, both after closing the
        // panels.
        TextView tvGallery = (TextView) findViewById(R.id.tvGallery);
        tvGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeAlloffBottomTap();

                LL.d("DEV1", "doTakeAlbumAction()");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
                startActivityForResult(intent, REQUESTCODE_ALBUM);
            }
        });

        TextView tvBackground = (TextView) findViewById(R.id.tvBackground);
        tvBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAlloffBottomTap();

                Intent intent = new Intent(OnelineDecoActivity.this, BackgroundItemActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BACKGROUND_MODE);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Size buttons 1 to 5 map to steps 32, 38, 46, 52 and 58, applied only once the EditText
        // exists; the three alignment layouts map to L, C and R.
        final int id = v.getId();

        if (id == R.id.ivFontSize1) {
            if (m_etContents != null)
                changeFontSize(32);
        } else if (id == R.id.ivFontSize2) {
            if (m_etContents != null)
                changeFontSize(38);
        } else if (id == R.id.ivFontSize3) {
            if (m_etContents != null)
                changeFontSize(46);
        } else if (id == R.id.ivFontSize4) {
            if (m_etContents != null)
                changeFontSize(52);
        } else if (id == R.id.ivFontSize5) {
            if (m_etContents != null)
                changeFontSize(58);
        } else if (id == R.id.llTextAreaLeft) {
            changeTextAreaSort(ALIGN_L);
        } else if (id == R.id.llTextAreaCenter) {
            changeTextAreaSort(ALIGN_C);
        } else if (id == R.id.llTextAreaRight) {
            changeTextAreaSort(ALIGN_R);
        }
    }

    /**
     * 글자 색상
     */
    private void initColorLayout() {
        // Starts with the palette shown and the RGB board hidden, and clears the swatch list so a
        // repeat call does not add duplicates.
        showRgbLayout(false);

        if (m_arPalette == null) {
            m_arPalette = new ArrayList<PaletteVo>();
        } else {
            m_arPalette.clear();
        }


        LinearLayout llPalette = (LinearLayout) findViewById(R.id.llPalette);
        // The empty listener only makes the palette area clickable, so taps on its gaps do not
        // reach the views underneath.
        llPalette.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        llPalette.removeAllViews();

        // Fifteen fixed colors plus an "rgb" entry that opens the RGB board instead of applying a
        // color.
        String[] szArColor = {
                "#808080"
                , "#df3327"
                , "#f26522"
                , "#f7941d"
                , "#ffcc00"
                , "#fff799"
                , "#ced31f"
                , "#89be2e"
                , "#9e005d"
                , "#440e62"
                , "#1b1464"
                , "#003471"
                , "#0076a3"
                , "#9fefff"
                , "#ffffff"
                , "rgb"	// RGB 선택 화면
        };

        // Rows are ceil(16 / 8) = 2, and each cell's position is row * 8 + column, e.g. row 1,
        // column 7 is 15, the "rgb" entry; cells past the array stay empty but still take their
        // share of width.
        for (int i = 0; i < Math.ceil(((float) szArColor.length / (float) ROW_COLOR_COUNT)); i++) {
            LinearLayout llLineColor = new LinearLayout(OnelineDecoActivity.this);
            llLineColor.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            llLineColor.setPadding(Utility.convertDpToPixcel(this, 6), Utility.convertDpToPixcel(this, 3), Utility.convertDpToPixcel(this, 6), Utility.convertDpToPixcel(this, 3));

            llPalette.addView(llLineColor, layoutParam);

            for (int j = 0; j < ROW_COLOR_COUNT; j++) {
                LinearLayout llColor = new LinearLayout(OnelineDecoActivity.this);
                llColor.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams layoutParamColor = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

                llLineColor.addView(llColor, layoutParamColor);

                int nPosition = (i * ROW_COLOR_COUNT) + j;

                if (nPosition < szArColor.length) {
                    try {

                        String szColor = szArColor[nPosition].trim();

                        PaletteImage ivPalette = new PaletteImage(OnelineDecoActivity.this, szColor);

                        ivPalette.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (m_etContents == null) return;

                                if (m_arPalette == null) return;

                                if (m_arPalette.size() <= 0) return;

                                // The color is read from the list, not the fixed array, because
                                // slot 0 may have been changed by the RGB board.
                                String szColor = m_arPalette.get((Integer) v.getTag()).getColor();

                                if (!szColor.equals("rgb")) {
                                    changeFontColorSet(szColor);
                                    changePaletteFocus((Integer) v.getTag());
                                } else {
                                    showRgbLayout(true);
                                }
                            }
                        });

                        // 36dp cells match PaletteImage's circle, which has an 18dp radius
                        // centered 18dp from the corner.
                        LinearLayout.LayoutParams layoutParamPalette = new LinearLayout.LayoutParams(Utility.convertDpToPixcel(this, 36), Utility.convertDpToPixcel(this, 36));

                        llColor.addView(ivPalette, layoutParamPalette);
                        // The tag holds the position, which equals the list index since swatches
                        // are added in position order.
                        ivPalette.setTag(new Integer(nPosition));

                        m_arPalette.add(new PaletteVo(ivPalette, nPosition, szColor));

                    } catch (Exception e) {
                    }
                }
            }
        }


    }

    /**
     * RGB를 표현
     *
     * @param isRgb
     */
    private void showRgbLayout(boolean isRgb) {
        // Shows either the RGB board or the palette, never both.
        LinearLayout llRgbLayout = (LinearLayout) findViewById(R.id.llRgb);
        LinearLayout llPaletteLayout = (LinearLayout) findViewById(R.id.llPalette);

        if (isRgb) {
            llRgbLayout.setVisibility(View.VISIBLE);
            llPaletteLayout.setVisibility(View.GONE);
        } else {
            llRgbLayout.setVisibility(View.GONE);
            llPaletteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 팔레트 블럭표시
     *
     * @param nPalettePosition
     */
    private void changePaletteFocus(int nPalettePosition) {
        // Selects the swatch whose position matches, clears every other one, and stores the
        // position for initCardArea.
        if (m_arPalette == null && m_arPalette.size() <= 0) {
            return;
        }

        for (int i = 0; i < m_arPalette.size(); i++) {
            if (m_arPalette.get(i).getPosition() == nPalettePosition) {
                m_arPalette.get(i).getIvPalette().setSelect(true);
            } else {
                m_arPalette.get(i).getIvPalette().setSelect(false);
            }
        }

        m_nCurrentPaletePosition = nPalettePosition;
    }

    /**
     * 정렬
     */
    private void initGravityLayout() {
        findViewById(R.id.llTextAreaLeft).setOnClickListener(this);
        findViewById(R.id.llTextAreaCenter).setOnClickListener(this);
        findViewById(R.id.llTextAreaRight).setOnClickListener(this);
    }

    private void showTutorialDialog() {
    }

    /**
     * A 90dp square white tile with the sample text filling the top and a 40dp grey name line
     * under it.
     */
    private class FontLayout extends LinearLayout {

        private TextView m_tvFontThumb;
        private TextView m_tvFontName;

        public FontLayout(Context context) {
            super(context);

            int nPadding = Utility.convertDpToPixcel(context, 3);
            int nMargin = Utility.convertDpToPixcel(context, 4);

            LinearLayout.LayoutParams layoutParamFontItem = new LinearLayout.LayoutParams(Utility.convertDpToPixcel(context, 90), Utility.convertDpToPixcel(context, 90));

            layoutParamFontItem.setMargins(nMargin, 0, nMargin, 0);

            this.setBackgroundColor(Color.parseColor("#ffffff"));
            this.setLayoutParams(layoutParamFontItem);
            this.setPadding(nPadding, nPadding, nPadding, 0);
            this.setOrientation(LinearLayout.VERTICAL);

            m_tvFontThumb = new TextView(context);
            m_tvFontThumb.setBackgroundColor(Color.parseColor("#ffffff"));
            m_tvFontThumb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            m_tvFontThumb.setTextColor(Color.parseColor("#333333"));
            m_tvFontThumb.setTypeface(null, Typeface.BOLD);
            m_tvFontThumb.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParamFontThumb = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            m_tvFontThumb.setLayoutParams(layoutParamFontThumb);

            this.addView(m_tvFontThumb);

            m_tvFontName = new TextView(context);
            m_tvFontName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            m_tvFontName.setTextColor(Color.parseColor("#999999"));
            m_tvFontName.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParamFontName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixcel(context, 40));
            m_tvFontName.setLayoutParams(layoutParamFontName);

            this.addView(m_tvFontName);
        }

        public TextView getFontThumbnail() {
            return m_tvFontThumb;
        }

        public TextView getFontName() {
            return m_tvFontName;
        }

    }

    /**
     * A 90dp tile whose label "더보기 >" sits inside a white 6dp stroked rectangle.
     */
    private class FontMoreLayout extends LinearLayout {

        private TextView m_tvFontMore;

        public FontMoreLayout(Context context) {
            super(context);

            int nMargin = Utility.convertDpToPixcel(context, 4);

            LinearLayout.LayoutParams layoutParamFontItem = new LinearLayout.LayoutParams(Utility.convertDpToPixcel(context, 90), Utility.convertDpToPixcel(context, 90));

            layoutParamFontItem.setMargins(nMargin, 0, nMargin, 0);

            this.setLayoutParams(layoutParamFontItem);
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER);

            ShapeDrawable shapeEditText = new ShapeDrawable();
            shapeEditText.setShape(new RectShape());
            shapeEditText.getPaint().setColor(Color.WHITE);
            shapeEditText.getPaint().setStrokeWidth(Utility.convertDpToPixcel(context, 6));
            shapeEditText.getPaint().setStyle(Paint.Style.STROKE);

            m_tvFontMore = new TextView(context);
            m_tvFontMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            m_tvFontMore.setBackgroundDrawable(shapeEditText);
            m_tvFontMore.setTextColor(Color.parseColor("#ffffff"));
            m_tvFontMore.setTypeface(null, Typeface.BOLD);
            m_tvFontMore.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParamFontName = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            m_tvFontMore.setLayoutParams(layoutParamFontName);
            m_tvFontMore.setText("더보기 >");
            this.addView(m_tvFontMore);
        }
    }

    /**
     * Draws one handle bitmap at each vertical edge of the text box, centered on the box's height
     * and moved 2px inward from the edge line.
     */
    private class Controller extends View {

        Bitmap m_bmController;
        Paint m_pntRight;
        Paint m_pntLeft;

        int m_nLineHalfWidth;

        public Controller(Context context) {
            super(context);

            m_bmController = ((BitmapDrawable) getResources().getDrawable(R.drawable.edit_textbox_handle)).getBitmap();

            m_pntRight = new Paint();
            m_pntRight.setAntiAlias(true);

            m_pntLeft = new Paint();
            m_pntLeft.setAntiAlias(true);

            m_nLineHalfWidth = 2;
        }


        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Trace: box at (60,300), width 648, height 200, 30x30 handle: the right handle is at
            // x 691, the left at x 47, both at y 385.
            int nControllerRightX = (m_nEtCurrentX + m_llEtBoader.getWidth()) - (m_bmController.getWidth() / 2) - m_nLineHalfWidth;
            int nControllerLeftX = m_nEtCurrentX - (m_bmController.getWidth() / 2) + m_nLineHalfWidth;
            int nControllerY = (m_nEtCurrentY + (m_llEtBoader.getHeight() / 2)) - (m_bmController.getHeight() / 2);

            canvas.drawBitmap(m_bmController, nControllerRightX, nControllerY, m_pntRight);
            canvas.drawBitmap(m_bmController, nControllerLeftX, nControllerY, m_pntLeft);
        }
    }

    /**
     * Links a swatch view to its position and its current color string; the color is mutable so
     * slot 0 can take the RGB pick.
     */
    private class PaletteVo {
        private PaletteImage m_ivPalette;
        private int m_nPosition;
        private String m_szColor;

        private PaletteVo(PaletteImage pltImage, int nPosition, String szColor) {
            m_ivPalette = pltImage;
            m_nPosition = nPosition;
            m_szColor = szColor;
        }

        private PaletteImage getIvPalette() {
            return m_ivPalette;
        }

        private int getPosition() {
            return m_nPosition;
        }

        private void setColor(String szColor) {
            m_szColor = szColor;
        }

        private String getColor() {
            return m_szColor;
        }
    }

    /**
     * Swatch view that draws a grey ring around its color, or a fixed bitmap for the "rgb" entry,
     * with a selection bitmap over it when selected.
     */
    private class PaletteImage extends View {

        private boolean m_isValue = false;
        private String m_szColor;

        public PaletteImage(Context context, String szColor) {
            super(context);
            m_szColor = szColor;
        }

        public void setSelect(boolean isValue) {
            m_isValue = isValue;
            invalidate();
        }

        public void setColor(String szColor) {
            m_szColor = szColor;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The grey circle has an 18dp radius and the color circle 15dp at the same center,
            // leaving a 3dp grey ring inside the 36dp cell.
            int nCircleWidth = Utility.convertDpToPixcel(OnelineDecoActivity.this, 18);
            int nCircleHeight = Utility.convertDpToPixcel(OnelineDecoActivity.this, 15);

            Paint pntBase = new Paint();
            pntBase.setColor(Color.parseColor("#888888"));
            pntBase.setAntiAlias(true);

            canvas.drawCircle(nCircleWidth, nCircleWidth, nCircleWidth, pntBase);

            if (m_szColor != null) {
                if (!m_szColor.equals("rgb")) {
                    Paint pntText = new Paint();
                    pntText.setColor(Color.parseColor(m_szColor));
                    pntText.setAntiAlias(true);

                    canvas.drawCircle(nCircleWidth, nCircleWidth, nCircleHeight, pntText);
                } else {
                    Bitmap bmPaletteRgb = ((BitmapDrawable) getResources().getDrawable(R.drawable.textcolor_2_8)).getBitmap();
                    canvas.drawBitmap(bmPaletteRgb, 0, 0, new Paint());
                }
            }
            // The selection bitmap is drawn last so it sits on top of the color.
            if (m_isValue) {
                Bitmap bmPalette = ((BitmapDrawable) getResources().getDrawable(R.drawable.textcolor_select)).getBitmap();
                canvas.drawBitmap(bmPalette, 0, 0, new Paint());
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here: with any panel open it only closes the panels, otherwise
        // it asks for confirmation before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (this.m_llBackground != null && this.m_llFont != null && this.m_llColor != null && this.m_llTextAreaSort != null
                    && (this.m_llBackground.getVisibility() == View.VISIBLE || this.m_llFont.getVisibility() == View.VISIBLE
                    || this.m_llColor.getVisibility() == View.VISIBLE || this.m_llTextAreaSort.getVisibility() == View.VISIBLE)) {
                changeAlloffBottomTap();
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(OnelineDecoActivity.this);

                alert.setTitle("알림");
                alert.setMessage("한줄배경 만들기를 취소하시겠습니까?");

                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        onelineCardRegistCancel();
                    }
                });

                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                alert.setCancelable(false);
                alert.show();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 닉네임이 미설정 또는 없을경우 닉네임 등록을 먼저 받는다.
     */
    public static void startOnelineDecoActivity(final FreeWallBaseActivity act, boolean isAddFlag, final boolean isFlag) {

        // Takes one of three paths: with isAddFlag a nickname dialog that re-enters this method
        // once the nickname is saved; with isFlag the one-line list screen; otherwise this screen,
        // unless the user is disabled.
        if (isAddFlag)
        {
            final int nPadding = Utility.convertDpToPixcel(act, 16);

            LinearLayout llNickName = new LinearLayout(act);
            llNickName.setOrientation(LinearLayout.VERTICAL);
            llNickName.setPadding(nPadding, nPadding, nPadding, nPadding);
            llNickName.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParamTextViewDesc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParamTextViewDesc.bottomMargin = nPadding;
            TextView textViewDesc = new TextView(act);
            textViewDesc.setText("한줄배경 만들기에 사용할 닉네임을 등록해주세요.\n등록된 닉네임은 변경할 수 없습니다.");
            textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            llNickName.addView(textViewDesc, layoutParamTextViewDesc);

            final EditText edtNickName = new EditText(act);
            edtNickName.setHint("무료배경화면 닉네임");
            // The length filter caps input at 8 characters, and the watcher shows a toast once the
            // text reaches 8.
            edtNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            // 닉네임은 최대 8자 까지만 등록이 가능하도록 알려주는 텍스트 와쳐
            edtNickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 8) {
                        Utility.showToast(act, "닉네임은 8자이상 입력할 수 없습니다.");
                    }
                }
            });
            llNickName.addView(edtNickName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final AlertDialog adb = new AlertDialog.Builder(act)
                    .setTitle("알림")
                    .setView(llNickName)
                    .setPositiveButton("등록", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //여기서는 사용하지 않도록...(실제 처리는 onShow 에서 붙인 리스너에서 한다.)
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (edtNickName != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
                            }

                            dialog.dismiss();
                        }
                    })
                    .create();

            // The positive button's listener is replaced after the dialog is shown, because
            // AlertDialog's own button handling dismisses the dialog; this keeps it open when
            // validation or the request fails.
            adb.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = adb.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (edtNickName.getText().toString().length() == 0) {
                                Utility.showToast(act, "닉네임을 입력해주세요.");
                            } else {
                                // A nickname that passes Utility.checkFormValNick is sent to
                                // app_member_update.json with the member id, idx, URL-encoded
                                // member secret and nickname.
                                if (Utility.checkFormValNick(edtNickName.getText().toString()) && edtNickName.getText().toString().length() <= 10) {

                                    act.showLoadingPopup();

                                    EasyParser parser = RequestUtility.createParser();
                                    RequestData param = RequestUtility.createUploadRequestData(act, "app_member_update.json");
                                    final WallpaperApplication appl = (WallpaperApplication) act.getApplicationContext();
                                    final MemberData memberData = appl.getMemberData();
                                    final String szMemberIdx = memberData.getData(MemberData.KEY_MEMBER_IDX);
                                    final String szMemberSec = memberData.getData(MemberData.KEY_MEMBER_SEC);
                                    final String szMemberId = memberData.getData(MemberData.KEY_MEMBER_ID);

                                    param.addParam("memberId", szMemberId);
                                    param.addParam("memberIdx", szMemberIdx);
                                    param.addParam("memberSec", Utility.urlEncodeUTF8(szMemberSec));
                                    param.addParam("nickName", Utility.IsNull(edtNickName.getText().toString()));
                                    param.addParam("nickNameYn", "Y");
                                    param.addParam("gubun", LoginManager.getLoginGaipFlag(act));
                                    param.addParam("packageName", act.getPackageName());

                                    parser.requestData(param);

                                    parser.setOnResponseListener(new OnResponseListener() {

                                        @Override
                                        public void onResponse(int arg0, ResponseData arg1) {

                                            act.hideLoadingPopup();

                                            if (arg0 == 0
                                                    && RequestUtility.reponseCheck(arg1)) {

                                                // errCode above 0 shows the server's message and
                                                // leaves the dialog open; otherwise the member data
                                                // is rebuilt with the new nickname, the method
                                                // re-enters with isAddFlag false and the dialog
                                                // closes.
                                                if (Utility.parseInt(arg1.getItemValue("errCode")) > 0) {
                                                    Utility.showToast(act, arg1.getItemValue("errMsg"));
                                                } else {
                                                    MemberData memberContainer = new MemberData(szMemberId, "", "", szMemberIdx, szMemberSec, Utility.IsNull(edtNickName.getText().toString()), "1");
                                                    appl.setMemberData(memberContainer);

                                                    startOnelineDecoActivity(act, false, isFlag);

                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    Utility.showToast(act, "닉네임은 한글, 영문, 숫자, 영문/숫자조합 1~8자이내로 입력해 주세요.");
                                }
                            }
                        }
                    });
                }
            });
            adb.show();
        } else if (isFlag) {
            // Opens the one-line list for the logged-in member in a new task.
            Intent intent = new Intent(act, OneLineListActivity.class);
            intent.putExtra("memberIdx", LoginManager.getMemberIdx(act));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            act.startActivity(intent);
        } else {
            // Disabled users get the disable alert instead of this screen, which otherwise opens
            // with request code 56033.
            if (OneLineDecoDisableUserTool.isDisableUser(act.getApplicationContext())) {
                OneLineDecoDisableUserTool.showDisableAlert(act);
            } else {
                act.startActivityForResult(new Intent(act, OnelineDecoActivity.class), 56033);
            }
        }
    }

    public static void startOnelineDecoActivity(final MainBaseFragmentActivity act, boolean isAddFlag, final boolean isFlag) {

        // Same three paths as the FreeWallBaseActivity overload, for a MainBaseFragmentActivity
        // caller.
        if (isAddFlag)
        {
            final int nPadding = Utility.convertDpToPixcel(act, 16);

            LinearLayout llNickName = new LinearLayout(act);
            llNickName.setOrientation(LinearLayout.VERTICAL);
            llNickName.setPadding(nPadding, nPadding, nPadding, nPadding);
            llNickName.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParamTextViewDesc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParamTextViewDesc.bottomMargin = nPadding;
            TextView textViewDesc = new TextView(act);
            textViewDesc.setText("한줄배경 만들기에 사용할 닉네임을 등록해주세요.\n등록된 닉네임은 변경할 수 없습니다.");
            textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            llNickName.addView(textViewDesc, layoutParamTextViewDesc);

            final EditText edtNickName = new EditText(act);
            edtNickName.setHint("무료배경화면 닉네임");
            edtNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            // 닉네임은 최대 8자 까지만 등록이 가능하도록 알려주는 텍스트 와쳐
            edtNickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 8) {
                        Utility.showToast(act, "닉네임은 8자이상 입력할 수 없습니다.");
                    }
                }
            });
            llNickName.addView(edtNickName, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final AlertDialog adb = new AlertDialog.Builder(act)
                    .setTitle("알림")
                    .setView(llNickName)
                    .setPositiveButton("등록", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //여기서는 사용하지 않도록...(실제 처리는 onShow 에서 붙인 리스너에서 한다.)
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (edtNickName != null) {
                                InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.hideSoftInputFromWindow(edtNickName.getWindowToken(), 0);
                            }

                            dialog.dismiss();
                        }
                    })
                    .create();

            adb.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialog) {
                    Button b = adb.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (edtNickName.getText().toString().length() == 0) {
                                Utility.showToast(act, "닉네임을 입력해주세요.");
                            } else {
                                if (Utility.checkFormValNick(edtNickName.getText().toString()) && edtNickName.getText().toString().length() <= 10) {

                                    act.showLoadingPopup();

                                    EasyParser parser = RequestUtility.createParser();
                                    RequestData param = RequestUtility.createUploadRequestData(act, "app_member_update.json");
                                    final WallpaperApplication appl = (WallpaperApplication) act.getApplicationContext();
                                    final MemberData memberData = appl.getMemberData();
                                    final String szMemberIdx = memberData.getData(MemberData.KEY_MEMBER_IDX);
                                    final String szMemberSec = memberData.getData(MemberData.KEY_MEMBER_SEC);
                                    final String szMemberId = memberData.getData(MemberData.KEY_MEMBER_ID);

                                    param.addParam("memberId", szMemberId);
                                    param.addParam("memberIdx", szMemberIdx);
                                    param.addParam("memberSec", Utility.urlEncodeUTF8(szMemberSec));
                                    param.addParam("nickName", Utility.IsNull(edtNickName.getText().toString()));
                                    param.addParam("nickNameYn", "Y");
                                    param.addParam("gubun", LoginManager.getLoginGaipFlag(act));
                                    param.addParam("packageName", act.getPackageName());
                                    parser.requestData(param);

                                    parser.setOnResponseListener(new OnResponseListener() {

                                        @Override
                                        public void onResponse(int arg0, ResponseData arg1) {

                                            act.hideLoadingPopup();

                                            if (arg0 == 0
                                                    && RequestUtility.reponseCheck(arg1)) {

                                                if (Utility.parseInt(arg1.getItemValue("errCode")) > 0) {
                                                    Utility.showToast(act, arg1.getItemValue("errMsg"));
                                                } else {
                                                    MemberData memberContainer = new MemberData(szMemberId, "", "", szMemberIdx, szMemberSec, Utility.IsNull(edtNickName.getText().toString()), "1");
                                                    appl.setMemberData(memberContainer);

                                                    startOnelineDecoActivity(act, false, isFlag);

                                                    dialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    Utility.showToast(act, "닉네임은 한글, 영문, 숫자, 영문/숫자조합 1~8자이내로 입력해 주세요.");
                                }
                            }
                        }
                    });
                }
            });
            adb.show();
        } else if (isFlag) {
            Intent intent = new Intent(act, OneLineListActivity.class);
            intent.putExtra("memberIdx", LoginManager.getMemberIdx(act));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            act.startActivity(intent);
        } else {
            if (OneLineDecoDisableUserTool.isDisableUser(act.getApplicationContext())) {
                OneLineDecoDisableUserTool.showDisableAlert(act);
            } else {
                act.startActivityForResult(new Intent(act, OnelineDecoActivity.class), 56033);
            }
        }
    }

    public static void checkAddFlag(final FreeWallBaseActivity act, final boolean isFlag) {

        // Asks the server whether a nickname is needed and when the ban-word list last changed,
        // refreshes the stored ban words when required, then calls startOnelineDecoActivity with
        // the server's addFlag.
        act.showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();
        RequestData param = RequestUtility.createCommonRequestData(act, "wp_add_flag_check.json");

        param.addParam("memberIdx", LoginManager.getMemberIdx(act));

        parser.requestData(param);

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int arg0, ResponseData arg1) {

                if (arg0 == 0
                        && RequestUtility.reponseCheck(arg1)) {

                    // Only an addFlag of "Y" means a nickname must be registered first.
                    final boolean isAddFlagState = Utility.IsNull(arg1.getItemValue("addFlag")).equals("Y");

                    final String szBanKeyWordDate = arg1.getItemValue("banKeywordDate");

                    String szLocalBanKeyWordDate = getBanwordDate(act);

                    // The list is refetched when no local date is stored, when either date fails
                    // to parse, or when the server date is after the local one; with both dates
                    // parsed and the server date not later, it is kept.
                    boolean isUpdateDate = Utility.IsEmpty(szLocalBanKeyWordDate);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date remoteDate = null;
                    Date localDate = null;
                    try {
                        remoteDate = sdf.parse(szBanKeyWordDate);

                        localDate = sdf.parse(szLocalBanKeyWordDate);

                    } catch (Exception e) {
                        isUpdateDate = true;
                    }

                    boolean isUpdate = false;

                    if (remoteDate != null && localDate != null && remoteDate.after(localDate)) {
                        isUpdate = true;
                    } else {
                        isUpdate = isUpdateDate;
                    }

                    if (isUpdate) {
                        RequestData param = RequestUtility.createCommonRequestData(act, "itemshop_ban_keyword.json");

                        EasyParser parser = RequestUtility.createParser();
                        parser.requestData(param);
                        parser.setOnResponseListener(new OnResponseListener() {

                            @Override
                            public void onResponse(int arg0, ResponseData arg1) {
                                act.hideLoadingPopup();

                                if (arg0 == 0
                                        && RequestUtility.reponseCheck(arg1)) {

                                    String szBanKeyWords = arg1.getItemValue("banKeyword");

                                    // The server date and the new list are stored only after a
                                    // successful fetch, so a failed fetch leaves the old date and
                                    // triggers another fetch next time.
                                    setBanwordDate(act, szBanKeyWordDate);
                                    setBanwordContents(act, szBanKeyWords);

                                    startOnelineDecoActivity(act, isAddFlagState, isFlag);
                                } else {
                                    // On failure only a toast is shown and the screen is not
                                    // opened.
                                    Utility.showToast(act, "금지어 리스트를 받을 수 없습니다.\n다시 시도해주세요.");
                                }
                            }
                        });
                    } else {
                        act.hideLoadingPopup();
                        startOnelineDecoActivity(act, isAddFlagState, isFlag);
                    }
                } else {
                    // A failed flag check shows a toast, hides the loading popup and opens
                    // nothing.
                    Utility.showToast(act, "정상적으로 데이터를 불러오지 못하였습니다.\n다시 시도해주세요.");
                    act.hideLoadingPopup();
                }
            }
        });
    }

    public static void checkAddFlag(final MainBaseFragmentActivity act, final boolean isFlag) {

        // Same flow as the FreeWallBaseActivity overload, for a MainBaseFragmentActivity caller.
        act.showLoadingPopup();

        EasyParser parser = RequestUtility.createParser();
        RequestData param = RequestUtility.createCommonRequestData(act, "wp_add_flag_check.json");

        param.addParam("memberIdx", LoginManager.getMemberIdx(act));

        parser.requestData(param);

        parser.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onResponse(int arg0, ResponseData arg1) {

                if (arg0 == 0
                        && RequestUtility.reponseCheck(arg1)) {

                    final boolean isAddFlagState = Utility.IsNull(arg1.getItemValue("addFlag")).equals("Y");

                    final String szBanKeyWordDate = arg1.getItemValue("banKeywordDate");

                    String szLocalBanKeyWordDate = getBanwordDate(act);

                    boolean isUpdateDate = Utility.IsEmpty(szLocalBanKeyWordDate);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date remoteDate = null;
                    Date localDate = null;
                    try {
                        remoteDate = sdf.parse(szBanKeyWordDate);

                        localDate = sdf.parse(szLocalBanKeyWordDate);

                    } catch (Exception e) {
                        isUpdateDate = true;
                    }

                    boolean isUpdate = false;

                    if (remoteDate != null && localDate != null && remoteDate.after(localDate)) {
                        isUpdate = true;
                    } else {
                        isUpdate = isUpdateDate;
                    }

                    if (isUpdate) {
                        RequestData param = RequestUtility.createCommonRequestData(act, "itemshop_ban_keyword.json");

                        EasyParser parser = RequestUtility.createParser();
                        parser.requestData(param);
                        parser.setOnResponseListener(new OnResponseListener() {

                            @Override
                            public void onResponse(int arg0, ResponseData arg1) {
                                act.hideLoadingPopup();

                                if (arg0 == 0
                                        && RequestUtility.reponseCheck(arg1)) {

                                    String szBanKeyWords = arg1.getItemValue("banKeyword");

                                    setBanwordDate(act, szBanKeyWordDate);
                                    setBanwordContents(act, szBanKeyWords);

                                    startOnelineDecoActivity(act, isAddFlagState, isFlag);
                                } else {
                                    Utility.showToast(act, "금지어 리스트를 받을 수 없습니다.\n다시 시도해주세요.");
                                }
                            }
                        });
                    } else {
                        act.hideLoadingPopup();
                        startOnelineDecoActivity(act, isAddFlagState, isFlag);
                    }
                } else {
                    Utility.showToast(act, "정상적으로 데이터를 불러오지 못하였습니다.\n다시 시도해주세요.");
                    act.hideLoadingPopup();
                }
            }
        });
    }

    /**
     * 이미지 다운로드
     */
    private Bitmap downloadBitmap(String szUrl) {
        // Downloads and decodes a bitmap from the URL; an empty URL, any exception or an
        // OutOfMemoryError all give null.
        Bitmap bm = null;

        try {
            if (!Utility.IsEmpty(szUrl)) {
                URL aURL = new URL(szUrl);
                URLConnection conn = aURL.openConnection();
                conn.connect();

                InputStream is = conn.getInputStream();
                int nContentLength = conn.getContentLength();
                // 길이를 알 수 없는 응답은 기본 버퍼 크기를 사용
                BufferedInputStream bis = nContentLength > 0 ? new BufferedInputStream(is, nContentLength) : new BufferedInputStream(is);
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
            LL.i("Dev2", "Memory Error");
        }

        return bm;
    }

    /**
     * 이미지 다운로드
     */
    private class BitmapDownloadTask extends AsyncTask<String, Float, Bitmap> {

        /**
         * Whether to show the loading popup, whether this is the first background load (which also
         * sets up the font), and the item idx recorded once the bitmap arrives.
         */
        private boolean m_isDialogVisible = false;
        private boolean m_isFirst = false;
        private String m_szIdx = null;

        private BitmapDownloadTask(boolean isDialogVisible, boolean isFirst, String szIdx) {
            m_isDialogVisible = isDialogVisible;
            m_isFirst = isFirst;
            m_szIdx = szIdx;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (m_isDialogVisible) showLoadingPopup();
        }

        @Override
        protected Bitmap doInBackground(String... arg0) {
            Bitmap bitmap = null;
            String szUrl = arg0[0];

            if (!Utility.IsEmpty(szUrl)) {
                bitmap = downloadBitmap(szUrl);
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (m_isDialogVisible) hideLoadingPopup();

            if (result != null) {
                // The previous background is recycled before the new one replaces it and the card
                // area is rebuilt at the new scale.
                if (m_bmOriginalImg != null) {
                    RecycleUtils.recycleBitmap(m_bmOriginalImg);
                    m_bmOriginalImg = null;
                }

                m_bmOriginalImg = result;
                m_szCurrentImageIdx = m_szIdx;

                initCardArea(m_isFirst);

                // Font setup runs only on the first load, so later background changes keep the
                // current font.
                if (m_isFirst) {
                    initFontDownload();
                }
            }
        }

    }
}
