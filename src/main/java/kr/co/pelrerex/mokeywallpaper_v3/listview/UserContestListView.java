/*
 * Shows a contest screen as a list whose first row is a banner image and whose other rows each
 * hold ROW_ITEM_COUNT user photos. A response reaches onDataReceive, which builds the banner model
 * from top-level items, turns each array entry into a PhotoListModel, interleaves native ad
 * entries in a second list, stores both lists on the Constans singleton and calls refreshListView.
 * customGetView then binds recycled cells: row 0 gets the banner and its landing-page click, and
 * other rows map their columns onto listItem indexes, size each thumbnail from the display width
 * and badge the first photo row. Tapping a photo that isn't premium opens UserImageDetailActivity
 * with its idx and list index.
 */
package kr.co.pelrerex.mokeywallpaper_v3.listview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.common.Utility;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.activity.UserImageDetailActivity;
import kr.co.pelrerex.mokeywallpaper_v3.app.WallpaperApplication;
import kr.co.pelrerex.mokeywallpaper_v3.data.Constans;
import kr.co.pelrerex.mokeywallpaper_v3.data.ProjectSetting;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.ContestHeaderModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.MobileFaceNativeAdModel;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.PhotoListModel;
import kr.co.pelrerex.mokeywallpaper_v3.util.FreeWallUtil;

/**
 * @ClassName   : UserContestListView
 * @Description : 유저 콘테스트화면 리스트 뷰
 */
public class UserContestListView extends WallpaperEasyListView implements AbsListView.OnScrollListener, OnTouchListener {
    Context mContext;
    //  CHM : Top에 가장 첫번째 나오는 Contest 이벤트 listview header 이미지
    ContestHeaderModel CHM;

    ImageLoader imageLoader;
    /**
     * Column count per row; it splits the display width and also turns a row position into a
     * listItem index.
     */
    public static final int ROW_ITEM_COUNT = 3;
    /**
     * Created lazily by getImageParam, then the one instance is shared by every child it is
     * applied to.
     */
    private LinearLayout.LayoutParams imgParam;
    RequestData mRequest;

    DisplayImageOptions options;
    /**
     * While true, the next bind of row 0 after the first one records into isChange whether the
     * banner had been GONE and then clears this flag; detect sets it back to true when the list is
     * at the top again.
     */
    boolean imgState = true;
    boolean isfling = false;
    boolean firstDragFlag = true;
    boolean dragFlag = false;
    boolean isUp = false;
    boolean isDown = false;
    /**
     * Set when the banner was found GONE on rebind; detect then jumps to row 1 once and clears it.
     */
    boolean isChange = false;

    /**
     * True until detect first runs; while true, row 0 always shows the banner without touching
     * imgState.
     */
    boolean isFirst = true;

    float FirstYPosition = 0, SecondYPosition = 0;

