/*
 * Lists recommended search keywords from one server reply and gives access to the keyword at a
 * given row. Each accepted reply with request code 0 clears the list before adding
 * RecommendSerchModel rows, so only the latest reply is shown. nextRequestData returns null, so
 * there is no paging. Rows use a view holder stored in the view's tag, and the global font is
 * reapplied on each bind.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.RecommendSerchModel;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * 추천 검색어 목록
 */
public class RecommendSearchListView extends WallpaperEasyListView {

	public RecommendSearchListView(Context context) {
		super(context);
	}
	
	public RecommendSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    public void onDataReceive(int requestCode, ResponseData responseData) {
        switch (requestCode) {
            case 0:
                if (RequestUtility.reponseCheck(responseData)) {
                	// Clearing first makes a repeated request replace the keywords instead of
                	// appending duplicates.
                	removeAllObject();

                    int nTotalItemCount = Utility.parseInt(responseData.getItemValue("totalItem"));
                    // A non-positive parsed total keeps the earlier count.
                    if (nTotalItemCount > 0) {
                        this.setTotalItemCount(nTotalItemCount);
                    }

                    for (int i = 0; i < responseData.getItemArrayCount(); i++) {
                    	RecommendSerchModel data = new RecommendSerchModel();
                    	data.setSort(responseData.getItemArrayValue(i, "sort"));
                    	data.setSearch(responseData.getItemArrayValue(i, "search"));
                    	data.setCreated(responseData.getItemArrayValue(i, "created"));
                        this.addObject(data);
                    }
                    this.refreshListView();
                }
                break;
        }
    }

    @Override
    public RequestData nextRequestData() {
        // Returning null keeps the list to the single page the first reply delivers.
        return null;
    }

    /**
     * Reads from the list's own objects, so the position must match the index of the row shown,
     * such as one reported by an item click.
     */
    public String getKeyword(int postion) {
    	RecommendSerchModel data = (RecommendSerchModel)this.getListObject().get(postion);
    	return data.getSearch();
	}

    @Override
    protected View customGetView(int postion, View convertView, ViewGroup parent,
            List<Object> listObject) {

        // The holder is put into the row's tag when the row is inflated and read back when the row
        // is recycled, which avoids repeated findViewById calls.
        Holder holder;
        ViewGroup viewGroup = null;

        RecommendSerchModel data = (RecommendSerchModel) listObject.get(postion);

        if (convertView == null) {
        	viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.list_searchcell, parent, false);
            holder = new Holder();
            holder.tagImg = (ImageView) viewGroup.findViewById(R.id.iv_tag_icon);
            holder.textKeyword = (TextView) viewGroup.findViewById(R.id.textKeyword);
            viewGroup.setTag(holder);
        } else {
        	viewGroup = (ViewGroup) convertView;
            holder = (Holder) viewGroup.getTag();
        }

        holder.textKeyword.setText(data.getSearch());
        // Runs on every bind, recycled rows included, after the keyword text is set.
        FreeWallUtil.setGlobalFont(getContext(), viewGroup);
        
        return viewGroup;
    }

    private class Holder {
    	ImageView tagImg;
        TextView textKeyword;
    }

}
