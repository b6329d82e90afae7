/*
 * Exposes a real-time messaging client to Weex script as a component: script calls the @JSMethod
 * methods, which drive one shared RtmClient and one shared RtmChannel kept in fields.
 * createInstance must run before the other calls, and createChannel before join, leave,
 * sendMessage, sendImageMessage or getMembers, because those read fields that are otherwise null.
 * Results come back in two ways: a few methods invoke the script's callback with a result map,
 * while most SDK outcomes and every forwarded incoming message are raised as component events
 * whose payload wraps the result under a detail key. Each callback from the SDK posts its event or
 * callback to the main looper.
 */
package com.zenlador.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmChannelMemberCount;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmRequestId;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weex component whose host view is an empty layout; its state lives only in the two SDK fields
 * below.
 */
public class AgoraRtm extends WXComponent<RelativeLayout> {


    /**
     * Set by createInstance and read by most other bridged methods, which throw
     * NullPointerException while it is still unset.
     */
    private RtmClient rtmClient;
    /**
     * Set by createChannel; join, leave, sendMessage, sendImageMessage and getMembers all act on
     * whichever channel was created last.
     */
    private RtmChannel rtmChannel;
    private RelativeLayout relativeLayout;

    public AgoraRtm(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected RelativeLayout initComponentHostView(Context context) {
        // Nothing is added to the layout, so the view only occupies a fixed 100 by 100 pixel area.
        relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100,100);
        relativeLayout.setLayoutParams(params);
        return relativeLayout;
    }

