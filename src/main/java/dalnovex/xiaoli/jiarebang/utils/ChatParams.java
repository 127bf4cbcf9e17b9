/*
 * Builds the byte frames sent to the chat server. Each public method puts its arguments into a map
 * and passes it, with a fixed five-digit type code, to rebuildParams. There the map becomes JSON
 * and is encrypted by DESUtil. It is then wrapped with id, type, timestamp and a ParamDeal
 * signature into a second JSON object and prefixed with a 4-byte big-endian length. ChatTcp writes
 * the result to its socket.
 */
package dalnovex.xiaoli.jiarebang.utils;

import com.google.gson.Gson;
import com.dalmenix.pondteam.utils.LogUtils;
import com.dalmenix.pondteam.volley.DESUtil;
import com.dalmenix.pondteam.volley.ParamDeal;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * 封装各种聊天指令
 * 如发生聊天消息 、进入直播间 、退出直播间、禁言、恢复禁言 等
 **/
public class ChatParams {

    //发送聊天消息
    private final String CHAT_TYPE_SEND_MESSNAGE="01000";
    //用户进入直播间
    private final String CHAT_TYPE_ENTER_LIVINGROOM="01001";
    //用户退出直播间
    private final String CHAT_TYPE_EXIT_LIVINGROOM="01003";
    //禁言
    private final String CHAT_TYPE_FORBID_USER="01004";
    //解除禁言
    private final String CHAT_TYPE_RESUME_USER="01006";

    /**
     * 大聊天框中发送的文字消息
     * @param nick 昵称
     * @param uid 用户Uid，每个用户惟一
     * @param roomId 当前直播间
     * */
    public byte[] sendParamsMap(String nick,String uid,String role,String roomId,String text){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("nick",nick);
        dataMap.put("uid",uid);
        dataMap.put("role",role);
        dataMap.put("room_id",roomId);
        dataMap.put("text",text);

        // Returns the complete length-prefixed frame, ready to write to the socket.
        return rebuildParams(dataMap, CHAT_TYPE_SEND_MESSNAGE);
    }

    /**
     * 大聊天框中发送的文字消息
     * @param nick 昵称
     * @param uid 用户Uid，每个用户惟一
     * @param roomId 当前直播间
     * @param to_uid 将要发给某个人的信息
     * */
    public byte[] sendParamsMap(String nick,String uid,String to_uid,String role,String roomId,String text){
        // Same as the other overload except for the extra to_uid key; both use the send-message
        // type code.
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("nick",nick);
        dataMap.put("uid",uid);
        dataMap.put("to_uid",to_uid);
        dataMap.put("role",role);
        dataMap.put("room_id",roomId);
        dataMap.put("text",text);
        return rebuildParams(dataMap, CHAT_TYPE_SEND_MESSNAGE);
    }

    /**
     * 用户进入当前直播间
     * @param nick 昵称
     * @param uid 用户Uid，每个用户惟一
     * @param roomId 当前直播间
     * */
    public byte[] enterLivingRoom(String nick,String uid,String roomId){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("nick",nick);
        dataMap.put("uid",uid);
        dataMap.put("room_id",roomId);

        return rebuildParams(dataMap, CHAT_TYPE_ENTER_LIVINGROOM);
    }

    /**
     * 用户退出当前直播间
     * @param uid 用户Uid，每个用户惟一
     * @param roomId 当前直播间
     * */
    public byte[] exitLivingRoom(String uid,String roomId){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("uid",uid);
        dataMap.put("room_id",roomId);

        return rebuildParams(dataMap, CHAT_TYPE_EXIT_LIVINGROOM);
    }

    /**
     * 将用户禁言
     * @param forbidUid 将要禁言的用户id
     * @param roomId 当前直播间
     * @param nick 昵称
     * */
    public byte[] forbidUser(String forbidUid,String roomId,String nick){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("nick",nick);
        dataMap.put("forbid_uid",forbidUid);
        dataMap.put("room_id",roomId);

        return rebuildParams(dataMap, CHAT_TYPE_FORBID_USER);
    }

