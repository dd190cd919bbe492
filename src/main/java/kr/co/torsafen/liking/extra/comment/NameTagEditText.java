/*
 * Inserts a member name tag into the text at the cursor and shows every tag in the text as a drawn
 * label. addNameTag writes a marker string made of TAG_START_HEAD, the member index,
 * TAG_START_TAIL, the name and TAG_END, and adds comma separators next to neighbouring tags. It
 * then rebuilds the whole text and covers each marker with an ImageSpan holding a DrawImgTag.
 * getImgTagWidth measures the name so each label's drawable is as wide as its text. The marker
 * text stays in the editable content underneath the spans.
 */
package kr.co.torsafen.liking.extra.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class NameTagEditText extends EditText{

	public NameTagEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NameTagEditText(Context context) {
		super(context);
	}
	
	public final static String TAG_START_HEAD_ORIGIANL = "<a href=\"appdata://sns.app.example/other_member?memberIdx=";
	public final static String TAG_START_TAIL = "\">";
	public final static String TAG_END_ORIGIANL = "</a>&nbsp;";
	public final static String TAG_START_HEAD = "<@#tAg!=\"";
	public final static String TAG_END = "</@#tAg!>";
	
	public void addNameTag(String szName, String szMemberIdx)
	{
		String szTempText = String.format("%s%s%s%s%s", TAG_START_HEAD, szMemberIdx, TAG_START_TAIL, szName, TAG_END);
		
		// The markers remain plain text under the spans, so an exact match of the same index and
		// name means the tag is already present and nothing is inserted.
		if (this.getText().toString().indexOf(szTempText) != -1) 
		{
			//동일 tag 사용 불가
			
			return;
		}
		
		CharSequence szPriox = null;
		CharSequence szNext = null;
		
		int nCursorPost = this.getSelectionStart();
		
		szPriox = this.getText().subSequence(0, nCursorPost);
		szNext = this.getText().subSequence(nCursorPost, this.getText().length());
		
		//이전 텍스트에 이전글에 대한 태그가 붙어 있으면 콤마로 분리
		if ((szPriox.length() > 0) && szPriox.toString().endsWith(TAG_END)) {
			szTempText = ", " + szTempText;
		}
		
		//다음 텍스트가 태그로 시작하면 태그추가후 콤마로 분리
		if ((szNext.length() > 0) && szNext.toString().indexOf(TAG_START_HEAD) == 0) {
			szTempText += ", ";
		}
		
		SpannableString sb = new SpannableString(szPriox + szTempText + szNext);
		
		// End offset of the final tag; the loop below stops once the tag it has just handled ends
		// here.
		int nLastIndex = sb.toString().lastIndexOf(TAG_END) + TAG_END.length();
		int tempIndex = 0;
		int tempLastIndex = 0;
		int startTagIndex = 0;
		int endTagIndex = 0;
		int nameTagIndex = 0;
		// 마지막 태그의 끝에 도달할 때까지 모든 태그를 이미지로 대체
		do {
			startTagIndex = sb.toString().indexOf(TAG_START_HEAD, tempIndex );
			endTagIndex = sb.toString().indexOf(TAG_END, tempLastIndex) + TAG_END.length();
			// Offset of the name inside one tag, less the head length. With the head at s and
			// member index "12", TAG_START_TAIL sits at s+11, so this is 11-9+2 = 4, and the name
			// begins at 4+9 = 13 within the tag text.
			nameTagIndex = sb.toString().indexOf(TAG_START_TAIL, startTagIndex) - (startTagIndex + TAG_START_HEAD.length()) + TAG_START_TAIL.length();
			// Each search restarts one past the last match, so the next pair of start and end
			// markers is found on the next pass.
			tempIndex = startTagIndex + 1;
			tempLastIndex = endTagIndex + 1;
			String szTagText = sb.toString().substring(startTagIndex, endTagIndex);
			
			// With tag text <@#tAg!="12">Kim</@#tAg!> of length 25, this takes offsets 13 to 16,
			// giving "Kim".
			String szImgTagName = szTagText.substring(nameTagIndex + TAG_START_HEAD.length(), szTagText.length() - TAG_END.length());
			int nImageTagWidht = getImgTagWidth(this.getPaint(), szImgTagName);
			
			Drawable imgTag = new DrawImgTag(szImgTagName, getTextSize(), nImageTagWidht);
			// A height of 0 with ALIGN_BASELINE puts the drawable's top on the line's baseline,
			// which is why draw writes the text at y 0.
			imgTag.setBounds(0, 0, nImageTagWidht, 0);
			
			sb.setSpan(new ImageSpan(imgTag, DynamicDrawableSpan.ALIGN_BASELINE), startTagIndex, endTagIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		while ( nLastIndex != endTagIndex);
		
		setText(sb, TextView.BufferType.SPANNABLE);
		// Puts the cursor just after the inserted tag and any trailing comma.
		this.setSelection((szPriox + szTempText).length());
	}
	
	/**
	 * Adds up the per-character widths from the paint. Each addition truncates to int, so the
	 * total can fall a little below the measured text width.
	 */
	private int getImgTagWidth(Paint paint, String szText)
	{
		float[] arlfText = new float[szText.length()];
		int nImgWidth = 0;
		
		for (int i = 0; i < paint.getTextWidths(szText, 0, szText.length(), arlfText); i++) {
			nImgWidth += arlfText[i]; 
		}
		
		return nImgWidth;
	}

	/**
	 * Draws the name in a fixed blue at the edit field's text size, within the width that
	 * addNameTag gives it.
	 */
	public class DrawImgTag extends Drawable
	{
		private int m_nWidth;
		private String m_szText;
		private float m_fTextSize;
		
		public DrawImgTag(String szText, float fTextSize, int nWidth) {
			m_szText = szText;
			m_fTextSize = fTextSize;
			
			m_nWidth = nWidth;
		}
		
		@Override
		public void draw(Canvas canvas) {
			Paint backpaint = new Paint();
			backpaint.setColor(Color.parseColor("#d1ecf0"));

	        Paint piant = new Paint();
	        piant.setTextSize(m_fTextSize);
	        piant.setTypeface(Typeface.DEFAULT);
	        piant.setAntiAlias(true);
	        piant.setStyle(Paint.Style.FILL);
	        piant.setColor(Color.parseColor("#009bc8"));
			
	        Rect bounds = new Rect();
	        piant.getTextBounds(m_szText.toString(), 0, m_szText.length(), bounds);
			canvas.drawText(m_szText, 0, 0, piant);
		}

		@Override
		public int getOpacity() {
			return 0;
		}

		@Override
		public void setAlpha(int alpha) {
			
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			
		}
	}
}
