/*
 * Shows popular tags and a tag search, with the rows supplied by a custom list view that sends
 * messages back through a Handler. onCreate binds the views and calls setView, which adds the list
 * header, attaches the input listeners and loads the popular list through setList. The search
 * button or the keyboard search action runs setSearchList. Each loader replaces the list's
 * listener, and both can switch to the panel built by noResult, which also serves as the
 * confirmation screen after a tag is added. isAdd chooses which of noResult's two messages
 * appears, and onBackPressed returns it in the launching Intent.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.listview.AddTagListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;


public class AddTagActivity extends FreeWallBaseActivity implements ActivityProvider {

    /**
     * Set by message 1000 from the list. noResult reads it to choose its message and then clears
     * it, and onBackPressed returns whatever value it holds at that moment.
     */
    boolean isAdd = false;
    InputMethodManager imm;
    AddTagListView listTag;
    RelativeLayout relaSearch, relaNoResult, relaLoading;
    ImageButton btnClearText;
    Button btnSearchText;
    ImageView imvNoSearch, imgLoading;
    EditText editInputText;
    TextView textNoSearch;
    /**
     * The last keyword passed to setSearchList, which the receive callbacks put into the no-result
     * message. It is only assigned there, so it stays null until a search runs.
     */
    String serchWord;
    /**
     * The Intent that started this screen. onBackPressed reuses it as the result, so any extras
     * the caller sent come back along with isAdd.
     */
    Intent getIntent;

    private final int MODE_TAG = 1001;
    private final int MODE_ADD = 1003;

    boolean isSearch = false;
    boolean addComplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addtag);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        listTag = (AddTagListView) findViewById(R.id.listTag);

        relaSearch = (RelativeLayout) findViewById(R.id.relaSearch);
        btnClearText = (ImageButton) relaSearch.findViewById(R.id.btnClearText);
        btnSearchText = (Button) relaSearch.findViewById(R.id.btnSearchText);
        editInputText = (EditText) relaSearch.findViewById(R.id.editInputText);
        editInputText.clearFocus();

        relaNoResult = (RelativeLayout) findViewById(R.id.relaNoResult);
        textNoSearch = (TextView) findViewById(R.id.textNoSearch);

        relaLoading = (RelativeLayout) findViewById(R.id.relaLoading);
        imgLoading = (ImageView) findViewById(R.id.imgLoading);

        imvNoSearch = (ImageView) findViewById(R.id.imvNoSearch);

        getIntent = getIntent();

        setView();

        // Reports a retention event keyed "tag_add" each time the screen is created.
        AdbrixTool.retention("tag_add");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the no-result or confirmation panel: it clears the input and reloads
        // the popular list instead of closing. Only a back press while the list is showing
        // finishes the activity.
        if (relaNoResult.getVisibility() == View.VISIBLE) {
            relaLoading.setVisibility(View.GONE);
            relaNoResult.setVisibility(View.GONE);
            editInputText.setText("");
            listTag.setVisibility(View.VISIBLE);
            setList();
        } else {
            getIntent.putExtra("isAdd", isAdd);
            setResult(RESULT_OK, getIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void setView() {

        // The header is inflated without a parent and disabled, and it is added before
        // initListView runs.
        View headerView = getLayoutInflater().inflate(R.layout.list_addtagheader, null, false);
        headerView.setEnabled(false);
        listTag.addHeaderView(headerView);
        listTag.setActivityProvider(this, false);
        // The list sends its messages to recvHandler, where message 1000 drives the add
        // confirmation.
        listTag.setHandler(recvHandler);
        listTag.initListView();

        editInputText.addTextChangedListener(searchWatcher);
        editInputText.setHint("이곳에 검색어를 입력하세요.");
        btnClearText.setOnClickListener(mOnClickListener);
        btnSearchText.setOnClickListener(mOnClickListener);
        // The keyboard search action matches the search button: non-empty input starts
        // setSearchList, and empty input shows a toast. Returning false leaves the event to the
        // editor's default handling.
        editInputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (editInputText.getText().length() > 0) {
                        setSearchList(editInputText.getText() + "");
                    } else {
                        Utility.showToast(AddTagActivity.this,
                                "검색어를 입력해 주세요.");

                    }
                }
                return false;
            }
        });

        ((AnimationDrawable) imgLoading.getBackground()).start();

        setList();

    }

    Handler recvHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                // a tag was added from the list
                case 1000:

                    isAdd = true;
                    // The input text is passed along, but with isAdd set, noResult shows the
                    // generic confirmation and ignores the tag.
                    String tag = "" + editInputText.getText();
                    noResult(tag);
                    break;
            }
        }
    };

    /**
     * Loads page 1 of the popular tags in place of any search results. The listener is replaced as
     * well, so the search callback no longer runs.
     */
    private void setList() {
        RequestData requestData = RequestUtility.createRequestData(AddTagActivity.this, "wp_popular_tag_list.json");
        requestData.addParam("pag", "1");

        listTag.removeAllObject();
        listTag.requestData(requestData);
        listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

            @Override
            public void onDataRecvEnd(EasyListView easyView, int action, ResponseData responseData) {

                // A count of exactly 1 is treated as no data, and the no-result panel is shown
                // with the last search word.
                if (easyView.getCount() == 1) {
                    noResult(serchWord);
                }
            }

            @Override
            public void onDataRecvBegin(EasyListView easyView) {

            }
        });

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                // Clearing also forces the soft keyboard open, so the user can type a new keyword
                // right away.
                case R.id.btnClearText:
                    editInputText.setText("");
                    imm.showSoftInput(editInputText, InputMethodManager.SHOW_FORCED);
                    break;
                case R.id.btnSearchText:
                    if (editInputText.getText().length() > 0){
                        setSearchList(editInputText.getText() + "");
                    } else {
                        Utility.showToast(AddTagActivity.this,
                                "검색어를 입력해 주세요.");

                    }
                    break;

            }
        }
    };

    /**
     * Shows the clear button only while the field holds text. Typing one character makes it
     * visible, and deleting back to empty hides it.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() != 0) {
                btnClearText.setVisibility(View.VISIBLE);
            } else {
                btnClearText.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Replaces the list with the no-result panel, in one of two forms chosen by isAdd. After an
     * addition it shows a guide image and a prompt to search another tag. Otherwise it shows a
     * search icon and a message that quotes tag. In both cases the loading panel and the list are
     * hidden and isAdd ends up false.
     */
    private void noResult(String tag) {

        if (isAdd == true) {

            relaLoading.setVisibility(View.GONE);
            relaNoResult.setVisibility(View.VISIBLE);
            listTag.setVisibility(View.GONE);
            imvNoSearch.setImageResource(R.drawable.service_guide_img);

            String str = String.format("<font color = \"#cccccc\">다른 태그를 검색해 보세요</font>");

            // Html.fromHtml turns the font tags into colored spans for the TextView.
            Spanned spanned = Html.fromHtml(str);
            textNoSearch.setText(spanned);
            isAdd = false;

        } else {
            isAdd = false;


            relaLoading.setVisibility(View.GONE);
            relaNoResult.setVisibility(View.VISIBLE);
            listTag.setVisibility(View.GONE);
            imvNoSearch.setImageResource(R.drawable.ic_search_noti);

            // The tag goes between the quotes in the highlight color. With tag "cat", the text
            // reads 'cat' followed by the grey no-results sentence, split over two lines by <br>.
            String str = String.format("<font color = \"#ff6633\">'%s'</font><font color = \"#cccccc\">에 대한 검색결과가 없네요.<br>다른 검색어를 입력해 보세요</font>", tag);

            Spanned spanned = Html.fromHtml(str);
            textNoSearch.setText(spanned);
        }

    }

    /**
     * Shows the loading panel and hides the keyboard. It then stores the keyword for the callback,
     * clears the list and requests the tag search with that keyword.
     */
    private void setSearchList(String search) {
        isSearch = true;
        relaLoading.setVisibility(View.VISIBLE);

        imm.hideSoftInputFromWindow(editInputText.getWindowToken(), 0);
        serchWord = search;

        RequestData requestData = RequestUtility.createRequestData(AddTagActivity.this, "wp_tag_search_list.json");
        requestData.addParam("keyword", search);

        listTag.removeAllObject();
        listTag.requestData(requestData);
        listTag.setEasyListViewListener(new EasyListView.EasyListViewListener() {

            @Override
            public void onDataRecvEnd(EasyListView easyView, int action, ResponseData responseData) {

                relaLoading.setVisibility(View.GONE);
                // totalItem is parsed to an int. The no-result panel appears when it is 0 while
                // isAdd is set, or when the list holds only one row; otherwise the list is shown.
                int nTotal_item = Utility.parseInt(responseData.getItemValue("totalItem"));

                if (nTotal_item == 0 && isAdd == true) {
                    noResult(serchWord);
                } else {

                    if (easyView.getCount() == 1) {
                        noResult(serchWord);
                    } else {
                        relaLoading.setVisibility(View.GONE);
                        relaNoResult.setVisibility(View.GONE);
                        listTag.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onDataRecvBegin(EasyListView easyView) {

            }
        });

    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
