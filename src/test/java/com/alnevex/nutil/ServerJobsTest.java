/*
 * Runs the library's network jobs against a NutilServer that serves the files written to a
 * temporary folder, and against small com.sun HttpServer hosts that fix a status, a body or a
 * delay the NutilServer does not give. The jobs covered are image loading and caching, download
 * with resume, upload and copy, version updates that end in an install intent, and signed JSON
 * calls. start() builds a fresh folder, host and activity for each test, and stop() shuts the host
 * afterwards. Background results are awaited with Nutil.until, which polls a condition, so each
 * assertion runs only after the job has answered.
 */
package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import com.alnevex.nutil.comm.MD5;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.control.image.ImageLoadingOption;
import com.alnevex.nutil.control.image.ImageLoadingView;
import com.alnevex.nutil.file.CopyFileListener;
import com.alnevex.nutil.file.CopyFileTask;
import com.alnevex.nutil.file.DownLoadFileListener;
import com.alnevex.nutil.file.DownLoadFileTask;
import com.alnevex.nutil.file.UploadFileTask;
import com.alnevex.nutil.http.app.HttpBaseCallBack;
import com.alnevex.nutil.http.app.ServerException;
import com.alnevex.nutil.imagecache.GciImageCacheManager;
import com.alnevex.nutil.imagecache.GciImageCacheTable;
import com.alnevex.nutil.imagecache.OnImageCacheCallBack;
import com.alnevex.nutil.version.AuthCheckVersion;
import com.alnevex.nutil.version.GciVersionManager;
import com.alnevex.nutil.version.GciVersionModel;
import com.alnevex.nutil.version.OnVersionUpdateListener;
import com.alnevex.nutil.version.VersionUpdateService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.nutil.NutilServer;

