/*
 * Shows a paged list of one-line text entries fetched from the server and lets the user pick one
 * to hand back to the calling screen. The request given to requestData is kept, and
 * nextRequestData reuses that same object with a raised page number for each further page. Each
 * accepted reply with request code 0 becomes OnelineSearchModel rows that are appended and
 * redrawn. Tapping a row sends a click log request and, when the host is OnelineSearchActivity,
 * finishes it with the row title as the result.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.OnelineSearchActivity;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class OnelineSearchListView extends WallpaperEasyListView {

   /**
    * Extra key under which the chosen row's title is put into the host activity's intent before it
    * finishes.
    */
   public static final String EDATA_ONELINE = "edata_oneline";

   /**
    * Last request passed to requestData; nextRequestData edits and returns this same object, and
    * while it is null no further page is requested.
    */
   private RequestData m_requestData = null;
   
   /**
    * Page number of the latest request: reset to 1 by requestData and pre-incremented by
    * nextRequestData, so the first follow-up asks for page 2.
    */
   private int nPage;

   private Typeface m_typeface;
   
   public OnelineSearchListView(Context context) {
      super(context);
      // Loaded once per view from the app assets and applied to every row's text.
      m_typeface = Typeface.createFromAsset(getContext().getAssets(), "08SeoulNamsanM.ttf");
      
      // Rows are drawn without separators: zero divider height and no divider drawable.
      setDividerHeight(0);
       setDivider(null);
   }

   @Override
   public void onDataReceive(int requestCode, ResponseData responseData) {
      switch (requestCode) {
      case 0:
         if (RequestUtility.reponseCheck(responseData)) {

            int nTotalItemCount = Utility.parseInt(responseData.getItemValue("totalItem"));
            // Only a positive total replaces the stored count, so a zero or non-positive parse
            // result keeps the earlier value.
            if (nTotalItemCount > 0) {
               this.setTotalItemCount(nTotalItemCount);
            }

            for (int i = 0; i < responseData.getItemArrayCount(); i++) {
               OnelineSearchModel oModel = new OnelineSearchModel();
               oModel.idx = responseData.getItemArrayValue(i, "idx");
               oModel.product = responseData.getItemArrayValue(i, "product");
               oModel.title = responseData.getItemArrayValue(i, "title");
               oModel.orgImgUrl = responseData.getItemArrayValue(i, "orgImgUrl");
               oModel.listImgUrl = responseData.getItemArrayValue(i, "listImgUrl");
               oModel.premiumYn = responseData.getItemArrayValue(i, "premiumYn");
               oModel.fontFileUrl = responseData.getItemArrayValue(i, "fontFileUrl");
               oModel.created = responseData.getItemArrayValue(i, "created");
               oModel.overlayImg = responseData.getItemArrayValue(i, "overlayImg");
               this.addObject(oModel);
            }
            // Rows are appended rather than replaced, so successive pages build up in the list.
            this.refreshListView();
         }

         break;
      }

   }

   @Override
   public void requestData(RequestData reqData) {
      super.requestData(reqData);
      m_requestData = reqData;
      // Reset after the base call so that a new search counts pages from 1 again.
      nPage = 1;
      
   }

   @Override
   public RequestData nextRequestData() {
      if (m_requestData != null) {
         int nPageindex = ++nPage;
         // Writes onto the stored request; after requestData, successive calls send page=2, then
         // page=3.
         m_requestData.addParam("page", String.valueOf(nPageindex));
         return m_requestData;
      }
      return null;
   }

   @Override
   protected View customGetView(final int position, View convertView, ViewGroup parent, List<Object> listObject) {
      ViewGroup _viewGroup = null;
      // A null convertView gets a freshly inflated row, otherwise the recycled row is rebound.
      if (convertView == null) {
         _viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.list_oneline_search, parent, false);
      } else {
         _viewGroup = (ViewGroup) convertView;
      }
      final OnelineSearchModel oModel = (OnelineSearchModel) listObject.get(position);
      TextView tvOneline = (TextView) _viewGroup.findViewById(R.id.tvOneline);
      tvOneline.setText(Utility.isNull(oModel.title));   
      if(m_typeface!=null){
    	  tvOneline.setTypeface(m_typeface);
      }
      
      // The listener is replaced on every bind so a recycled row acts on the model it now shows.
      _viewGroup.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        	 
        	// The click log is sent without a response listener, and the result step below does
        	// not wait for it.
        	RequestData reqData = RequestUtility.createRequestData(getContext(),
     		 	 "wp_item_line_log.json");
     		reqData.addParam("idx", oModel.idx);
     		reqData.addParam("logType", "C");
     		EasyParser parser = RequestUtility.createParser();
     		parser.requestData(reqData);

            // The title is returned only when the host is OnelineSearchActivity; the activity's
            // own launch intent is reused as the result intent.
            if (getContext() instanceof OnelineSearchActivity) {
               OnelineSearchActivity activity = (OnelineSearchActivity) getContext();
               Intent data = activity.getIntent();
               data.putExtra(OnelineSearchListView.EDATA_ONELINE, Utility.isNull(oModel.title));
               activity.setResult(Activity.RESULT_OK, data);
               activity.finish();
            }
         }
      });

      return _viewGroup;
   }

   public class OnelineSearchModel {
      public String idx;
      public String product;
      public String title;
      public String orgImgUrl;
      public String listImgUrl;
      public String premiumYn;
      public String fontFileUrl;
      public String created;
      public String overlayImg;
   }

}
