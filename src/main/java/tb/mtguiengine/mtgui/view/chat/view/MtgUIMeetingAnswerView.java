/*
 * Shows one question from the room's Q&A list and lets the user post a reply to it. A caller
 * registers the back handler with setAnswerBackInterface, then passes the chosen question to
 * setAskMessage, which shows its text, focuses the input and asks for the soft keyboard. The send
 * button and the keyboard send or Enter key both hand non-empty trimmed input to
 * answerTheQuestion, which sends the reply through the Jupiter singleton. Back and a successful
 * send both hide the keyboard, clear the input and return to the list.
 */
package tb.mtguiengine.mtgui.view.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.jupiter.callback.ModuleCallBack;
import com.talriro.jupiter.response.live.RoomSendMessageResponse;
import com.talriro.jupiter.response.live.WDRoomMessage;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.utils.MtgKeyboardManager;
import tb.mtguiengine.mtgui.utils.MtgUIToastUtils;
import tb.mtguiengine.mtgui.view.chat.jupiter.AnswerBackInterface;
import tb.mtguiengine.mtgui.view.chat.jupiter.manager.Jupiter;
import tb.mtguiengine.mtgui.view.chat.jupiter.message.AskAttachment;

public class MtgUIMeetingAnswerView extends LinearLayout {

    /**
     * Message type code that marks a sent message as a reply; answerTheQuestion passes it to the
     * message builder.
     */
    public static final int ANSWER_TYPE = 19;

    public MtgUIMeetingAnswerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the layout into this view itself, so the lookups below search its own subtree;
        // listeners are attached only after all four children are found.
        LayoutInflater.from(context).inflate(R.layout.view_meeting_chat_answer, this);
        mRlBack = findViewById(R.id.rl_back);
        mAnswerContent = (TextView) findViewById(R.id.answer_tv_content);
        mAnswerEditText = (EditText) findViewById(R.id.answer_et_input_msg);
        mAnswerSendButton = (Button) findViewById(R.id.answer_bt_send);

        initListener();
    }

    private Context mContext;
    private WDRoomMessage mCurrRoomMessage;

    private View mRlBack;
    private TextView mAnswerContent; // 提问内容
    private EditText mAnswerEditText;
    private Button mAnswerSendButton;
    private AnswerBackInterface mAnswerBackInterface;//返回答疑列表

    public void setAnswerBackInterface(AnswerBackInterface answerBackInterface) {
        this.mAnswerBackInterface = answerBackInterface;
    }

    /**
     * Expects a non-null message, since its content is read at once; answerTheQuestion later reads
     * the sender, id and content from it.
     */
    public void setAskMessage(WDRoomMessage currRoomMessage) {
        this.mCurrRoomMessage = currRoomMessage;
        mAnswerContent.setText(mCurrRoomMessage.content);
        if (mAnswerEditText != null) {
            mAnswerEditText.setFocusable(true);
            mAnswerEditText.setFocusableInTouchMode(true);
            mAnswerEditText.requestFocus();
        }
        showSoftMenu();
    }

    private void initListener() {

        mRlBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered back handler the click does nothing, not even hiding the
                // keyboard. Passing false tells the handler the user left without sending, while a
                // successful send passes true.
                if (mAnswerBackInterface != null) {
                    MtgKeyboardManager.getInstance().hideKeyBoard(mContext, mAnswerEditText);
                    mAnswerEditText.setText("");
                    mAnswerBackInterface.goToqChatHome(false);
                }
            }
        });

        mAnswerSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same null check gates sending, so the success callback in answerTheQuestion
                // can call the handler unchecked. Whitespace-only input trims to empty and only
                // shows a toast.
                if (mAnswerBackInterface != null) {
                    String content = mAnswerEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_content_null));
                        return;
                    }
                    answerTheQuestion(content);
                }
            }
        });

        mAnswerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Enter press is handled, so the release does not send the same text a
                // second time.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Returning true consumes the action even when nothing is sent, for example
                    // with empty text or no handler; other actions return false and get the
                    // editor's default handling.
                    if (mAnswerBackInterface != null) {
                        String content = mAnswerEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_content_null));
                            return true;
                        }
                        answerTheQuestion(content);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The message body is the typed answer, and the attachment carries the question's sender
     * nickname, its id as a string, its text and the tag "ask", so the reply names what it
     * answers.
     */
    private void answerTheQuestion(String content) {
        // 回答疑问
        AskAttachment attachment = new AskAttachment();
        attachment.sendUser = mCurrRoomMessage.senderUserProfile.getNickName();
        attachment.id = mCurrRoomMessage.id + "";
        attachment.content = mCurrRoomMessage.content;
        attachment.type = "ask";
        WDRoomMessage roomMessage = WDRoomMessage.WDRoomMessageBuilder
                .build(Jupiter.get().getAskId(), ANSWER_TYPE, content, attachment.getJsonString(), WDRoomMessage.WDRoomMessagePriority.Normal);

        // On failure only a toast is shown and the input keeps its text, so the user can press
        // send again.
        Jupiter.get().sendRoomMessage(roomMessage, new ModuleCallBack<RoomSendMessageResponse>() {
            @Override
            public void onModuleCallBackSuccess(RoomSendMessageResponse response) {
                MtgKeyboardManager.getInstance().hideKeyBoard(mContext, mAnswerEditText);
                mAnswerEditText.setText("");
                mAnswerBackInterface.goToqChatHome(true);
            }

            @Override
            public void onModuleCallBackFailed(int resultCode, String response) {
                MtgUIToastUtils.showShort(mContext, mContext.getResources().getString(R.string.mtgui_meeting_answer_falied));
            }
        });
    }

    private void showSoftMenu() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only while the input method manager reports it is active;
        // otherwise only focus is set.
        if (imm.isActive()) {
            imm.showSoftInput(mAnswerEditText, 0);
        }
    }
}
