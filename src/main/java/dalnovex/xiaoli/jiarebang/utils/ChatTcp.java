/*
 * Keeps one TCP connection to the chat server. connecSocket starts a SendThread that connects and
 * reads length-prefixed frames, then decrypts and parses each into BaseChatResponse objects for
 * the registered SocketListener. Send methods build frames with ChatParams and write them through
 * sendProtocol, with chat messages limited to one per three seconds. The volatile socket and flag
 * fields are shared with the reader thread. closeSocket clears both, stopping the read loop and
 * any reconnect; any other read or connect failure retries after two seconds.
 */
package dalnovex.xiaoli.jiarebang.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.utils.loadingutil.MAlert;
import com.dalmenix.pondteam.volley.DESUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import dalnovex.xiaoli.jiarebang.beans.BaseChatResponse;

/**
 * 聊天工具类
 **/
public class ChatTcp {
    public static String TAG = "chat_socket";
    /**
     * Set by SendThread before it connects and cleared by closeSocket; reconnect compares it with
     * the failed socket to tell whether it was replaced or closed in the meantime.
     */
    private volatile Socket socket;

    //单利
    private static ChatTcp instance;

    public static synchronized ChatTcp getInstance() {
        if (instance == null) {
            instance = new ChatTcp();
        }
        return instance;
    }


    /**
     * Socket 返回结果的回调
     */
    public interface SocketListener {
        void onResponse(ArrayList<BaseChatResponse> baseResponses);
    }

    /**
     * Called from the reader thread; closeSocket clears it, so it must be set again after a new
     * connection for responses to arrive.
     */
    private SocketListener mSocketListener;

    public void setmSocketListener(SocketListener mSocketListener) {
        this.mSocketListener = mSocketListener;
    }

    /**
     * 开启socket连接
     *
     * @param host ip
     * @param port port
     */
    public void connecSocket(String host, int port) {
        //开启线程连接socket
        LogUtils.w(TAG, "Ready to connect...");
        // The setting (chat.host, chat.port in server.properties) names the chat server when it has one.
        if (Util.serverSetting("chat.host") != null) {
            // A configured chat.host replaces both arguments; Integer.parseInt then throws
            // NumberFormatException if chat.port is missing or not a number.
            host = Util.serverSetting("chat.host");
            port = Integer.parseInt(Util.serverSetting("chat.port"));
        }
        // Resetting the send time means a chat message sent within three seconds of connecting is
        // rejected.
        lastMessageTime = System.currentTimeMillis();
        flag = true;
        new SendThread(host, port).start();
    }

    /**
     * Switch for the read loop and for reconnect: false stops the loop after the current read and
     * blocks any reconnect.
     */
    private volatile boolean flag = true;

