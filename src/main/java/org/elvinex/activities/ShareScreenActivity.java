/*
 * Drives the share screen for one Content item from the intent: onCreate wires the views, then
 * fetchShareLink requests a public link and keeps the returned uid in shareUid. Addresses typed
 * into emailEdit become Chip views in chipGroup, ahead of the input field that the chip code
 * treats as its last child. validateAndShare checks pending text, recipient count and message
 * length, then createShare sends expiry, access, password, recipients, message and a file category
 * keyed by shareUid, and ShareCallback handles the reply. cancelShare, used by the close button
 * and Back, asks the server to remove that share or just finishes when none was issued.
 */
package org.elvinex.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.idrive.elvinex.R;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.preferences.RsInfoRepository;
import app.util.HelperClass;
import app.callback.DataConsumer;
import app.handlers.SharePermissionListener;
import app.handlers.BaseActivity;
import app.handlers.CharCountWatcher;
import app.handlers.ShareFocusListener2;
import app.shared.AppInfo;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import org.elvinex.models.BaseAppResponse;
import org.elvinex.models.Content;
import org.elvinex.models.RsInfo;
import org.elvinex.models.ShareContentUrl;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ShareScreenActivity extends BaseActivity {


    static final Pattern EMAIL_ADDRESS
            = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$",
            Pattern.CASE_INSENSITIVE);
    /**
     * Shows the public link path returned by fetchShareLink, and is only set when the response
     * carries one.
     */
    public AppCompatTextView linkView;
    public Content content;
    /**
     * messageEdit is capped at 256 characters by validateAndShare, passwordEdit is optional and
     * only sent when non-empty, and emailEdit is the text field whose contents become recipient
     * chips.
     */
    public AppCompatEditText messageEdit, passwordEdit, emailEdit;
    /**
     * Built on the first showLoader call and reused; hideLoader cancels it without clearing the
     * reference.
     */
    public Dialog loaderDialog;
    /**
     * Uid of the share created by fetchShareLink; null until a 200 response carries one.
     * createShare sends it as share_uid, and cancelShare uses it as sid or just finishes when it
     * is null or empty.
     */
    public String shareUid;
    public TextView countView;
    public ExpirySheet expirySheet;
    /**
     * Holds the label chosen in ExpirySheet, not a number; createShare maps it to a code from 0 to
     * 3.
     */
    public String expiry = ExpirySheet.optionNever;
    /**
     * Counts fetchShareLink calls; a timeout or handshake failure is retried only while it is 1.
     */
    public int linkRetryCount = 0;
    /**
     * Source of the account email and of the config settings (usr_token, ag_name) sent with every
     * request here.
     */
    public RsInfoRepository session;
    /**
     * Holds the recipient chips followed by the email input as the last child; chip counts and
     * insert or delete positions subtract that one extra view.
     */
    public FlexboxLayout chipGroup;
    /**
     * Field that ShareCallback.onFinish refocuses when focusOnResume is set; no focus is requested
     * when it is null.
     */
    public EditText focusTarget = null;
    /**
     * CAN_VIEW or CAN_EDIT; createShare sends write for CAN_EDIT in any letter case and read for
     * anything else.
     */
    public String accessType = AccessSheet.canViewValue;
    public AccessSheet accessSheet;
    /**
     * Starts at 404 and is compared both with HTTP status codes and with resp_code values to
     * decide when to show the upgrade dialog.
     */
    public int notFoundCode = HttpURLConnection.HTTP_NOT_FOUND;
    /**
     * Read and reset to false by ShareCallback.onFinish after a share request completes.
     */
    public boolean focusOnResume = false;
    /**
     * When true, the next successful addEmailChip closes the keyboard and clears the flag.
     */
    public boolean emailHintPending;


    /**
     * Shows the upgrade prompt; an empty message falls back to the built-in trial text, and OK
     * finishes the given activity before dismissing the dialog.
     */
    public static void showUpgradeDialog(ShareScreenActivity activity, String message) {
        String dialogMessage = message.equalsIgnoreCase("")
                ? "Share content feature not available in trial account. Please contact Admin to upgrade account." : message;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("Upgrade to use share feature");
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> {
            activity.finish();
            dialog.dismiss();
        });
        // getButton is called on the dialog returned by show(), since AlertDialog buttons only
        // exist once it is shown.
        builder.show().getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#078276"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate; tablets keep their default
        // orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_screen);

        session = new RsInfoRepository(this);

        // Without a Content extra the screen finishes before any view or request is set up, so
        // fetchShareLink and createShare read content only after this guard.
        content = getIntent().getParcelableExtra("key_data");
        if (content == null) {
            Log.d("ShareScreenActivity", "init: content is null");
            Toast.makeText(this, "Error: please try again...", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        linkView = findViewById(R.id.linkEdt);
        messageEdit = findViewById(R.id.messageEdt);
        countView = findViewById(R.id.tv_count);
        passwordEdit = findViewById(R.id.pass);
        passwordEdit.setOnFocusChangeListener(new ShareFocusListener2(this));
        // R.id.shareBtn sends settings with closeOnSuccess false, so a successful reply leaves the
        // screen open.
        findViewById(R.id.shareBtn).setOnClickListener(view -> validateAndShare(false));
        messageEdit.addTextChangedListener(new CharCountWatcher(this));

        emailEdit = findViewById(R.id.etValue);
        chipGroup = findViewById(R.id.chipGroup2);
        // Focusing the email field with leftover text tries to turn that text into a chip; an
        // invalid or duplicate address stays in the field with an error toast.
        emailEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (emailEdit.length() > 0) {
                    String newChipText = emailEdit.getText().toString();
                    addEmailChip(newChipText);
                }
            }
        });
        // Backspace on an empty field deletes the newest chip; returning true consumes the key,
        // and false lets normal deletion run when the field still has text.
        emailEdit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Backspace is pressed
                Log.d("Keycode: ", "backspace");
                if (emailEdit.getText().toString().isEmpty()) {
                    FlexboxLayout childCount = chipGroup;
                    // the last child is the input field, the chip before it is the latest address
                    if (childCount.getChildCount() - 2 >= 0) {
                        // Example: two chips plus the input give 3 children, so index 1, the
                        // second chip, is removed; with only the input, 1 - 2 is negative and
                        // nothing happens.
                        childCount.removeViewAt(childCount.getChildCount() - 2);
                        updateEmailHint();
                        return true;
                    }
                }
            }
            return false;
        });
        // IME Go or an Enter key event submits the typed text; the addEmailChip result is
        // returned, so a rejected address leaves the event unconsumed.
        emailEdit.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO ||
                    ((event != null)
                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                return addEmailChip(emailEdit.getText().toString());
            }
            return false;
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CharSequence charSequence = s.toString();
                if (charSequence.length() > 0) {
                    // A trailing comma submits the text before it as an address. A trailing
                    // space clears the field.
                    if (charSequence.charAt(charSequence.length() - 1) == ',') {
                        addEmailChip(charSequence.subSequence(0, charSequence.length() - 1).toString());
                    } else if (charSequence.charAt(charSequence.length() - 1) == ' ') {
                        // Example: typing a@b. and then a space empties the field rather than
                        // submitting a@b.
                        emailEdit.setText("");
                    }
                }
            }
        });

        // Picking an expiry stores its label, closes the sheet, updates the expireIn text and
        // immediately resends the settings with closeOnSuccess false, so the screen stays open.
        expirySheet = new ExpirySheet(o -> {
            String expire = (String) o;
            expiry = expire;
            expirySheet.dismiss();
            TextView textView = findViewById(R.id.expireIn);
            textView.setText(expire);
            validateAndShare(false);
        });
        TextView textView = findViewById(R.id.expireIn);
        textView.setOnClickListener(this::onExpireClick);

        // AccessSheet passes CAN_VIEW or CAN_EDIT to SharePermissionListener, which is given this
        // activity.
        accessSheet = new AccessSheet(new SharePermissionListener(this));
        findViewById(R.id.edit_dropdown).setOnClickListener(this::onAccessClick);
        // The close button goes through cancelShare, the same path as Back, so both request
        // removal of an issued share.
        findViewById(R.id.closeBtn).setOnClickListener(v -> cancelShare());

        // The link is requested as soon as the views are wired; shareUid stays null until it
        // succeeds, which createShare and cancelShare both depend on.
        fetchShareLink();

        // R.id.share passes true, the only click handler here that lets a 200 reply close the
        // screen.
        findViewById(R.id.share).setOnClickListener(v -> validateAndShare(true));

    }

    /**
     * Runs three checks in order and stops at the first failure: pending text in emailEdit must
     * become a chip, the recipient count must fit, and the message must fit, before createShare is
     * called.
     */
    public void validateAndShare(boolean isLinkShare) {
        // An invalid or duplicate pending address aborts the share; addEmailChip has already shown
        // the toast and put the text back.
        if (emailEdit.length() > 0) {
            if (!addEmailChip(emailEdit.getText().toString())) return;
        }
        // The child count includes the input field, so up to 50 chips pass: 50 chips give 51
        // children, while 51 chips give 52 and are rejected.
        if (chipGroup.getChildCount() > 51) {
            Toasty.error(this, "Maximum 50 addresses allowed", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a 257-character message sets the field error and moves focus to it instead of
        // sharing; 256 characters pass.
        if (!messageEdit.getText().toString().isEmpty()
                && messageEdit.getText().toString().length() > 256) {
            messageEdit.setError("The max number of characters is 256");
            messageEdit.requestFocus();
            return;
        }
        createShare(isLinkShare);
    }


    /**
     * Returns true only when a new chip was added. Empty text returns false silently; invalid or
     * duplicate text is written back into emailEdit with the cursor at the end and an error toast.
     */
    public final boolean addEmailChip(String text) {
        boolean alreadyAdded = false;
        if (text.length() == 0) {
            return false;
        }
        if (isValidEmail(text)) {
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                if (chipGroup.getChildAt(i) instanceof Chip) {
                    if (((Chip) chipGroup.getChildAt(i)).getText().toString().equalsIgnoreCase(text)) {
                        alreadyAdded = true;
                        break;
                    }
                }
            }
            if (!alreadyAdded) {
                FlexboxLayout layout = chipGroup;
                Chip chip = new Chip(this, null);
                chip.setText(text);
                // The chip itself is neither clickable nor checkable; its close icon is wired
                // below.
                chip.setCloseIconVisible(true);
                chip.setChipIconTintResource(R.color.black_lite);
                chip.setClickable(false);
                chip.setCheckable(false);
                FlexboxLayout.LayoutParams flexboxParams = new FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
                flexboxParams.setMarginEnd(
                                (int) getResources()
                                        .getDimension(R.dimen.padding_4)
                        );
                chip.setLayoutParams(flexboxParams);

                // chips go in front of the input field, which is the last child
                int index = layout.getChildCount() - 1;
                // Example: with only the input field there is 1 child, index 0, and the chip goes
                // in front of it; an empty layout (index -1) simply appends the chip.
                if (index >= 0) {
                    layout.addView(chip, index);
                } else {
                    layout.addView(chip);
                }
                // The listener captures the layout and removes the clicked chip itself, then
                // recomputes the hint.
                chip.setOnCloseIconClickListener(v -> {
                    layout.removeView(v);
                    updateEmailHint();
                });
                updateEmailHint();

                for (int i = 0; i < layout.getChildCount(); i++) {
                    if (layout.getChildAt(i) instanceof Chip) {
                        Log.d("Chips text :: ",
                                ((Chip) layout.getChildAt(i)).getText().toString());
                    }
                }
                // Clearing the field reruns the TextWatcher on empty text, which does nothing.
                emailEdit.setText("");
                if (emailHintPending) {
                    // close the keyboard once a pending address has been added
                    emailHintPending = false;
                    HelperClass.closeKeyboard(emailEdit, this);
                }
                return true;
            } else {
                emailEdit.setText(text);
                emailEdit.setSelection(text.length());
                Toasty.error(this, "Email address already added.", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            emailEdit.setText(text);
            emailEdit.setSelection(text.length());
            Toasty.error(this, "Invalid email", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Subtracts the input field from the child count, so the placeholder appears only when no chip
     * remains. Example: input plus one chip gives 2 - 1 = 1, so the hint is blanked.
     */
    public final void updateEmailHint() {
        emailEdit.setHint((chipGroup.getChildCount() - 1) == 0
                ? "Email Address" : "");
    }

    /**
     * Empty or null text is rejected before matching; Android's Patterns.EMAIL_ADDRESS decides the
     * rest.
     */
    private boolean isValidEmail(String text) {
        boolean valid = false;
        if (!TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            valid = true;
        }
        return valid;
    }

    /**
     * The current expiry is copied into the sheet before showing it, so its view marks the option
     * last chosen.
     */
    public void onExpireClick(View view) {
        expirySheet.selectedExpiry = expiry;
        expirySheet.show(getSupportFragmentManager(), expirySheet.getTag());
    }

    public void onAccessClick(View view) {
        accessSheet.show(getSupportFragmentManager(), accessSheet.getTag());
    }

    /**
     * Bottom sheet listing four expiry labels; tapping one passes that label to expiryListener,
     * and the same strings are what createShare compares when mapping exp_time.
     */
    public static class ExpirySheet extends BottomSheetDialogFragment {
        public DataConsumer<String> expiryListener;
        public static String optionNever = "Never";
        public static String optionOneDay = "1 day";
        public static String optionSevenDays = "7 days";
        public static String optionThirtyDays = "30 days";
        public String selectedExpiry = optionNever;

        /**
         * Used when the framework recreates the fragment; expiryListener is then null and
         * onViewCreated dismisses the sheet.
         */
        public ExpirySheet(){

        }

        public ExpirySheet(DataConsumer<String> expiryListener){
            this.expiryListener = expiryListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.bottom_sheet_single_checked_item,container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Shows the tick beside the option matching selectedExpiry; a value outside the four
         * labels shows no tick. The tick is set before the listener check, and a sheet without a
         * listener dismisses itself instead of wiring clicks.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            int visibleId = R.id.nevertick;
            View never = view.findViewById(R.id.never);
            View oneDay = view.findViewById(R.id.day1);
            View sevenDays = view.findViewById(R.id.day7);
            View thirtyDays = view.findViewById(R.id.day30);
            if(selectedExpiry.equals(optionNever)){
                 visibleId = R.id.nevertick;
                view.findViewById(visibleId).setVisibility(View.VISIBLE);
            }else if(selectedExpiry.equals(optionOneDay)){
                visibleId = R.id.day1tick;
                view.findViewById(visibleId).setVisibility(View.VISIBLE);
            }else if(selectedExpiry.equals(optionSevenDays)){
                visibleId = R.id.day7tick;
                view.findViewById(visibleId).setVisibility(View.VISIBLE);
            }else if(selectedExpiry.equals(optionThirtyDays)){
                visibleId = R.id.day30tick;
                view.findViewById(visibleId).setVisibility(View.VISIBLE);
            }

            if (expiryListener == null) {
                dismiss();
                return;
            }
            never.setOnClickListener(v -> expiryListener.accept(optionNever));
            oneDay.setOnClickListener(v -> expiryListener.accept(optionOneDay));
            sevenDays.setOnClickListener(v -> expiryListener.accept(optionSevenDays));
            thirtyDays.setOnClickListener(v -> expiryListener.accept(optionThirtyDays));
        }
    }

    /**
     * Bottom sheet offering view or edit access; each option passes its constant to
     * accessListener, and a sheet without a listener dismisses itself in onViewCreated.
     */
    public static class AccessSheet extends BottomSheetDialogFragment {
        public DataConsumer<String> accessListener;
        public static String canViewValue = "CAN_VIEW";
        public static String canEditValue = "CAN_EDIT";

        public AccessSheet(){

        }

        public AccessSheet(DataConsumer<String> accessListener){
            this.accessListener = accessListener;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.bottom_sheet_share_link_visibility, container, false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            View canView = view.findViewById(R.id.canview);
            View canEdit = view.findViewById(R.id.canedit);

            if (accessListener == null) {
                dismiss();
                return;
            }
            canEdit.setOnClickListener(v -> accessListener.accept(canEditValue));
            canView.setOnClickListener(v -> accessListener.accept(canViewValue));
        }
    }

    /**
     * Builds the settings map from the screen's current state, shows the loader and sends it with
     * a ShareCallback that carries isLinkShare as closeOnSuccess. shareUid is sent as it stands,
     * so it is null if fetchShareLink has not yet succeeded.
     */
    public final void createShare(boolean isLinkShare) {
        showLoader();
        HashMap<String, Object> map = new HashMap<>();
        int selectedExpiry = 0;

        // Label to code: Never 0, 1 day 1, 7 days 2, 30 days 3; a label matching none stays 0.
        if(expiry.equalsIgnoreCase(ExpirySheet.optionNever)){
            selectedExpiry = 0;
        }else if(expiry.equalsIgnoreCase(ExpirySheet.optionOneDay)){
            selectedExpiry = 1;
        }else if(expiry.equalsIgnoreCase(ExpirySheet.optionSevenDays)){
            selectedExpiry = 2;
        }else if(expiry.equalsIgnoreCase(ExpirySheet.optionThirtyDays)){
            selectedExpiry = 3;
        }
        map.put("exp_time", selectedExpiry);
        String access_type = accessType.equalsIgnoreCase(AccessSheet.canEditValue) ? "write" : "read";
        map.put("access_type", access_type);
        //account email
        map.put("email", session.getUserInfo().email);
        map.put("share_uid", shareUid);
        // The password is sent only when non-empty, passed through HelperClass.encodeBase64 first.
        if (!passwordEdit.getText().toString().isEmpty()){
            String hashedPassword = HelperClass.encodeBase64(passwordEdit.getText().toString());
            map.put("password", hashedPassword);
        }

        // Recipients are the texts of all Chip children in layout order; the input field is
        // skipped by the instanceof check, and no chips give an empty array.
        JsonArray jArray = new JsonArray();
        for (int i = 0; i < chipGroup.getChildCount(); i++) {
            if (chipGroup.getChildAt(i) instanceof Chip) {
                Chip chip = (Chip) chipGroup.getChildAt(i);
                JsonPrimitive jsonObject = new JsonPrimitive(chip.getText().toString());
                jArray.add(jsonObject);
            }
        }
        map.put("email_recipient", jArray);
        map.put("message", messageEdit.getText().toString());
        // Folders are tagged folder; everything else gets a category from the lowercased name's
        // extension, where the first matching branch wins and an unmatched name falls to unknown.
        if (content != null
                && content.fileType != null
                && content.fileType.equalsIgnoreCase("folder"))
            map.put("FType", "folder");
        else {
            String filetypeStr;
            // Example: Report.PDF becomes report.pdf and maps to pdf; archive.zipx misses .zip,
            // since endsWith needs the whole suffix, and lands on compressed in the later list.
            String contentName = content.name.toLowerCase();
            if (contentName.endsWith(".aac")) {
                filetypeStr = "music";
            } else if (contentName.endsWith(".ace")) {
                filetypeStr = "compressed";
            } else if (contentName.endsWith(".ai") || contentName.endsWith(".aut")) {
                filetypeStr = "document";
            } else if (contentName.endsWith(".avi")) {
                filetypeStr = "video";
            } else if (contentName.endsWith(".bin")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".bmp")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".cad") || contentName.endsWith(".cdr")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".css")) {
                filetypeStr = "html";
            } else if (contentName.endsWith(".db") || contentName.endsWith(".dll")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".docx")) {
                filetypeStr = "word";
            } else if (contentName.endsWith(".dwg")) {
                filetypeStr = "dwg";
            } else if (contentName.endsWith(".dwf")) {
                filetypeStr = "dwf";
            } else if (contentName.endsWith(".eps") || contentName.endsWith(".exe") || contentName.endsWith(".flac")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".gif")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".hlp")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".htm") || contentName.endsWith(".html")) {
                filetypeStr = "html";
            } else if (contentName.endsWith(".ini") || contentName.endsWith(".ios") || contentName.endsWith(".java")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".jpg") || contentName.endsWith(".jpeg")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".js")) {
                // Only names ending exactly in .js map here; data.json matches no branch and falls
                // to unknown.
                filetypeStr = "html";
            } else if (contentName.endsWith(".mkv") || contentName.endsWith(".mov")) {
                filetypeStr = "video";
            } else if (contentName.endsWith(".mp3")) {
                filetypeStr = "music";
            } else if (contentName.endsWith(".mp4") || contentName.endsWith(".mpg")) {
                filetypeStr = "video";
            } else if (contentName.endsWith(".pdf")) {
                filetypeStr = "pdf";
            } else if (contentName.endsWith(".php")) {
                filetypeStr = "html";
            } else if (contentName.endsWith(".png")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".ppt")) {
                filetypeStr = "ppt";
            } else if (contentName.endsWith(".ps")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".psd")) {
                filetypeStr = "document";
            } else if (contentName.endsWith(".zip")) {
                filetypeStr = "compressed";
            } else if (contentName.endsWith(".rss")) {
                filetypeStr = "xml";
            } else if (contentName.endsWith(".rtf")) {
                filetypeStr = "word";
            } else if (contentName.endsWith(".svg") || contentName.endsWith(".swf")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".sys")) {
                filetypeStr = "unknown";
            } else if (contentName.endsWith(".tiff")) {
                filetypeStr = "images";
            } else if (contentName.endsWith(".txt")) {
                filetypeStr = "text";
            } else if (contentName.endsWith(".xls") || contentName.endsWith(".xlsx")) {
                filetypeStr = "excel";
            } else if (contentName.endsWith(".vsd") || contentName.endsWith(".pub") || contentName.endsWith(".pptx")
                    || contentName.endsWith(".ott") || contentName.endsWith(".csv") || contentName.endsWith(".ods")
                    || contentName.endsWith(".mpp") || contentName.endsWith(".log") || contentName.endsWith(".dotx")
                    || contentName.endsWith(".dot") || contentName.endsWith(".doc")) {
                filetypeStr = "document";
            } else if (contentName.endsWith(".jfif") || contentName.endsWith(".heic") || contentName.endsWith(".jpe")) {
                filetypeStr = "images";
            } else if ( contentName.endsWith(".3gp") || contentName.endsWith(".asf") || contentName.endsWith(".f4v")
                    || contentName.endsWith(".flv") || contentName.endsWith(".m2ts") || contentName.endsWith(".m2v")
                    || contentName.endsWith(".m4v") || contentName.endsWith(".mjpeg") || contentName.endsWith(".mpeg")
                    || contentName.endsWith(".mts") || contentName.endsWith(".mxf") || contentName.endsWith(".ogv")
                    || contentName.endsWith(".vob") || contentName.endsWith(".webm") || contentName.endsWith(".wmv")
                    || contentName.endsWith(".wtv") ) {
                filetypeStr = "video";
            } else if ( contentName.endsWith(".caf") || contentName.endsWith(".m4a") || contentName.endsWith(".m4r")
                    || contentName.endsWith(".mp2") || contentName.endsWith(".oga") || contentName.endsWith(".ogg")
                    || contentName.endsWith(".wma") || contentName.endsWith(".ra") || contentName.endsWith(".wav") ) {
                filetypeStr = "music";
            } else if ( contentName.endsWith(".rar") || contentName.endsWith(".7z") || contentName.endsWith(".arj")
                    || contentName.endsWith(".bz2") || contentName.endsWith(".cab") || contentName.endsWith(".gz")
                    || contentName.endsWith(".lz") || contentName.endsWith(".tar") || contentName.endsWith(".lzh")
                    || contentName.endsWith(".uue") || contentName.endsWith(".xz") || contentName.endsWith(".zipx") ) {
                filetypeStr = "compressed";
            } else {
                filetypeStr = "unknown";
            }
            map.put("FType", filetypeStr);
        }
        map.put("trans_id", AppInfo.getTransId(this));
        // The request goes through executeRequest with the auth token and the config's usr_token;
        // ShareCallback handles the reply.
        executeRequest(getEsService().updateSharedContentSettings(AppInfo.getAuthToken(this), map, session.getConfigSettings().usr_token),
                new ShareCallback(this, isLinkShare));
    }

    /**
     * Creates the dialog once and reuses it; it is made non-cancellable so Back or outside taps
     * can't close it mid-request, with a transparent window background around the loader.
     */
    public void showLoader() {
        if (loaderDialog == null) {
            loaderDialog = new Dialog(this);
            loaderDialog.setContentView(R.layout.loader_layout);
        }
        loaderDialog.setCancelable(false);
        loaderDialog.findViewById(R.id.loader).setVisibility(View.VISIBLE);
        loaderDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        loaderDialog.show();
    }

    /**
     * Removes the issued share on the server and closes the screen once it is gone. With no
     * shareUid there is nothing to remove, so the screen just finishes.
     */
    public final void cancelShare() {
        if(shareUid == null || shareUid.equalsIgnoreCase("")){
            finish();
        }else{
            showLoader();
            HashMap<String, Object> map = new HashMap<>();
            //account email
            map.put("email", session.getUserInfo().email);
            map.put("sid", shareUid);
            map.put("trans_id",AppInfo.getTransId(this));
            executeRequest(getEsService().removeSharedContent(AppInfo.getAuthToken(this), map, session.getConfigSettings().usr_token), new ApiCallback() {
                @Override
                public void onFinish() {
                    hideLoader();
                }

                @Override
                public void onFailure(Throwable e) {
                    // A 403 re-authenticates and then reruns cancelShare, a 410 closes with a
                    // timeout toast, other HTTP codes show nothing further here, and non-HTTP
                    // errors show a generic toast while the screen stays open.
                    super.onFailure(e);
                    hideLoader();
                    if (e instanceof HttpException) {
                        e.printStackTrace();
                        int code = ((HttpException) e).code();
                        if (code == 403) {
                            new ReauthDialog(ShareScreenActivity.this, false,
                                    new ReauthCallback() {
                                        @Override
                                        public void onResult(boolean success, boolean dismissOnly, RsInfo info) {
                                            if (dismissOnly || !success) {
                                                navigateTo(ShareScreenActivity.this, ComputerListActivity.class);
                                            } else {
                                                cancelShare();
                                            }
                                        }
                                    });

                        } else if (code == HttpURLConnection.HTTP_GONE) {
                            Toasty.error(ShareScreenActivity.this, "Share Creation Timeout...",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toasty.error(ShareScreenActivity.this, "Error: Please try again...",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // A 200 closes the screen after a Share cancelled toast; 105 and 402 go to
                    // showAccountError, and any other code shows the server message and keeps the
                    // screen open.
                    BaseAppResponse baseAppResponse = (BaseAppResponse) o;
                    int respCode = baseAppResponse.resp_code;
                    if(respCode == 105 || respCode == 402) {
                        AppInfo.showAccountError(ShareScreenActivity.this, baseAppResponse.resp_msg);
                    }else if(respCode == 200){
                        Toasty.error(ShareScreenActivity.this, "Share cancelled...",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }else{
                        Toasty.error(ShareScreenActivity.this, baseAppResponse.resp_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Cancels rather than nulls the dialog, so showLoader reuses the same instance; calling it
     * with no loader yet does nothing.
     */
    public void hideLoader() {
        if (loaderDialog != null) {
            loaderDialog.cancel();
        }
    }

    /**
     * Back does not call super: it goes through cancelShare, which decides whether and when the
     * screen finishes.
     */
    @Override
    public void onBackPressed() {
        cancelShare();
    }

    /**
     * Asks the server for a public link to content and stores the returned path and uid. It is
     * also rerun after a successful re-authentication and once after a first timeout, each call
     * adding to linkRetryCount.
     */
    public final void fetchShareLink() {
        linkRetryCount++;
        showLoader();
        HashMap<String, Object> map = new HashMap<>();
        map.put("email", session.getUserInfo().email);
        String contentPath;
        // Example: a file with path /Docs and name a.txt sends /Docs/a.txt; a drive item sends its
        // path alone.
        if (content.fileType.equalsIgnoreCase("drive")) {
            contentPath = content.path;
        }else{
            contentPath = content.path + "/" +content.name;
        }
        map.put("content_path", contentPath);
        map.put("fname", content.name);
        map.put("fsize", content.size);
        map.put("ftype", content.fileType);
        map.put("ag_id", session.getConfigSettings().ag_name);
        map.put("trans_id",AppInfo.getTransId(this));
        executeRequest(getEsService().createSharedContentUrl(AppInfo.getAuthToken(this), map, session.getConfigSettings().usr_token), new ApiCallback() {
            @Override
            public void onFinish() {
                hideLoader();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                e.printStackTrace();
                hideLoader();
                if (e instanceof HttpException) {
                    e.printStackTrace();
                    int code = ((HttpException) e).code();
                    // Re-authentication success reruns fetchShareLink, which raises linkRetryCount
                    // to 2, so a timeout on that run is not retried again.
                    if (code == 403) {
                        new ReauthDialog(ShareScreenActivity.this, false,
                                new ReauthCallback() {
                                    @Override
                                    public void onResult(boolean success, boolean dismissOnly, RsInfo info) {
                                        if (dismissOnly || !success) {
                                            navigateTo(ShareScreenActivity.this, ComputerListActivity.class);
                                        } else {
                                            fetchShareLink();
                                        }
                                    }
                                });
                        return;

                    } else if (code == HttpURLConnection.HTTP_GONE || code == HttpURLConnection.HTTP_GONE) {
                        Toasty.error(ShareScreenActivity.this, "Share Creation Timeout...",
                                Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else if (code == notFoundCode){
                        showUpgradeDialog(ShareScreenActivity.this,"");
                        return;
                    }

                }
                // A timeout or TLS handshake failure on the first attempt is retried once. A
                // second failure closes the screen. Any other failure shows an error and closes
                // the screen; a 403 or 404 above returns before this point.
                if (e instanceof SocketTimeoutException || e instanceof SSLHandshakeException) {
                    if (linkRetryCount == 1) {
                        Toasty.info(ShareScreenActivity.this, getString(R.string.poor_net), Toast.LENGTH_SHORT).show();
                        fetchShareLink();
                    } else {
                        hideLoader();
                        Toasty.error(ShareScreenActivity.this, "This might be your connection problem, Please try again.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }else{
                    Toasty.error(ShareScreenActivity.this, "Unkown Error",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onSuccess(Object o) {
                ShareContentUrl shareContentUrl = (ShareContentUrl) o;
                // 105 or 402 shows the account error, 200 fills the link and shareUid when
                // present, 500 shows the message and closes, a code equal to notFoundCode shows
                // the upgrade dialog, and anything else leaves the screen unchanged.
                int respCode = shareContentUrl.resp_code;
                if (respCode == 105 ||
                        respCode == 402) {
                    AppInfo.showAccountError(ShareScreenActivity.this, shareContentUrl.resp_msg);
                } else if (respCode == 200) {
                    //return URL
                    if (shareContentUrl.content_public_path != null) {
                        linkView.setText(shareContentUrl.content_public_path);
                    }
                    //uid for query and cancel.
                    if (shareContentUrl.uid != null) {
                        // Only a non-null uid replaces shareUid, so a 200 without one leaves it
                        // null and cancelShare then just finishes.
                        shareUid = shareContentUrl.uid;
                    }
                } else if (respCode == 500) {
                    Toasty.error(ShareScreenActivity.this, shareContentUrl.resp_msg,
                            Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    if (respCode == notFoundCode){
                        showUpgradeDialog(ShareScreenActivity.this,shareContentUrl.resp_msg);
                    }
                }
            }
        });
    }
}
