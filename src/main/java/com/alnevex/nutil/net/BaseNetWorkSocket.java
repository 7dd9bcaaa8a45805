/*
 * Keeps a TCP connection to a set host and port alive on its own thread, while two helper threads
 * drain an outgoing queue and retry unanswered messages. startSocket connects once, starts the
 * sender and resend threads and then this thread, whose loop reconnects whenever the link is
 * marked lost and hands the input stream to the callback about once a second. Messages enter
 * through sendMessage; those flagged for resend are parked with a timestamp and pushed back to the
 * front of the send queue after five seconds, until getAndRemoveSendMessage takes them out by tag
 * or the retry limit fires onTimeOut. Both queues are guarded by one static lock, which every
 * instance shares.
 */
package com.alnevex.nutil.net;

import android.util.Log;

import com.alnevex.nutil.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseNetWorkSocket extends Thread{

    private static final String TAG = "BaseNetWorkSocket";
    private String _ipAddress = null;
    private int _point = 0;
    /**
     * Chooses how a recovered link is reported: onLinkNetWork the first time, onReLinkNetWork
     * after that.
     */
    private boolean isFirstLink = false;
    private boolean _isRun = false;
    /**
     * Starts true so that, if the connect in startSocket fails, the run loop's first pass opens
     * the socket itself.
     */
    private boolean _isLostLink = true;
    private Socket _socket = null;
    private final static Object sendlock = new Object();
    private LinkedList<SendMessageModel> send_message_queue = new LinkedList<>();
    private LinkedList<SendMessageModel> re_send_message_queue = new LinkedList<>();

    private NetWorkSocketCallBack _callback = null;
    public BaseNetWorkSocket(String ipAddress, int point){
        this._ipAddress = ipAddress;
        this._point = point;
    }

    public void setNetWorkSocketCallBack(NetWorkSocketCallBack callback){
        this._callback = callback;
    }
    public void set_ipAddress(String _ipAddress) {
        this._ipAddress = _ipAddress;
    }

    public void set_point(int _point) {
        this._point = _point;
    }





     /**
      * Polls every 300 ms while the queue is empty; otherwise takes the head under the lock and
      * writes it while still holding the lock, so enqueuing and resend scans wait for the write.
      */
     private Thread sendmessagethread =new Thread(new Runnable() {
        @Override
        public void run() {
            while (_isRun){
                try{
                    if (send_message_queue.size() >0){
                        synchronized (sendlock){
                            SendMessageModel mm = send_message_queue.getFirst();
                            send_message_queue.removeFirst();
                            if (mm == null) continue;
                            // The timestamp is taken before the write, so the five-second retry
                            // clock starts when the message leaves the queue.
                            if (mm.isReSeed){
                                mm.sendtime = System.currentTimeMillis();
                                re_send_message_queue.add(mm);
                            }
                            sendMessageModel(mm);
                        }
                    }else{
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){

                }
            }
        }
    },"GCI-SendMessageThead-0.3s");
    /**
     * Every two seconds empties the parked queue: due entries go back to the send queue, exhausted
     * ones get onTimeOut, and the rest are collected in ls and re-added afterwards.
     */
    private Thread reSendMessageThread = new Thread(new Runnable() {
        @Override
        public void run() {
            List<SendMessageModel> ls = new ArrayList<>();
            while (_isRun){
                try {
                    if (re_send_message_queue.size() <= 0){
                    }else{
                        synchronized (sendlock){
                            while(re_send_message_queue.size()!=0){
                                SendMessageModel mm = re_send_message_queue.get(0);
                                if (mm != null){
                                    // A message stamped at t=0 is due on the first scan at or
                                    // after 5000 ms; with scans two seconds apart that lands
                                    // between about 5 and 7 seconds.
                                    if ((System.currentTimeMillis() -mm.sendtime)>=5000) {
                                        if (mm.online_re_send_count <=5){
                                            // The count grows only while the link is up, so
                                            // retries made while disconnected do not use up the
                                            // limit of 5.
                                            if (!_isLostLink && _socket != null && _socket.isConnected()) {
                                                mm.online_re_send_count++;
                                            }
                                            // addFirst puts a retry ahead of messages queued
                                            // through sendMessage.
                                            send_message_queue.addFirst(mm);
                                        }else{
                                            mm.callback.onTimeOut();
                                        }
                                    }else{
                                        ls.add(mm);
                                    }

                                }
                                try {
                                    // The head is always removed, null entries included, so the
                                    // inner loop ends once every parked entry has been handled.
                                    re_send_message_queue.remove(0);
                                } catch (Exception e) {

                                }
                            }
                        }

                        // The scan empties the queue, so entries not yet due are put back here,
                        // under the lock the sender thread parks its messages with.
                        if (ls.size()>0){
                            synchronized (sendlock){
                                re_send_message_queue.addAll(ls);
                            }
                            ls.clear();
                        }

                    }
                    Thread.sleep(2000);
                } catch (Exception e) {

                }
            }
        }
    });
    /**
     * Takes a parked message out of the resend queue by tag so it is not sent again; returns null
     * when no tag matches.
     */
    public SendMessageModel getAndRemoveSendMessage(String tag){
        SendMessageModel mm = null;
        if (re_send_message_queue.size()>0)
        synchronized (sendlock){
            for (int i = 0;i<re_send_message_queue.size();i++)
                if (re_send_message_queue.get(i).tag.equals(tag)){
                    mm = re_send_message_queue.get(i);
                    re_send_message_queue.remove(i);
                }
        }
        return mm;
    }

    @Override
    public void run() {

        // Counts loop turns since the last recovery; on the seventh turn it exceeds 5, and the
        // link is reported lost, closed and reopened.
        int passes = 0;
        while(_isRun){
            InputStream  is;
            try {
                if (passes >5){
                    _isLostLink = true;
                    if (_callback !=null) _callback.onLostLinkNetWork();
                    passes = 0;
                }
                passes++;

                if (_isLostLink){
                    // The lost socket is closed before a new one takes its place.
                    if (_socket != null) _socket.close();
                    // Runs only when the link is lost, so a healthy socket is reused across turns.
                    _socket = linkserver();// 连接到服务端
                }
                is = _socket.getInputStream();// 获取到输入流，等待接收服务端的返回值
            } catch (Exception e) {
                try{
                    // Connect or stream failure: wait a second and try again; passes keeps growing
                    // meanwhile.
                    Thread.sleep(1000);
                }catch(InterruptedException ex){
                    e.printStackTrace();
                }
                continue;
            }
            //恢复连接状态
            if (_isLostLink){
                // Only the turn that recovers the link fires a connect event and resets the pass
                // count.
                _isLostLink = false;
                if (!isFirstLink){
                    if (_callback !=null) _callback.onLinkNetWork(_socket);
                    isFirstLink = true;
                }else{
                    if (_callback !=null) _callback.onReLinkNetWork();
                }
                passes = 0;
            }
            try{

                // Any exception from onRecive, including a read timeout from the 60 s limit set in
                // linkserver, marks the link lost so the next turn reconnects.
                if (_callback !=null) _callback.onRecive(is);
                Thread.sleep(1000);
            }catch(Exception e){
                Log.e("线程奔溃", "接收线程奔溃");
                if (_callback !=null) _callback.onLostLinkNetWork();
                _isLostLink = true;
            }
        }
    }
    /**
     * The callback is told before the write, and its failure is only logged so the write still
     * happens; a successful write after a loss clears the flag and reports a relink.
     */
    private void sendMessageModel(SendMessageModel smm){
        try {
            try {
                if (_callback !=null) _callback.onSendMessage(smm.sendData);
            }catch (Exception e){
                Log.e(TAG,"OnSendMessageError_" + e.getMessage());
            }

            _socket.getOutputStream().write(smm.sendData, 0, smm.sendData.length);
            _socket.getOutputStream().flush();

            if (_isLostLink){
                if (_callback !=null) _callback.onReLinkNetWork();
                _isLostLink = false;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("Socket", "发送数据失败！");
            if (!_isLostLink){
                if (_callback !=null) _callback.onLostLinkNetWork();
                _isLostLink = true;
            }

        } catch (IOException e) {
            Log.e("Socket", "发送数据失败！IO");
            // The lost flag guards the callback, so repeated failures report the loss only once.
            if (!_isLostLink){
                if (_callback !=null) _callback.onLostLinkNetWork();
                _isLostLink = true;
            }
        }
    }

    /**
     * Appends at the tail; retries bypass this and jump to the head.
     */
    public void sendMessage(SendMessageModel m){
        synchronized (sendlock){
            send_message_queue.offer(m);
        }
    }
    private Socket linkserver() throws IOException {
        //进行连接得到socket
        Socket s = new Socket(_ipAddress, _point);
        // A read that waits 60 seconds without data throws, which the run loop treats as a lost
        // link.
        s.setSoTimeout(60000);
        L.d("连接Socket:IP:"+_ipAddress+" point:"+_point);
        return s;
    }

    /**
     * _isRun is set before the helpers start because their loops exit as soon as it is false;
     * Thread.start throws if this is called on an already started thread.
     */
    public synchronized void startSocket(){
        _isRun = true;
        if (!sendmessagethread.isAlive()){
            sendmessagethread.start();
        }
        if(!reSendMessageThread.isAlive()){
            reSendMessageThread.start();
        }
        try {
            _socket = linkserver();
            isFirstLink = true;
            _isLostLink = false;
            if (_callback !=null) _callback.onLinkNetWork(_socket);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.start();
    }

    public synchronized void stopSocket(){

        // Clearing the flag ends all three loops at their next check; closing the socket also
        // breaks a blocked read.
        _isRun = false;
            //关闭连接
        try {
            // No socket yet when no connect has succeeded.
            if (_socket != null) _socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces a reconnect on the run loop's next turn; does nothing when the link is already marked
     * lost.
     */
    public synchronized void lostSocket(){
        try {
            if (_isLostLink) return;
            _socket.close();
            if (_callback != null) _callback.onLostLinkNetWork();
            _isLostLink = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected(){
        // Reflects the lost flag, not a live check of the socket.
        return _socket != null && !_isLostLink;
    }
}
