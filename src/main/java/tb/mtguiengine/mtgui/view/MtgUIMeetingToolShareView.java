/*
 * Builds the share popup's content: a whiteboard tile and a screen-share tile, each with an open
 * variant and a close variant. createView renders both tiles from flags stored by
 * setMbWhiteBoardShowed and setMbScreenShareShowed, plus the live whiteboard and screen-share
 * state read from MtgEngineMgr. Those setters may run before inflation: they store their flags and
 * return early, and createView later applies them. After inflation they re-render the tiles
 * directly. onClick forwards taps to the view click listener as numeric action codes; opening a
 * feature while a whiteboard or screen share already exists first goes through a confirmation
 * dialog from MtgUIDialogMgr.
 */
package tb.mtguiengine.mtgui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tb.mtguiengine.mtgui.R;
import tb.mtguiengine.mtgui.listener.IMtgUIViewClickListener;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.MtgUIEngineMainModule;
import tb.mtguiengine.mtgui.view.base.MtgUIBasePopupContent;
import tb.mtguiengine.mtgui.view.dialog.MtgUIDialogMgr;

public class MtgUIMeetingToolShareView extends MtgUIBasePopupContent implements View.OnClickListener {

    /**
     * Receives every action raised in onClick, including the action confirmed in the dialog; each
     * call is skipped while it is null.
     */
    private IMtgUIViewClickListener mViewClickListener;
    /**
     * Supplies the Activity the confirmation dialog is shown in; while it is null, an open-tile
     * tap that needs confirmation does nothing at all.
     */
    private MtgUIEngineMainModule.IMtgUIChangeListener mUIChangeListener;

    /**
     * Each render makes exactly one tile of each pair visible: the close tile replaces the open
     * tile when the feature is active and owned by this user.
     */
    private LinearLayout mLlWhiteBoard, mLlWhiteBoardClose, mLlScreenShare, mLlScreenShareClose;
    private ImageView mIvScreenShare, mIvWhiteBoard;
    private TextView mTvScreenShare, mTvWhiteBoard;

    /**
     * Defaults to false, so the whiteboard tile stays disabled and dimmed until
     * setMbWhiteBoardShowed passes true; createView reads it, so a value set before inflation
     * still applies.
     */
    private boolean mWhiteBoardEnable;

    private boolean mWhiteBoardSelected;

    /**
     * Holds the last value passed to setScreenShareStatus.
     */
    private boolean mIsScreenShareOpen;

    /**
     * Derived in setMbScreenShareShowed from the controller checks; defaults to false, so the
     * screen-share tile renders disabled and dimmed until that call.
     */
    private boolean mIsScreenShareEnable;

    public void setOnViewClickListener(IMtgUIViewClickListener listener) {
        mViewClickListener = listener;
    }

    public void setIMtgUIChangeListener(MtgUIEngineMainModule.IMtgUIChangeListener listener) {
        this.mUIChangeListener = listener;
    }

