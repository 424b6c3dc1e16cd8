/*
 * Keeps the ordered list of video, screen-share, whiteboard and placeholder items shown in the
 * meeting's data container, and keeps the container in step with every change. Each list edit is
 * followed by a matching addItem, removeItem or updateItemData call, or by a full refreshAllItems.
 * Before onMeetingReady, adds and removes touch only the list; onMeetingReady then orders the list
 * either by the received sync layout or by local presenter and audio rules. In a grid layout (any
 * layout other than 0), placeholder items pad the list up to the layout's slot count, and layout
 * 16 picks the grid from the number of real items.
 */
package tb.mtguiengine.mtgui.module.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tb.mtgengine.mtg.sync.MtgSyncLayout;
import tb.mtgengine.mtg.sync.MtgSyncSubItem;
import tb.mtgengine.mtg.util.MtgLocalLog;
import tb.mtguiengine.mtgui.module.MtgEngineMgr;
import tb.mtguiengine.mtgui.module.video.view.DataWindowView;
import tb.mtguiengine.mtgui.module.video.view.MtgDataContainer;
import tb.mtguiengine.mtgui.utils.MtgUIClickUtils;
import tb.mtguiengine.mtgui.utils.TRCLOG;

public final class MtgVideoSort {
    /**
     * Called by clear once for each list entry, placeholders included, before the list is emptied,
     * so the owner can release that entry's resources.
     */
    public interface RecycleVideoResListener {
        void onRecycleVideoRes(MtgUIDataInfo info);
    }

    private RecycleVideoResListener mRecycleVideoResListener = null;

    /**
     * Created in the constructor and added to the caller's ViewGroup; it is given the same list
     * object this class edits.
     */
    private MtgDataContainer mMtgDataContainer;

    /**
     * Layout that recoverVideoLayout applies; the default 18 is not 0 or 16, so recovering with it
     * sets a fixed layout.
     */
    private int                  mVideoLayoutRecover = 18;
    /**
     * Current layout code: 0 is the list layout with no placeholders, and every other value is a
     * grid padded to the slot count from p_itemCountByLayouType.
     */
    private int _videoLayout    = 0;
    /**
     * True when the caller picked a specific grid layout; false for layout 0 and for 16, where the
     * grid follows the real item count.
     */
    private boolean _bFixLayout = false;

    /**
     * Count of real items, changed by the add, remove and removeItemByUid paths. Callers lower it
     * before removeDataItem runs, because removeDataItem compares layouts against this count.
     */
    private int mCurrentRealVideoItem = 0;
    /**
     * Slot count of the current grid, written only as a side effect of p_itemCountByLayouType.
     */
    private int mCurrentAllVideoItem = 0;
    /**
     * Gates the incremental container updates and all sorting; until it is set, the list is only
     * appended to or removed from.
     */
    private boolean mbMeetingReady = false;

    private List<MtgUIDataInfo> mListMtgUIDataInfo = new ArrayList<>();
    /**
     * Selects the audio-permission ordering branch inside p_findInsertPos.
     */
    private boolean mIsAudioSortPriority = false;
    private OnChangeMainDataViewListener mOnChangeMainDataViewListener;

    /**
     * Fired after a clicked small window has been swapped into position 0, with the clicked item
     * and the item that was first before the swap.
     */
    public interface OnChangeMainDataViewListener {
        void onMainDataViewChanged(MtgUIDataInfo newMainInfo, MtgUIDataInfo oldMainInfo);
    }

