/*
 * Shows the event list loaded from "wp_event_list.json" through EventListView, and switches to a
 * no-result panel when the response reports zero items. Entering the screen clears the shared
 * static landing value and records a retention event. The activity passes itself to the list
 * through ActivityProvider, so the list can reach its host.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.listview.EasyListView;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.listview.EventListView;
import kr.co.pelrerex.mokeywallpaper_v3.stats.AdbrixTool;
import kr.co.pelrerex.mokeywallpaper_v3.tool.ActivityProvider;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class EventActivity extends FreeWallBaseActivity implements ActivityProvider {

    private EventListView mListEvent;
    private TextView textNoSearch;

    private RelativeLayout relaNoResult;

    private ImageView ivBtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared static state, reset each time this screen is created.
        if(Constans.LANDING_FLAG_VAL != null){
            Constans.LANDING_FLAG_VAL = null;
        }

        setContentView(R.layout.activity_event);

        mListEvent = (EventListView)findViewById(R.id.listEvent);

        relaNoResult = (RelativeLayout) findViewById(R.id.relaNoResult);
        textNoSearch = (TextView) findViewById(R.id.textNoSearch);

        ivBtnBack = (ImageView) findViewById(R.id.ivBtnBack);
        ivBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventActivity.this.finish();
            }
        });

        // The list is initialised and given this activity before requestListData starts the
        // request.
        mListEvent.initListView();
        mListEvent.setActivityProvider(this);
        requestListData();

        // ADBrix(리텐션)
        AdbrixTool.retention("event");
    }


    private void requestListData(){
        // The request is built by RequestUtility from the endpoint name alone; no extra parameters
        // are added.
        RequestData requestData = RequestUtility.createRequestData(this, "wp_event_list.json");
        mListEvent.requestData(requestData);
        // The listener is attached after the request call; its end callback alone decides which
        // view is visible.
        mListEvent.setEasyListViewListener(new EasyListView.EasyListViewListener() {
            @Override
            public void onDataRecvEnd(EasyListView listView, int postCount, ResponseData resData) {
                // "totalItem" is parsed with Utility.parseInt: 0 shows the empty panel, and any
                // other value, e.g. 5, shows the list.
                int totalCount = Utility.parseInt(resData.getItemValue("totalItem"));
                if(totalCount == 0){
                    checkEmpty(true);
                } else{
                    checkEmpty(false);
                }
            }

            @Override
            public void onDataRecvBegin(EasyListView listView) {

            }
        });

    }


    /**
     * Visibility is swapped in both directions, so a later response can switch between the panel
     * and the list.
     */
    private void checkEmpty(boolean empty){
        if(empty){
            relaNoResult.setVisibility(View.VISIBLE);
            mListEvent.setVisibility(View.GONE);

            // The string has no format specifiers, so String.format returns it unchanged, and
            // Html.fromHtml turns the font tag into grey styled text.
            CharSequence styledText = Html.fromHtml(
                            String.format("<font color = \"#cccccc\">진행중인 이벤트가 없습니다.</font>")    );

            textNoSearch.setText(styledText);
        }
        else{
            relaNoResult.setVisibility(View.GONE);
            mListEvent.setVisibility(View.VISIBLE);

            CharSequence styledText = Html.fromHtml(
                            String.format("<font color = \"#cccccc\">진행중인 이벤트가 없습니다.</font>")    );

            textNoSearch.setText(styledText);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
