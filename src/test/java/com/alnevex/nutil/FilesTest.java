package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;

import com.alnevex.nutil.comm.MD5;
import com.alnevex.nutil.control.image.ImageLoadingView;
import com.alnevex.nutil.file.CopyFileListener;
import com.alnevex.nutil.file.CopyFileTask;
import com.alnevex.nutil.file.DownLoadFileListener;
import com.alnevex.nutil.file.DownLoadFileTask;
import com.alnevex.nutil.file.UploadFileTask;
import com.alnevex.nutil.imagecache.GciImageCacheTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.nutil.NutilServer;

/** N2 (image cache and loading view) and N9 (download, upload, copy) against the stand-in host. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private NutilServer server;
    private File hosted;

    @Before
    public void start() throws Exception {
        hosted = tmp.newFolder("hosted");
        server = new NutilServer(hosted, 0, Nutil.APP_ID, Nutil.API_KEY);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void imageIsFetchedCachedAndShownAgainFromTheCache() throws Exception {
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(hosted, "car.png"));
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        String url = server.url("/files/car.png");

        ImageLoadingView first = new ImageLoadingView(screen, null);
        first.setUrlPath(url);
        until(() -> first.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) first.getDrawable()).getBitmap() != null);
        assertEquals(20, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertNotNull(GciImageCacheTable.getInstance(screen).SingleOrDefaultByPrimaryKey(MD5.getMD5(url.getBytes())));

        server.stop();
        ImageLoadingView second = new ImageLoadingView(screen, null);
        second.setUrlPath(url);
        until(() -> second.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) second.getDrawable()).getBitmap() != null);
        assertEquals(10, ((BitmapDrawable) second.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void filesAreDownloadedResumedUploadedAndCopied() throws Exception {
        byte[] pdf = new byte[50000];
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) (i * 7);
        Files.write(new File(hosted, "rules.pdf").toPath(), pdf);
        Nutil.Screen screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
        File dir = tmp.newFolder("mine");
        // Half of it is already here: the rest is asked for by Range.
        byte[] half = new byte[20000];
        System.arraycopy(pdf, 0, half, 0, half.length);
        Files.write(new File(dir, "rules.pdf").toPath(), half);

        AtomicReference<String> done = new AtomicReference<>();
        new DownLoadFileTask(server.url("/files/rules.pdf"), dir.getPath(), "rules.pdf", screen)
                .startDownLoad(new DownLoadFileListener() {
                    @Override
                    public void onFinish(String url, String path, long size, long total) {
                        done.set(path + ":" + size + "/" + total);
                    }
                });
        until(() -> done.get() != null);
        assertEquals(new File(dir, "rules.pdf").getPath() + ":50000/50000", done.get());
        assertArrayEquals(pdf, Files.readAllBytes(new File(dir, "rules.pdf").toPath()));

        AtomicReference<String> answer = new AtomicReference<>();
        UploadFileTask upload = new UploadFileTask(new File(dir, "rules.pdf"), "photo", server.url("/upload"));
        upload.setUploadFileListener(new UploadFileTask.UploadFileListener() {
            public void OnStart() {}
            public void OnUploading(int percent, File file) {}
            public void OnFisish(File fromFile, String result) { answer.set(result); }
            public void OnError(int code, String message) { answer.set("error " + message); }
        });
        upload.start();
        assertEquals("{\"name\":\"photo\",\"size\":50000,\"url\":\"" + server.url("/files/photo") + "\"}", answer.get());
        assertArrayEquals(pdf, Files.readAllBytes(new File(hosted, "photo").toPath()));

        File copy = new File(tmp.getRoot(), "backup/rules.pdf");
        AtomicReference<String> copied = new AtomicReference<>();
        new CopyFileTask(new File(dir, "rules.pdf").getPath(), copy.getPath(), new CopyFileListener() {
            public void onError(int errorno, Exception ex) { copied.set("error"); }
            public void onFinsih(String from, String to) { copied.set(to); }
            public void onStart() {}
        }).start();
        until(() -> copied.get() != null);
        assertEquals(copy.getPath(), copied.get());
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
    }
}