    /**
     * Fills the parent ViewGroup with a new container and hands it this class's list before any
     * item exists.
     */
    public MtgVideoSort(ViewGroup viewGroup) {
        mMtgDataContainer = new MtgDataContainer(viewGroup.getContext());
        mMtgDataContainer.setDataSourceList(mListMtgUIDataInfo);
        viewGroup.addView(mMtgDataContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empties the list, refreshes the container with the current layout and then destroys it. The
     * ready flag and both counters are reset, but _videoLayout and mVideoLayoutRecover keep their
     * values.
     */
    public void clear() {
        for (MtgUIDataInfo mtgUIDataInfo : mListMtgUIDataInfo) {
            if (mRecycleVideoResListener != null) {
                mRecycleVideoResListener.onRecycleVideoRes(mtgUIDataInfo);
            }
        }
        mListMtgUIDataInfo.clear();

        // The list is already empty here, so the refresh redraws the container with no items
        // before destroy.
        mMtgDataContainer.refreshAllItems(_videoLayout);
        mMtgDataContainer.destroy();

        _bFixLayout = false;

        mbMeetingReady = false;
        mCurrentAllVideoItem = 0;
        mCurrentRealVideoItem = 0;
    }

    /**
     * Adds one item. The insert position comes from the sync layout when this user follows a
     * syncer and is not host, and from the local priority rules otherwise. In grid layouts the new
     * item takes the place of a placeholder when one exists.
     */
    public void onAddVideoPermission(int uid, String sourceID, MtgUIDataInfo mtgUIDataInfo, MtgSyncLayout syncLayout) {
        // The count rises before the ready check, so items added early are already counted when
        // onMeetingReady sorts.
        mCurrentRealVideoItem++;

        // Before the meeting is ready the item is only appended; onMeetingReady later sorts the
        // list and refreshes the container.
        if (!mbMeetingReady) {
            mListMtgUIDataInfo.add(mtgUIDataInfo);
            return;
        }

        int preCount = mListMtgUIDataInfo.size();
        int insertPos;
        if (!MtgEngineMgr.getInstance().isSelfHost() && MtgEngineMgr.getInstance().isFollowSyncer()) {
            insertPos = p_findInsertPosBySyncLayout(mtgUIDataInfo, syncLayout);
        } else {
            insertPos = p_findInsertPos(mtgUIDataInfo);
        }
        MtgLocalLog.debug("onAddVideoPermission,insertPos=" + insertPos);
        // Grid layout: the first placeholder found, if any, gives up its slot so the total number
        // of slots stays the same.
        if (_videoLayout != 0) {
            MtgUIDataInfo emptyItem = null;
            int index = 0;
            for (; index < mListMtgUIDataInfo.size(); index++) {
                MtgUIDataInfo item = mListMtgUIDataInfo.get(index);
                if (item.isEmptyItem) {
                    emptyItem = item;
                    break;
                }
            }
            // No free slot, so the list grows. With a fixed layout, setVideoLayoutType receives
            // the current value and returns without changes. With 16, the layout is recomputed
            // from the new real count, for example from 3 real items (layout 4) to 4 real items
            // (layout 7), and the list is repadded.
            if (emptyItem == null) {
                mListMtgUIDataInfo.add(insertPos, mtgUIDataInfo);
                mMtgDataContainer.addItem(insertPos, mtgUIDataInfo);
                setVideoLayoutType(_bFixLayout ? _videoLayout : 16);
            } else {
                // For a fixed layout this only sets the fixed flag, because the layout value does
                // not change.
                if (_bFixLayout) {
                    setVideoLayoutType(_videoLayout);
                }
                // The placeholder sits exactly where the item belongs, so it is replaced in place
                // with a single container update.
                if (index == insertPos) {
                    mListMtgUIDataInfo.set(insertPos, mtgUIDataInfo);
                    mMtgDataContainer.updateItemData(insertPos, mtgUIDataInfo);
                } else {
                    mListMtgUIDataInfo.add(insertPos, mtgUIDataInfo);
                    mMtgDataContainer.addItem(insertPos, mtgUIDataInfo);

                    // Inserting before the placeholder pushes it one place right. For example,
                    // with a placeholder at 3 and the insert at 1, the placeholder moves to 4 and
                    // is removed there. A placeholder before the insert point keeps its index.
                    if (index > insertPos) {
                        mListMtgUIDataInfo.remove(index + 1);
                        mMtgDataContainer.removeItem(index + 1, emptyItem);
                    } else {
                        mListMtgUIDataInfo.remove(index);
                        mMtgDataContainer.removeItem(index, emptyItem);
                    }
                }
            }
        } else {
            // List layout has no placeholders, so the item is simply inserted.
            mListMtgUIDataInfo.add(insertPos, mtgUIDataInfo);
            mMtgDataContainer.addItem(insertPos, mListMtgUIDataInfo.get(insertPos));
        }
    }

    /**
     * Lowers the real count first, because removeDataItem picks the new grid from the
     * already-lowered count.
     */
    public void onRemoveVideoPermission(int uid, String sourceID, MtgUIDataInfo mtgUIDataInfo) {
        mCurrentRealVideoItem--;

        // Before the meeting is ready only the list changes; the container is refreshed later by
        // onMeetingReady.
        if (!mbMeetingReady) {
            mListMtgUIDataInfo.remove(mtgUIDataInfo);
            return;
        }

        removeDataItem(mtgUIDataInfo);
    }

    /**
     * Removes one item while keeping the list and container aligned. In list layout (0) the item
     * is simply dropped. In grids the result depends on whether the layout is fixed and on how the
     * slot count compares with the list size.
     */
    public void removeDataItem(MtgUIDataInfo mtgUIDataInfo) {
        if (_videoLayout == 0) {
            int removePos = mListMtgUIDataInfo.indexOf(mtgUIDataInfo);
            mListMtgUIDataInfo.remove(mtgUIDataInfo);
            mMtgDataContainer.removeItem(removePos, mtgUIDataInfo);
        } else {
            int removePos = mListMtgUIDataInfo.indexOf(mtgUIDataInfo);
            if (!_bFixLayout) {
                // Auto grid: compare the layout the current list size would give with the layout
                // for the lowered real count. For example, 5 listed items and 4 real items give
                // layouts 5 and 7, so the grid must shrink.
                int newLayoutType = p_layoutTypeByItemCount(mListMtgUIDataInfo.size());
                int realVideoLayoutType = p_layoutTypeByItemCount(mCurrentRealVideoItem);
                if (newLayoutType != realVideoLayoutType) {
                    // The leaving item becomes a placeholder first. Only slots inside the current
                    // grid (index below mCurrentAllVideoItem) are updated in the container.
                    mListMtgUIDataInfo.set(removePos, new MtgUIDataInfo());
                    if (mCurrentAllVideoItem - 1 >= removePos) {
                        mMtgDataContainer.updateItemData(removePos, mListMtgUIDataInfo.get(removePos));
                    }
                    // Placeholders are stripped from the end until the list length equals the real
                    // count; p_updateLayoutType then pads again for the new layout.
                    int emptyItemCount = mListMtgUIDataInfo.size() - mCurrentRealVideoItem;
                    int remove = mListMtgUIDataInfo.size();
                    // The zero check runs after each step, so a count that starts at 0 stops the
                    // loop on its first pass.
                    for (int i = remove - 1; i >= 0; i--) {
                        MtgUIDataInfo item = mListMtgUIDataInfo.get(i);
                        if (item.isEmptyItem) {
                            mListMtgUIDataInfo.remove(item);
                            emptyItemCount--;
                        }
                        if (emptyItemCount == 0) {
                            break;
                        }
                    }
                    MtgLocalLog.debug("removeDataItem,layout=" + realVideoLayoutType + ",videoLayout=" + _videoLayout + ",fixLayout=" + _bFixLayout);
                    // Stored directly rather than through setVideoLayoutType, so the fixed flag
                    // stays false.
                    _videoLayout = realVideoLayoutType;
                    p_updateLayoutType(_videoLayout);
                } else {
                    // Same layout either way, as with 9 listed and 8 real items (both 18). A
                    // placeholder is appended before the item is removed, so the list length stays
                    // the same.
                    mListMtgUIDataInfo.add(new MtgUIDataInfo());
                    mMtgDataContainer.addItem(mCurrentAllVideoItem, mListMtgUIDataInfo.get(mCurrentAllVideoItem));
                    mListMtgUIDataInfo.remove(removePos);
                    mMtgDataContainer.removeItem(removePos, mListMtgUIDataInfo.get(removePos));
                }
            } else {
                // Fixed grid whose slots cover the whole list: the item becomes a placeholder,
                // then placeholders are taken out and added back at the end so real items close up
                // toward the front.
                if (mCurrentAllVideoItem >= mListMtgUIDataInfo.size()) {
                    mListMtgUIDataInfo.set(removePos, new MtgUIDataInfo());
                    // Walks down from the last grid slot to index 1; index 0 is not examined.
                    int index = mCurrentAllVideoItem - 1;
                    for (; index > 0; index--) {
                        MtgUIDataInfo item = mListMtgUIDataInfo.get(index);
                        if (item.isEmptyItem) {
                            mListMtgUIDataInfo.remove(item);
                        }
                    }
                    // Re-pads up to the fixed slot count after the compaction above, for example 4
                    // slots holding 2 real items get 2 trailing placeholders.
                    if (mListMtgUIDataInfo.size() < mCurrentAllVideoItem) {
                        int emptyItemCount = mCurrentAllVideoItem - mListMtgUIDataInfo.size();
                        while (emptyItemCount > 0) {
                            mListMtgUIDataInfo.add(new MtgUIDataInfo());
                            emptyItemCount--;
                        }
                    }

                    // The list was rearranged in several places without per-item notices, so the
                    // whole container is redrawn.
                    mMtgDataContainer.refreshAllItems(_videoLayout);
                    if (mCurrentRealVideoItem == 0) {
                        MtgLocalLog.debug("removeDataItem,defaultLayout,videoLayout=" + _videoLayout + ",fixLayout=" + _bFixLayout);
                    }
                } else {
                    // The list is longer than the fixed grid, so the item is removed and later
                    // items move up one place.
                    MtgUIDataInfo mtgUIDataInfo2 = mListMtgUIDataInfo.get(removePos);
                    mListMtgUIDataInfo.remove(removePos);
                    mMtgDataContainer.removeItem(removePos, mtgUIDataInfo2);
                }
            }
        }
    }

    /**
     * Matches are gathered first and removed afterwards, so the list is never changed while it is
     * being iterated.
     */
    public void removeItemByUid(int uid) {
        List<MtgUIDataInfo> uidList = new ArrayList<>();
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.userInfo.uid == uid) {
                uidList.add(item);
            }
        }
        // The real count is lowered by the number of matches before any removal, because
        // removeDataItem reads the count.
        mCurrentRealVideoItem = mCurrentRealVideoItem - uidList.size();

        for (MtgUIDataInfo item : uidList) {
            if (mbMeetingReady) {
                removeDataItem(item);
            } else {
                mListMtgUIDataInfo.remove(item);
            }
        }
    }