    /**
     * Creates the SDK client from the appid option and answers at once through the callback, with
     * code 0 on success or code -1 if creation throws. invokeAndKeepAlive leaves the callback
     * usable for later invocations. Calling this again replaces rtmClient together with its
     * listener.
     */
    @JSMethod
    public void createInstance(JSONObject options,JSCallback callback){
        Map<String,Object> resultMap = new HashMap<>();
        try {
            // This listener receives peer-to-peer traffic for the client's whole life; only text
            // and image peer messages are forwarded to script.
            rtmClient =  RtmClient.createInstance(getContext(),options.getString("appid"), new RtmClientListener() {
                // Connection state changes are not forwarded, so script hears nothing when the
                // connection drops or recovers.
                @Override
                public void onConnectionStateChanged(int state, int reason) {

                }

                @Override
                public void onMessageReceived(final RtmMessage rtmMessage, final String peerId) {
                    // Payload for a peer text message: uid is the sender's id and messageType is
                    // the SDK's integer message type.
                    Map<String,Object> messageData = new HashMap<>();
                    messageData.put("code",0);
                    messageData.put("message","接收到私聊消息");
                    messageData.put("uid",peerId);
                    messageData.put("messageData",rtmMessage.getText());
                    messageData.put("messageType",rtmMessage.getMessageType());

                    // The fields are wrapped under detail, the same shape every event from this
                    // component uses.
                    final Map<String,Object> message=new HashMap<>();
                    message.put("detail",messageData);
                    // fireEvent runs on the main looper rather than on the thread the SDK called
                    // back on; message is final so the Runnable can capture it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onMessageReceived",message);
                        }
                    });

                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String peerId) {
                    Map<String,Object> messageData = new HashMap<>();
                    messageData.put("code",0);
                    messageData.put("message","接收到私聊图片消息");
                    messageData.put("uid",peerId);
                    // The image payload carries the media id and the thumbnail as the SDK returns
                    // it, not the full image; script can pass mediaId to downloadMediaToFile to
                    // fetch the file.
                    messageData.put("mediaId",rtmImageMessage.getMediaId());
                    messageData.put("thumbnail",rtmImageMessage.getThumbnail());
                    messageData.put("messageType",rtmImageMessage.getMessageType());

                    final Map<String,Object> message=new HashMap<>();
                    message.put("detail",messageData);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fireEvent("onImageMessageReceivedFromPeer",message);
                        }
                    });
                }

                // File messages, media progress, token expiry and peer online-status changes are
                // ignored, so script gets no event for any of them.
                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String peerId) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long requestId) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {

                }
            });
            resultMap.put("code",0);
            resultMap.put("message","createInstance成功");
        } catch (Exception e) {
            resultMap.put("code",-1);
            resultMap.put("message","createInstance错误");
        }
        // Runs on the calling thread in both outcomes, unlike the event-based methods.
        callback.invokeAndKeepAlive(resultMap);

    }


    /**
     * Creates a channel object for the channelId option and reports its id to the callback at
     * once; joining is a separate step done by join.
     */
    @JSMethod
    public void createChannel(JSONObject options,JSCallback callback){
        System.out.println("-------createChannel---------------");
        // Overwrites rtmChannel without leaving the previous channel; this listener forwards only
        // channel text and image messages.
        rtmChannel = rtmClient.createChannel(options.getString("channelId"),new RtmChannelListener() {

            // Member count, attribute, join and leave notifications are ignored; script must call
            // getMembers or getChannelMemberCount to see membership.
            @Override
            public void onMemberCountUpdated(int memberCount) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {

            }

            @Override
            public void onMessageReceived(final RtmMessage rtmMessage, final RtmChannelMember rtmChannelMember) {

                Map<String,Object> messageData = new HashMap<>();
                messageData.put("code",0);
                messageData.put("message","接收到频道消息");
                // uid and channelId come from the sending member, so script can tell which channel
                // a message came from when several channels were created.
                messageData.put("uid",rtmChannelMember.getUserId());
                messageData.put("channelId",rtmChannelMember.getChannelId());
                messageData.put("messageData",rtmMessage.getText());
                messageData.put("messageType",rtmMessage.getMessageType());

                final Map<String,Object> message=new HashMap<>();
                message.put("detail",messageData);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Channel events use different names from the peer events, so handlers can
                        // tell the two sources apart.
                        fireEvent("onChannelMessageReceived",message);
                    }
                });

            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {
                Map<String,Object> messageData = new HashMap<>();
                messageData.put("code",0);
                messageData.put("message","接收到频道图片消息");
                // Unlike the channel text event, this payload has no channelId.
                messageData.put("uid",rtmChannelMember.getUserId());
                messageData.put("mediaId",rtmImageMessage.getMediaId());
                messageData.put("thumbnail",rtmImageMessage.getThumbnail());
                messageData.put("messageType",rtmImageMessage.getMessageType());

                final Map<String,Object> message=new HashMap<>();
                message.put("detail",messageData);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onChannelImageMessageReceived",message);
                    }
                });

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {

            }
        });

        Map<String,Object> resultMap = new HashMap<>();
        resultMap.put("code",0);
        // Reports the created channel's id so script can confirm which channel later calls will
        // target.
        resultMap.put("channelId",rtmChannel.getId());
        callback.invokeAndKeepAlive(resultMap);
    }

    /**
     * Logs in with the token and uid options; the outcome arrives only as the onLoginSuccess or
     * onLoginFailure event, and the callback argument is never invoked.
     */
    @JSMethod
    public void login(JSONObject options,JSCallback callback){
         rtmClient.login(options.getString("token"),options.getString("uid"), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                final Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","login成功");

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onLoginSuccess",detailMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // Failure payloads carry code 0 like the success ones; script tells them apart by
                // the event name and by the added errorCode and errorDescription.
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","login失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onLoginFailure",detailMap);
                    }
                });
            }
        });
    }

    /**
     * Logs the client out; as with login, the result is reported only through the onLogoutSuccess
     * and onLogoutFailure events.
     */
    @JSMethod
    public void logout(JSCallback callback){
        rtmClient.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","logout成功");


                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onLogoutSuccess",detailMap);
                    }
                });

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","logout失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onLogoutFailure",detailMap);
                    }
                });
            }
        });
    }

    /**
     * Sends the message option as text to the peer named by the uid option, passing null for the
     * send options, and reports through onSendMessageToPeerSuccess or onSendMessageToPeerFailure.
     */
    @JSMethod
    public void sendMessageToPeer(JSONObject options){
        RtmMessage message = rtmClient.createMessage(options.getString("message"));
        rtmClient.sendMessageToPeer(options.getString("uid"), message, null, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","sendMessageToPeer成功");


                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onSendMessageToPeerSuccess",detailMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","sendMessageToPeer失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onSendMessageToPeerFailure",detailMap);
                    }
                });
            }
        });
    }



    /**
     * Two-step send: upload the file at filePath to obtain an image message, then send that
     * message to uid. Send results reuse the event names of sendMessageToPeer, so script cannot
     * tell a text send from an image send by the event alone.
     */
    @JSMethod
    public void sendImageMessageToPeer(final JSONObject options){
        // The request id is the current time in milliseconds; options is final because the upload
        // callback reads uid later.
        rtmClient.createImageMessageByUploading(options.getString("filePath"), new RtmRequestId(System.currentTimeMillis()), new ResultCallback<RtmImageMessage>() {
            @Override
            public void onSuccess(RtmImageMessage rtmImageMessage) {
                // Runs only after the upload succeeded, with the message the SDK built from the
                // uploaded file.
                rtmClient.sendMessageToPeer(options.getString("uid"), rtmImageMessage, null, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Map<String,Object> resultMap = new HashMap<>();
                        resultMap.put("code",0);
                        resultMap.put("message","sendMessageToPeer成功");


                        Map<String,Object> detailMap = new HashMap<>();
                        detailMap.put("detail",resultMap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("onSendMessageToPeerSuccess",detailMap);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Map<String,Object> resultMap = new HashMap<>();
                        resultMap.put("code",0);
                        resultMap.put("message","sendMessageToPeer失败");
                        resultMap.put("errorCode",errorInfo.getErrorCode());
                        resultMap.put("errorDescription",errorInfo.getErrorDescription());

                        Map<String,Object> detailMap = new HashMap<>();
                        detailMap.put("detail",resultMap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("onSendMessageToPeerFailure",detailMap);
                            }
                        });
                    }
                });
            }

            // Raised when the file could not be uploaded; no send is attempted in that case.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","createImageMessageByUploading失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onCreateImageMessageByUploadingFailure",detailMap);
                    }
                });
            }
        });
    }

    /**
     * Joins the channel from the last createChannel call and reports through onJoinSuccess or
     * onJoinFailure; without createChannel first, rtmChannel is null.
     */
    @JSMethod
    public void join(){
        rtmChannel.join(new ResultCallback<Void>() {
           @Override
           public void onSuccess(Void aVoid) {

               Map<String,Object> resultMap = new HashMap<>();
               resultMap.put("code",0);
               resultMap.put("message","joinChannel成功");


               Map<String,Object> detailMap = new HashMap<>();
               detailMap.put("detail",resultMap);

               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {
                       fireEvent("onJoinSuccess",detailMap);
                   }
               });
           }

           @Override
           public void onFailure(ErrorInfo errorInfo) {
               Map<String,Object> resultMap = new HashMap<>();
               resultMap.put("code",0);
               resultMap.put("message","joinChannel失败");
               resultMap.put("errorCode",errorInfo.getErrorCode());
               resultMap.put("errorDescription",errorInfo.getErrorDescription());

               Map<String,Object> detailMap = new HashMap<>();
               detailMap.put("detail",resultMap);

               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {
                       fireEvent("onJoinFailure",detailMap);
                   }
               });
           }
       });
    }

    /**
     * Leaves the current channel without clearing rtmChannel, reporting through
     * onLeaveChannelSuccess or onLeaveChannelFailure.
     */
    @JSMethod
    public void leave(){
        rtmChannel.leave(new ResultCallback<Void>() {
           @Override
           public void onSuccess(Void aVoid) {
               Map<String,Object> resultMap = new HashMap<>();
               resultMap.put("code",0);
               resultMap.put("message","leaveChannel成功");


               Map<String,Object> detailMap = new HashMap<>();
               detailMap.put("detail",resultMap);

               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {
                       fireEvent("onLeaveChannelSuccess",detailMap);
                   }
               });
           }

           @Override
           public void onFailure(ErrorInfo errorInfo) {
               Map<String,Object> resultMap = new HashMap<>();
               resultMap.put("code",0);
               resultMap.put("message","leaveChannel失败");
               resultMap.put("errorCode",errorInfo.getErrorCode());
               resultMap.put("errorDescription",errorInfo.getErrorDescription());

               Map<String,Object> detailMap = new HashMap<>();
               detailMap.put("detail",resultMap);

               new Handler(Looper.getMainLooper()).post(new Runnable() {
                   @Override
                   public void run() {
                       fireEvent("onLeaveChannelFailure",detailMap);
                   }
               });
           }
       });
    }


    /**
     * Sends the message option as channel text. Unlike the other senders it answers through
     * jsCallback, with only code 0, posted to the main looper; on failure neither the callback nor
     * an event fires.
     */
    @JSMethod
    public void sendMessage(JSONObject options,final JSCallback jsCallback){
        RtmMessage message = rtmClient.createMessage(options.getString("message"));
        System.out.println("------------sendMessage-------------");
        System.out.println(options.getString("message"));
        rtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

                final Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        jsCallback.invokeAndKeepAlive(resultMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });

    }

    /**
     * Sends two things to the current channel: an image uploaded from filePath and, independently,
     * a text message built from the message option. Both sends run asynchronously with no fixed
     * order between them, so one call can raise onSendMessageSuccess twice.
     */
    @JSMethod
    public void sendImageMessage(final JSONObject options){


        // The upload runs asynchronously; its callback sends the image to the channel only after
        // the upload succeeds.
        rtmClient.createImageMessageByUploading(options.getString("filePath"), new RtmRequestId(System.currentTimeMillis()), new ResultCallback<RtmImageMessage>() {
            @Override
            public void onSuccess(RtmImageMessage rtmImageMessage) {
                rtmChannel.sendMessage(rtmImageMessage, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Map<String,Object> resultMap = new HashMap<>();
                        resultMap.put("code",0);
                        resultMap.put("message","sendMessage成功");


                        Map<String,Object> detailMap = new HashMap<>();
                        detailMap.put("detail",resultMap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("onSendMessageSuccess",detailMap);
                            }
                        });
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        Map<String,Object> resultMap = new HashMap<>();
                        resultMap.put("code",0);
                        resultMap.put("message","sendMessage失败");
                        resultMap.put("errorCode",errorInfo.getErrorCode());
                        resultMap.put("errorDescription",errorInfo.getErrorDescription());

                        Map<String,Object> detailMap = new HashMap<>();
                        detailMap.put("detail",resultMap);

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fireEvent("onSendMessageFailure",detailMap);
                            }
                        });
                    }
                });
            }

            // An upload failure skips only the image send; the text send below still happens.
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","createImageMessageByUploading失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onCreateImageMessageByUploadingFailure",detailMap);
                    }
                });
            }
        });

        // This text send starts right away rather than waiting for the upload to finish.
        RtmMessage message = rtmClient.createMessage(options.getString("message"));
        rtmChannel.sendMessage(message, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","sendMessage成功");


                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onSendMessageSuccess",detailMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","sendMessage失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onSendMessageFailure",detailMap);
                    }
                });
            }
        });
    }


    /**
     * Downloads the media identified by mediaId, such as one taken from an image message event, to
     * the local path filePath, reporting through onDownloadMediaToFileSuccess or
     * onDownloadMediaToFileFailure.
     */
    @JSMethod
    public void downloadMediaToFile(final JSONObject options){
        // The request id is the current time in milliseconds, built the same way as for uploads.
        rtmClient.downloadMediaToFile(options.getString("mediaId"), options.getString("filePath"), new RtmRequestId(System.currentTimeMillis()), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","downloadMediaToFile成功");


                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onDownloadMediaToFileSuccess",detailMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","downloadMediaToFile失败");
                resultMap.put("errorCode",errorInfo.getErrorCode());
                resultMap.put("errorDescription",errorInfo.getErrorDescription());

                Map<String,Object> detailMap = new HashMap<>();
                detailMap.put("detail",resultMap);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        fireEvent("onDownloadMediaToFileFailure",detailMap);
                    }
                });
            }
        });
    }

    /**
     * uiThread = false has Weex call this method off the UI thread; the result is still posted to
     * the main looper before reaching jsCallback, and a failure produces no callback.
     */
    @JSMethod(uiThread = false)
    public void getChannelMemberCount(JSONObject options,final JSCallback jsCallback){
        // channelIds is one comma-separated string with no trimming: "a,b" gives [a, b], "a,,b"
        // keeps an empty id in the middle, "a, b" keeps the leading space in " b", and trailing
        // empty parts are dropped, so "a,b," also gives [a, b].
        String[] channelIdArray = options.getString("channelIds").split(",");


        rtmClient.getChannelMemberCount(Arrays.asList(channelIdArray), new ResultCallback<List<RtmChannelMemberCount>>() {
            @Override
            public void onSuccess(List<RtmChannelMemberCount> rtmChannelMemberCounts) {
                final Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","getChannelMemberCount成功");
                // The SDK's RtmChannelMemberCount objects are stored as returned, not converted to
                // plain maps.
                resultMap.put("memberCount",rtmChannelMemberCounts);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        jsCallback.invokeAndKeepAlive(resultMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Lists the members of the current channel off the UI thread and passes them to jsCallback; a
     * failure produces no callback.
     */
    @JSMethod(uiThread = false)
    public void getMembers(final JSCallback jsCallback){
        rtmChannel.getMembers(new ResultCallback<List<RtmChannelMember>>() {
            @Override
            public void onSuccess(List<RtmChannelMember> rtmChannelMembers) {
                final Map<String,Object> resultMap = new HashMap<>();
                resultMap.put("code",0);
                resultMap.put("message","getMembers成功");
                // Members are stored as RtmChannelMember objects, not converted to plain maps.
                resultMap.put("members",rtmChannelMembers);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        jsCallback.invokeAndKeepAlive(resultMap);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    public void queryPeersOnlineStatus(){
    }


    /**
     * Releases the SDK client. The options argument is not read, and rtmClient still holds the
     * released client until createInstance assigns a new one.
     */
    @JSMethod
    public void release(JSONObject options){
        rtmClient.release();
    }



}