/** The jobs that talk to the stand-in host: N2 images, N7 updates, N9 files, N10 signed HTTP. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * TemporaryFolder gives each test its own root and deletes it afterwards; hosted and every
     * other folder below are created under it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Recreated for every test on a free port (0 in start), so each URL must be built with
     * server.url rather than a fixed address.
     */
    private NutilServer server;
    private File hosted;
    /**
     * A started activity that serves as the Context for views, dialogs and jobs, and as the parent
     * of the dialogs that ScreensTest.press answers.
     */
    private Nutil.Screen screen;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Every file written into this folder can be fetched from the host under /files/ plus its
        // name.
        hosted = tmp.newFolder("hosted");
        // The host gets the same APP_ID and API_KEY the tests sign with, so a request signed with
        // any other key is refused (see signedRequestIsAnsweredAndAWrongSignRefused).
        server = new NutilServer(hosted, 0, Nutil.APP_ID, Nutil.API_KEY);
        // setup() takes the activity through create, start and resume, so it can show views and
        // dialogs.
        screen = Robolectric.buildActivity(Nutil.Screen.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Polled by until: true once the view's drawable is a BitmapDrawable that holds a bitmap, that
     * is, once a downloaded or cached image has been set.
     */
    static boolean shown(ImageLoadingView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    @Test
    public void imageIsFetchedCachedAndShownAgainFromTheCache() throws Exception {
        // A blank 20x10 PNG; because width and height differ, the later checks (width 20, height
        // 10) show that the decoded image is this file.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(hosted, "car.png"));
        String url = server.url("/files/car.png");
        ImageLoadingView first = new ImageLoadingView(screen, null);
        first.setUrlPath(url);
        until(() -> shown(first));
        assertEquals(20, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        // The cache row is keyed by the MD5 of the URL's bytes; a row found here shows that the
        // first load stored the image.
        assertNotNull(GciImageCacheTable.getInstance(screen).SingleOrDefaultByPrimaryKey(MD5.getMD5(url.getBytes())));

        // With the host stopped, the second view can only get its image from the cache, so a shown
        // bitmap 10 pixels high proves the cache path works.
        server.stop();
        ImageLoadingView second = new ImageLoadingView(screen, null);
        second.setUrlPath(url);
        until(() -> shown(second));
        assertEquals(10, ((BitmapDrawable) second.getDrawable()).getBitmap().getHeight());
    }

    /** A caller of the image cache that notes what it gets: "name width", "name small width", "name error". */
    static OnImageCacheCallBack caller(List<String> got, String name) {
        // Each callback appends one entry in the order the calls arrive, so a test can compare the
        // list's string form.
        return new OnImageCacheCallBack() {
            public void onGetBitMap(Bitmap map, String url) { got.add(name + " " + map.getWidth()); }
            public void onGetSmallBitMap(float zoom, Bitmap map) { got.add(name + " small " + map.getWidth()); }
            public void onError(String url, String error) { got.add(name + " error"); }
        };
    }

    /**
     * NATIVE graphics mode makes Robolectric decode and scale bitmaps for real, so the widths 20
     * and 10 checked below are real pixel sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCacheAnswersEveryCallerOfAUrl() throws Exception {
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(hosted, "bus.png"));
        // Three bytes that the host serves but that cannot be decoded as an image.
        Files.write(new File(hosted, "bad.png").toPath(), new byte[]{1, 2, 3});
        GciImageCacheManager images = GciImageCacheManager.getInstance(screen);
        List<String> got = new CopyOnWriteArrayList<>();
        // One download serves both callers, each with its own small copy or none.
        images.addGetImageCacheTask(server.url("/files/bus.png"), false, 1f, caller(got, "a"));
        // Caller b asks for a small copy at zoom 0.5: 20 * 0.5 = 10, which is why "b small 10" is
        // expected while a gets only its full 20-pixel bitmap.
        images.addGetImageCacheTask(server.url("/files/bus.png"), true, 0.5f, caller(got, "b"));
        // Three answers are awaited: the full bitmap for a, the full bitmap for b, and b's scaled
        // copy.
        until(() -> got.size() == 3);
        assertEquals("[a 20, b 20, b small 10]", got.toString());

        // Missing, not an image, no address: every caller hears of it, the second of "bad" from the disk.
        got.clear();
        // c and d ask for the same missing file, so a single failing request must still report an
        // error to both callers.
        images.addGetImageCacheTask(server.url("/files/none.png"), caller(got, "c"));
        images.addGetImageCacheTask(server.url("/files/none.png"), caller(got, "d"));
        images.addGetImageCacheTask(server.url("/files/bad.png"), caller(got, "e"));
        // "bus" has no scheme or host, so it cannot be fetched at all and must fail without
        // reaching the host.
        images.addGetImageCacheTask("bus", caller(got, "f"));
        until(() -> got.size() == 4);
        // g is added only after the first four errors have arrived, so its request for bad.png
        // cannot join e's download.
        images.addGetImageCacheTask(server.url("/files/bad.png"), caller(got, "g"));
        until(() -> got.size() == 5);
        // Answers for different URLs arrive in no fixed order, so the list is sorted before it is
        // compared.
        List<String> sorted = new ArrayList<>(got);
        Collections.sort(sorted);
        assertEquals("[c error, d error, e error, f error, g error]", sorted.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadingViewDrawsItsRingAndOutlivesAFailedDownload() throws Exception {
        // A host that holds the GET until the ring has been drawn, then has no such file.
        CountDownLatch asked = new CountDownLatch(1), go = new CountDownLatch(1);
        // Port 0 lets the system choose a free port; the URL below reads it back from
        // getAddress().
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // Only GET is held. Any other method is answered 200 at once, so only the image fetch
            // waits on the latch.
            boolean get = ex.getRequestMethod().equals("GET");
            if (get) {
                asked.countDown();
                // An interrupt is ignored and the handler goes on; the finally block below always
                // releases go, so the handler cannot stay parked after the test.
                try { go.await(); } catch (InterruptedException e) { }
            }
            // A length of -1 sends headers with no body. The 404 makes the held GET end as a
            // failed download once go is released.
            ex.sendResponseHeaders(get ? 404 : 200, -1);
            ex.close();
        });
        slow.start();
        try {
            ImageLoadingView view = new ImageLoadingView(screen, new ImageLoadingOption(), null);
            view.setCircle(true);
            view.setUrlPath("http://127.0.0.1:" + slow.getAddress().getPort() + "/head.png");
            // Waits until the GET is parked on the host, so the view is still loading when it is
            // drawn.
            until(() -> asked.getCount() == 0);
            // Draws the circle-shaped view on an 80x80 canvas while its download is still pending,
            // which runs its loading-ring drawing.
            view.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
            go.countDown();
            // The failure toast, with exactly this text, is the sign that the download has ended;
            // shown() then being false means no bitmap was set.
            until(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(shown(view));
        } finally {
            go.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void filesAreDownloadedResumedUploadedAndCopied() throws Exception {
        // Bytes follow i*7 wrapped to a byte, so data at a wrong offset would not match; for
        // example index 20000 holds (byte)140000 = 224, read back as -32.
        byte[] pdf = new byte[50000];
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) (i * 7);
        Files.write(new File(hosted, "rules.pdf").toPath(), pdf);
        File mine = new File(tmp.newFolder("mine"), "rules.pdf");
        // Half of it is here already: the rest is asked for by Range.
        Files.write(mine.toPath(), java.util.Arrays.copyOf(pdf, 20000));
        // Reused by all three jobs: first for the download report, then the upload reply, then the
        // copy target.
        AtomicReference<String> done = new AtomicReference<>();
        new DownLoadFileTask(server.url("/files/rules.pdf"), mine.getParent(), "rules.pdf", screen)
                .startDownLoad(new DownLoadFileListener() {
                    @Override
                    public void onFinish(String url, String path, long size, long total) {
                        // The report reads path:size/total; 50000/50000 shows that size counts the
                        // 20000 bytes already on disk as well as the 30000 fetched.
                        done.set(path + ":" + size + "/" + total);
                    }
                });
        until(() -> done.get() != null);
        assertEquals(mine.getPath() + ":50000/50000", done.get());
        // An exact match means the fetched bytes were appended at offset 20000, not written over
        // the start of the file.
        assertArrayEquals(pdf, Files.readAllBytes(mine.toPath()));

        // Sends the downloaded file under the name "photo"; the host saves it as hosted/photo and
        // replies with JSON.
        UploadFileTask upload = new UploadFileTask(mine, "photo", server.url("/upload"));
        upload.setUploadFileListener(new UploadFileTask.UploadFileListener() {
            public void OnStart() {}
            public void OnUploading(int percent, File file) {}
            public void OnFisish(File fromFile, String result) { done.set(result); }
            public void OnError(int code, String message) { done.set("error " + message); }
        });
        // The reply is checked straight after start() with no waiting, so this test relies on
        // OnFisish having run before start() returns.
        upload.start();
        // The host's reply gives the stored name, the byte count and the URL where the upload can
        // now be fetched.
        assertEquals("{\"name\":\"photo\",\"size\":50000,\"url\":\"" + server.url("/files/photo") + "\"}", done.get());
        assertArrayEquals(pdf, Files.readAllBytes(new File(hosted, "photo").toPath()));

        // The backup folder is never created by the test, so the passing checks show the copy
        // makes any missing parent folder.
        File copy = new File(tmp.getRoot(), "backup/rules.pdf");
        // Cleared because it still holds the upload reply, and the wait below is for a non-null
        // value.
        done.set(null);
        new CopyFileTask(mine.getPath(), copy.getPath(), new CopyFileListener() {
            public void onError(int errorno, Exception ex) { done.set("error"); }
            public void onFinsih(String from, String to) { done.set(to); }
            public void onStart() {}
        }).start();
        until(() -> done.get() != null);
        assertEquals(copy.getPath(), done.get());
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void downloadIsWholeWhenRangeIsIgnoredAndStartsAgainAndAMissingUploadReportsAnError() throws Exception {
        byte[] pdf = new byte[30000];
        // Bytes follow the index wrapped to a byte (0..255, then again), so a misplaced block
        // would change the content.
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) i;
        // A host that answers every GET with the whole file (200), whatever Range asks for.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", ex -> {
            // HEAD gets the length header and no body (-1); GET always gets 200 with all 30000
            // bytes and never a partial 206, whatever Range asks for.
            boolean head = "HEAD".equals(ex.getRequestMethod());
            if (head) ex.getResponseHeaders().set("Content-Length", "" + pdf.length);
            ex.sendResponseHeaders(200, head ? -1 : pdf.length);
            if (!head) ex.getResponseBody().write(pdf);
            ex.close();
        });
        plain.start();
        File mine = new File(tmp.newFolder("part"), "rules.pdf");
        // 10000 bytes are already on disk. Had the task appended the whole 200 body, the file
        // would hold 40000 bytes and the compare below would fail.
        Files.write(mine.toPath(), java.util.Arrays.copyOf(pdf, 10000));
        // Synchronized because the listener adds entries while the test thread reads the size in
        // its polling loop.
        List<String> done = Collections.synchronizedList(new ArrayList<>());
        DownLoadFileTask task = new DownLoadFileTask("http://127.0.0.1:" + plain.getAddress().getPort() + "/rules.pdf",
                mine.getParent(), "rules.pdf", screen);
        DownLoadFileListener listener = new DownLoadFileListener() {
            @Override
            public void onFinish(String url, String path, long size, long total) { done.add(size + "/" + total); }
        };
        task.startDownLoad(listener);
        until(() -> done.size() == 1);
        assertArrayEquals(pdf, Files.readAllBytes(mine.toPath()));
        // The same task asked again (ignored only while its first run is still ending).
        until(() -> {
            // Every poll calls startDownLoad again until a second finish arrives; the file is
            // already whole, and the second report is also 30000/30000.
            if (done.size() == 1) task.startDownLoad(listener);
            return done.size() == 2;
        });
        // The plain host is stopped here because the upload below goes to the NutilServer.
        plain.stop(0);

        // gone.pdf is never written, so the upload has no file to send and must end in OnError.
        UploadFileTask upload = new UploadFileTask(new File(mine.getParent(), "gone.pdf"), "photo", server.url("/upload"));
        upload.setUploadFileListener(new UploadFileTask.UploadFileListener() {
            public void OnStart() {}
            public void OnUploading(int percent, File file) {}
            public void OnFisish(File fromFile, String result) { done.add(result); }
            public void OnError(int code, String message) { done.add("error"); }
        });
        // As with the earlier upload, the error is expected to be recorded before start() returns,
        // because the list is checked with no wait.
        upload.start();
        // Order matters: the two download reports come first, then the upload error.
        assertEquals("[30000/30000, 30000/30000, error]", done.toString());
    }

    /** The package version 1.1 that the stand-in host serves. */
    private byte[] hostApk() throws Exception {
        // 30000 bytes with only the first byte set; the content matters only so that installed()
        // can compare it byte for byte.
        byte[] apk = new byte[30000];
        apk[0] = 'P';
        // The name matches the file given to server.publish, so the published version's FilePath
        // points at this package.
        Files.write(new File(hosted, "cartrain-1.1.apk").toPath(), apk);
        return apk;
    }

    private byte[] installed() throws Exception {
        // Takes (not peeks) the next started activity, checks that it is a package-install intent,
        // and reads the file its data URI points to, so the bytes show which file was handed over
        // for install.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        return Files.readAllBytes(new File(install.getData().getPath()).toPath());
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // External storage is reported mounted here, the opposite of
        // updateWithoutSdCardInstallsWhatItDownloadedAndKeepsOtherFiles.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = hostApk();
        // Publishes version 1.1 with the package's name; the last argument is the update text the
        // model carries as VersionIntroduction.
        server.publish("1.1", "cartrain", "cartrain-1.1.apk", "科目二*预约修复");
        Nutil.Request ask = new Nutil.Request(null, Nutil.API_KEY);
        // The request is signed with the activity as Context and API_KEY, which the host accepts.
        ask.sign(screen);
        // A synchronous call against the host's root URL; Data holds the parsed GciVersionModel.
        GciVersionModel latest = new Nutil.Api(server.url("")).httpWebData("GetVersion", ask, GciVersionModel.class).Data;
        assertEquals(server.url("/files/cartrain-1.1.apk"), latest.FilePath);

        // GciVersionManager: confirm, download (DownLoadFileTask), install.
        assertTrue(GciVersionManager.getInstance().checkNewVersionDefault(screen, latest));
        ScreensTest.press(AlertDialog.BUTTON_POSITIVE);
        // Only peeks at the intent, so installed() can still take it and read the file it names.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertArrayEquals(apk, installed());

        // AuthCheckVersion: confirm, download in VersionUpdateService (bound for its progress), install.
        ServiceController<VersionUpdateService> service = Robolectric.buildService(VersionUpdateService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VersionUpdateService.class),
                service.get().onBind(null));
        List<String> events = new ArrayList<>();
        AuthCheckVersion.getInstance(screen).versionRespMethod("", latest.VersionName, latest.VersionIntroduction,
                latest.FilePath, new OnVersionUpdateListener() {
                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        ScreensTest.press(AlertDialog.BUTTON_POSITIVE);
        // Robolectric records startService without running it, so the recorded intent is handed to
        // the created service by hand.
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // onComplete is the last step awaited before the install intent is checked.
        until(() -> !events.isEmpty());
        assertArrayEquals(apk, installed());
    }

    @Test
    public void signedRequestIsAnsweredAndAWrongSignRefused() throws Exception {
        // Any published version will do; only its name "2.0" is checked.
        server.publish("2.0", "cartrain", "cartrain.apk", "");
        List<Object> got = new ArrayList<>();
        // The same call is made twice: once signed with the host's key and once with a wrong one.
        for (String key : new String[]{Nutil.API_KEY, "a-wrong-key"}) {
            Nutil.Request request = new Nutil.Request(null, key);
            request.sign(app);
            new Nutil.Api(server.url("")).httpWebDataAsyn("GetVersion", request, GciVersionModel.class,
                    new HttpBaseCallBack<GciVersionModel>() {
                        public void onStartHttp() {}
                        public boolean notShowNetWorkError() { return true; }
                        public void OnError(Exception e) { got.add(e); }
                        public void onSuccess(GciVersionModel model) { got.add(model.VersionName); }
                        public void onComplete() {}
                    });
        }
        // The two async answers can arrive in either order, so the refusal is picked by its type
        // rather than its position.
        until(() -> got.size() == 2);
        assertTrue(got.contains("2.0"));
        Exception refused = (Exception) got.get(got.get(0) instanceof Exception ? 0 : 1);
        assertTrue(refused instanceof ServerException);
        // The refusal arrives as a ServerException whose message is the host's text for a bad
        // sign.
        assertEquals("签名错误", refused.getMessage());
    }

    /**
     * Volatile because the test thread sets it between calls and the HttpServer handler thread
     * reads it.
     */
    private volatile String[] answer;

    /** A host that answers every POST with the status and body in answer; its URL. */
    private HttpServer answering() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Read anew for each request, so changing answer between calls changes the reply
            // without restarting the host.
            byte[] body = answer[1].getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1 (no body), which a 204 needs; writing the empty
            // array after that adds nothing.
            ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        return http;
    }

    @Test
    public void syncCallsReadEmptyOtherStatusAndListReplies() throws Exception {
        HttpServer http = answering();
        Nutil.Api api = new Nutil.Api("http://127.0.0.1:" + http.getAddress().getPort());
        Nutil.Request ask = new Nutil.Request(null, Nutil.API_KEY);
        // A 204 with no body: the returned result carries the status in Errcode.
        answer = new String[]{"204", ""};
        assertEquals(204, api.httpWebData("GetVersion", ask, GciVersionModel.class).Errcode);
        // The Type overload of httpWebData must give the same result as the Class overload.
        assertEquals(204, api.httpWebData("GetVersion", ask, (Type) GciVersionModel.class).Errcode);
        answer = new String[]{"202", "Accepted"};
        // A 202 whose body is not JSON is reported with HttpType 1.
        assertEquals(1, api.httpWebData("GetVersion", ask, GciVersionModel.class).HttpType);
        // retCode 0 with data as an array; asking for GciVersionModel[].class parses data into
        // that array.
        answer = new String[]{"200", "{\"retCode\":0,\"data\":[{\"VersionName\":\"2.0\"}]}"};
        GciVersionModel[] list = api.httpWebData("GetVersion", ask, GciVersionModel[].class).Data;
        assertEquals("2.0", list[0].VersionName);
        http.stop(0);
    }

    @Test
    public void asyncRepliesReachTheListenerOnTheMainThread() throws Exception {
        HttpServer http = answering();
        Nutil.Api api = new Nutil.Api("http://127.0.0.1:" + http.getAddress().getPort());
        List<String> got = new ArrayList<>();
        HttpBaseCallBack<GciVersionModel> listener = new HttpBaseCallBack<GciVersionModel>() {
            public void onStartHttp() {}
            public boolean notShowNetWorkError() { return true; }
            // Each entry records whether the callback ran on the main looper, then the error
            // message or the model; every expected entry starts with "true".
            public void OnError(Exception e) { got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + e.getMessage()); }
            public void onSuccess(GciVersionModel model) { got.add((Looper.myLooper() == Looper.getMainLooper()) + " " + model); }
            public void onComplete() {}
        };
        // No payload, a body that is no JSON, another status.
        for (String[] reply : new String[][]{{"200", "{\"retCode\":0}"}, {"200", "oops"}, {"202", "Accepted"}}) {
            answer = reply;
            // Only one reply is in flight at a time: the loop waits for exactly one new entry
            // before answer changes for the next call.
            int before = got.size();
            api.httpWebDataAsyn("GetVersion", new Nutil.Request(null, Nutil.API_KEY), (Type) GciVersionModel.class, listener);
            until(() -> got.size() > before);
        }
        // The reply with no data gives a null model ("true null"); the non-JSON body and the 202
        // each reach OnError with their own messages.
        assertEquals(Arrays.asList("true null", "true JSON转换错误-oops", "true 服务器出现异常"), got);
        http.stop(0);
    }

    @Test
    public void updateWithoutSdCardInstallsWhatItDownloadedAndKeepsOtherFiles() throws Exception {
        // External storage is reported unmounted, so the download cannot go there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        byte[] apk = hostApk();
        // An unrelated file in the app's files folder; it must still exist after the update has
        // run.
        File mine = new File(app.getFilesDir(), "notes.txt");
        Files.write(mine.toPath(), new byte[]{1});
        SharePreference.getInstance(app); // as its caller AuthCheckVersion has
        // The service is started directly with its extras: the new version, the package URL and
        // the name of the activity class.
        Intent start = new Intent(app, VersionUpdateService.class).putExtra("newVersion", "1.1")
                .putExtra("url", server.url("/files/cartrain-1.1.apk")).putExtra("toActivity", Nutil.Screen.class.getName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, which starts the
        // download.
        Robolectric.buildService(VersionUpdateService.class, start).create().startCommand(0, 1);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertArrayEquals(apk, installed());
        assertTrue(mine.exists());
        SharePreference.getInstance(app).SetApkDir(""); // no package is kept for the next test
    }
}