    /**
     * Builds a small window for one item and links it to that item. Clicking it asks to become
     * syncer and moves the item into position 0 by swapping it with the current first item.
     */
    public DataWindowView generateSmallWindowView(Context mContext, MtgUIDataInfo dataInfo, DataWindowView.IDataWindowViewZOrderChangeListener zOrderChangeListener) {
        DataWindowView videoView = new DataWindowView(mContext);
        videoView.setDataType(dataInfo.dataType);
        if (dataInfo.userInfo != null) {
            videoView.setTVDisplayName(dataInfo.userInfo.displayName);
            videoView.onAppEnterBackgroundStatus(dataInfo.userInfo.isAppEnterBackGround());
        }
        // The item keeps a reference to its window; the update, mute and background methods below
        // reach the window through this field.
        dataInfo.dataWindowView = videoView;
        dataInfo.dataWindowView.zOrderChangeListner = zOrderChangeListener;
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come too fast, or that arrive while the engine does not allow a
                // layout change, are ignored before any sync request is sent.
                if (MtgUIClickUtils.isFastClick()) {
                    return;
                }
                if (!MtgEngineMgr.getInstance().isCanChangeVideoLayout()) {
                    return;
                }
                MtgEngineMgr.getInstance().iWantToBecomeSyncer();
                // The first item is captured before the swap so the listener gets the old and new
                // main items.
                MtgUIDataInfo old = mListMtgUIDataInfo.get(0);
                MtgUIDataInfo newItem = dataInfo;
                p_swapView(mListMtgUIDataInfo.indexOf(dataInfo), 0);
                if(mOnChangeMainDataViewListener != null) {
                    mOnChangeMainDataViewListener.onMainDataViewChanged(newItem, old);
                }
            }
        });
        return videoView;
    }

    /**
     * Moves the new presenter's camera items to where p_findInsertPos places presenters. Empty,
     * whiteboard and screen-share entries are not moved.
     */
    public void sortDataInfoWhenChangePresenter(int presenterUid) {
        if (!mbMeetingReady) {
            return;
        }
        if (mListMtgUIDataInfo.size() == 0) {
            return;
        }
        // Positions are found after the scan is finished, so the list is not changed while the
        // for-each loop runs.
        List<MtgUIDataInfo> changeUids = new ArrayList<>();
        MtgUIDataInfo oldFirstItem = mListMtgUIDataInfo.get(0);
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.isEmptyItem) {
                continue;
            }
            if (item.isWhiteBoard()) {
                continue;
            }
            if (item.isScreenShare()) {
                continue;
            }
            if (presenterUid == item.userInfo.uid) {
                // If the current first item already belongs to the presenter, none of that
                // presenter's items are moved.
                if (oldFirstItem.userInfo.uid == item.userInfo.uid) {
                    continue;
                }
                changeUids.add(item);
            }
        }

        for (MtgUIDataInfo item : changeUids) {
            int currentIndex = mListMtgUIDataInfo.indexOf(item);
            // The position is computed while the item is still in the list, and the move is a
            // swap, so the item that was there takes the freed index.
            int insertPos = p_findInsertPos(item);
            if (insertPos == currentIndex) {
                continue;
            }
            p_swapView(currentIndex, insertPos);
        }
    }

    /**
     * Finds the list index for one sync entry. Any whiteboard matches a type-2 entry, a screen
     * share matches a type-1 entry with the same uid, and other entries need the same uid, type
     * and sourceId. Returns -1 when no item matches.
     */
    private int p_findItemIndex(MtgSyncSubItem subItem) {
        for (int i = 0; i < mListMtgUIDataInfo.size(); i++) {
            MtgUIDataInfo dataInfo = mListMtgUIDataInfo.get(i);
            // 2: whiteboard, 1: screen share
            if (dataInfo.isWhiteBoard() && subItem.dataType == 2) {
                return i;
            }
            if (dataInfo.isScreenShare() && subItem.dataType == 1 && subItem.uid == dataInfo.userInfo.uid) {
                return i;
            }
            if (subItem.uid == dataInfo.userInfo.uid && subItem.dataType == dataInfo.dataType && subItem.sourceID.equals(dataInfo.sourceId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the entry's index in the syncer's layout as the insert position.
     */
    private int p_findInsertPosBySyncLayout(MtgUIDataInfo child, MtgSyncLayout syncLayout) {
        int insertPos = mListMtgUIDataInfo.size();
        boolean found = false;
        if (syncLayout != null) {
            for (int i = 0; i < syncLayout.vctSyncSubItem.size(); i++) {
                MtgSyncSubItem item = syncLayout.vctSyncSubItem.get(i);
                if (item.uid == child.userInfo.uid && item.dataType == child.dataType && item.sourceID.equals(child.sourceId)) {
                    insertPos = i;
                    found = true;
                    break;
                }
            }
        }

        // Falls back to local rules when the entry is missing or its sync index is past the list
        // end. For example, sync index 5 with only 3 local items uses p_findInsertPos.
        if (!found || insertPos > mListMtgUIDataInfo.size()) {
            insertPos = p_findInsertPos(child);
        }

        return insertPos;
    }

    /**
     * Computes where an item belongs under local ordering. Screen share goes first, then
     * whiteboard (index 1 if a screen share exists, else 0), then presenter items, then the rest
     * according to the audio-priority flag.
     */
    private int p_findInsertPos(MtgUIDataInfo child) {
        int insertPos = 0;
        int preCount = mListMtgUIDataInfo.size();
        // The list being empty short-circuits every rule to index 0.
        if (preCount == 0) {
            return 0;
        }

        if (child.isScreenShare()) {
            return 0;
        }
        if (child.isWhiteBoard()) {
            if (MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
                insertPos = 1;
            }
            return insertPos;
        }

        //按有音频权限排序
        if (mIsAudioSortPriority) {
            // Audio priority with a presenter child: the position counts only the presenter's own
            // items. It is 0 when the first list item does not belong to a presenter, and also
            // when the presenter has no other items.
            if (MtgEngineMgr.getInstance().isPresenterUid(child.userInfo.uid)) {
                //插最前面
                MtgUIDataInfo maxUserInfo = mListMtgUIDataInfo.get(0);
                // On an item of the same uid, a matching sourceId returns the count so far; a
                // different source moves the position one step right.
                for (MtgUIDataInfo item : mListMtgUIDataInfo) {
                    if (item.isScreenShare()) {
                        continue;
                    }
                    if (item.isWhiteBoard()) {
                        continue;
                    }
                    if (child.userInfo.uid == item.userInfo.uid) {
                        if (MtgEngineMgr.getInstance().isPresenterUid(maxUserInfo.userInfo.uid)) {
                            if (child.userInfo.uid == item.userInfo.uid) {
                                if (child.sourceId.equals(item.sourceId)) {
                                    return insertPos;
                                }
                            }
                            insertPos++;
                        } else {
                            return 0;
                        }
                    }
                }
            } else {
                //插在主讲后面
                for (MtgUIDataInfo item : mListMtgUIDataInfo) {
                    // Audio priority with a non-presenter child: screen share, whiteboard,
                    // presenter items and items of other users with audio permission are all
                    // counted. The first item of another user without audio permission stops the
                    // scan.
                    if (item.isScreenShare()) {
                        insertPos++;
                        continue;
                    }
                    if (item.isWhiteBoard()) {
                        insertPos++;
                        continue;
                    }
                    boolean isSameUid = item.userInfo.uid == child.userInfo.uid;
                    if (MtgEngineMgr.getInstance().isPresenterUid(item.userInfo.uid)) {
                        if (isSameUid) {   //与当前插入同一个uid，继续查找
                            continue;
                        }
                        insertPos++;
                    } else {
                        // Items of the child's own uid are passed over without counting. For
                        // example, [share, presenter A, audio B, muted C] gives position 3 for a
                        // new user.
                        if (item.userInfo.hasPermissionAudio()) {
                            if (!isSameUid) {
                                insertPos++;
                            }
                        } else {
                            if (!isSameUid) {
                                return insertPos;
                            }
                        }
                    }
                }
                return insertPos;
            }
        } else {
            //非有音频权限排序
            if (MtgEngineMgr.getInstance().isPresenterUid(child.userInfo.uid)) {
                //插最前面
                for (MtgUIDataInfo userInfo : mListMtgUIDataInfo) {
                    // No audio priority, presenter child: share and whiteboard are skipped and
                    // counted. The presenter's own earlier sources are counted next, and the scan
                    // stops at another user's item or at the same source. For example,
                    // [whiteboard, P cam1, X] puts P cam2 at 2.
                    if (userInfo.isWhiteBoard() || userInfo.isScreenShare()) {
                        insertPos++;
                        continue;
                    }
                    if (userInfo.userInfo.uid == child.userInfo.uid) {
                        //同一个uid，要对比sourceId
                        if (userInfo.sourceId.equals(child.sourceId)) {
                            return insertPos;
                        }
                        ++insertPos;
                    } else {
                        return insertPos;
                    }
                }
                return insertPos;
            } else {
                //查找能插入的空位
                for (; insertPos < mListMtgUIDataInfo.size(); insertPos++) {
                    // Other items take the first placeholder slot, or go to the end of the list
                    // when there is none.
                    if (mListMtgUIDataInfo.get(insertPos).isEmptyItem) {
                        return insertPos;
                    }
                }
                insertPos = mListMtgUIDataInfo.size();
            }
        }

        return insertPos;
    }

    /**
     * Swaps two list entries and updates both container slots. When position 0 is involved, the
     * item leaving position 0 is first removed from the container's main view.
     */
    private void p_swapView(int pos1, int pos2) {
        MtgUIDataInfo view1 = mListMtgUIDataInfo.get(pos1);
        MtgUIDataInfo view2 = mListMtgUIDataInfo.get(pos2);
        mListMtgUIDataInfo.set(pos1, view2);
        mListMtgUIDataInfo.set(pos2, view1);

        // view1 and view2 are the items that were at pos1 and pos2 before the swap, so each call
        // here names the item that was at index 0.
        if(pos1 == 0) {
            mMtgDataContainer.removeMainView(view1);
        }
        if( pos2 == 0) {
            mMtgDataContainer.removeMainView(view2);
        }

        mMtgDataContainer.updateItemData(pos1, view2);
        mMtgDataContainer.updateItemData(pos2, view1);
    }

    public void setOnChangeMainDataViewListener(OnChangeMainDataViewListener listener) {
        mOnChangeMainDataViewListener = listener;
    }

    public void showScreenShareGestureView(boolean bShow) {
        mMtgDataContainer.showScreenShareGestureView(bShow);
    }

    public void dismissPureAudioModeView() {
        mMtgDataContainer.dismissPureAudioModeView();
    }

    public void showPureAudioModeView(boolean audioOnlyMode) {
        mMtgDataContainer.showPureAudioModeView(audioOnlyMode);
    }

    public void dismissScreenShareModeView() {
        mMtgDataContainer.dismissScreenShareModeView();
    }

    public void showScreenShareModeView() {
        mMtgDataContainer.showScreenShareModeView();
    }

    public void setPureAudioCallBack(MtgDataContainer.PureAudioModeChangeCallBack callBack) {
        mMtgDataContainer.setPureAudioCallBack(callBack);
    }

    public void setScreenShareCallBack(MtgDataContainer.ScreenShareModeChangeCallBack callBack) {
        mMtgDataContainer.setScreenShareCallBack(callBack);
    }

    public void onScreenWidthOrHeightChanged(int width, int height) {
        mMtgDataContainer.onScreenWidthOrHeightChanged(width, height);
    }

    /**
     * Sets the ready flag first, because the sort methods below return early without it.
     */
    public void onMeetingReady(MtgSyncLayout syncLayout) {
        mbMeetingReady = true;

        // A follower with a sync layout redraws the container, matches the syncer's order and then
        // fixes the places of share and whiteboard. Everyone else gets the local priority sort.
        if (MtgEngineMgr.getInstance().isFollowSyncer() && syncLayout != null) {
            mMtgDataContainer.refreshAllItems(_videoLayout);
            sortWhenReceiveSyncLayout(syncLayout);
            sortScreenShareOrWhiteboardWhenfollowForMeetingReady(syncLayout);
        } else {
            sortWhenUnfollowPresenterForMeetingReady();
        }
    }

    /**
     * Moves the local screen share or whiteboard to the front when the syncer's layout lacks them
     * but the engine reports them as present.
     */
    public void sortScreenShareOrWhiteboardWhenfollowForMeetingReady(MtgSyncLayout syncLayout) {
        if (!MtgEngineMgr.getInstance().whiteBoardInfo().isExist() && !MtgEngineMgr.getInstance().screenShareInfo().isExist()) {
            return;
        }
        boolean hasWhiteBoard = false;
        boolean hasScreenShare = false;
        for (MtgSyncSubItem subItem : syncLayout.vctSyncSubItem) {
            // A type-1 entry counts only if its uid is the current sharer; later type-1 entries
            // overwrite the result of earlier ones.
            if (subItem.dataType == 1) {
                hasScreenShare = subItem.uid == MtgEngineMgr.getInstance().screenShareInfo().getUid();
            } else if (subItem.dataType == 2) {
                hasWhiteBoard = true;
            }
        }
        // Both already appear in the sync layout, so sortWhenReceiveSyncLayout has placed them and
        // nothing moves.
        if (hasWhiteBoard && hasScreenShare) {
            return;
        }
        MtgUIDataInfo mtgUIDataInfoSS = null;
        MtgUIDataInfo mtgUIDataInfoWB = null;
        // The last local item of each type is kept for the moves below.
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.dataType == 1) {
                mtgUIDataInfoSS = item;
            } else if (item.dataType == 2) {
                mtgUIDataInfoWB = item;
            }
        }

        // The whiteboard goes to index 0 first and the screen share after it, so when both move
        // the share ends up first and the whiteboard second. A missing local item leaves the index
        // at 0 and nothing moves.
        if (MtgEngineMgr.getInstance().whiteBoardInfo().isExist() && !hasWhiteBoard) {
            int currentIndex = 0;
            if (mtgUIDataInfoWB != null) {
                currentIndex = mListMtgUIDataInfo.indexOf(mtgUIDataInfoWB);
            }
            if (currentIndex != 0) {
                mListMtgUIDataInfo.remove(currentIndex);
                mMtgDataContainer.removeItem(currentIndex, mtgUIDataInfoWB);
                mListMtgUIDataInfo.add(0, mtgUIDataInfoWB);
                mMtgDataContainer.addItem(0, mtgUIDataInfoWB);
            }
        }
        if (MtgEngineMgr.getInstance().screenShareInfo().isExist() && !hasScreenShare) {
            int currentIndex = 0;
            if (mtgUIDataInfoSS != null) {
                currentIndex = mListMtgUIDataInfo.indexOf(mtgUIDataInfoSS);
            }
            if (currentIndex != 0) {
                mListMtgUIDataInfo.remove(currentIndex);
                mMtgDataContainer.removeItem(currentIndex, mtgUIDataInfoSS);
                mListMtgUIDataInfo.add(0, mtgUIDataInfoSS);
                mMtgDataContainer.addItem(0, mtgUIDataInfoSS);
            }
        }
    }

    /**
     * Reorders local items to follow the syncer's order. This only happens when the meeting is
     * ready, this user follows, and the layout is non-empty.
     */
    public void sortWhenReceiveSyncLayout(MtgSyncLayout syncLayout) {
        if (!mbMeetingReady) {
            return;
        }
        if (syncLayout == null) {
            return;
        }
        if (!MtgEngineMgr.getInstance().isFollowSyncer()) {
            return;
        }
        if (syncLayout.vctSyncSubItem.size() == 0) {
            return;
        }

        ArrayList<MtgSyncSubItem> syncDatas = syncLayout.vctSyncSubItem;
        // skipCount counts sync entries with no local item, so local items close up. For example,
        // sync [A, X, B] against local [B, A] swaps A to 0; X is skipped, and B's target becomes 2
        // - 1 = 1, where it already is.
        int skipCount = 0;
        for (int i = 0; i < syncDatas.size(); i++) {
            MtgSyncSubItem subItem = syncDatas.get(i);
            int itemDataIndex = p_findItemIndex(subItem);

            int newIndex = i - skipCount;
            if (itemDataIndex == -1) {
                skipCount++;
                continue;
            } else if (newIndex == itemDataIndex) {
                continue;
            }
            // A target past the local list end stops the whole sort; the positions already set
            // stay as they are.
            if (newIndex >= mListMtgUIDataInfo.size()) {
                TRCLOG.info("sortWhenReceiveSyncLayout,index out of bounds; newIndex= " + newIndex + ",DataInfoSize = " + mListMtgUIDataInfo.size() + ",syncLayoutSize = " + syncDatas.size());
                return;
            } else {
                // Swapping, rather than moving, keeps every item in the list; the displaced item
                // is handled by a later sync entry or stays where it lands.
                MtgUIDataInfo mtgUIDataInfoSource = mListMtgUIDataInfo.get(itemDataIndex);
                MtgUIDataInfo mtgUIDataInfoTarget = mListMtgUIDataInfo.get(newIndex);
                mListMtgUIDataInfo.set(itemDataIndex, mtgUIDataInfoTarget);
                mListMtgUIDataInfo.set(newIndex, mtgUIDataInfoSource);
                mMtgDataContainer.updateItemData(itemDataIndex, mtgUIDataInfoTarget);
                mMtgDataContainer.updateItemData(newIndex, mtgUIDataInfoSource);
            }
        }

    }


    /**
     * Local ordering for a user who does not follow. Screen share, whiteboard, presenter items and
     * items with audio permission are taken out, then put back one by one at p_findInsertPos.
     */
    public void sortWhenUnfollowPresenterForMeetingReady() {
        List<MtgUIDataInfo> presenterList = new ArrayList<>();
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.isScreenShare() || item.isWhiteBoard()) {
                presenterList.add(item);
                continue;
            }
            if (MtgEngineMgr.getInstance().isPresenterUid(item.userInfo.uid)) {
                presenterList.add(item);
            } else if (item.userInfo.hasPermissionAudio()) {
                presenterList.add(item);
            }
        }
        // The other items keep their relative order; each priority item is placed against the list
        // built so far, in its original order.
        mListMtgUIDataInfo.removeAll(presenterList);

        for (MtgUIDataInfo presenterItem : presenterList) {
            int insertPos = p_findInsertPos(presenterItem);
            mListMtgUIDataInfo.add(insertPos, presenterItem);
        }

        // Items were moved without per-item container notices, so the whole container is redrawn.
        mMtgDataContainer.refreshAllItems(_videoLayout);
    }

    public void scrollToCustomPosition(int position) {
        mMtgDataContainer.scrollToPosition(position);
    }

    public void setIsShowWaterMark(boolean bShow) {
        mMtgDataContainer.setIsShowWaterMark(bShow);
    }

    /**
     * Repositions every item of the uid when audio permission changes. This only happens when the
     * meeting is ready, this user does not follow a syncer, and audio priority is on.
     */
    public void sortWhenAudioPermissionChanged(int uid) {
        if (!mbMeetingReady) {
            return;
        }
        //按有音频权限排序
        if (!MtgEngineMgr.getInstance().isFollowSyncer()) {
            if(mIsAudioSortPriority){
                List<MtgUIDataInfo> changeHasAudioPermissionUids = new ArrayList<>();
                for (MtgUIDataInfo item : mListMtgUIDataInfo) {
                    if (item.userInfo.uid == uid) {
                        changeHasAudioPermissionUids.add(item);
                    }
                }
                if (changeHasAudioPermissionUids.size() == 0) {
                    return;
                }

                for (MtgUIDataInfo item : changeHasAudioPermissionUids) {
                    int currentIndex = mListMtgUIDataInfo.indexOf(item);
                    int insertPos = p_findInsertPos(item);
                    if (insertPos == currentIndex) {
                        continue;
                    }
                    p_swapView(currentIndex, insertPos);
                }
            }
        }
    }

    /**
     * The container is told first. Then the first screen-share item of the uid that has a window
     * gets the mute state, and the loop stops there.
     */
    public void onEventBusTypeOnScreenShareMute(int uid, boolean bMute) {
        if (this.mMtgDataContainer != null) {
            this.mMtgDataContainer.updateScreenShareMute(uid, bMute);
        }
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (uid == item.userInfo.uid) {
                if (item.isScreenShare()) {
                    if(item.dataWindowView != null) {
                        item.dataWindowView.updateScreenShareMute(bMute);
                        break;
                    }
                }
            }
        }
    }

    /**
     * After a whiteboard is added, non-followers move it to index 0, or to 1 when a screen share
     * exists.
     */
    public void sortDataInfoWhenAddWhiteBoard() {
        if (!mbMeetingReady) {
            return;
        }
        if (MtgEngineMgr.getInstance().isFollowSyncer()) {
            return;
        }
        List<MtgUIDataInfo> changeUids = new ArrayList<>();
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.isWhiteBoard()) {
                changeUids.add(item);
            }
        }
        if (changeUids.size() == 0) {
            return;
        }


        for (MtgUIDataInfo item : changeUids) {
            int currentIndex = mListMtgUIDataInfo.indexOf(item);
            int insertPos = p_findInsertPos(item);
            if (insertPos == currentIndex) {
                continue;
            }
            p_swapView(currentIndex, insertPos);
        }
    }

    public MtgUIDataInfo getWhiteBoardItem() {
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.isWhiteBoard()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Matches on uid, data type and sourceId together, and returns the first match or null.
     */
    public MtgUIDataInfo getDataInfoByUid(int uid, String sourceId, int dataType) {
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (uid == item.userInfo.getUid()) {
                if (dataType == item.dataType && sourceId.equals(item.sourceId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Detaches the container from whatever parent it has now; nothing happens when it has no
     * parent.
     */
    public void removeContainerView() {
        ViewGroup viewGroup = (ViewGroup) mMtgDataContainer.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(mMtgDataContainer);
        }
    }

    public void switchContainerListPosition(int orientation) {
        mMtgDataContainer.switchListLayoutPosition(orientation);
    }

    public int getDataWindowWidthCountMax() {
        return mMtgDataContainer.getDataWindowWidthCountMax();
    }

    public int getFirstVisible() {
        return mMtgDataContainer.getFirstVisible();
    }

    public boolean isDataListScrolling() {
        return mMtgDataContainer.isDataListScrolling();
    }

    public void setOrientation(int orientation) {
        mMtgDataContainer.setOrientation(orientation);
    }

    public void collapseDataListView() {
        mMtgDataContainer.collapseDataListView();
    }

    public void setDataListViewForceCollapse(boolean forceCollapse) {
        mMtgDataContainer.setDataListViewForceCollapse(forceCollapse);
    }

    public boolean getDataListViewExpand() {
        return mMtgDataContainer.getDataListViewExpand();
    }

    public int getItemCount() {
        return mListMtgUIDataInfo.size();
    }

    /**
     * Out-of-range indexes return null instead of throwing.
     */
    public MtgUIDataInfo getItemByIndex(int index) {
        if (index >= 0 && index < mListMtgUIDataInfo.size()) {
            return mListMtgUIDataInfo.get(index);
        }
        return null;
    }

    public int indexOfDataInfo(MtgUIDataInfo mtgUIDataInfo) {
        return mListMtgUIDataInfo.indexOf(mtgUIDataInfo);
    }

    /**
     * Every item of the uid is refreshed, so each of its sources gets the update.
     */
    public void updateRemoteAudioState(int uid) {
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.userInfo.getUid() == uid) {
                item.dataWindowView.refreshAvStats(item);
            }
        }
    }

    public void updateRemoteAudioVolume(int uid, int volume) {
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (item.userInfo.getUid() == uid) {
                item.dataWindowView.setAudioPower(volume);
            }
        }
    }

    public void updateSourceName(int uid, String sourceId, String sourceName, boolean isMultiVideoRoute) {
        // The suffix is used only for multi-route video; a display name N with source S shows as
        // "N_S".
        String displayName = isMultiVideoRoute ? "_" + sourceName : "";
        for (MtgUIDataInfo item : mListMtgUIDataInfo) {
            if (uid == item.userInfo.getUid() && sourceId.equals(item.sourceId)) {
                item.mIsMultiVideoRoute = isMultiVideoRoute;
                item.dataWindowView.setTVDisplayName(item.userInfo.displayName + displayName);
            }
        }
    }

    public void setRecycleVideoResListener(RecycleVideoResListener recycleVideoResListener) {
        mRecycleVideoResListener = recycleVideoResListener;
    }

    public void setDataListCollapsedListener(MtgDataContainer.onDataListCollapsedListener listener) {
        this.mMtgDataContainer.setDataListCollapsedListener(listener);
    }

    public void setLayoutChangeListener(IMtgVideoModuleKit.IMtgUILayoutChangeListener listener) {
        this.mMtgDataContainer.setLayoutChangeListener(listener);
    }

    /*
     * 通知该用户各画面前后台切换状态
     */
    public void onAppEnterBackgroundStatus(int uid, boolean isInBackground) {
        for (MtgUIDataInfo info : mListMtgUIDataInfo) {
            if (uid == info.userInfo.getUid()) {
                info.dataWindowView.onAppEnterBackgroundStatus(isInBackground);
            }
        }
    }


    /**
     * Takes effect on the next p_findInsertPos call; items already in the list are not re-sorted
     * here.
     */
    public void setAudioSortPriority(final boolean isAudioPrio) {
        mIsAudioSortPriority = isAudioPrio;
    }

    /**
     * Accepts 0 (list), 16 (grid chosen from the real count) or a specific grid, which marks the
     * layout fixed. The list is repadded only when the resulting layout differs from the current
     * one.
     */
    public void setVideoLayoutType(final int layout) {
        int realVideoLayout = layout;
        // 16: layout chosen by item count
        if (layout == 16) {
            // For example, 3 real items turn 16 into layout 4.
            _bFixLayout = false;
            realVideoLayout = p_layoutTypeByItemCount(mCurrentRealVideoItem);
        } else {
            // Layout 0 is not treated as fixed.
            _bFixLayout = layout != 0;
        }
        MtgLocalLog.debug("setVideoLayoutType,layout=" + layout + ",videoLayout=" + _videoLayout + ",realVideoLayout=" + realVideoLayout + ",fixLayout=" + _bFixLayout);
        // An unchanged layout returns before p_updateLayoutType, so placeholders are not rebuilt.
        if (_videoLayout == realVideoLayout) {
            return;
        }
        _videoLayout = realVideoLayout;
        p_updateLayoutType(_videoLayout);
    }

    /**
     * Returns the slot count of a layout and also stores it in mCurrentAllVideoItem. Layout 0 uses
     * the list size, and unknown codes give 16.
     */
    public int p_itemCountByLayouType(int layoutType) {
        int emptyCount = 16;

        switch (layoutType) {
            case 0:
                emptyCount = mListMtgUIDataInfo.size();
                break;
            case 1:
                emptyCount = 1;
                break;
            case 2:
            case 3:
                emptyCount = 2;
                break;
            case 4:
                emptyCount = 3;
                break;
            case 7:
                emptyCount = 4;
                break;
            case 5:
                emptyCount = 5;
                break;
            case 8:
                emptyCount = 6;
                break;
            case 17:
                emptyCount = 0;
                break;
            case 18:
                emptyCount = 7;
                break;
            default:

                break;
        }
        // This write is the only place the grid slot count changes; removeDataItem depends on it.
        mCurrentAllVideoItem = emptyCount;
        return emptyCount;
    }

    /**
     * Rebuilds placeholders for a layout: existing ones are removed, then for grids the list is
     * padded to the slot count before the container switches layout.
     */
    private void p_updateLayoutType(final int layout) {

        int size = mListMtgUIDataInfo.size();
        if (size < 0) {
            return;
        }
        //删除占位项
        for (int i = size - 1; i > 0; i--) {
            // The loop runs down to index 1, so a placeholder at index 0 stays.
            MtgUIDataInfo item = mListMtgUIDataInfo.get(i);
            if (item.isEmptyItem) {
                mListMtgUIDataInfo.remove(item);
            }
        }
        // List layout returns before p_itemCountByLayouType, so no padding is added and
        // mCurrentAllVideoItem keeps its previous value.
        if (layout == 0) {
            mMtgDataContainer.setVideoListLayoutType(layout);
            return;
        }
        int emptyCount = p_itemCountByLayouType(layout);

        //占位补齐
        if (mListMtgUIDataInfo.size() < emptyCount) {
            // For example, layout 8 has 6 slots; with 4 items left, 2 placeholders are appended.
            int left = emptyCount - mListMtgUIDataInfo.size();
            while (left > 0) {
                mListMtgUIDataInfo.add(new MtgUIDataInfo());
                --left;
            }
        }
        mMtgDataContainer.setVideoListLayoutType(layout);
    }

    public int videoLayoutType() {
        return _videoLayout;
    }

    public boolean isFixLayout() {
        return _bFixLayout;
    }


    public void setVideoLayoutRecover(final int layoutRecover) {
        mVideoLayoutRecover = layoutRecover;
    }

    /**
     * Goes through setVideoLayoutType, so the recover value can be 16, 0 or a fixed grid.
     */
    public void recoverVideoLayout() {
        setVideoLayoutType(mVideoLayoutRecover);
    }


    public void updateDisplayName(String standInText) {
        mMtgDataContainer.updateDisplayName(standInText);
    }

    public void onJoinMeetingSuccess() {
        mMtgDataContainer.onJoinMeetingSuccess();
    }

    /**
     * Only a stop (false) is passed on, as a mute update; a start does nothing here.
     */
    public void onEventBusTypeOnScreenShare(int uid, boolean bStartFlag) {
        if (!bStartFlag) {
            this.mMtgDataContainer.updateScreenShareMute(uid, bStartFlag);
        }
    }

    /**
     * Maps a real item count to a grid whose slot count matches it: 0→17 (0 slots), 1→1, 2→3, 3→4,
     * 4→7, 5→5, 6→8.
     */
    private int p_layoutTypeByItemCount(final int count) {
        int realVideoLayout = 5;
        if (count == 0) {
            realVideoLayout = 17;
        } else if (count == 1) {
            realVideoLayout = 1;
        } else if (count == 2) {
            realVideoLayout = 3;
        } else if (count == 3) {
            realVideoLayout = 4;
        } else if (count == 4) {
            realVideoLayout = 7;
        } else if (count == 5) {
            realVideoLayout = 5;
        } else if (count == 6) {
            realVideoLayout = 8;
        } else {
            // Seven or more items use layout 18, which has 7 slots, so a longer list gets no
            // placeholders.
            realVideoLayout = 18;
        }
        return realVideoLayout;
    }

}
