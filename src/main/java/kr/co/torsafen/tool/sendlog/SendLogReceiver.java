/*
 * Each broadcast builds a request to a fixed URL with three parameters and passes it to
 * BaseSendLog with retry limits 2 and 2 and dbIdx 1. Because dbIdx is non-null, a failed send is
 * not stored in SendFailDB.
 */
package kr.co.torsafen.tool.sendlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.torsafen.transfer.RequestData;

/**
 * 수신 시 로그 전송을 시도하는 리시버
 */
public class SendLogReceiver extends BroadcastReceiver{
	
	public SendLogReceiver(){
		
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		RequestData request = new RequestData("http://www.naver.com");
		request.addParam("", String.valueOf(2));
		request.addParam("", String.valueOf(51111444));
		request.addParam("", String.valueOf(System.currentTimeMillis()));
		
		BaseSendLog sender = new BaseSendLog();
		sender.sendLog(context, request, 2, 2, 1L);
	}
	
	private final String DEBUG_RETRY_CNT = "";
	private final String DEBUG_INSERT_TIME = "";
	private final String DEBUG_SEND_TIME = "";
}