    //  셀 클릭 : 이벤트 헤더가 아니고 프리미엄이 아니면 상세화면으로 이동
    OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tag 1 holds either "event" for the banner cell or the Integer listItem index for a
            // photo cell, so toString works for both and the index is read back with
            // Utility.parseInt.
            String tag = v.getTag(R.string.tag_1).toString();
            if (Utility.isEqual(tag, "event")) {
                ContestHeaderModel headerModel = (ContestHeaderModel) v.getTag(R.string.tag_2);
            } else {
                // These static fields are set before the premium check, so they change even for
                // premium photos that don't open.
                Constans.category = "U";
                Constans.categoryNo = 3;
                PhotoListModel PLM = (PhotoListModel) v.getTag(R.string.tag_2);
                String idx = PLM.getIdx();
                // Items whose premium value is "Y" get no navigation; any other value opens the
                // detail screen.
                if (!Utility.isEqual("Y", PLM.getPremium())) {
                    Intent intent = new Intent(mContext, UserImageDetailActivity.class);
                    intent.putExtra("idx", idx);
                    intent.putExtra("listFalg", "CONTEST");
                    intent.putExtra("Index", Utility.parseInt(tag));
                    mContext.startActivity(intent);
                }
            }
        }
    };

    public UserContestListView(Context context) {
        super(context);
        init(context);
    }

    public UserContestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared setup for both constructors: the options show the same loading thumbnail while
     * loading, for an empty URI and on failure, and cache images in memory and on disc; the view
     * then registers itself for its own touch and scroll callbacks.
     */
    private void init(Context context) {
        mContext = context;
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.loading_thumbnail)
                .showImageForEmptyUri(R.drawable.loading_thumbnail)
                .showImageOnFail(R.drawable.loading_thumbnail).cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        setOnTouchListener(this);
        setOnScrollListener(this);
    }

    //request data
    @Override
    public void requestData(RequestData request) {
        // The base class call installs the loading and error handling; the request is then also
        // kept in this class's own mRequest, a field separate from the same-named one in
        // WallpaperEasyListView.
        super.requestData(request);
        mRequest = request;
    }

    @Override
    public RequestData nextRequestData() {
        return null;
    }

    @Override
    public void onDataReceive(int returnValue, ResponseData data) {
        // totalItem updates the total only when present; an empty value leaves the previous total
        // in place.
        if (!Utility.isEmpty(data.getItemValue("totalItem"))) {
            setTotalItemCount(Utility.parseInt(data.getItemValue("totalItem")));
        }

        //  리스트뷰 헤더 이미지 설정 , 리스트뷰 갯수 만큼 parsing
        CHM = new ContestHeaderModel();
        // A new header model replaces the old one on every response, so the banner reflects the
        // latest data.
        CHM.contestTitle = data.getItemValue("contestTitle");
        CHM.imgUrl = data.getItemValue("imgUrl");
        CHM.product = data.getItemValue("product");
        CHM.startDate = data.getItemValue("startDate");
        CHM.endDate = data.getItemValue("endDate");
        CHM.landingUrl = data.getItemValue("landingUrl");

        ArrayList<PhotoListModel> normalADarr = new ArrayList<PhotoListModel>();
        ArrayList<PhotoListModel> normalNoAdarr = new ArrayList<PhotoListModel>();

        for (int i = 0; i < data.getItemArrayCount(); i++) {
            // The ad spacing is read on each pass; a zero NativeAdCnt falls back to
            // DEFAULT_AD_TERM_COUNT, which also keeps the modulo below from dividing by zero.
            int adTerm = Utility.parseInt(Constans.getInst().NativeAdCnt);
            if (adTerm == 0) adTerm = Constans.DEFAULT_AD_TERM_COUNT;

            PhotoListModel PLM = new PhotoListModel().CreateDataModel(data, i);
            // The same model object goes into both lists, so the no-ad list keeps the plain
            // response order.
            normalADarr.add(PLM);
            normalNoAdarr.add(PLM);

            // An ad follows the item at every nonzero multiple of adTerm: with adTerm 5 and 12
            // items, ads land after indexes 5 and 10, so the ad list holds 14 entries while the
            // no-ad list holds 12.
            if (i != 0 && i % adTerm == 0) {
                //adcount 숫자단위로 광고 들어가도록 조건문

                PhotoListModel adItem = new PhotoListModel();
                adItem.isAd = true;
                adItem.AdName = Constans.NATIVE_MF;

                //광고 위치가 목록 범위를 넘으면 처음으로 되돌림
                if (ProjectSetting.getNativeAdPos(mContext) > Constans.getInst().getMfNativeAdList().size() - 1)
                    ProjectSetting.setNativeAdPos(mContext, 0);

                // Ads are taken round-robin from the shared list, and the position is saved
                // through ProjectSetting so the rotation carries across responses; with 3 ads and
                // a saved position of 2, this picks index 2 and saves 3, and the next ad resets to
                // 0 and picks index 0.
                adItem.MFnative = (MobileFaceNativeAdModel) Constans.getInst().getMfNativeAdList().get(ProjectSetting.getNativeAdPos(mContext));
                ProjectSetting.setNativeAdPos(mContext, ProjectSetting.getNativeAdPos(mContext) + 1);
                normalADarr.add(adItem);
            }
        }

        // Both lists are kept on the Constans singleton rather than in this view; refreshListView
        // then redraws the rows.
        Constans.getInst().setAdCategoryList_1(normalADarr);
        Constans.getInst().setNoAdcategoryList_1(normalNoAdarr);

        refreshListView();
    }


    //  getView
    //  position 0 은 contest 이벤트 헤더, 나머지는 한 줄에 ROW_ITEM_COUNT 개의 이미지
    @Override
    protected View customGetView(final int position, View convertView, ViewGroup parent, List<Object> listItem) {
        ViewGroup cell = null;
        if (convertView == null) {
            cell = (ViewGroup) getLayoutInflater().inflate(R.layout.list_contest_main_cell, parent, false);
        } else {
            cell = (ViewGroup) convertView;
        }

        final ViewGroup vg = (ViewGroup) cell.findViewById(R.id.layoutItemParent);

        // Cells are recycled between the banner row and the photo rows, so each branch sets the
        // visibility of both areas instead of relying on the inflated defaults.
        if (position == 0) {
            cell.findViewById(R.id.layoutItemParent).setVisibility(View.GONE);
            final ImageView imvEvent = (ImageView) cell.findViewById(R.id.imvEvent);
            if(CHM != null) {
                imageLoader.displayImage(CHM.imgUrl, imvEvent, options);

                // The first bind always shows the banner; later binds inspect it only while
                // imgState is true, recording whether a recycled cell had it GONE before making it
                // visible.
                if (isFirst) {
                    imvEvent.setVisibility(View.VISIBLE);
                } else if (imgState) {
                    if (imvEvent.getVisibility() == View.GONE) {
                        Log.e("SEO", "inGetView");
                        isChange = true;
                    } else isChange = false;
                    imgState = false;
                    imvEvent.setVisibility(View.VISIBLE);
                }
                // CLICK EVENT PAGE
                imvEvent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 배너 클릭시 랜딩페이지 호출 부분
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(CHM.landingUrl));

                        // directly launching a url, no chooser displayed.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // FLAG_ACTIVITY_NEW_TASK lets the landing page start even when mContext is
                        // not an Activity, since starting an activity from a non-Activity context
                        // requires that flag.
                        mContext.startActivity(i);
                    }
                });
                // The cell itself also carries the "event" tag, so mOnClickListener takes its
                // banner branch rather than the photo branch.
                cell.setTag(R.string.tag_1, "event");
                cell.setTag(R.string.tag_2, CHM);
                cell.setOnClickListener(mOnClickListener);

            }
        } else {

            /*
             *  contest header vs 이미지 영역 나누기
             *  헤더 영역은 보이지 않게 처리
             */
            cell.findViewById(R.id.layoutItemParent).setVisibility(View.VISIBLE);
            cell.findViewById(R.id.imvEvent).setVisibility(View.GONE);

            // Leading rows counted by getExtraItemCnt are subtracted as whole rows of columns, so
            // that photo indexes start at 0.
            int invisibleCnt = getExtraItemCnt() * getColumnCount();
            // 해당 row에있는 vg의 child 갯수만큼 반복문 실행
            for (int i = 0; i < vg.getChildCount(); i++) {
                // With invisibleCnt 3, row 1 maps columns 0 to 2 onto indexes 0 to 2, and row 2
                // column 1 maps to 2*3+1-3 = 4.
                int tmpPosition = position * ROW_ITEM_COUNT + i - invisibleCnt;
                // The row's bottom margin is subtracted from each thumbnail width below.
                int pd = ((LinearLayout.LayoutParams) vg.getLayoutParams()).bottomMargin;

                RelativeLayout rl = (RelativeLayout) vg.getChildAt(i);
                if (tmpPosition < listItem.size()) {
                    // View Binding , listitem(arraylist)에 저장되어 있는
                    // PhotoListModel data를 형변환해서 PhotoListModel 타입으로 저장
                    PhotoListModel PLM = ((PhotoListModel) listItem.get(tmpPosition));

                    TextView textId = (TextView) rl.findViewById(R.id.textId);
                    TextView textDownCnt = (TextView) rl.findViewById(R.id.textDownCnt);

                    ImageView imvContest = (ImageView) rl.findViewById(R.id.imvContestRank);
                    ImageView imvImg = (ImageView) rl.findViewById(R.id.imvContestImg);
                    ImageView imv_Frame = (ImageView) rl.findViewById(R.id.imv_Frame);
                    RelativeLayout relaBelow = (RelativeLayout) rl.findViewById(R.id.relaBelow);

                    /*
                     *   이미지 하단에 background를 제외한 영역
                     *   화살표및 , 좋아요 갯수 , contest 순위별 표시
                     */
                    //  image 크기 만큼 layout param의 width와 height 선언
                    RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) imvImg.getLayoutParams();
                    // On a 1080 px display this gives 360, a 6 px margin makes it 357, and the
                    // height becomes (int)(357*1.7) = 606; the frame image gets the same params so
                    // it matches the thumbnail.
                    imgParam.width = measureWidth(mContext) - pd + 3;
                    imgParam.height = (int) (imgParam.width * 1.7F);
                    //  상단영역이면서 textview가 포함된 image
                    imvImg.setLayoutParams(imgParam);
                    //  프레임이미지 사이즈 조절
                    imv_Frame.setLayoutParams(imgParam);
                    //  썸네일 이미지  로드
                    imageLoader.displayImage(PLM.getImgListUrl(), imvImg, options);
                    //  user nickname
                    textId.setText(PLM.getNickName());
                    //  contest에서 갯수가 변하는 부분
                    textDownCnt.setText(PLM.getContestSaveCnt());
                    //  이미지가 들어있는 layout에 tag설정, onclick이벤트 설정
                    rl.setTag(R.string.tag_1, tmpPosition);
                    rl.setTag(R.string.tag_2, PLM);
                    rl.setOnClickListener(mOnClickListener);


                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imvContest.getLayoutParams();
                    // Setting the top margin to the image height minus half the badge's intrinsic
                    // height centers the badge on the image's lower edge.
                    params.topMargin = imgParam.height - (imvContest.getDrawable().getIntrinsicHeight() / 2);

                    imvContest.setLayoutParams(params);

                    RelativeLayout.LayoutParams belowLayout = (RelativeLayout.LayoutParams) relaBelow.getLayoutParams();
                    // The area under the image gets the same width as the thumbnail.
                    belowLayout.width = imgParam.width;

                    relaBelow.setLayoutParams(belowLayout);

                    // 화살표 및  contest 순위
                    if (position == 1) {
                        // Row 1 is the first photo row, so its three columns show the first,
                        // second and third rank badges.
                        if (i == 0) {
                            imvContest.setImageResource(R.drawable.rank_badge_1);
                        } else if (i == 1) {
                            imvContest.setImageResource(R.drawable.rank_badge_2);
                        } else if (i == 2) {
                            imvContest.setImageResource(R.drawable.rank_badge_3);
                        }

                        // The first row gets a taller area below the image: for a 606 px image,
                        // 606/0.68 gives 891 and 891*0.32 gives 285, while other rows get 904*0.28
                        // = 253.
                        int arrowLayoutSat = (int) (imgParam.height / 0.68f);

                        RelativeLayout.LayoutParams arrowLayout = (RelativeLayout.LayoutParams) relaBelow.getLayoutParams();
                        arrowLayout.height = (int) (arrowLayoutSat * 0.32f);
                        relaBelow.setLayoutParams(arrowLayout);
                        imvContest.setVisibility(View.VISIBLE);
                    } else {
                        int arrowLayoutSat = (int) (imgParam.height / 0.67f);
                        RelativeLayout.LayoutParams arrowLayout = (RelativeLayout.LayoutParams) relaBelow.getLayoutParams();
                        arrowLayout.height = (int) (arrowLayoutSat * 0.28f);
                        relaBelow.setLayoutParams(arrowLayout);
                        // Hiding the badge here clears one left on a recycled cell that last
                        // showed row 1.
                        imvContest.setVisibility(View.GONE);
                    }
                    rl.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
                    // leaves its filled cells in their columns.
                    rl.setVisibility(View.INVISIBLE);
                }
            }

        }

        // 모든 폰트 적용 부분
        FreeWallUtil.setGlobalFont(mContext, cell);

        return cell;
    }

    /**
     * The first call only clears isFirst. Later, with imgState false and row 0 first visible, a
     * pending isUp is consumed once; otherwise imgState is set again, the list is refreshed and,
     * if the banner had been found hidden, the selection moves to row 1.
     */
    public void detect() {
        if (isFirst) {
            isFirst = false;
        } else if (imgState == false) {
            if (getFirstVisiblePosition() == 0) {
                if (isUp) {
                    isUp = false;
                } else {
                    imgState = true;
                    refreshListView();
                    if (isChange) {
                        setSelection(1);
                        Log.e("SEO", "setSelection   :  ");
                        isChange = false;
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No action is handled and false is returned, so touches are not consumed and the list
        // keeps its own touch handling.
        switch (event.getAction()) {

        }
        return false;
    }

    /**
     * Applies the shared params from getImageParam to every child of the photo row.
     */
    private void initChildLayoutParam(View currentCell) {
        LinearLayout childLayout = (LinearLayout) currentCell.findViewById(R.id.layoutItemParent);
        for (int i = 0; i < childLayout.getChildCount(); i++) {
            View currentChildView = childLayout.getChildAt(i);
            currentChildView.setLayoutParams(getImageParam(currentChildView));
        }
    }

    private LinearLayout.LayoutParams getImageParam(View currentCell) {
        // Built once on first use, with full width, weight 1 and a height of a third of the
        // display width, and the same object is returned on every later call.
        if (imgParam == null) {
            int imgSize = measureWidth(getContext().getApplicationContext());
            imgParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, imgSize, 1f);

        }

        return imgParam;
    }

    private int measureWidth(Context context) {
        WallpaperApplication app = (WallpaperApplication) context.getApplicationContext();
        int deviceWidth = app.getDisplayWidth();
        // Integer division drops the remainder, so 1080 and 1081 both give 360.
        return (deviceWidth / ROW_ITEM_COUNT);
    }

    private int convertDpToPixcel(Context context, int dp) {
        Resources r = context.getResources();
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27 px.
        return (int) (dp * r.getDisplayMetrics().density);
    }
}
