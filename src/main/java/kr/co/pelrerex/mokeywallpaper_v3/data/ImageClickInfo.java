/*
 * Bundles one image selection (ids, category, page, list position and photo list) into public
 * fields. The full constructor stores each argument as given. The no-arg constructor leaves the
 * strings and list null and the ints 0.
 */
package kr.co.pelrerex.mokeywallpaper_v3.data;

import java.util.ArrayList;

import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;

public class ImageClickInfo {

    public String idx;
    public String categoryIdx;
    public String category;
    public int categoryNo;
    public String page;
    public int position;
    public ArrayList<PhotoListModel> photoList;
    public String categoryIdxFromServer;

    public ImageClickInfo() {

    }

    public ImageClickInfo(String idx, String categoryIdx, String category, int categoryNo, String page, int position, ArrayList<PhotoListModel> photoList, String categoryIdxFromServer) {
        this.idx = idx;
        this.categoryIdx = categoryIdx;
        this.category = category;
        this.categoryNo = categoryNo;
        this.page = page;
        this.position = position;
        // The list reference is stored without copying, so changes to the caller's list show up
        // here.
        this.photoList = photoList;
        this.categoryIdxFromServer = categoryIdxFromServer;
    }

}