    /**
     * 将用户解禁
     * @param resumeUid 将要解除禁言的用户id
     * @param roomId 当前直播间
     * @param nick 昵称
     * */
    public byte[] resumeUser(String resumeUid,String roomId,String nick){
        HashMap<String,Object> dataMap=new HashMap<>();
        dataMap.put("nick",nick);
        dataMap.put("resume_uid",resumeUid);
        dataMap.put("room_id",roomId);

        return rebuildParams(dataMap, CHAT_TYPE_RESUME_USER);
    }


    /**
     *
     * 发送参数的封装 4 字节包长 + json串
     */
    public byte[] rebuildParams(HashMap<String,Object> dataMap,String chatType){
        // Key order in this JSON follows HashMap iteration, not insertion order.
        String chatContent=new Gson().toJson(dataMap);
        LogUtils.w(ChatTcp.TAG,"发送数据 before encode=="+chatContent);

        //DES 加密
        DESUtil desUtil = null;
        // If UTF-8 is unsupported, content becomes null, and the frame is still built and signed
        // with that null.
        try {
            desUtil = new DESUtil();
            chatContent= desUtil.encode(chatContent.getBytes("utf-8"),"DES_KEY_PLACEHOLDER");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            chatContent = null;
        }

        // The timestamp is in whole seconds and goes into both the signature and the outer map, so
        // the two always match.
        long timestamp=System.currentTimeMillis()/1000;
        // id is 5 here and is also written literally as 5 into the outer map below, so both must
        // change together.
        int id=5;
        ParamDeal paramDeal=new ParamDeal();
        String sign=paramDeal.getMD5Sign(id,chatType,chatContent,timestamp);

        //组装聊天消息数据
        HashMap<String,Object> sendDataMap=new HashMap<>();
        // The outer map holds id, type, timestamp, the encrypted content and its signature.
        sendDataMap.put("id",5);
        sendDataMap.put("type",chatType);

        sendDataMap.put("timestamp",timestamp);
        sendDataMap.put("content",chatContent);
        sendDataMap.put("sign",sign);
        chatContent=new Gson().toJson(sendDataMap);
        LogUtils.w(ChatTcp.TAG,"发送数据=="+chatContent);
        // The length is the character count of the outer JSON string, split below into four
        // base-256 digits, most significant first. For 300 this gives q=0, b=0, s=300/256=1 and
        // g=300-256=44, so the bytes are 0,0,1,44.
        int dataLength=chatContent.length();
        LogUtils.w(ChatTcp.TAG,"data length"+dataLength);
        //将包的长度作为数据包的前4位
        //计算出数据包的长度，然后以2的8次方为单位，逐步将1个字节，转换为4个字节 按照256进制

        int q=(int)(dataLength/Math.pow(256,3));
        int b=(int)(dataLength/Math.pow(256,2))-q*256;
        int s=(int)(dataLength/Math.pow(256,1))-q*256*256-b*256;
        int g=(int)(dataLength/Math.pow(256,0))-q*256*256*256-b*256*256-s*256;
        byte[] dataLengthBytes=new byte[4];
        dataLengthBytes[3]=(byte)g;
        dataLengthBytes[2]=(byte)s;
        dataLengthBytes[1]=(byte)b;
        dataLengthBytes[0]=(byte)q;
        LogUtils.w(ChatTcp.TAG,"256 进制换算后的四位  q:"+q+" b:"+b+" s:"+s+" g:"+g);

        // The frame is the four length bytes followed by the JSON's bytes in the platform default
        // charset.
        byte[] totalData=new byte[dataLengthBytes.length+chatContent.getBytes().length];
        for (int i=0;i<totalData.length;i++){
            if (i<=3){
                totalData[i]=dataLengthBytes[i];
            }else {
                totalData[i]=chatContent.getBytes()[i-4];
            }
        }
        LogUtils.w(ChatTcp.TAG,"byte to hex: "+ BaseConversion.bytesToHexFun1(totalData));

        return totalData;
    }


}
