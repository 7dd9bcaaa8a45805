/*
 * Displays one image, given as the "path" extra, either from the network through Glide or from a
 * local file. onCreate stores the path before inflating the layout, initViews finds the PhotoView
 * and initData picks the source and loads it; a missing or empty path shows a load-failed toast
 * and closes the page.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnevex.nutil.dialog.GciDialogManager;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.alnevex.zbxc.cartrain.ui.view.PhotoView.PhotoView;

import java.io.File;

public class PhotoShowActivity extends MybaseActiviy {
    private String path;
    private PhotoView photoView;

    @Override
    protected void initViews() {

        photoView = (PhotoView) GetControl(R.id.imageView);
    }

    @Override
    protected void initData() {

        if(path == null){

            GciDialogManager.getInstance().showTextToast("加载失败", PhotoShowActivity.this);
            PhotoShowActivity.this.finish();
        }

        if(TextUtils.isEmpty(path)){
            GciDialogManager.getInstance().showTextToast("加载失败", PhotoShowActivity.this);
            PhotoShowActivity.this.finish();
        } else {

            if (path.length() >= 8 && path.substring(0, 8).contains("http")) {
                Glide.with(this).load(path).apply(new RequestOptions().placeholder(R.color.back)).into(photoView);
            } else {

                File ImgFile= new File(path);
                // A local path that does not exist leaves the view empty with no message.
                if (ImgFile.exists()){
                    Bitmap imgBitmap = BitmapFactory.decodeFile(path);
                    photoView.setImageBitmap(imgBitmap);
                }

            }

            setTitle("查看图片");

            photoView.enable();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {

            GciDialogManager.getInstance().showTextToast("加载失败", PhotoShowActivity.this);
            PhotoShowActivity.this.finish();
        }else{

            // The launching intent is expected to carry extras holding a "path" string.
            path = getIntent().getExtras().getString("path");
        }
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_photoshow;
    }
}
