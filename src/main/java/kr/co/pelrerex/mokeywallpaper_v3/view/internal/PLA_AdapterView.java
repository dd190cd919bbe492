package kr.co.pelrerex.mokeywallpaper_v3.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the app's own list views: a ViewGroup whose children come from an Adapter, with an item
 * click listener that gets the adapter position.
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ViewGroup {

	/**
	 * Called when an item is tapped. position is the adapter position and id its getItemId.
	 */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** The adapter's item count, or 0 without an adapter. */
	public int getCount() {
		T adapter = getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public final OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	/**
	 * Calls the item click listener, if any, with the tapped item's view and adapter position.
	 * @return true if a listener was called
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null)
			return false;
		playSoundEffect(SoundEffectConstants.CLICK);
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
