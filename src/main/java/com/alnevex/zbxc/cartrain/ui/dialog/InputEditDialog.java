/*
 * A bottom-anchored dialog that edits one text value on behalf of a RegristLabelInputLayout. It
 * picks the keyboard from an input-type constant, keeps a "count/limit" label, and cuts typed text
 * at the limit. The confirm button trims and checks the text, then hands it to OnTextSendListener
 * and dismisses. The IME Done or Enter action only dismisses, and does not call the listener. A
 * layout listener compares the visible window height between layouts and dismisses the dialog when
 * that height grows sharply, which is what happens when the keyboard is hidden.
 */
package com.alnevex.zbxc.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.ui.view.RegristLabelInputLayout;

/*
*  Description: 输入框弹出框
*/
public class InputEditDialog extends Dialog {

    /**
     * onCreate casts this to BaseActivity, so the activity passed in must be a BaseActivity.
     */
    private Activity mContext;
    private EditText messageTextView;
    private String mHintStr;
    private ViewGroup rlDlg;

    private TextView tvLabel;
    public String mLabelStr;
    private TextView tvSure;
    private ImageView mDeleteIcon;
    private View fakeView;
    /**
     * Set in onCreate and used by showSoftKeyboard; imm below is a second handle, set in initView,
     * and is the one the confirm and editor-action paths use.
     */
    protected InputMethodManager inputManager;

    private OnTextSendListener mOnTextSendListener;

    /**
     * These constants select the keyboard in resetInputType; a value outside 0–5 leaves the
     * EditText's input type as it was.
     */
    public static final int INPUT_NORMAL_TYPE = 0;
    public static final int INPUT_NAME_TYPE = 1;
    public static final int INPUT_PHONE_TYPE = 2;
    public static final int INPUT_ID_CARD_TYPE = 3;
    public static final int INPUT_NUMBER_TYPE = 4;
    public static final int INPUT_PURE_NUMBER_TYPE = 5;

    public int mInputType = INPUT_NORMAL_TYPE;
    /**
     * Zero means no limit: the counter label is made INVISIBLE and the text watcher returns before
     * truncating.
     */
    public int mLimitTextNum = 0;

    private InputMethodManager imm;
    private RegristLabelInputLayout regristLabelInputLayout;

    private TextView tvNumlimit;
    private final static String TAG = InputEditDialog.class.getSimpleName();

    //上次记录的可见区域高度，用于判断键盘弹出/收起
    private int mLastDiff = 0;

