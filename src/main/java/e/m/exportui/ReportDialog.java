/*
 * Collects a report about one video (a type from a radio group, a free-text reason and an email),
 * validates it and sends it to a report endpoint. onCreate wires the send and close buttons to
 * onClick, which dispatches on the view id. The send path checks the type, then the reason, then
 * the email format. It then builds a JSON payload from the checked button's text, passes its
 * string with Splash_activity.signatureKey to ca.encryptReport, and enqueues the result as the
 * request body with a ReportCallback that toasts the outcome. The dialog is dismissed before the
 * request is sent.
 */
package e.m.exportui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.online_video.APIClient;
import com.online_video.APIInterface;
import com.dordavia.Splash_activity;
import com.valnotec.master.R;

import e.g.b.c.g.g.ca;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class ReportDialog extends Dialog implements View.OnClickListener {
    /**
     * Used for toasts, including those shown after the dialog is dismissed and those from
     * ReportCallback.
     */
    public Activity activity;
    public AppCompatButton sendButton;
    public AppCompatImageView closeButton;
    public EditText emailInput, messageInput;
    public String videoId;

    public ReportDialog(Activity activity, String videoId) {
        super(activity, R.style.MaterialDialogSheet);
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android rejects it once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_report);

        sendButton = findViewById(R.id.btnSendReport);
        closeButton = findViewById(R.id.ivClose);
        emailInput = findViewById(R.id.edtMessageReport1mail);
        messageInput = findViewById(R.id.edtMessageReport);
        // Both buttons share onClick; the id switch there decides between sending and closing.
        sendButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSendReport:
                RadioGroup rg = findViewById(R.id.radioGroupReport); //get the id of the RadioGroup
                int rid = rg.getCheckedRadioButtonId();//get the id of the selected button inside radiogroup
                // getCheckedRadioButtonId returns -1 when nothing is checked, which leaves radio
                // at -1 too; the codes 1 to 5 only gate validation and are never sent.
                int radio = -1;
                switch (rid) {
                    case R.id.rbSexual:
                        radio = 2;
                        break;
                    case R.id.rbCopyRight:
                        radio = 1;
                        break;
                    case R.id.rbInappropiateProfile:
                        radio = 5;
                        break;
                    case R.id.rbOther:
                        radio = 3;
                        break;
                    case R.id.rbpostingInappropiateContent:
                        radio = 4;
                        break;
                }

                String message = messageInput.getText().toString();
                if (message == null) {
                    return;
                } else {
                    String email = emailInput.getText().toString();
                    if (email == null) return;

                    // Type, empty reason and email are checked in that order, each stopping the
                    // send at its failure: a toast for the type, field errors for the others. The
                    // dialog stays open in each case.
                    if (radio == -1) {
                        Toast.makeText(activity, "Please select any report type", Toast.LENGTH_SHORT).show();
                    } else if (message.length() == 0) {
                        messageInput.requestFocus();
                        messageInput.setError("Required");

                    } else {
                        if (message.length() > 1024) {
                            messageInput.requestFocus();
                            messageInput.setError("Enter Minimum 1024 text ");
                        }
                        if (email.length() == 0) {
                            emailInput.requestFocus();
                            emailInput.setError("Required");

                        } else {
                            String email1 = emailInput.getText().toString();
                            // Accepts a local part of word characters, dots and hyphens, then one
                            // or more dot-ended domain labels and a final 2 to 4 letter label in
                            // either case; a one-letter final label or a host with no dot fails.
                            Pattern pat = Pattern.compile("^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
                            if (pat.matcher(email1).matches()) {
                                // Parsing happens only after every check passes; videoId must hold
                                // a decimal int or Integer.parseInt throws NumberFormatException.
                                int videoid = Integer.parseInt(videoId);
                                int selectedId = rg.getCheckedRadioButtonId();
                                // resultStr becomes the visible text of the checked button, so the
                                // server receives that label rather than the numeric code; it
                                // stays empty for any other id.
                                String resultStr = "";
                                // Each offered report type sets resultStr from its button text.
                                if (selectedId == R.id.rbCopyRight) {
                                    RadioButton selectedRb = findViewById(R.id.rbCopyRight);
                                    resultStr = selectedRb.getText().toString();
                                } else if (selectedId == R.id.rbSexual) {
                                    RadioButton selectedRb = findViewById(R.id.rbSexual);
                                    resultStr = selectedRb.getText().toString();
                                } else if (selectedId == R.id.rbOther) {
                                    RadioButton selectedRb = findViewById(R.id.rbOther);
                                    resultStr = selectedRb.getText().toString();
                                } else if (selectedId == R.id.rbInappropiateProfile) {
                                    RadioButton selectedRb = findViewById(R.id.rbInappropiateProfile);
                                    resultStr = selectedRb.getText().toString();
                                } else if (selectedId == R.id.rbpostingInappropiateContent) {
                                    RadioButton selectedRb = findViewById(R.id.rbpostingInappropiateContent);
                                    resultStr = selectedRb.getText().toString();
                                }

                                if (resultStr.length() == 0) {
                                    Toast.makeText(activity, "Please select type...", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Dismissing does not stop the request that follows, and later
                                    // toasts still appear because they use activity, not the
                                    // dialog.
                                    dismiss();

                                    if (messageInput.getText().toString().length() == 0) {

                                        Toast.makeText(activity, "Please add a reason...", Toast.LENGTH_SHORT).show();

                                    }

                                    // A fixed prefix ending in " - " is prepended to the reason
                                    // text.
                                    String description = new StringBuilder("clipmate - ").append(messageInput.getText().toString()).toString();

                                    // Payload fields: video_id as an int, report_type as the
                                    // button text, description as the prefixed reason, and emailid
                                    // as the email field text.
                                    JSONObject jsonObject = new JSONObject();

                                    try {
                                        jsonObject.put("video_id", videoid);
                                        jsonObject.put("report_type", resultStr);
                                        jsonObject.put("description", description);
                                        jsonObject.put("emailid", emailInput.getText().toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // If a put failed above, the serialized object holds only the
                                    // fields added before it.
                                    String jsonString = jsonObject.toString();
                                    String encData=null;
                                    try {
                                        // On any crypto exception encData stays null and no
                                        // request is sent.
                                        encData = ca.encryptReport(jsonString, Splash_activity.signatureKey);
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                    } catch (InvalidKeySpecException e) {
                                        e.printStackTrace();
                                    } catch (InvalidKeyException e) {
                                        e.printStackTrace();
                                        e.getMessage();
                                    } catch (InvalidAlgorithmParameterException e) {
                                        e.printStackTrace();
                                        e.getMessage();
                                    } catch (NoSuchPaddingException e) {
                                        e.printStackTrace();
                                        e.getMessage();
                                    } catch (IllegalBlockSizeException e) {
                                        e.printStackTrace();
                                        e.getMessage();
                                    } catch (BadPaddingException e) {
                                        e.printStackTrace();
                                        e.getMessage();
                                    }

                                    // Also covers a null result; the user gets a toast even though
                                    // the dialog is already dismissed.
                                    if (encData == null) {
                                        Toast.makeText(activity, "Unable to send report", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Creates the service from APIClient.getReportClient() and
                                    // wraps encData in a request body with a JSON UTF-8 content
                                    // type.
                                    final Call<ResponseBody> call = APIClient.getReportClient().create(APIInterface.class).onReportVideo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encData));
                                    ReportCallback callback = new ReportCallback(this);

                                    // enqueue sends asynchronously; the click handler returns at
                                    // once and ReportCallback handles the reply.
                                    call.enqueue(callback);

                                    String msg1 = "Create_report.....params ::: " + jsonObject;
                                }
                            } else {
                                emailInput.requestFocus();
                                // A malformed email only marks the field, so the user can correct
                                // it and press send again.
                                emailInput.setError("Email address is not valid.");
                            }
                        }
                    }
                }
                break;
            case R.id.ivClose:
                // Closing discards the inputs without sending anything.
                dismiss();
                break;
            default:
                break;
        }
    }

}
