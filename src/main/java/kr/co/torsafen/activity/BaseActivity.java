/*
 * Gives activities one shared progress dialog. showActivityProgress closes any open dialog and
 * shows a new cancelable one with the given title and message, and hiddenActivityProgress
 * dismisses it if it is showing. Because the dialog lives in a single field, each activity has at
 * most one open at a time.
 */
package kr.co.torsafen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

public class BaseActivity extends Activity {

	/**
	 * Holds the most recently created dialog and stays set after it is dismissed, so a later call
	 * cancels and dismisses that old instance again before replacing it.
	 */
	private ProgressDialog m_progressDlg			= null;
	
//---------------------------------------------------------------------------
//  Protected commom functions
//---------------------------------------------------------------------------
	
	protected void showActivityProgress(String strMessage) {
		// Delegates with an empty title.
		showActivityProgress("", strMessage);
	}

	protected void showActivityProgress(String strTitle, String strMessage) {
		// Close any previous dialog before showing a new one
		if (m_progressDlg != null) {
			m_progressDlg.cancel();
			m_progressDlg.dismiss();
		}
			
		// Built on BaseActivity.this so the dialog is tied to this activity's window rather than
		// the application context.
		m_progressDlg = new ProgressDialog(BaseActivity.this);
		m_progressDlg.setTitle(strTitle);
		m_progressDlg.setMessage(strMessage);
		m_progressDlg.setCancelable(true);
		m_progressDlg.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
			}
		});
		m_progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		
		m_progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
			}
		});
	
		if(m_progressDlg.isShowing())
			m_progressDlg.dismiss();
		else
			m_progressDlg.show();
	}

	protected void hiddenActivityProgress() {
		if (m_progressDlg != null && m_progressDlg.isShowing())
			m_progressDlg.dismiss();
	}

}