    /**
     * Only stores the values, because the views exist only after onCreate; with
     * cancel-on-touch-outside off, the dialog closes through its own listeners.
     */
    public InputEditDialog(Activity context, String labelStr, String hintStr, int inputType,
                           int limitTextNum, RegristLabelInputLayout regristLabelInputLayout) {
        super(context, R.style.InputDialogFrameWindowStyle);
        this.mContext = context;
        this.mHintStr = hintStr;
        this.mInputType = inputType;
        this.mLimitTextNum = limitTextNum;
        this.mLabelStr = labelStr;
        this.regristLabelInputLayout = regristLabelInputLayout;
        this.setCanceledOnTouchOutside(false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutInflater().inflate(R.layout.float_et_input_message,
                null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;// 新位置X坐标
        lp.y = ((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        // 获取dialog布局的宽
        Display display = window.getWindowManager().getDefaultDisplay();
        // getAttributes hands back the same params object as lp, so this replaces lp's
        // MATCH_PARENT width with the display width in pixels, and setAttributes applies the x, y
        // and height set above as well.
        WindowManager.LayoutParams lp2 = getWindow().getAttributes();
        lp2.width = display.getWidth();
        getWindow().setAttributes(lp2);
        onWindowAttributesChanged(lp);

        // show() calls super.show() before showSoftKeyboard, and the first super.show() runs
        // onCreate, so this is set before it is used.
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }

    /**
     * Rebinds one dialog instance to another field. Before onCreate the views are null, so only
     * the fields change and initView applies them later. Afterwards the EditText is refilled with
     * the field's current content and the cursor is put at its end, or cleared when that content
     * is empty. setText runs the watcher, so refilled text longer than the limit is cut.
     */
    public void setRegristLabelInputLayout(RegristLabelInputLayout regristLabelInputLayout, String labelStr, String hintStr, int inputType,
                                           int limitTextNum){
        this.regristLabelInputLayout = regristLabelInputLayout;
        this.mLabelStr = labelStr;
        this.mHintStr = hintStr;
        this.mInputType = inputType;
        this.mLimitTextNum = limitTextNum;
        resetInputType();
        resetLimitNumStr();;
        if (regristLabelInputLayout!=null&&messageTextView!=null
                && !TextUtils.isEmpty(regristLabelInputLayout.getInputContent())) {
            String content = regristLabelInputLayout.getInputContent();
            messageTextView.setText(content);
            //设置光标
            messageTextView.setSelection(content.length());
        } else if (messageTextView != null) {
            messageTextView.setText("");
        }
    }

    /**
     * 计算字符长度,半角算0.5，全角算1
     */
    private long calculateLength(CharSequence c) {
        // Code units 1–126 add 0.5 and every other unit adds 1, and Math.round rounds half up:
        // "abc" gives 1.5 → 2, and "ab中" gives 0.5+0.5+1 = 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int code = c.charAt(i);
            if (code > 0 && code < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void resetInputType() {
        // With the views not yet created this does nothing; initView calls it again once they
        // exist.
        if (messageTextView != null) {
            if (mInputType == INPUT_NAME_TYPE) {//姓名
                messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (mInputType == INPUT_PHONE_TYPE) {
                messageTextView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (mInputType == INPUT_NUMBER_TYPE) {
                messageTextView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            } else if (mInputType == INPUT_ID_CARD_TYPE) {
                messageTextView.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                // Set after setInputType so the digits-and-X filter takes over key handling,
                // matching the 18-character check in doSureCheck.
                messageTextView.setKeyListener(DigitsKeyListener.getInstance("0123456789X"));
            } else if (mInputType == INPUT_NORMAL_TYPE){
                messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if (mInputType == INPUT_PURE_NUMBER_TYPE){
                messageTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            tvLabel.setText(mLabelStr + "(必填)");
            messageTextView.setHint(mHintStr);
        }

    }

    private void resetLimitNumStr() {
        // The count is String.length() in UTF-16 units, not calculateLength: "你好" with a limit of
        // 10 shows "2/10".
        if(tvNumlimit != null && messageTextView != null){
            tvNumlimit.setVisibility(mLimitTextNum > 0 ? View.VISIBLE : View.INVISIBLE);
            // 当前字数/上限字数
            int currentCount = messageTextView.getText().toString().length();
            String inputStr = currentCount + "/" + mLimitTextNum;
            tvNumlimit.setText(inputStr);
        }

    }

    private void doSureCheck(){
        // Trimmed, so input made only of spaces takes the empty branch.
        String content = messageTextView.getText().toString().trim();
        if(!TextUtils.isEmpty(content)) {

            if(mInputType == INPUT_PHONE_TYPE) {
            }else if(mInputType == INPUT_ID_CARD_TYPE) {
                // An ID number must be exactly 18 characters; returning here skips the clearing
                // below, so the user can correct the text.
                if(content.length() != 18){
                    Toast.makeText(mContext, "请输入正确身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if(mOnTextSendListener != null){
                mOnTextSendListener.onTextSure(content);
            }
            imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
            messageTextView.setText("");
            dismiss();
        }else{
            Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_SHORT).show();
        }
        // This runs after both branches, so an empty or whitespace-only entry is also cleared
        // after its toast.
        messageTextView.setText(null);
    }

    private void initView(){
        fakeView = findViewById(R.id.fakeView);
        tvLabel = (TextView) findViewById(R.id.tvLabel);
        tvSure = (TextView) findViewById(R.id.tvSure);
        mDeleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        messageTextView = (EditText) findViewById(R.id.et_input_message);
        tvNumlimit = (TextView) findViewById(R.id.tvNumlimit);

        //初始化输入类型
        resetInputType();
        //设置当前字数。
        resetLimitNumStr();

        // 监听文字框
        messageTextView.addTextChangedListener(myTextWatcher);

        if (regristLabelInputLayout!=null) {
            messageTextView.setText(regristLabelInputLayout.getInputContent());
        }
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageTextView.setText("");
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSureCheck();
            }
        });

        messageTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Send closes the dialog without any check or listener call; returning false lets
                // the action go on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                    return false;
                }
                // Done, or an Enter key-down from a hardware key, dismisses only non-empty text,
                // and the listener is not called; returning true consumes the action either way.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (messageTextView.getText().length() > 0) {
                        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                        dismiss();
                    } else {
                        Toast.makeText(mContext, "输入内容不能为空", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return false;
            }
        });
        messageTextView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false passes every key on to the EditText's normal handling.
                return false;
            }
        });


        rlDlg = (ViewGroup)findViewById(R.id.rl_outside_view);
        // Cancel-on-touch-outside is off, so a tap on this outer container is the way a touch
        // closes the dialog.
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.rl_inputdlg_view)
                    return;

                dismiss();
            }
        });
        final LinearLayout actRootView = (LinearLayout)findViewById(R.id.rl_inputdlg_view);
        actRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //计算出可见屏幕的高度
                Rect rect = new Rect();
                getWindow().getDecorView().getRootView().getWindowVisibleDisplayFrame(rect);
                // The height of the visible frame, not a difference; the keyboard shrinks it while
                // it is up.
                int diff = rect.height();
                System.out.println("" + diff);

                // Zero means no baseline yet, which happens on the first layout after show and
                // again after dismiss resets it; that layout only records the height.
                if(mLastDiff == 0) {
                    mLastDiff = diff;
                    return;
                }

                if(mLastDiff == diff)
                    return;

                // For example, a baseline of 1800 px falling to 1000 when the keyboard opens is an
                // 800 px shrink, so 1000 becomes the new baseline.
                if(mLastDiff - diff > 200) {  //超过200才会弹出
                    mLastDiff = diff;
                    return;
                }


                //有变化
                if((diff - mLastDiff)> 200) {
                    mLastDiff = diff;

                    InputEditDialog.this.dismiss();

                }
            }
        });
    }



    public void focusNotAle(Window window) {
        // FLAG_NOT_FOCUSABLE stops the given window from taking input focus, so the keyboard
        // cannot type into it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    @Override
    public void dismiss() {
        // Cleared so the next show records a fresh baseline height before the layout listener can
        // dismiss again.
        mLastDiff = 0;
        // Hidden before super.dismiss, while the EditText is still attached and has a window
        // token.
        hideKeyBoard();
        super.dismiss();
    }

    public void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void show() {
        // super.show() must come first so that onCreate has created messageTextView and
        // inputManager.
        super.show();
        showSoftKeyboard(messageTextView);
    }

    //弹出键盘
    private void showSoftKeyboard(final EditText editText) {
        if (editText == null) return;

        // The field needs focus before showSoftInput will direct the keyboard to it.
        editText.requestFocus();
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener){
        this.mOnTextSendListener = onTextSendListener;
    }

    /**
     * Called only from doSureCheck, with the trimmed, checked text.
     */
    public interface OnTextSendListener{
        void onTextSure(String content);
    }

    private TextWatcher myTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int editStart = messageTextView.getSelectionStart();
            int editEnd = messageTextView.getSelectionEnd();
            // With no limit the watcher stops here, so the delete icon and counter are not updated
            // while typing.
            if (mLimitTextNum == 0) {
                return;
            }
            mDeleteIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);

            // For example, with a limit of 5, pasting "abcdefg" sets "abcde", puts the cursor at
            // 5, and shows the toast. That setText runs this watcher again at length 5, which
            // takes the else branch and shows "5/5".
            if (s.length() > mLimitTextNum) {
                messageTextView.setText(s.toString().subSequence(0, mLimitTextNum));
                messageTextView
                        .setSelection(mLimitTextNum);
                Toast.makeText(mContext, "输入字数已达上限", Toast.LENGTH_SHORT).show();
            } else {
                resetLimitNumStr();;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
