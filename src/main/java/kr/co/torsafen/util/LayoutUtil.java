/*
 * Builds views in code. It converts dp to pixels and assembles LinearLayouts that frame content
 * between image caps loaded from assets through Utility.getAssetDrawable. The single-content
 * builders place a start image, a weighted middle container holding the given view on a background
 * image, and an end image in a row or column. The multi builder repeats the middle slot for each
 * view, with separator images between slots.
 */
package kr.co.torsafen.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import kr.co.torsafen.common.Utility;

public class LayoutUtil {
    /**
     * Converts dp to pixels by multiplying by the display density and truncating: 3 at density 1.5
     * gives 4.5, which the cast cuts to 4.
     */
    public static int convertPixcel(Context context, int nValue) {
        return (int) (nValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Adds 0.5 before the cast so positive results round to the nearest pixel: 3f at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5.
     */
    public static int convertPixcel(Context context, float nValue) {
        return (int) (nValue * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Returns a wrap-content ImageView holding the drawable at the given asset path.
     */
    public static ImageView createImateView(Context context, String strImagePath) {
        ImageView imvReturn = new ImageView(context);
        imvReturn.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imvReturn.setImageDrawable(Utility.getAssetDrawable(context,
                strImagePath));
        return imvReturn;
    }

    /**
     * Lays out a start image, one slot per view, then an end image. Each slot wraps its view in a
     * centered container with weight 1 on the text background image, so the slots share leftover
     * space equally. The returned layout gets no layout params of its own.
     */
    public static LinearLayout createNinePatchMultiLayout(Context context,
                                                          String strFarstImagePath, String strEndImagePath,
                                                          String strLineImagePath, String strTextBgImagePath, int nTotalCount,
                                                          View view[], int nOrientation) {

        LinearLayout llyReturn = new LinearLayout(context);
        llyReturn.setOrientation(nOrientation);
        ImageView imvFarst = new ImageView(context);
        imvFarst.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imvFarst.setImageDrawable(Utility.getAssetDrawable(context,
                strFarstImagePath));
        llyReturn.addView(imvFarst);
        for (int i = 0; i < nTotalCount; i++) {
            // Indexes past the end of view and null entries are skipped, but separators depend
            // only on nTotalCount. With nTotalCount 3 and two views, the order is start, view0,
            // line, view1, line, end.
            if (i < view.length && view[i] != null) {
                View tempView = view[i];
                LinearLayout lly = new LinearLayout(context);
                lly.setLayoutParams(new LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        1));
                lly.setGravity(Gravity.CENTER);
                lly.setBackgroundDrawable(Utility.getAssetDrawable(context,
                        strTextBgImagePath));
                lly.addView(tempView);
                llyReturn.addView(lly);
                // No separator follows the last slot index, so when every slot is filled, n slots
                // get n minus 1 lines.
                if (i < nTotalCount - 1) {
                    ImageView imvLine = new ImageView(context);
                    imvLine.setLayoutParams(new LayoutParams(
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
                    imvLine.setImageDrawable(Utility.getAssetDrawable(
                            context, strLineImagePath));
                    llyReturn.addView(imvLine);
                }
            }
        }
        ImageView imvEnd = new ImageView(context);
        imvEnd.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imvEnd.setImageDrawable(Utility.getAssetDrawable(context,
                strEndImagePath));
        llyReturn.addView(imvEnd);

        return llyReturn;
    }

    /**
     * The root fills its parent and holds the start image, the weighted middle and the end image
     * in the given orientation. Weight 1 lets the middle take whatever space the caps leave.
     */
    public static LinearLayout createNinePatchLayout(Context context,
                                                     String strFarstImagePath, String strTextBgImagePath,
                                                     String strEndImagePath, View view, int nOrientation) {

        LinearLayout llyRoot = new LinearLayout(context);
        llyRoot.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        llyRoot.setOrientation(nOrientation);
        ImageView imvFarst = new ImageView(context);
        imvFarst.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imvFarst.setImageDrawable(Utility.getAssetDrawable(context,
                strFarstImagePath));

        LinearLayout lly = new LinearLayout(context);
        lly.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        lly.setGravity(Gravity.CENTER);
        lly.setBackgroundDrawable(Utility.getAssetDrawable(context,
                strTextBgImagePath));
        lly.addView(view);

        ImageView imvEnd = new ImageView(context);
        imvEnd.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        imvEnd.setImageDrawable(Utility.getAssetDrawable(context,
                strEndImagePath));

        llyRoot.addView(imvFarst);
        llyRoot.addView(lly);
        llyRoot.addView(imvEnd);


        return llyRoot;
    }

    /**
     * Vertical variant: the caps fill the width and are stretched with FIT_XY, and the middle
     * container fills the width and takes the remaining height between them.
     */
    public static LinearLayout createNinePatchLayoutVertical(Context context,
                                                             String strFarstImagePath, String strTextBgImagePath,
                                                             String strEndImagePath, View view) {

        LinearLayout llyRoot = new LinearLayout(context);
        llyRoot.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
        llyRoot.setOrientation(LinearLayout.VERTICAL);
        ImageView imvFarst = new ImageView(context);
        LinearLayout.LayoutParams tempParam = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        imvFarst.setLayoutParams(tempParam);
        imvFarst.setImageDrawable(Utility.getAssetDrawable(context,
                strFarstImagePath));
        imvFarst.setScaleType(ScaleType.FIT_XY);
        LinearLayout lly = new LinearLayout(context);
        lly.setLayoutParams(new LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        lly.setGravity(Gravity.CENTER);
        lly.setBackgroundDrawable(Utility.getAssetDrawable(context,
                strTextBgImagePath));
        lly.addView(view);

        ImageView imvEnd = new ImageView(context);
        tempParam = new LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        imvEnd.setLayoutParams(tempParam);
        imvEnd.setImageDrawable(Utility.getAssetDrawable(context,
                strEndImagePath));
        imvEnd.setScaleType(ScaleType.FIT_XY);

        llyRoot.addView(imvFarst);
        llyRoot.addView(lly);
        llyRoot.addView(imvEnd);


        return llyRoot;
    }
}
