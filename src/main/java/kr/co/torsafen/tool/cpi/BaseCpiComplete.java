package kr.co.torsafen.tool.cpi;

import android.content.Context;

/**
 * <용도>
 * 서버 전송시 호출함 
 */
public abstract class BaseCpiComplete {
	/**
	 * Instances are created by class name once per tag, so subclasses need a public no-argument
	 * constructor.
	 */
	abstract public void sendLog(Context context, CpiResult[] arrResult);
}
