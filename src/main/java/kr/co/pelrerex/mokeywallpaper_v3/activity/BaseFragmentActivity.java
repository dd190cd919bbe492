/*
 * Base activity that owns a single progress dialog, which showActivityProgress opens and
 * hiddenActivityProgress dismisses.
 */
package kr.co.pelrerex.mokeywallpaper_v3.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

	private ProgressDialog m_progressDlg = null;

	protected void showActivityProgress(String message) {
		showActivityProgress("", message);
	}

	protected void showActivityProgress(String title, String message) {
		// An existing dialog is cancelled and dismissed, then a new one with the given text is
		// built and shown, so only one dialog is on screen at a time.
		if (m_progressDlg != null) {
			m_progressDlg.cancel();
			m_progressDlg.dismiss();
			m_progressDlg = new ProgressDialog(BaseFragmentActivity.this);
			m_progressDlg.setTitle(title);
			m_progressDlg.setMessage(message);
			m_progressDlg.setCancelable(true);
			m_progressDlg.show();
		} else {
			m_progressDlg = new ProgressDialog(BaseFragmentActivity.this);
			m_progressDlg.setTitle(title);
			m_progressDlg.setMessage(message);

			m_progressDlg.setCancelable(true);

			m_progressDlg.setOnShowListener(new DialogInterface.OnShowListener() {

				public void onShow(DialogInterface dialogInterface) {
				}
			});

			m_progressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialogInterface) {
				}
			});

			m_progressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialogInterface) {
				}
			});

			// A dialog built just above is not showing yet, so this branch shows it.
			if (m_progressDlg.isShowing() == true) {
				m_progressDlg.dismiss();
			} else {
				m_progressDlg.show();
			}
		}
	}

	/**
	 * Dismisses the dialog only if it is visible. The field keeps its reference, so the next show
	 * takes the replace branch.
	 */
	protected void hiddenActivityProgress() {

		if ((m_progressDlg != null) && (m_progressDlg.isShowing() == true)) {
			m_progressDlg.dismiss();
		}
	}

}