    @Override
    protected View createView(Context context, ViewGroup container) {
        // The layout is inflated without attaching it, so the container only supplies layout
        // parameters and the returned root is added elsewhere.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_meeting_tool_share, container, false);

        mLlWhiteBoard = (LinearLayout) rootView.findViewById(R.id.ll_meeting_whiteboard);
        mLlScreenShare = (LinearLayout) rootView.findViewById(R.id.ll_meeting_toolbar_screen_share);
        mIvScreenShare = (ImageView) rootView.findViewById(R.id.iv_meeting_screen_share);
        mIvWhiteBoard = (ImageView) rootView.findViewById(R.id.iv_meeting_whiteboard);
        mTvScreenShare = (TextView) rootView.findViewById(R.id.tv_meeting_screen_share);
        mTvWhiteBoard = (TextView) rootView.findViewById(R.id.tv_name_whiteboard);
        mLlWhiteBoardClose = (LinearLayout) rootView.findViewById(R.id.ll_meeting_whiteboard_close);
        mLlScreenShareClose = (LinearLayout) rootView.findViewById(R.id.ll_meeting_screen_share_close);

        mLlScreenShareClose.setOnClickListener(this);
        mLlWhiteBoardClose.setOnClickListener(this);

        mLlWhiteBoard.setOnClickListener(this);
        mLlScreenShare.setOnClickListener(this);

        // This enabled state may be overridden below: a whiteboard opened by someone while this
        // user is not host forces the tile off even when mWhiteBoardEnable is true.
        mLlWhiteBoard.setEnabled(mWhiteBoardEnable);
        boolean isWhiteBoardOpen = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();

        boolean isSelfHost = MtgEngineMgr.getInstance().isSelfHost();
        // Case table: an existing whiteboard with self as host shows the close tile. Otherwise the
        // open tile shows in white only when enabled and no whiteboard exists; an enabled tile
        // with a non-host and an existing whiteboard is dimmed and disabled; a disabled tile is
        // dimmed.
        if (isWhiteBoardOpen && isSelfHost) {
            mLlWhiteBoardClose.setVisibility(View.VISIBLE);
            mLlWhiteBoard.setVisibility(View.GONE);
        } else {
            mLlWhiteBoardClose.setVisibility(View.GONE);
            mLlWhiteBoard.setVisibility(View.VISIBLE);
            if (mWhiteBoardEnable) {
                if (isWhiteBoardOpen && !isSelfHost) {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
                    mLlWhiteBoard.setEnabled(false);
                } else {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.white));
                }

            } else {
                mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
            }
        }

        boolean isScreenShareOpen = MtgEngineMgr.getInstance().screenShareInfo().isExist();

        mLlScreenShare.setEnabled(mIsScreenShareEnable);

        // The close tile needs all three conditions. For example, with sharing enabled and another
        // user's uid in screenShareInfo, the open tile is shown in white and stays enabled.
        int ScreenShareUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        if (mIsScreenShareEnable) {
            if (ScreenShareUid == MtgEngineMgr.getInstance().selfUid() && isScreenShareOpen) {
                mLlScreenShareClose.setVisibility(View.VISIBLE);
                mLlScreenShare.setVisibility(View.GONE);
            } else {
                mLlScreenShareClose.setVisibility(View.GONE);
                mLlScreenShare.setVisibility(View.VISIBLE);
                mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_icon);
                mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            mLlScreenShareClose.setVisibility(View.GONE);
            mLlScreenShare.setVisibility(View.VISIBLE);
            mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_no_icon);
            mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        }

        return rootView;
    }

    /**
     * Stores both flags first so that a call made before createView is still honoured at
     * inflation. Once the views exist, it repeats createView's whiteboard rendering against the
     * current engine state.
     */
    public void setMbWhiteBoardShowed(boolean show,boolean selected) {
        mWhiteBoardEnable = show;
        mWhiteBoardSelected = selected;
        if (mLlWhiteBoard == null) {
            return;
        }
        mLlWhiteBoard.setEnabled(mWhiteBoardEnable);
        boolean isWhiteBoardOpen = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
        boolean isSelfHost = MtgEngineMgr.getInstance().isSelfHost();
        if (isWhiteBoardOpen && isSelfHost) {
            mLlWhiteBoardClose.setVisibility(View.VISIBLE);
            mLlWhiteBoard.setVisibility(View.GONE);
        } else {
            mLlWhiteBoardClose.setVisibility(View.GONE);
            mLlWhiteBoard.setVisibility(View.VISIBLE);
            if (mWhiteBoardEnable) {
                if (isWhiteBoardOpen && !isSelfHost) {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
                    mLlWhiteBoard.setEnabled(false);
                } else {
                    mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_icon);
                    mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                mIvWhiteBoard.setImageResource(R.drawable.mtgui_toolbar_whiteboard_no_icon);
                mTvWhiteBoard.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
            }
        }
    }

    /**
     * Chooses the visible screen-share tile from the argument alone, ignoring engine state and the
     * enable flag. It has no null check, so createView must already have run.
     */
    public void setScreenShareStatus(boolean isScreenShareOpen) {
        mIsScreenShareOpen = isScreenShareOpen;
        mLlScreenShareClose.setVisibility(mIsScreenShareOpen ? View.VISIBLE : View.GONE);
        mLlScreenShare.setVisibility(!mIsScreenShareOpen ? View.VISIBLE : View.GONE);

    }

    /**
     * Sharing is enabled when either the engine reports self as meeting controller or isController
     * is true. For example, a non-controller passing false gets the dimmed, disabled open tile.
     * The flag is stored before the null check, so createView picks it up later.
     */
    public void setMbScreenShareShowed(boolean show,boolean isController) {
        if(!MtgEngineMgr.getInstance().isSelfMeetingController() && !isController) {
            mIsScreenShareEnable = false;
        }
        else {
            mIsScreenShareEnable = true;
        }

        if (mLlScreenShare == null) {
            return;
        }
        boolean isScreenShareOpen = MtgEngineMgr.getInstance().screenShareInfo().isExist();

        mLlScreenShare.setEnabled(mIsScreenShareEnable);

        int ScreenShareUid = MtgEngineMgr.getInstance().screenShareInfo().getUid();
        if (mIsScreenShareEnable) {
            if (ScreenShareUid == MtgEngineMgr.getInstance().selfUid() && isScreenShareOpen) {
                mLlScreenShareClose.setVisibility(View.VISIBLE);
                mLlScreenShare.setVisibility(View.GONE);
            } else {
                mLlScreenShareClose.setVisibility(View.GONE);
                mLlScreenShare.setVisibility(View.VISIBLE);
                mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_icon);
                mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            mLlScreenShareClose.setVisibility(View.GONE);
            mLlScreenShare.setVisibility(View.VISIBLE);
            mIvScreenShare.setImageResource(R.drawable.mtgui_toolbar_screen_share_no_icon);
            mTvScreenShare.setTextColor(mContext.getResources().getColor(R.color.mtgui_20percent_opaque_white));
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onClick(View v) {
        // Both open tiles follow the same pattern: fire their action directly when nothing is
        // active, and otherwise fire it only from the confirmation dialog's click callback.
        if (v.getId() == R.id.ll_meeting_whiteboard) {
            boolean isScreenShareOpen = MtgEngineMgr.getInstance().screenShareInfo().isExist();
            boolean isWhiteBoardOpen = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
            // An existing screen share also triggers confirmation here, and an existing whiteboard
            // does the same for the screen-share tile, because either feature being active gates
            // the other.
            if (isWhiteBoardOpen || isScreenShareOpen) {
                if(mUIChangeListener != null) {
                    MtgUIDialogMgr.getInstance().showDialog(20, mUIChangeListener.getActivity(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewClickListener != null) {
                                mViewClickListener.onToolBarAndMoreViewClick(15, null);
                            }
                        }
                    }, null);
                }
            } else {
                if (mViewClickListener != null) {
                    mViewClickListener.onToolBarAndMoreViewClick(15, null);
                }
            }
        } else if (v.getId() == R.id.ll_meeting_toolbar_screen_share) {
            boolean isScreenShareOpen = MtgEngineMgr.getInstance().screenShareInfo().isExist();
            boolean isWhiteBoardOpen = MtgEngineMgr.getInstance().whiteBoardInfo().isExist();
            if (isWhiteBoardOpen || isScreenShareOpen) {
                if(mUIChangeListener != null) {
                    MtgUIDialogMgr.getInstance().showDialog(20, mUIChangeListener.getActivity(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mViewClickListener != null) {
                                mViewClickListener.onToolBarAndMoreViewClick(16, true);
                            }
                        }
                    }, null);
                }
            } else {
                if (mViewClickListener != null) {
                    mViewClickListener.onToolBarAndMoreViewClick(16, true);
                }
            }
        } else if (v.getId() == R.id.ll_meeting_whiteboard_close) {
            // Close tiles fire immediately without confirmation. The screen-share close reuses
            // action 16 with false, where the open tile sends 16 with true.
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(12, false);
            }

        } else if (v.getId() == R.id.ll_meeting_screen_share_close) {
            if (mViewClickListener != null) {
                mViewClickListener.onToolBarAndMoreViewClick(16, false);
            }
        }
    }
}
