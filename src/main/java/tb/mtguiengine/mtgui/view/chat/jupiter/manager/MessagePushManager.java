/*
 * Moves IM events from any calling thread onto the Android main thread and fans them out to
 * registered listeners. OnIMMessageListenerImpl and OnRoomMessageListenerImpl call pushMessage,
 * which posts the message to a main-looper Handler. handleMessage then passes it to dispatch,
 * which calls each listener in registration order. The instance is a lazily created singleton
 * built with double-checked locking.
 */
package tb.mtguiengine.mtgui.view.chat.jupiter.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tb.mtguiengine.mtgui.view.chat.jupiter.message.BaseMessage;

/**
 * 消息推送管理，在主线程分发消息.
 */

public class MessagePushManager
{
    private List<IMessagePushListener> mListeners;
    /**
     * The Handler is bound to the main looper, so handleMessage and dispatch run on the main
     * thread whatever thread pushed the message.
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            BaseMessage baseMessage = (BaseMessage) msg.obj;
            dispatch(baseMessage);
        }
    };

    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed object to
     * other threads.
     */
    private volatile static MessagePushManager instance;

    private MessagePushManager()
    {
        mListeners = new ArrayList<>();
    }

    public static MessagePushManager getInstance()
    {
        if (instance == null)
        {
            synchronized (MessagePushManager.class)
            {
                if (instance == null)
                {
                    instance = new MessagePushManager();
                }
            }
        }

        return instance;
    }

    public void pushMessage(BaseMessage baseMessage)
    {
        // obtainMessage takes a pooled Message, and the Handler processes the posted messages one
        // at a time in posting order.
        Message message = handler.obtainMessage();
        message.obj = baseMessage;
        handler.sendMessage(message);
    }

    private void dispatch(BaseMessage baseMessage)
    {
        Log.d("test", "----- MessagePushManager : " + baseMessage.getMessageType());

        // The list is not synchronized; register and unregister must run on the main thread. A
        // copy is iterated, so a listener may unregister itself during its callback.
        for (IMessagePushListener listener : new ArrayList<>(mListeners))
        {
            listener.onMessagePush(baseMessage);
        }
    }


    public void registerMessagePushListener(IMessagePushListener listener)
    {
        // A listener already present by equals is not added again, so it is called once per
        // message.
        if (!mListeners.contains(listener))
            mListeners.add(listener);
    }

    public void unRegisterMessagePushListener(IMessagePushListener listener)
    {
        mListeners.remove(listener);
    }


    public interface IMessagePushListener
    {
        void onMessagePush(BaseMessage baseMessage);
    }
}
