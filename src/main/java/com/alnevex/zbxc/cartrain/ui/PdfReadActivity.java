/*
 * Shows a PDF given by URL and keeps a copy on external storage, named after the order id, so a
 * later visit opens the stored file without downloading. initViews reads the URL and file name
 * from the intent and makes the folder. It then either shows the stored file or starts download.
 * After a complete download, the file is renamed with a .pdf suffix and handed to showPdf.
 * Download callbacks switch to the UI thread before showing toasts or the document.
 */
package com.alnevex.zbxc.cartrain.ui;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.alnevex.nutil.file.DownLoadFileListener;
import com.alnevex.nutil.file.DownLoadFileTask;
import com.alnevex.zbxc.cartrain.R;
import com.alnevex.zbxc.cartrain.base.MybaseActiviy;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;

public class PdfReadActivity extends MybaseActiviy {
    PDFView pdfView;
    private String mPdfURL;
    private String mFileName;
    public static final String KEY_PDF_URL = "key_pdf_url";
    public static final String KEY_ORDER_ID = "key_order_id";
    /**
     * Folder shared by every stored PDF; the file for an order is looked up as its order id plus
     * ".pdf" inside it.
     */
    public final static String PDF_FILE_SAVEPATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/zbxc/pdf/";
    DownLoadFileTask downLoadFileTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
    }

    @Override
    protected int getActivityLayoutId() {
        return R.layout.activity_pdf_look;
    }

    @Override
    protected void initViews() {
        // All loading happens here; initData is empty.
        if (getIntent() != null) {
            mPdfURL = getIntent().getStringExtra(KEY_PDF_URL);
            mFileName = getIntent().getStringExtra(KEY_ORDER_ID);
        } else {
            this.finish();
            return;
        }

        setTitle("学费存管");

        pdfView = (PDFView) findViewById(R.id.pdfView);

        // The folder is created before the stored-file check and before the download, which writes
        // into it.
        File path = new File(PDF_FILE_SAVEPATH);
        if (!path.exists())
            path.mkdirs();

        // A file already at this path is shown as it is, with no download.
        final File pdfFile = new File(PDF_FILE_SAVEPATH + "/" + mFileName + ".pdf");
        if (pdfFile.exists()) {
            showPdf(pdfFile);
        } else {
            download();
        }
    }

    /**
     * Downloads mPdfURL into PDF_FILE_SAVEPATH under mFileName; the progress and start callbacks
     * do nothing.
     */
    private void download() {
        downLoadFileTask = new DownLoadFileTask(mPdfURL, PDF_FILE_SAVEPATH, mFileName, this);
        downLoadFileTask.startDownLoad(new DownLoadFileListener() {
            @Override
            public void onDownPercentChange(int percentage) {

            }

            @Override
            public void onError(String errorUrl, String errorMsg) {
                // The task's error text is shown as a toast on the UI thread. Nothing is retried,
                // and the view stays empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PdfReadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFinish(String downloadUrl, String saveFile, long downloadSize, long originFileSize) {
                // Shown on the UI thread, as onError's toast is.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the downloaded size differs from the original size the task reports,
                        // a toast is shown and nothing is renamed or displayed.
                        if (downloadSize != originFileSize) {
                            Toast.makeText(PdfReadActivity.this, "下载异常", Toast.LENGTH_SHORT).show();
                        } else {
                            File file = new File(saveFile);
                            File pdfFile = new File(saveFile + ".pdf");
                            // The saved file is renamed to its own path plus ".pdf" and that file
                            // is shown. The rename result is not checked, and showPdf renders
                            // nothing if the renamed file does not exist.
                            file.renameTo(pdfFile);
                            showPdf(pdfFile);
                        }
                    }
                });
            }

            @Override
            public void onStartDown(String downloadUrl, String saveFile) {

            }
        });
    }

    /**
     * Renders an existing file with vertical scrolling and double-tap, starting at page 0, with
     * pages fitted to the view's width. A null or missing file is ignored. Toasts report when
     * loading finishes or fails.
     */
    private void showPdf(File file) {
        if (file != null && file.exists()) {
            pdfView.fromFile(file)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            Toast.makeText(PdfReadActivity.this, "加载完成", Toast.LENGTH_SHORT).show();
                        }
                    })  // called after document is loaded and starts to be rendered
                    .onError(new OnErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            Toast.makeText(PdfReadActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .spacing(0) // in dp
                    .autoSpacing(false) // add dynamic spacing to fit each page on its own on the screen
                    .pageFitPolicy(FitPolicy.WIDTH) // mode to fit pages in the view
                    .fitEachPage(false) // fit each page to the view, else smaller pages are scaled relative to largest page.
                    .pageSnap(false) // snap pages to screen boundaries
                    .pageFling(false) // make a fling change only a single page like ViewPager
                    .nightMode(false) // toggle night mode
                    .load();
        }
    }

    /**
     * Nothing to do here; the intent is read and the document loaded in initViews.
     */
    @Override
    protected void initData() {

    }
}
