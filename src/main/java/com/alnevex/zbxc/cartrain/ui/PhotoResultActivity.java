/*
 * Shows a freshly taken photo, lets the user turn it in 90-degree steps, and hands back the
 * confirmed image as a Base64 JPEG string. initData loads the file named by "Key_Photo_Path",
 * applies the rotation recorded for that picture and displays it; the two rotate buttons and the
 * confirm action all work on the shared finalShowBitamp. On confirm the encoded text is stored in
 * the static mBase64Str rather than in the result intent, so the caller reads it from there after
 * RESULT_OK.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnevex.nutil.Base64;
import com.alnevex.nutil.DensityUtil;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class PhotoResultActivity extends MybaseActiviy {
    private Button mLeftBtn;
    private Button mRightBtn;
    private ImageView mPhotoView;

    /**
     * Static, so it outlives this activity and keeps the last confirmed encoding until
     * overwritten; only bitmapToBase64 sets it.
     */
    public static String mBase64Str ;

    /* 最后显示的最终图片位图*/
    private Bitmap finalShowBitamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }


    @Override
    protected void initViews() {
        initController();
    }

    @Override
    protected void initData() {
        //获取拍照路径
        String mPhotoPath = getIntent().getStringExtra("Key_Photo_Path");
        Intent intent = new Intent();

        // With no path the page cancels at once; this is the only case where the result intent
        // carries an empty "Key_bitmap_base64_str" extra.
        if (TextUtils.isEmpty(mPhotoPath)){
            intent.putExtra("Key_bitmap_base64_str", "");
            setResult(RESULT_CANCELED,intent);
            finish();
        }else{
            File file=new File(mPhotoPath);
            int levelOfDegree = ImageUtils.readPictureDegree(file.getAbsolutePath());
            // The rotation angle is read from the file first, then the file is decoded with 2000
            // by 2000 passed as the size limits.
            Bitmap bitmapFromFile = ImageUtils.getBitmapFromFile(file, 2000, 2000);

            // If decoding fails the page stays open with a toast and no image, so confirm then
            // finds finalShowBitamp null and returns RESULT_CANCELED.
            if (bitmapFromFile == null){
                Toast.makeText(this, "照片处理失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            //首次按照片记录的角度旋转
            finalShowBitamp = ImageUtils.rotaingImageView(levelOfDegree,bitmapFromFile);
            showPhotoView(finalShowBitamp);
        }

    }

    private void showPhotoView(Bitmap bitamp) {
        if(bitamp==null)
        {
            return ;
        }

        int bitmapH = bitamp.getHeight();
        int bitmapW = bitamp.getWidth();
        ViewGroup.LayoutParams params = mPhotoView.getLayoutParams();
        // Height is fixed at 200dp and width follows the bitmap's aspect ratio: a 1500x2000 bitmap
        // gives ratio 0.75, so a 600 px height yields a 450 px width. After a 90-degree turn the
        // ratio inverts and the view is resized again.
        params.height = DensityUtil.dp2px(this, 200);
        float view_ratio =  bitmapW / (float)bitmapH;
        params.width = (int) (view_ratio * params.height);
        mPhotoView.setLayoutParams(params);
        mPhotoView.setImageBitmap(bitamp);
    }

    private void initController() {

        mPhotoView = (ImageView)findViewById(R.id.iv_photo_result);
        mLeftBtn = (Button)findViewById(R.id.result_btn_left);
        mRightBtn = (Button)findViewById(R.id.result_btn_right);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行左转 图片，旋转-90
                finalShowBitamp = ImageUtils.adjustPhotoRotation(finalShowBitamp,-90);
                showPhotoView(finalShowBitamp);
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //执行右转 图片
                finalShowBitamp = ImageUtils.adjustPhotoRotation(finalShowBitamp,90);
                showPhotoView(finalShowBitamp);
            }
        });
        setRightStr("确认");
        setRightStrClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (finalShowBitamp != null) {
                    bitmapToBase64();
                    // No intent is attached on success; the image travels only through mBase64Str.
                    setResult(RESULT_OK);
                    finish();
                }else{
                    setResult(RESULT_CANCELED);
                    finish();
                }
            };
        });
    }


    /**
     * 将Bitmap转换成base64字符串
     *
     */
    private void bitmapToBase64()
    {
        if(finalShowBitamp == null)
        {
            return ;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG at quality 80 is written to memory; the log below records width, height, pixel
            // byte count, config ordinal and the compressed length.
            finalShowBitamp.compress(Bitmap.CompressFormat.JPEG, 80, baos);

            int w = finalShowBitamp.getWidth();
            int h = finalShowBitamp.getHeight();
            int size = finalShowBitamp.getByteCount();
            int config = finalShowBitamp.getConfig().ordinal();
            byte[] imgbyte = baos.toByteArray();
            Log.e("PhotoResult","w = " + w + ";h = " + h + ";size = " + size+";config = " + config + ",imgbyte = " + imgbyte.length);

            // Base64 text of the compressed JPEG bytes, not of the raw pixels.
            mBase64Str = Base64.encode(imgbyte);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_photo_result;
    }
}
