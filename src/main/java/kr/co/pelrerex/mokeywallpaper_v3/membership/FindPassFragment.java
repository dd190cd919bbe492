/*
 * Lets a user ask for a password email. The submit button is enabled only while both the email and
 * phone fields hold text, and a tap asks for confirmation. Confirming sends a customer.json
 * request with mode pw_email_send while a loading popup is shown. A passing response shows a toast
 * and closes the host activity, and any other response shows the server's resultMsg in a dialog.
 * Focus changes recolour the two fields so the focused one stands out.
 */
package kr.co.pelrerex.mokeywallpaper_v3.membership;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import kr.co.torsafen.common.Utility;
import kr.co.torsafen.parser.EasyParser;
import kr.co.torsafen.parser.OnResponseListener;
import kr.co.torsafen.parser.ResponseData;
import kr.co.torsafen.tool.SimpleCryptoV2;
import kr.co.torsafen.transfer.RequestData;
import kr.co.pelrerex.mokeywallpaper_v3.R;
import kr.co.pelrerex.mokeywallpaper_v3.tool.RequestUtility;

public class FindPassFragment extends BaseFragment implements View.OnFocusChangeListener {

    private View view;
    /**
     * Submit button; it starts disabled and btnDoneEnable toggles it after every text change in
     * either field.
     */
    private RelativeLayout btnFindpass;
    private EditText edtEmail, edtPhoneNumber;
    /**
     * Underline views that onFocusChange recolours together with the field hints.
     */
    private View emailLine, numberLine;

    @Override
    void onBackPressed() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params come from the container. The font pass that
        // follows walks the whole activity decor view, not just this fragment's view.
        view = inflater.inflate(R.layout.activity_find_pass, null);
        initLayout(view);
        setGlobalFont(getActivity().getWindow().getDecorView());
        return view;
    }

    private void initLayout(View v) {
        btnFindpass = (RelativeLayout) v.findViewById(R.id.btn_submit);
        btnFindpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailSendConfirm();
            }
        });
        // Kept disabled until both fields have text; the watchers added below re-evaluate this
        // after each edit.
        btnFindpass.setEnabled(false);

        edtEmail = (EditText) v.findViewById(R.id.edit_email);
        edtPhoneNumber = (EditText) v.findViewById(R.id.edit_phonenumber);
        emailLine = v.findViewById(R.id.line_email);
        numberLine = v.findViewById(R.id.line_phonenumber);

        edtEmail.setOnFocusChangeListener(this);
        edtPhoneNumber.setOnFocusChangeListener(this);
        edtEmail.addTextChangedListener(emailTextWatcher);
        edtPhoneNumber.addTextChangedListener(numberTextWatcher);
    }

    private void showEmailSendConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.find_pw_dialog_title));
        // The typed email is put into the dialog text so the user can check the address before
        // anything is sent.
        builder.setMessage(String.format(getActivity().getString(R.string.find_pw_dialog_content), edtEmail.getText().toString()));
        // With a null listener, cancel only dismisses the dialog; only the positive button goes on
        // to the request.
        builder.setNegativeButton(getActivity().getString(R.string.find_pw_dialog_cancel), null);
        builder.setPositiveButton(getActivity().getString(R.string.find_pw_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                processFindPass();
            }
        });
        builder.show();
    }

    private void processFindPass() {
        showLoadingPopup();
        EasyParser easyParser = RequestUtility.createParser();
        RequestData requestData = RequestUtility.createUploadRequestData(getActivity(), "customer.json");

        // Start empty so the locals are defined even if encryption throws.
        String email = "";
        String phoneNumber = "";
        try {
            // The memberId and email params carry the same encrypted email value. If either
            // encrypt call throws, the params not yet added are left off, and the request is still
            // sent with whatever was added plus mode.
            email = SimpleCryptoV2.encrypt(Utility.IsNull(edtEmail.getText().toString()));
            requestData.addParam("memberId", email);
            requestData.addParam("email", email);
            phoneNumber = SimpleCryptoV2.encrypt(Utility.IsNull(edtPhoneNumber.getText().toString()));
            requestData.addParam("phoneNumber", phoneNumber);
        } catch (Exception e) {
        }
        requestData.addParam("mode", "pw_email_send");
        easyParser.requestData(requestData);
        easyParser.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onResponse(int action, ResponseData responseData) {
                // Hidden first in both branches, so the popup opened at the start of
                // processFindPass does not stay up.
                hideLoadingPopup();
                // Success needs both action 0 and a passing RequestUtility.reponseCheck. On
                // success the whole host activity is finished, not just this fragment.
                if (action == 0 && RequestUtility.reponseCheck(responseData)) {
                    Utility.showToast(getActivity(),getActivity().getString(R.string.find_pw_complete_toast_message));
                    getActivity().finish();
                } else {
                    // Any other result shows the response's resultMsg item as the dialog text.
                    showErrorMsgDialog(responseData.getItemValue("resultMsg"));
                }
            }
        });
    }

    /**
     * Plain message dialog whose single button only dismisses it.
     */
    private void showErrorMsgDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.confirm), null);
        builder.show();
    }

    /**
     * Only afterTextChanged does work. Both watchers call the same enable check, so an edit to
     * either field re-evaluates the button.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            btnDoneEnable();
        }
    };

    private TextWatcher numberTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            btnDoneEnable();
        }
    };

    private void btnDoneEnable() {
        if (edtEmail != null && edtPhoneNumber != null && edtEmail.getText().toString().length() > 0 && edtPhoneNumber.getText().toString().length() > 0) {
            btnFindpass.setEnabled(true);
        } else {
            btnFindpass.setEnabled(false);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus gain is handled. Losing focus changes nothing, because the field that gains
        // focus repaints both fields.
        int id = v.getId();
        if (id == R.id.edit_email) {
            if (hasFocus) {
                // The focused field's hint and underline become color_ffffff and the other field's
                // become color_085dbd; the phone branch mirrors this.
                edtEmail.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff));
                emailLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff));
                numberLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_085dbd));
                edtPhoneNumber.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.color_085dbd));
            }
        } else if (id == R.id.edit_phonenumber) {
            if (hasFocus) {
                edtEmail.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.color_085dbd));
                emailLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_085dbd));
                numberLine.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff));
                edtPhoneNumber.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.color_ffffff));
            }
        }
    }
}
