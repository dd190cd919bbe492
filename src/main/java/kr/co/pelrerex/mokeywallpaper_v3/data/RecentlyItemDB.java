package kr.co.pelrerex.mokeywallpaper_v3.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.torsafen.tool.LL;
import kr.co.torsafen.common.Utility;
import kr.co.pelrerex.mokeywallpaper_v3.data.model.DecoItemModel;

/**
 * 최근 사용한 아이템 관리
 *  */
public class RecentlyItemDB extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade on existing installs, which drops the table, so every
     * stored item is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "recentlyitem.db";
    private static final String TABLE_NAME = "RecentlyItem";

    public static final String KEY_IDX = "idx";				// idx
    public static final String KEY_PRODUCT = "product";		// 상품
    public static final String KEY_TITLE = "title";			// 타이틀
    public static final String KEY_ORGIMGURL = "orgImgUrl";		// 원본 이미지
    public static final String KEY_LISTIMGURL = "listImgUrl";		// 썸네일
    public static final String KEY_PREMIUMYN = "premiumYn";		// 프리미엄 아이템
    public static final String KEY_FONTFILEURL = "fontFileUrl";		// font zip 파일 url
    public static final String KEY_CREATED = "created";				// 저장일
    public static final String KEY_OVERLAYIMG = "overlayImg";		// overlay png url

    public RecentlyItemDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLite 생성
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder query = new StringBuilder();
        query.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
        // _ID only gives rows a unique key; lookups, updates and deletes all match on idx instead.
        query.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        query.append(KEY_IDX).append(" TEXT, ");
        query.append(KEY_PRODUCT).append(" TEXT, ");
        query.append(KEY_TITLE).append(" TEXT, ");
        query.append(KEY_ORGIMGURL).append(" TEXT, ");
        query.append(KEY_LISTIMGURL).append(" TEXT, ");
        query.append(KEY_PREMIUMYN).append(" TEXT, ");
        query.append(KEY_FONTFILEURL).append(" TEXT, ");
        query.append(KEY_CREATED).append(" DATETIME, ");
        query.append(KEY_OVERLAYIMG).append(" TEXT, ");
        // ins is filled with local time on insert and refreshed when an item is stored again, so
        // selectItem's ORDER BY ins DESC returns the most recently used rows first.
        query.append("ins DATETIME DEFAULT (datetime('now','localtime')))");

        LL.i("sqlite", query.toString());
        db.execSQL(query.toString());
    }

    /**
     * SQLite 업데이트
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all rows and rebuilds an empty table; nothing is migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Query 전송(insert, delete, update, create, drop 등.)
     * @param query
     */
    public void excuteQuery(String query) {
        // A failing query closes the database and is rethrown; the log below is reached only on
        // success.
        SQLiteDatabase dbw = null;
        try {
            dbw = getWritableDatabase();
            dbw.execSQL(query);
            dbw.close();

            LL.i("sqlite", query);

        } catch (SQLException e) {
            if (dbw != null) dbw.close();
            throw e;
        }
    }

    /**
     * item model 로 매핑하기
     * @param product
     * @param limitNum
     * @return
     */
    public DecoItemModel[] selectItemModel(String product, String limitNum) {
        DecoItemModel decoItemModel[];

        Cursor cursor = selectItem(product, limitNum);

        // No matching rows yields null rather than an empty array, so callers must null-check.
        if (cursor.moveToFirst()) {

            // The array is sized from the full row count, which includes any LIMIT applied in
            // selectItem.
            decoItemModel = new DecoItemModel[cursor.getCount()];

            int i = 0;

            do {
                DecoItemModel model = new DecoItemModel();
                model.idx = cursor.getString(cursor.getColumnIndexOrThrow(KEY_IDX));
                model.product = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PRODUCT));
                model.title = cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE));
                model.orgImgUrl = cursor.getString(cursor.getColumnIndexOrThrow(KEY_ORGIMGURL));
                model.listImgUrl = cursor.getString(cursor.getColumnIndexOrThrow(KEY_LISTIMGURL));
                model.premiumYn = cursor.getString(cursor.getColumnIndexOrThrow(KEY_PREMIUMYN));
                model.fontFileUrl = cursor.getString(cursor.getColumnIndexOrThrow(KEY_FONTFILEURL));
                model.created = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CREATED));
                model.overlayImg = cursor.getString(cursor.getColumnIndexOrThrow(KEY_OVERLAYIMG));

                decoItemModel[i++] = model;
            } while (cursor.moveToNext());
        } else {
            decoItemModel = null;
        }

        cursor.close();

        return decoItemModel;
    }

    /**
     * 아이템 불러오기
     * @param product
     * @param limitNum
     */
    public Cursor selectItem(String product, String limitNum) {

        // product is bound as a parameter; rows come back in descending ins order.
        String query = String.format("SELECT %s, %s, %s, %s, %s, %s, %s, %s, %s FROM %s WHERE %s = ? ORDER BY ins DESC",
                KEY_IDX,
                KEY_PRODUCT,
                KEY_TITLE,
                KEY_ORGIMGURL,
                KEY_LISTIMGURL,
                KEY_PREMIUMYN,
                KEY_FONTFILEURL,
                KEY_CREATED,
                KEY_OVERLAYIMG,
                TABLE_NAME,
                KEY_PRODUCT);

        // When Utility.isEmpty reports limitNum empty, no LIMIT is added and every row for the
        // product is returned.
        if (!Utility.isEmpty(limitNum))
            query += String.format(" LIMIT %s", limitNum);

        LL.i("sqlite", query);

        SQLiteDatabase dbw = getWritableDatabase();
        // String.valueOf turns a null product into the text "null". The cursor is returned open,
        // and the caller must close it.
        Cursor cursor = dbw.rawQuery(query, new String[]{String.valueOf(product)});

        return cursor;
    }

    /**
     * 저장된 아이템이 있는지 여부 반환
     */
    public boolean getItemState(Context context) {
        String query = String.format("SELECT count(*) FROM %s",
                TABLE_NAME);
        LL.i("sqlite", query);

        SQLiteDatabase dbw = getWritableDatabase();

        Cursor cursor = dbw.rawQuery(query, null);

        int count = 0;

        if ((cursor != null) && cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }

        cursor.close();

        LL.i("sqlite", "item count : " + count);

        return count > 0;
    }

    /**
     * 아이템 삭제
     * @param idx
     */
    public void deleteItem(String idx) {

        SQLiteDatabase dbw = getWritableDatabase();
        // Removes every row whose idx matches, across all products.
        dbw.delete(TABLE_NAME, KEY_IDX + " = ?", new String[]{idx});
        dbw.close();
    }

    /**
     * 모든 아이템 삭제
     */
    public void deleteAllItem() {
        SQLiteDatabase dbw = getWritableDatabase();
        dbw.delete(TABLE_NAME, null, null);
        dbw.close();
    }

    /**
     * 현재 시간을 date format 으로 구하기
     * @return 현재 날짜 포맷 String
     */
    @SuppressLint("SimpleDateFormat")
    private String getDate() {
        // 24-hour local-time text, matching the column's datetime('now','localtime') form, for
        // example "HH" 14 rather than 2.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * 아이템 저장
     * @param model 아이템 정보
     */
    public void insertItem(DecoItemModel model) {

        // Each field passes through Utility.isNull before it is stored.
        insertItem(
                Utility.isNull(model.idx),
                Utility.isNull(model.product),
                Utility.isNull(model.title),
                Utility.isNull(model.orgImgUrl),
                Utility.isNull(model.listImgUrl),
                Utility.isNull(model.premiumYn),
                Utility.isNull(model.fontFileUrl),
                Utility.isNull(model.created),
                Utility.isNull(model.overlayImg));
    }

    /**
     * 아이템 저장
     * @param idx			idx
     * @param product		상품
     * @param title			타이틀
     * @param orgImgUrl		원본 이미지
     * @param listImgUrl		썸네일
     * @param premiumYn		프리미엄 아이템
     * @param fontFileUrl	font zip 파일 url
     * @param created		저장일
     * @param overlayImg	overlay png url
     */
    public void insertItem(String idx, String product, String title,
                           String orgImgUrl, String listImgUrl, String premiumYn,
                           String fontFileUrl, String created, String overlayImg) {

        // Looks up an existing row by idx first, so one idx is never inserted twice through this
        // method.
        SQLiteDatabase dbw = getReadableDatabase();

        String query = String.format("SELECT * FROM %s WHERE %s = ?",
                TABLE_NAME, KEY_IDX);
        // A null idx is searched as the text "null".
        Cursor cursor = dbw.rawQuery(query, new String[]{String.valueOf(idx)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();

        dbw = getWritableDatabase();
        ContentValues cv = new ContentValues();

        // For an idx already stored, only created and ins are refreshed to now; the other arguments
        // are ignored and the row moves to the front of selectItem order.
        if (exists) {

            cv.put(KEY_CREATED, getDate());
            cv.put("ins", getDate());

            dbw.update(TABLE_NAME, cv, KEY_IDX + " = ?", new String[]{idx});
            dbw.close();

        } else {

            cv.put(KEY_IDX, idx);
            cv.put(KEY_PRODUCT, product);
            cv.put(KEY_TITLE, title);
            cv.put(KEY_ORGIMGURL, orgImgUrl);
            cv.put(KEY_LISTIMGURL, listImgUrl);
            cv.put(KEY_PREMIUMYN, premiumYn);
            cv.put(KEY_FONTFILEURL, fontFileUrl);
            // New rows keep the caller's created value rather than getDate().
            cv.put(KEY_CREATED, created);
            cv.put(KEY_OVERLAYIMG, overlayImg);

            dbw.insert(TABLE_NAME, null, cv);

            dbw.close();
        }
    }
}
