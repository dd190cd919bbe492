/*
 * Shows a two-page list of phrases, popular on page 0 and latest on page 1, which the user can
 * filter with a search term. Selecting a page through PageControl lands in onSelected, which
 * records the position and calls requestPage with the mode for that page. requestPage builds a
 * server request from the mode, the device width and the term held in m_szSearch. It then rebuilds
 * that page's container with a separator, a list that fetches the data, and a hidden no-results
 * panel. The search box and button store the term and go to the current page again, so the reload
 * uses the new term.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.listview.OnelineSearchListView;
import kr.co.pelrerex.mokeywallpaper_v3.page.PageControl;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ProjectData;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

public class OnelineSearchActivity extends FreeWallBaseActivity implements ActivityProvider {


    /**
     * Two-page control whose selection listener drives every list request in this screen.
     */
    private PageControl m_page;
    /**
     * Last page reported by onSelected, starting at 0; the search actions reuse it so a search
     * reloads the page the user is on.
     */
    private int m_nCurrentPosition = 0;
    /**
     * Search term sent as the word parameter. It stays null until the first search with a
     * non-empty box, and is never set to an empty string because both search paths check the
     * length first; clearing the box does not reset it.
     */
    private String m_szSearch;
    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneline_search);

        // initLayout runs before the search views are wired, so m_page is already set when any
        // search handler uses it.
        initLayout();
        backBtn = (Button)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSearchLayout();
    }

    private void initSearchLayout() {
        final EditText etSearch = (EditText)findViewById(R.id.edit_search);
        Button btnSearch = (Button)findViewById(R.id.btn_search);
        final ImageView ivX = (ImageView)findViewById(R.id.ivBtnDel);
        final View lineX = findViewById(R.id.line1);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon and its divider only while the box holds text; the clear
                // icon's setText("") comes back through here and hides them again.
                if(etSearch.getText().toString().length() != 0){
                    ivX.setVisibility(View.VISIBLE);
                    lineX.setVisibility(View.VISIBLE);
                }else{
                    ivX.setVisibility(View.INVISIBLE);
                    lineX.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled, and every branch returns false, so
                // the action is not reported as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(etSearch.getText().toString().length() != 0){
                        // The term must be stored before the page call, because requestPage reads
                        // m_szSearch when it builds the request.
                        m_szSearch = etSearch.getText().toString();
                        m_page.goPageBySelectedListener(m_nCurrentPosition);
                    }else{
                        Utility.showToast(OnelineSearchActivity.this, "검색어를 입력해주세요.");
                        return false;
                    }


                    return false;
                }
                return false;
            }
        });

        ivX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text leaves m_szSearch as it was, and the keyboard is forced open
                // so a new term can be typed at once.
                etSearch.setText("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the keyboard search action: an empty box shows a toast and sends
                // nothing.
                if(etSearch.getText().toString().length() != 0){
                    m_szSearch = etSearch.getText().toString();
                    m_page.goPageBySelectedListener(m_nCurrentPosition);
                }else{
                    Utility.showToast(OnelineSearchActivity.this, "검색어를 입력해주세요.");
                }
            }
        });
    }

    private void initLayout(){
        m_page = (PageControl)findViewById(R.id.page);
        m_page.setTitleText(0, "인기 글귀");
        m_page.setTitleText(1, "최신 글귀");
        m_page.setTitleText(new String[]{"인기 글귀", "최신 글귀"});
        m_page.goPageBySelectedListener(0);
        // The listener maps position 0 to the popular mode and 1 to the latest mode; any other
        // position is ignored and requests nothing.
        m_page.setOnSelectedItemListener(new PageControl.OnSelectedListener() {
            @Override
            public void onSelected(int nPosition) {
                m_nCurrentPosition = nPosition;
                if (nPosition == 0){
                    requestPage(nPosition, "wordBestSerch");
                }else if (nPosition == 1){
                    requestPage(nPosition, "wordNewSerch");
                }
            }
        });
        // Goes to the stored position, 0 on first creation, now that the listener is attached.
        m_page.goPageBySelectedListener(m_nCurrentPosition);
    }

    /**
     * row chooses the container: 0 is the popular page and any other value the latest page. mode
     * is passed through unchanged as the mode parameter.
     */
    private void requestPage(int row, String mode){
        RequestData requestData = RequestUtility.createCommonRequestData(this, "itemshop_list.json");
        requestData.addParam("mode", mode);
        requestData.addParam("lcdWidth", String.valueOf(ProjectData.getDeviceWidth(this)));
        // The word parameter is left out until a search has been made, so the first load of each
        // page is unfiltered.
        if(m_szSearch != null)
            requestData.addParam("word", m_szSearch);

        if(row == 0){
            LinearLayout layout = (LinearLayout)m_page.findPageChildViewById(R.id.llPopularity);
            // Clearing first makes each request replace the page content instead of stacking a
            // second list and panel under the first.
            layout.removeAllViews();

            LinearLayout lineBar = new LinearLayout(OnelineSearchActivity.this);
            // A full-width separator exactly 2 pixels high, not dp, placed above the list.
            lineBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            lineBar.setBackgroundColor(Color.parseColor("#ebebeb"));

            layout.addView(lineBar);

            // The panel captures the search box text now, so its message names the term that was
            // in the box when the page was built.
            final LinearLayout llNotSearch = getNotSearchLayout();

            final OnelineSearchListView listView = new OnelineSearchListView(this);
            listView.setActivityProvider(this);
            listView.initListView();
            // The request is handed to the list before the listener is attached; the listener
            // below decides visibility once data arrives.
            listView.requestData(requestData);
            listView.setEasyListViewListener(new EasyListView.EasyListViewListener() {
                @Override
                public void onDataRecvBegin(EasyListView view) {

                }

                @Override
                public void onDataRecvEnd(EasyListView view, int result, ResponseData data) {
                    // Only a successful, checked response changes visibility: zero items swaps the
                    // list for the no-results panel, otherwise the list shows. On failure both
                    // keep their current state, the list as added and the panel hidden.
                    if (result == 0 && RequestUtility.reponseCheck(data)){
                        int size = data.getItemArrayCount();
                        if(size == 0){
                            llNotSearch.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else{
                            llNotSearch.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            FreeWallUtil.setGlobalFont(getApplicationContext(), listView);
            FreeWallUtil.setGlobalFont(getApplicationContext(), llNotSearch);
            // The list is added before the panel, so the panel follows it in the container's
            // order.
            layout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(llNotSearch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            // Same steps as the popular page, applied to the latest page's container.
            LinearLayout layout = (LinearLayout)m_page.findPageChildViewById(R.id.llLatest);
            layout.removeAllViews();

            LinearLayout lineBar = new LinearLayout(OnelineSearchActivity.this);
            lineBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            lineBar.setBackgroundColor(Color.parseColor("#ebebeb"));

            FreeWallUtil.setGlobalFont(getApplicationContext(), lineBar);
            layout.addView(lineBar);

            final LinearLayout llNotSearch = getNotSearchLayout();

            final OnelineSearchListView listView = new OnelineSearchListView(this);
            listView.setActivityProvider(this);
            listView.initListView();
            listView.requestData(requestData);
            listView.setEasyListViewListener(new EasyListView.EasyListViewListener() {
                @Override
                public void onDataRecvBegin(EasyListView view) {

                }

                @Override
                public void onDataRecvEnd(EasyListView view, int result, ResponseData data) {
                    if (result == 0 && RequestUtility.reponseCheck(data)){
                        int size = data.getItemArrayCount();
                        if(size == 0){
                            llNotSearch.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else{
                            llNotSearch.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            FreeWallUtil.setGlobalFont(getApplicationContext(), listView);
            FreeWallUtil.setGlobalFont(getApplicationContext(), llNotSearch);
            layout.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(llNotSearch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Builds a vertically centred, initially hidden panel with a search icon 20 dp above a
     * two-line message in 13 sp grey text, with the term shown in red inside quotes.
     */
    private LinearLayout getNotSearchLayout(){
        LinearLayout llNotSearch = new LinearLayout(OnelineSearchActivity.this);
        llNotSearch.setGravity(Gravity.CENTER);
        llNotSearch.setOrientation(LinearLayout.VERTICAL);
        llNotSearch.setVisibility(View.GONE);
        LinearLayout.LayoutParams lpIconNotSearch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpIconNotSearch.bottomMargin = Utility.convertDpToPixcel(OnelineSearchActivity.this, 20);
        ImageView ivNotSearch = new ImageView(OnelineSearchActivity.this);
        ivNotSearch.setImageResource(R.drawable.seach_img);
        ivNotSearch.setLayoutParams(lpIconNotSearch);
        llNotSearch.addView(ivNotSearch);

        EditText edtSearch = (EditText)findViewById(R.id.edit_search);
        TextView tvNotSearch = new TextView(OnelineSearchActivity.this);
        tvNotSearch.setText(Html.fromHtml(String.format("<font color = \"#ef1010\">'%s'</font><font color = \"#757575\">에 대한 검색결과가 없네요." +
                "<br>다른 검색어를 입력해 보세요</font>", edtSearch.getText().toString())));
        tvNotSearch.setTextColor(Color.parseColor("#757575"));
        tvNotSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvNotSearch.setGravity(Gravity.CENTER);
        llNotSearch.addView(tvNotSearch);
        return llNotSearch;
    }

    /**
     * Supplies this activity to the list views through setActivityProvider.
     */
    @Override
    public Activity getActivity() {
        return this;
    }
}
