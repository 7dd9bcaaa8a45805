/*
 * Tests the media manager on one MP3 and two videos played through Robolectric's
 * ShadowMediaPlayer, whose registered MediaInfo gives each path a duration. The tests also cover
 * the TCP client BaseNetWorkSocket against a local SocketPeer. The MP3 is built in memory with an
 * ID3v2 header and two text frames, so that the title and artist the tag reader finds appear in
 * the listener's onStart event. Listener callbacks append to synchronized lists, and each test
 * compares the whole list, which checks both the order and the count of callbacks. In the socket
 * tests the receive callback itself parses the reply frames, and replies are matched to sent
 * messages by tag.
 */
package com.alnevex.nutil;

import static com.alnevex.nutil.Nutil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;

import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.meadia.GciMediaListener;
import com.alnevex.nutil.meadia.GciMediaManager;
import com.alnevex.nutil.meadia.GciMediaTool;
import com.alnevex.nutil.meadia.MediaModel;
import com.alnevex.nutil.meadia.Mp3ReadId3v2;
import com.alnevex.nutil.net.BaseNetWorkSocket;
import com.alnevex.nutil.net.NetWorkDataHandler;
import com.alnevex.nutil.net.NetWorkSocketCallBack;
import com.alnevex.nutil.net.SendMessageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.nutil.SocketPeer;

