/*
 * Shared UI and file helpers: a retry dialog for failed network fetches, one app-wide busy
 * spinner, and a routine that empties a folder. The spinner lives in a single static field, so
 * showActivityProgress and hiddenActivityProgress act on whichever dialog was shown last, whatever
 * screen calls them.
 */
package kr.co.pelrerex.mokeywallpaper_v3.tool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

import kr.co.torsafen.activity.BaseActivity;
import kr.co.torsafen.parser.old.ItemParserBase;
import kr.co.torsafen.tool.LL;

public class ProjectUtility {

    private static String TAG = "ProjectUtility";

    /**
     * Shows a dialog that cannot be cancelled. Its neutral button calls parser.requestData(url)
     * again, and its negative button only closes it. Any exception raised while building or
     * showing it, such as a window token error on a finished activity, is caught so the caller
     * carries on.
     */
    public static void networkError(final Context context, final String url, final ItemParserBase parser) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle("네트워크 연결확인").setCancelable(false)
                    .setMessage("게임정보를 받아오지 못했습니다.\n다시 시도해 주세요")
                    .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parser.requestData(url);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        } catch (Exception e) {
            LL.e(TAG, "NetworkError : " + e.toString());
        }
    }


    /**
     * Builds the same dialog as the Context overload. BaseActivity is passed to
     * AlertDialog.Builder, so it is a Context, and Java picks this overload whenever the
     * argument's static type is BaseActivity.
     */
    public static void networkError(final BaseActivity context, final String url, final ItemParserBase parser) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle("네트워크 연결확인").setCancelable(false)
                    .setMessage("게임정보를 받아오지 못했습니다.\n다시 시도해 주세요")
                    .setNeutralButton("다시시도", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            parser.requestData(url);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        } catch (Exception e) {
            LL.e(TAG, "NetworkError : " + e.toString());
        }
    }

    /**
     * Only one spinner is tracked, and showing a new one replaces the reference to the old one.
     */
    private static ProgressDialog m_ProgressDialog;

    public static void showActivityProgress(Context context, String progressString) {
        showActivityProgress(context, "", progressString);
    }

    public static void showActivityProgress(Context context, String title, String progressString) {
        // Closes the previous spinner first so two never stack. IllegalArgumentException is caught
        // because dismissing a dialog whose window is already detached throws it.
        if (m_ProgressDialog != null) {
            try {
                m_ProgressDialog.cancel();
                m_ProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LL.e(TAG, "ProgressDialog : " + e.toString());
            }
        }

        // Shows an indeterminate spinner that the back key can cancel. The setCancelable call
        // repeats the last argument.
        m_ProgressDialog = ProgressDialog.show(context, title, progressString, true, true);
        m_ProgressDialog.setCancelable(true);
    }

    public static void hiddenActivityProgress() {
        // Does nothing when no spinner was shown or it is already hidden. The reference is kept,
        // so a later showActivityProgress calls cancel and dismiss on it again.
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            try {
                m_ProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                LL.e(TAG, "ProgressDialog : " + e.toString());
            }
        }
    }


    /**
     * Deletes only regular files directly inside folder, leaving subfolders and their contents,
     * and returns the sum of their sizes. Each size is added before delete runs, and the delete
     * result is not checked, so the total counts every file attempted. Example: files of 10 and 20
     * bytes plus one subfolder give 30. A path that is not a directory, or a listing that returns
     * null, gives 0.
     */
    public static long removeAllFiles(String folder) {
        long fileSize = 0;
        File dirFile = new File(folder);
        if (dirFile.isDirectory()) {
            File[] fileList = dirFile.listFiles(); //파일리스트 얻어오기

            if (fileList != null) {
                for (File tempFile : fileList) {
                    if (!tempFile.isDirectory()) {
                        fileSize += tempFile.length();
                        tempFile.delete();
                    }
                }
            }
        }
        return fileSize;
    }

}
