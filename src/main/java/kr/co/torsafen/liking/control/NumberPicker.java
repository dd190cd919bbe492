/*
 * Builds a vertical spin control with a plus button, a numeric text field and a minus button,
 * stacked top to bottom. Each button reads the current position, steps it by one and passes it to
 * modValue. modValue wraps a value past either bound to the other bound and then calls setValue to
 * show it. setValue shows the matching entry of the displayed-values array when one is set and the
 * index is in range, and otherwise shows the number itself. Both bounds start at 0, so set them
 * with setMinValue and setMaxValue before the first click.
 */
package kr.co.torsafen.liking.control;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.library.R;

/**
 * [+] [001] [-] 형식의 Spin control
 * +, - 는 해당키를 클릭했을 때 값을 
 * 사전에 정의된 Max, Min 값에 맞춰 반복 동작한다(증가, 감소)
 *
 */
public class NumberPicker extends LinearLayout
{
	private EditText m_edValue;
	private Button m_btnPlus;
	private Button m_btnMinus;
	/**
	 * Last value passed to setValue. getValue returns it, and it is also the index into m_szValue.
	 */
	private int m_nCurrentPostion;

	/**
	 * Optional labels indexed by value; while null, the number itself is shown as text.
	 */
	private String[] m_szValue;
	private int m_nMax;
	private int m_nMin;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	public NumberPicker(Context context) {
		super(context);
		
		init(context);
	}
	public void setDisplayedValues(String[] szValue)
	{
		m_szValue = szValue;
	}
	/**
	 * Called by both constructors. It creates the three children and keeps them in the fields that
	 * setValue and setEnabled rely on.
	 */
	public void init(Context context)
	{
		this.setOrientation(VERTICAL);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		EditText edError = new EditText(context);
		edError.setInputType(InputType.TYPE_CLASS_NUMBER);
		edError.setLayoutParams(lp);
		edError.setBackgroundResource(R.drawable.numberpicker_input_normal);
		edError.setGravity(android.view.Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		Button btnPlus = new Button(context);
		btnPlus.setBackgroundResource(R.drawable.numberpicker_up_normal);
		btnPlus.setLayoutParams(lp);
		btnPlus.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				int nValue = getValue();
				
				nValue++;
				modValue(nValue);
			}});

		Button btnMinus = new Button(context);
		btnMinus.setBackgroundResource(R.drawable.numberpicker_down_normal);
		btnMinus.setLayoutParams(lp);
		btnMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nValue = getValue();
				
				nValue--;
				modValue(nValue);
				
			}});

		this.addView(btnPlus);
		this.addView(edError);
		this.addView(btnMinus);
		
		m_edValue = edError;
		m_btnPlus = btnPlus;
		m_btnMinus = btnMinus;
	}
	
	/**
	 * Wraps around. With min 1 and max 12, a plus at 12 gives 13, which becomes 1; a minus at 1
	 * gives 0, which becomes 12.
	 */
	private void modValue(int nValue)
	{
		if (nValue > m_nMax)
			nValue = m_nMin;
		
		if (nValue < m_nMin)
			nValue = m_nMax;
		
		setValue(nValue);
	}

	public void setMaxValue(int nValue)
	{
		m_nMax = nValue;
	}
	public void setMinValue(int nValue)
	{
		m_nMin = nValue;
	}
	public void setValue(int nValue)
	{
		if (m_edValue != null) 
		{
			String value = "";
			
			if (m_szValue != null) 
			{
				// An index outside the array throws, and the number's text is shown instead; for
				// example, value 5 with a three-entry array shows "5".
				try {
					value = m_szValue[nValue];
				}
				catch (Exception e) {
					value = String.valueOf(nValue); 
				}
			}
			else
				value = String.valueOf(nValue);
			
			m_edValue.setText(Utility.IsNull(value));
			// Stored only when the text field exists, so a call before init leaves the position
			// unchanged.
			m_nCurrentPostion = nValue;
		}
	}
	public int getValue()
	{
		return m_nCurrentPostion;
	}

	/**
	 * Also swaps each child's background between the normal and disabled drawables. It relies on
	 * init having run, which both constructors ensure.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		m_edValue.setEnabled(enabled);
		m_btnPlus.setEnabled(enabled);
		m_btnMinus.setEnabled(enabled);
		
		if (enabled) 
		{
			m_btnPlus.setBackgroundResource(R.drawable.numberpicker_up_normal);
			m_btnMinus.setBackgroundResource(R.drawable.numberpicker_down_normal);
			m_edValue.setBackgroundResource(R.drawable.numberpicker_input_normal);
		}
		else
		{
			m_btnPlus.setBackgroundResource(R.drawable.numberpicker_up_disabled);
			m_btnMinus.setBackgroundResource(R.drawable.numberpicker_down_disabled);
			m_edValue.setBackgroundResource(R.drawable.numberpicker_input_disabled);
		}
	}
	
}