/** N3 (playing an MP3 through GciMediaManager; Robolectric's player is the device) and N4. */
@RunWith(RobolectricTestRunner.class)
public class MediaSocketTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one ID3v2 text frame: a 4-byte id, a 4-byte big-endian size, 2 flag bytes, the
     * encoding byte 3, then the UTF-8 text. The size counts the encoding byte too, so a
     * 4-character Chinese title of 12 UTF-8 bytes gets size 13. Only the low size byte is written,
     * so the text must stay below 255 bytes.
     */
    static byte[] frame(String id, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.writeBytes(id.getBytes());
        f.writeBytes(new byte[]{0, 0, 0, (byte) (t.length + 1), 0, 0, 3});
        f.writeBytes(t);
        return f.toByteArray();
    }

    @Test
    public void mp3IsTaggedPlayedPausedAndResumed() throws Exception {
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // Tag header: "ID3", version 3.0, no flags, then a 4-byte synchsafe size of 60 bytes after
        // the header. The two frames take 23 bytes (10 + 1 + 12) and 20 bytes (10 + 1 + 9),
        // leaving 17 bytes of the zero run below as padding inside the tag.
        mp3.writeBytes(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 60});
        mp3.writeBytes(frame("TIT2", "倒车入库"));
        mp3.writeBytes(frame("TPE1", "王教练"));
        // The zeros beyond the tag give the file a body after the header.
        mp3.writeBytes(new byte[400]);
        File file = tmp.newFile("lesson.mp3");
        Files.write(file.toPath(), mp3.toByteArray());
        // Registers a 90 000 ms duration and no preparation delay for this path; the duration is
        // what model.mDuration is checked against below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(90000, 0));

        MediaModel model = new MediaModel();
        model.mediaId = 7;
        model.mediaPath = file.getPath();
        model.mediaName = "lesson.mp3";
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        GciMediaManager player = GciMediaManager.getInstance();
        player.addToChangeList(new GciMediaListener() {
            public void onPlayTypeChange(int oldType, int newType) {}
            public void onPlayPercentChange(int percent) {}
            public void onPlayDurationChange(int time, int duration) {}
            public void onCompletion(MediaPlayer mp) {}
            public void onPrepared(MediaPlayer mp) {}
            public void onBufferingUpdate(MediaPlayer mp, int percent) {}
            public void onStart(MediaModel m) { events.add("start " + m.mInfo.name + "/" + m.mInfo.singer); }
            public void onMedaiaPosue(long time, long duration, int type) { events.add("pause"); }
            public void onContinuePlay(MediaModel m) { events.add("continue " + m.mediaId); }
        });
        player.setMp3DataSource(Collections.singletonList(model));
        // Index 0 picks the only model in the list just set as the MP3 source.
        player.PlayMP3(0);
        assertTrue(player.isPlayIng());
        assertEquals(90000, model.mDuration);
        player.Pause();
        assertTrue(player.isPause());
        player.ContinuePlay();
        player.CloseMediaPlay();
        assertFalse(player.isPlayIng());
        // The start event carries the title and artist read from the two frames built above, which
        // shows that the tag was read before onStart fired.
        assertEquals("[start 倒车入库/王教练, pause, continue 7]", events.toString());

        GciMediaTool tool = GciMediaTool.newInstance();
        // Starting one step below the maximum means a single raise must reach it exactly; for
        // example, with a maximum of 15 the volume is set to 14 and raised to 15.
        tool.setMusicVolume(tool.maxMusicVolume() - 1);
        tool.volumeMusicRaise();
        assertEquals(tool.maxMusicVolume(), tool.getMusicVolume());
    }

    @Test
    public void videoAfterOneThatEndedPlaysAndPreviousFromTheFirstGoesToTheLast() throws Exception {
        // The two empty files exist only so that their paths can be registered. Each video lasts
        // 1000 ms according to its MediaInfo, and each gets an empty Mp3Info rather than one read
        // from a tag.
        List<MediaModel> videos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MediaModel m = new MediaModel();
            m.mediaId = i;
            m.mediaPath = tmp.newFile("lesson" + i + ".mp4").getPath();
            m.mInfo = new Mp3ReadId3v2.Mp3Info();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.mediaPath), new ShadowMediaPlayer.MediaInfo(1000, 0));
            videos.add(m);
        }
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        List<MediaPlayer> device = new ArrayList<>();
        GciMediaListener listener = new GciMediaListener() {
            public void onPlayTypeChange(int oldType, int newType) {}
            public void onPlayPercentChange(int percent) {}
            public void onPlayDurationChange(int time, int duration) {}
            // Runs when the first video ends. It switches that player to EMULATE and keeps it in
            // device, so that the end of the test can switch it back.
            public void onCompletion(MediaPlayer mp) {
                events.add("end");
                // As on a device, a call the player's state does not allow throws.
                shadowOf(mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                device.add(mp);
            }
            public void onPrepared(MediaPlayer mp) {}
            public void onBufferingUpdate(MediaPlayer mp, int percent) {}
            public void onStart(MediaModel m) { events.add("start " + m.mediaId); }
            public void onContinuePlay(MediaModel m) { events.add("continue " + m.mediaId); }
            public void onMeadiaPositonChange(int from, int to) { events.add(from + "->" + to); }
        };
        GciMediaManager player = GciMediaManager.getInstance();
        player.addToChangeList(listener);
        player.setMp4DataSource(videos);
        player.PlayMP4(0, new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.Pause();
        player.ContinuePlay();
        // Advancing the main looper by 2 s carries playback past the 1000 ms duration, so the
        // first video completes and "end" is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Previous from the first video, which has ended: the last one plays.
        player.NextOrPevMedia(false);
        assertTrue(player.isPlayIng());
        // Index 1 is the last of the two videos, reached by going back from index 0.
        assertEquals(videos.get(1), player.getCurPalyMediaModel());
        player.CloseMediaPlay();
        player.removeOnMediaListenter(listener);
        // The ended player is set back to SILENT once the manager has closed it, so later calls on
        // it no longer throw.
        shadowOf(device.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
        // The event "0->1" comes after "start 1", which fixes the order in which the position
        // change and the start are reported.
        assertEquals("[start 0, continue 0, end, start 1, 0->1]", events.toString());
    }

    /**
     * Gson target for the JSON in a reply; the public field names match the JSON keys.
     */
    public static class Booking {
        public String slot;
        public int seats;
    }

    @Test
    public void socketClientGetsItsAnswerFromThePeer() throws Exception {
        // The peer must answer in the same "tag|json" shape, because the callback below splits on
        // the tag.
        SocketPeer peer = new SocketPeer(0);
        BaseNetWorkSocket client = new BaseNetWorkSocket("127.0.0.1", peer.getPort());
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        // Frames are "tag|json\n"; each answer is handed to the handler of the frame it answers.
        client.setNetWorkSocketCallBack(new NetWorkSocketCallBack() {
            @Override
            public void onRecive(InputStream in) throws Exception {
                StringBuilder line = new StringBuilder();
                // Reads one byte at a time up to the newline and casts each byte to char, so only
                // single-byte text parses correctly. End of stream before a newline throws
                // EOFException.
                for (int c; (c = in.read()) != '\n'; ) {
                    if (c < 0) throw new java.io.EOFException();
                    line.append((char) c);
                }
                // A limit of 2 splits at the first '|' only, so any '|' inside the JSON stays in
                // parts[1].
                String[] parts = line.toString().split("\\|", 2);
                // The call returns null for an unknown tag or one already answered, so a duplicate
                // reply is dropped rather than handled twice.
                SendMessageModel sent = client.getAndRemoveSendMessage(parts[0]);
                if (sent != null) sent.callback.responseDataToObject(CommonTool.gson, parts[1], parts[0]);
            }
        });
        client.startSocket();
        assertTrue(client.isConnected());
        SendMessageModel m = new SendMessageModel();
        m.tag = "b1";
        m.isReSeed = true;
        m.sendData = "b1|{\"slot\":\"08:00\",\"seats\":2}\n".getBytes();
        // responseDataToObject turns the JSON into a Booking with the Gson passed to it and then
        // calls onResponse with the tag.
        m.callback = new NetWorkDataHandler<Booking>(Booking.class) {
            @Override
            public void onResponse(Booking b, String tag) {
                got.add(tag + " " + b.slot + " " + b.seats);
            }
        };
        client.sendMessage(m);
        // until idles the main looper between checks, so a response passed on to the main thread
        // is still delivered.
        until(() -> !got.isEmpty());
        assertEquals("[b1 08:00 2]", got.toString());
        // The answered message must already have been removed by the callback's own lookup.
        assertEquals(null, client.getAndRemoveSendMessage("b1"));
        client.stopSocket();
        peer.stop();
    }

    @Test
    public void socketClosesTheLinkItReplacesAndStopsWithNone() throws Exception {
        // The port is taken and then freed, so a connect to it is refused; starting and stopping
        // with no link must both return without throwing.
        ServerSocket none = new ServerSocket(0);
        BaseNetWorkSocket unlinked = new BaseNetWorkSocket("127.0.0.1", none.getLocalPort());
        none.close();
        unlinked.startSocket();
        unlinked.stopSocket();

        SocketPeer peer = new SocketPeer(0);
        BaseNetWorkSocket client = new BaseNetWorkSocket("127.0.0.1", peer.getPort());
        List<Socket> links = Collections.synchronizedList(new ArrayList<>());
        // A receive callback that throws marks the link lost; the client links again.
        client.setNetWorkSocketCallBack(new NetWorkSocketCallBack() {
            @Override
            public void onLinkNetWork(Socket socket) {
                links.add(socket);
            }

            @Override
            public void onRecive(InputStream in) throws Exception {
                // A read that hits end of stream returns quietly; any byte received makes the
                // callback throw.
                if (in.read() >= 0) throw new IOException("bad frame");
            }
        });
        client.startSocket();
        SendMessageModel m = new SendMessageModel();
        // Whatever the peer sends back makes onRecive throw, and the wait below passes only once
        // the first socket handed to onLinkNetWork has been closed.
        m.sendData = "x".getBytes();
        client.sendMessage(m);
        until(() -> links.get(0).isClosed());
        client.stopSocket();
        peer.stop();
    }
}
