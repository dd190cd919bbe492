package kr.co.pelrerex.mokeywallpaper_v3.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.pelrerex.mokeywallpaper_v3.R;

/**
 * 얼럿 레이아웃
 */

public class DefaultDialog extends Dialog {


    //LAYOUT
    private TextView titleView;      // 타이틀 레이아웃
    private TextView messageView;    // 메시지 레이아웃
    private Button leftBtn;          // 왼쪽 버튼 레이아웃
    private Button rightBtn;         // 오른쪽 버튼 레이아웃

    //INFO
    private String titleInfo;       // 타이틀 내용
    private String contentInfo;     // 메시지 내용
    private String leftInfo;        // 좌측 버튼 내용
    private String rightInfo;       // 우측 버튼 내용

    //EVENT
    private View.OnClickListener mLeftClickListener;    // 좌측 버튼 이벤트 리스너
    private View.OnClickListener mRightClickListener;   // 우측 버튼 이벤트 리스너


    //생성자
    public DefaultDialog(Context context) {
        // Title and left button end up hidden; the right button still shows.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
    public DefaultDialog(Context context, String title, View.OnClickListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.titleInfo = title;
        this.mRightClickListener = listener;
    }
    public DefaultDialog(Context context, String title, String content, String leftBtn, String rightBtn, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.titleInfo = title;
        this.contentInfo = content;
        this.leftInfo = leftBtn;
        this.rightInfo = rightBtn;
        this.mLeftClickListener = leftListener;
        this.mRightClickListener = rightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new LayoutParams replaces all window attributes, not just the dim settings.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);


        // Must precede setLayout, since the views are looked up in this layout.
        setContentView(R.layout.dialog_default);

        //레이아웃 설정
        setLayout();

        //초기화
        setTitle(titleInfo);            //alert 제목명
        // Null or empty content skips setContent, so the message view keeps its layout default
        // rather than being hidden.
        if(contentInfo!=null && !contentInfo.isEmpty()) {
            setContent(contentInfo);        //alert 메시지 내용
        }
        setLeft(leftInfo);              //alert 왼쪽 버튼 문구
        setRight(rightInfo);            //alert 오른쪽 버튼 문구
        setClickListener(mLeftClickListener, mRightClickListener);  //alert 버튼 클릭시 이벤트
    }

    /**
     * 제목 설정
     *
     * @param title : 다이얼로그 제목
     */
    private void setTitle(String title) {
        if (title == null || title.equals("")) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
    }


    /**
     * 메시지 설정
     *
     * @param content : 다이얼로그 메시지
     */
    private void setContent(String content) {
        if (content == null || content.equals("")) {
            messageView.setVisibility(View.GONE);
        } else {
            // Content is parsed as HTML; literal angle brackets or ampersands must be escaped.
            messageView.setText(Html.fromHtml(content));
        }
    }

    /**
     * 버튼 설정
     * @param left : 좌측화면의 버튼
     */
    private void setLeft(String left) {
        // Null or empty text hides the left button, even if a left listener was given.
        if (left == null || left.isEmpty()) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setText(left);

        }
    }

    /**
     *
     * @param right : 우측화면의 버튼
     */
    private void setRight(String right) {
        // The right button is never hidden; null or empty text still leaves it visible.
        rightBtn.setText(right);
    }

    /**
     * 리스너 설정
     *
     * @param leftListener : 좌측 버튼 리스너
     * @param rightListener :우측 버튼 리스너
     */
    private void setClickListener(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // A null listener leaves that button without a click handler; nothing here dismisses the
        // dialog.
        if (leftListener != null && rightListener != null) {
            leftBtn.setOnClickListener(leftListener);
            rightBtn.setOnClickListener(rightListener);
        } else if (leftListener != null && rightListener == null) {
            leftBtn.setOnClickListener(leftListener);
        } else if (leftListener == null && rightListener != null) {
            rightBtn.setOnClickListener(rightListener);
        }
    }


    /**
     * 레이아웃설정
     */
    private void setLayout() {
        // These views stay null until this runs, so the setters must come after it.
        titleView = findViewById(R.id.title_view);
        messageView = findViewById(R.id.message_view);
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
    }
}