    /**
     * 发送无数据字段的协议
     *
     * @param jsonData protocol
     */
    public void sendProtocol(String jsonData) {
        // Writes on the calling thread and does nothing while there is no socket.
        if (socket != null) {
            try {
                socket.getOutputStream().write(jsonData.getBytes("UTF-8"));
                LogUtils.w(TAG, "sendProtocol: " + jsonData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by all byte sends; each call resets it and reads it only after joining its writer
     * thread.
     */
    boolean result = false;

    /**
     * 发送Gson 转换含数据字段的协议
     *
     * @param data protocol
     */
    public boolean sendProtocol(final byte[] data) {

        // The write runs on its own thread, and join makes the caller wait for it. With no socket,
        // result stays false; an interrupt during join restores the interrupt flag and returns
        // whatever result holds at that moment.
        result = false;
        Thread thread = new Thread() {
            @Override
            public void run() {
                Socket s = socket;
                if (s != null) {
                    try {
                        s.getOutputStream().write(data);
                        LogUtils.w(TAG, "send byte[] length：" + data.length);
                        result = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
            }
        };
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }


    //聊天文字发送的间隔时间
    long lastMessageTime = System.currentTimeMillis();

    public boolean sendChatMessage(String nick, String uid, String role, String roomId, String text) {
        long current = System.currentTimeMillis();
        // Inclusive three-second window: with the last send at 10000 ms, a call at 13000 is
        // rejected and one at 13001 goes through. The time is updated before sending, so a failed
        // send still starts a new window.
        if (current - lastMessageTime <= 3000) {
            MAlert.alert("消息发送频率不能超过3秒");
            return false;
        }
        lastMessageTime = System.currentTimeMillis();
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.sendParamsMap(nick, uid, role, roomId, text);
        return sendProtocol(sendBytes);
    }


    /**
     * Uses the same limiter and shared lastMessageTime as the other overload, so private and
     * public messages count against one window.
     */
    public boolean sendChatMessage(String nick, String uid, String to_uid, String role, String roomId, String text) {
        long current = System.currentTimeMillis();
        if (current - lastMessageTime <= 3000) {
            MAlert.alert("消息发送频率不能超过3秒");
            return false;
        }
        lastMessageTime = System.currentTimeMillis();
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.sendParamsMap(nick, uid, to_uid, role, roomId, text);
        return sendProtocol(sendBytes);
    }

    /**
     * 发送协议数据 进入直播间
     *
     * @param nick 昵称
     * @param uid  uid
     */
    public boolean sendEnterLivingRoomMessage(String nick, String uid, String roomId) {
        // Room-entry, leave and moderation messages skip the rate limit.
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.enterLivingRoom(nick, uid, roomId);
        return sendProtocol(sendBytes);
    }

    /**
     * 发送协议数据 退出直播间
     *
     * @param uid uid
     */
    public boolean sendLeaveLivingRoomMessage(String uid, String roomId) {
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.exitLivingRoom(uid, roomId);
        return sendProtocol(sendBytes);
    }

    /**
     * 发送协议数据 禁言
     *
     * @param forbidUid 将要禁止的用户id
     * @param roomId    房间号
     * @param nick      昵称
     */
    public boolean forbidUser(String forbidUid, String roomId, String nick) {
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.forbidUser(forbidUid, roomId, nick);
        return sendProtocol(sendBytes);
    }

    /**
     * 发送协议数据 恢复禁言
     *
     * @param resumeUid 将要恢复禁止的用户id
     * @param roomId    房间号
     * @param nick      昵称
     */
    public boolean resumeUser(String resumeUid, String roomId, String nick) {
        ChatParams chatParams = new ChatParams();
        byte[] sendBytes = chatParams.resumeUser(resumeUid, roomId, nick);

        return sendProtocol(sendBytes);
    }

    /**
     * 关闭socket
     */
    public void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                // flag and socket are cleared before close, so the reader thread, woken by the
                // closed socket, sees a deliberate shutdown and reconnect returns without
                // retrying.
                flag = false;
                socket = null;
                s.close();
                mSocketListener = null;
                LogUtils.w(TAG, "Disconnect...");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接需要放在线程里操作
     * 对socket 的数据接受和 重连做了初步处理
     * 之后 数据格式再多样 我们都直播间的聊天，礼物历史消息，首次进入房间时候的回调
     */
    class SendThread extends Thread {
        String ip;
        int port;

        public SendThread(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void run() {
            super.run();
            socket = null;
            final Socket s = new Socket();
            // The socket is published before connecting so closeSocket can abort a connect in
            // progress.
            socket = s;
            InetSocketAddress address = null;

            try {
                byte[] message_byte = new byte[2048];
                byte[] pending = new byte[0];

                count++;
                LogUtils.w(TAG, "正在连接socket");
                address = new InetSocketAddress(ip, port);
                if (socket != null) {
                    // The connect gives up after 2000 ms with an exception, which leads to
                    // reconnect.
                    s.connect(address, 2000);
                }
                LogUtils.w(TAG, "Connect server success  " + ip + ",port：" + port);
                flag = true;
                // closeSocket may have run during the connect; in that case the thread ends
                // without reading.
                if (socket == null) {
                    return;
                }
                //每个数据包前4字节为包长（256进制），其后为约定好的json串
                while (flag) {
                    //socket close
                    if (s.isClosed()) {
                        flag = false;
                        socket = null;
                        break;
                    }

                    // Blocks until data arrives; -1 means the server closed the stream and is
                    // turned into an IOException so the reconnect path runs.
                    int len = s.getInputStream().read(message_byte);
                    if (len < 0) {
                        throw new IOException("Connection closed by server");
                    }
                    if (len > 0) {
                        final byte[] result = new byte[pending.length + len];

                        // Bytes left over from the previous read are placed before the new ones,
                        // so a frame split across reads is reassembled.
                        System.arraycopy(pending, 0, result, 0, pending.length);
                        System.arraycopy(message_byte, 0, result, pending.length, len);
                        len = result.length;
                        pending = new byte[0];
                        //通过拷贝得到  && 截取解析数据
                        int i = 0;
                        while (i < len) {
                            //执行下一步前需保证数据长度>4
                            if (i + 4 >= len) {
                                // Four or fewer remaining bytes cannot hold a header plus payload,
                                // so they wait in pending for the next read.
                                pending = Arrays.copyOfRange(result, i, len);
                                break;
                            }

                            //first 4 bytes is length
                            int lengthPass = 0;
                            int l_1 = BaseConversion.byteToInt(result[i++]);
                            int l_2 = BaseConversion.byteToInt(result[i++]);
                            int l_3 = BaseConversion.byteToInt(result[i++]);
                            int l_4 = BaseConversion.byteToInt(result[i++]);

                            // Big-endian length, matching the prefix ChatParams writes; for
                            // example, bytes 0,0,1,44 give 300.
                            lengthPass = l_1 * 256 * 256 * 256 + l_2 * 256 * 256 + l_3 * 256 + l_4;
                            //包长需在已接收的数据范围内
                            if (lengthPass < 0 || lengthPass > len - i) {
                                // A frame longer than the data received so far is kept whole,
                                // header included, for the next read; a negative length drops the
                                // rest of the buffer.
                                if (lengthPass >= 0) {
                                    pending = Arrays.copyOfRange(result, i - 4, len);
                                }
                                break;
                            }
                            int needStartPass = i;
                            byte[] useFull = new byte[lengthPass];

                            System.arraycopy(result, needStartPass, useFull, 0, useFull.length);
                            // The payload is decoded as gb2312, then NUL characters and every
                            // backslash are removed, so an escaped quote such as \" becomes a
                            // plain quote before parsing.
                            String useFullString = new String(useFull, 0, useFull.length, "gb2312");
                            //过滤掉剩余字段  null 一般是删除一个字段后 原字节数组里 剩余的字段
                            //\\  json串里会有否定符， 我们需要过滤这样的数据
                            useFullString = useFullString.replaceAll("\0", "");
                            useFullString = useFullString.replaceAll("\\\\", "");
                            handleData(useFullString);
                            //跳跃的脚步
                            i += lengthPass;
                        }
                    }
                }
            } catch (SocketException e) {
                //开启重连
                reconnect(s, ip, port);
                LogUtils.w(TAG, "Connect fail, socket Exception：" + e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                //开启重连
                reconnect(s, ip, port);
                LogUtils.w(TAG, "Connect fail IO Exception：" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                //开启重连
                reconnect(s, ip, port);
            }
        }
    }

    int count = 0;

    /**
     * Runs on the failed reader thread. It closes the old socket, then checks twice, before and
     * after a two-second pause, that the connection was neither closed by closeSocket nor replaced
     * by a newer socket. Only then does it start a new SendThread. The log lines after each call
     * appear only once this pause is over.
     */
    private void reconnect(Socket old, String host, int port) {
        try {
            old.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!flag || socket != old) {
            return;
        }
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            return;
        }
        if (flag && socket == old) {
            new SendThread(host, port).start();
        }
    }

    /**
     * 处理socket server 端的返回数据结果
     */
    private void handleData(String msg) {
        LogUtils.w(TAG, "receive data to hex：" + msg);
        String json = msg;
        // Array payloads may hold objects written as quoted strings; dropping the quote before {
        // and after } turns them into real objects.
        if (json.startsWith("[")) {
            //作为数组处理
            json = json.replace("}\"", "}");
            json = json.replace("\"{", "{");
        }
        try {
            //需要先做预处理
            Object objJson = new JSONTokener(json).nextValue();
            ArrayList<BaseChatResponse> baseChatResponses = new ArrayList<BaseChatResponse>();
            if (objJson instanceof JSONObject) {
                Type type = new TypeToken<BaseChatResponse>() {
                }.getType();
                BaseChatResponse baseChatResponse = new Gson().fromJson(json, type);
                //解密数据  用作content字段
                String contentData = baseChatResponse.getContent();
                //返回的数据需要  解密数据
                String aesContent = DESUtil.decode(contentData, "DES_KEY_PLACEHOLDER");
                LogUtils.w(TAG, "JSON 解析后 JSONObject：" + aesContent);
                // Decrypted content of exactly [] produces no response at all.
                if (!aesContent.equals("[]")) {
                    Type type2 = new TypeToken<BaseChatResponse.ContentBean>() {
                    }.getType();
                    BaseChatResponse.ContentBean contentBean = new Gson().fromJson(aesContent, type2);
                    baseChatResponse.setContentBean(contentBean);
                    baseChatResponses.add(baseChatResponse);
                }
            } else if (objJson instanceof JSONArray) {
                Type type = new TypeToken<ArrayList<BaseChatResponse>>() {
                }.getType();
                baseChatResponses = new Gson().fromJson(json, type);
                for (int i = 0; i < baseChatResponses.size(); i++) {
                    //解密数据  make it
                    String decodeStr = DESUtil.decode(baseChatResponses.get(i).getContent(), "DES_KEY_PLACEHOLDER");
                    baseChatResponses.get(i).setDecodeData(decodeStr);

                    BaseChatResponse.ContentBean contentBean = new Gson().fromJson(decodeStr, BaseChatResponse.ContentBean.class);
                    baseChatResponses.get(i).setContentBean(contentBean);
                    LogUtils.w(TAG, "JSON 解析后 JSONArray：" + decodeStr);
                }
            }

            if (baseChatResponses != null) {
                // The listener only gets non-empty lists; any parse or decrypt exception drops the
                // whole message after it is logged.
                if (baseChatResponses.size() > 0 && mSocketListener != null) {
                    mSocketListener.onResponse(baseChatResponses);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "receive data JSON Exception：" + e.getMessage());
        }

    }


}
