/*
 * A modal dialog that shows the privacy tip text and turns two key phrases in it into blue, 19dp,
 * clickable links. The first phrase calls onUserclick and the second calls onYsclick. The exit
 * button dismisses, calls onCancleclick, and finishes every activity through GciActivityManager.
 * The enter button dismisses and calls onComfrimclick. A Builder collects the context, listeners
 * and optional theme, and chooses the constructor.
 */
package com.alnevex.zbxc.cartrain.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevex.nutil.activity.GciActivityManager;
import com.alnevex.zbxc.cartrain.R;

public class PrivacyDialog extends Dialog{
    private Context context;
    private View view;
    private onYsclicklisiner linkListener;
    /**
     * Both buttons call this after dismiss without a null check, so it must be passed to
     * addViewOnclick.
     */
    private onButtonclicklisiner buttonListener;
    /**
     * Uses the default dialog theme; build() picks this constructor when no style was set.
     */
    public PrivacyDialog(Builder builder) {
        super(builder.context);
        context = builder.context;
        view = builder.view;
        linkListener = builder.linkListener;
        buttonListener = builder.buttonListener;
    }

    /**
     * Passes the Builder's style to the Dialog theme constructor.
     */
    protected PrivacyDialog(Builder builder, int style) {
        super(builder.context, style);
        context = builder.context;
        view = builder.view;
        linkListener = builder.linkListener;
        buttonListener = builder.buttonListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        TextView btn_exit = findViewById(R.id.btn_exit);
        TextView btn_enter = findViewById(R.id.btn_enter);
        // Neither Back nor an outside tap closes the dialog, so the two buttons are the only way
        // out.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        String longString = context.getResources().getString(R.string.privacy_tips);
        String key1 = context.getResources().getString(R.string.privacy_tips_key1);
        String key2 = context.getResources().getString(R.string.privacy_tips_key2);
        // Only the first occurrence of each key is styled. A key missing from the text gives -1,
        // and setSpan then throws IndexOutOfBoundsException.
        int key1Index =longString.indexOf(key1);
        int key2Index =longString.indexOf(key2);

        SpannableString privacy_tips = new SpannableString(longString);
        privacy_tips.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), key1Index,key1Index+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        privacy_tips.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue)), key2Index,key2Index+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 19 density-independent pixels rather than raw pixels.
        privacy_tips.setSpan(new AbsoluteSizeSpan(19,true), key1Index,key1Index+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        privacy_tips.setSpan(new AbsoluteSizeSpan(19,true), key2Index,key2Index+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan1 = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                // linkListener must be supplied through addViewOnclick. The first key calls
                // onUserclick and the second calls onYsclick.
                linkListener.onUserclick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span adds neither underline nor the default link
                // color, and the blue ForegroundColorSpan shows instead.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                linkListener.onYsclick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        privacy_tips.setSpan(clickableSpan1,key1Index,key1Index+key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        privacy_tips.setSpan(clickableSpan2,key2Index,key2Index+key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tv_privacy_tips.setHighlightColor(Color.TRANSPARENT);//选中后的背景颜色  设置为透明色，否则点击后会有背景颜色显示

        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans.
        tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());

        tv_privacy_tips.setText(privacy_tips);


        // The context must be an Activity for this cast. The width is 80% of the display, for
        // example 1080 px → 864.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        this.getWindow().setAttributes(lp);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                buttonListener.onCancleclick();
                // Passing null finishes all tracked activities, so declining the privacy terms
                // closes the app's screens.
                GciActivityManager.getInstance().finishAll(null);
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                buttonListener.onComfrimclick();
            }
        });
    }

    public interface onYsclicklisiner{
        void onUserclick();
        void onYsclick();
    }

    public interface onButtonclicklisiner{
        void onCancleclick();
        void onComfrimclick();
    }

    public static final class Builder{
        private View view;
        private Context context;
        /**
         * -1 means no style was set, and build() then uses the default-theme constructor.
         */
        private int resStyle = -1;
        private onYsclicklisiner linkListener;
        private onButtonclicklisiner buttonListener;
        public Builder(Context context){
            this.context = context;
        }

        /**
         * 设置布局
         * @param layoutResID 布局
         */
        public Builder view(int layoutResID){
            // Inflated with no parent, so root layout params from the XML are not applied.
            view = LayoutInflater.from(context).inflate(layoutResID,null);
            return this;
        }

        /**
         * 设置style
         */
        public Builder style(int resStyle){
            this.resStyle = resStyle;
            return this;
        }

        public Builder addViewOnclick(onYsclicklisiner linkListener,onButtonclicklisiner buttonListener){
            this.linkListener = linkListener;
            this.buttonListener = buttonListener;
            return this;
        }

        /**
         * Each call creates a new dialog from the Builder's current fields.
         */
        public PrivacyDialog build(){
            PrivacyDialog privacyDialog = null;
            if (resStyle != -1){
                privacyDialog = new PrivacyDialog(this,resStyle);
            }else {
                privacyDialog = new PrivacyDialog(this);
            }
            return privacyDialog;
        }
    }

}
