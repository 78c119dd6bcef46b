/*
 * Shows the current player's friends in a list inside a dialog so they can be invited into the
 * room at the seat given to the constructor. The friend list is fetched through FriendListRequest,
 * held in a static list shared by every dialog instance, and after the first successful load it is
 * reused instead of fetched again. Online state is then requested over the hall socket:
 * refreshOnlineStatus sends the friends' mids, and onOnlineFriendsResponse writes each returned
 * state back into those entries. notifyList re-sorts the list and redraws it. Each invite goes out
 * through the hall socket, and the static inviteCallback shows the server's answer as a toast.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendListRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallInviteCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallQueryOnlineFriendsCallback;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zzp.common.android.CachedListImageUrlLoader;

public class FriendInviteDialog extends Dialog implements HallQueryOnlineFriendsCallback
{
    /**
     * Shared by every dialog instance and by getNickName, and sorted in place by notifyList, so
     * row positions and adapter contents always follow this one list.
     */
    public static final List<ResultBeanFriendList.FriendInfo> friends = new ArrayList<ResultBeanFriendList.FriendInfo>();

    View progressContainer;

    /**
     * Starts true, so the first dialog always fetches. It turns false only after a successful
     * fetch that arrives while a dialog is showing, and nothing shown sets it back to true.
     */
    private static boolean shouldRefreshFriendsList = true;

    /**
     * Mids invited from this dialog instance; rows whose mid is here show the invited label
     * instead of the button. A new dialog starts with an empty list, so every button shows again.
     */
    private List<Integer> invitedList = new ArrayList<Integer>();

    private CachedListImageUrlLoader imageLoader;

    /**
     * Server seat id passed unchanged into each invite message.
     */
    private int serverSeatId;

    ListView list_invite;

    private View tv_empty;

    TextView tv_loading;

    FriendListRequest request;

    public FriendInviteDialog(Context context, int serverSeatId)
    {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        this.serverSeatId = serverSeatId;
        imageLoader = new CachedListImageUrlLoader(
                context.getCacheDir().getAbsolutePath() + "/icon", context);
        setContentView(R.layout.friend_invite);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        list_invite = (ListView)findViewById(R.id.fd_invite_list);
        tv_empty = findViewById(R.id.tv_empty);
        tv_loading = (TextView)findViewById(R.id.tv_loading);
        progressContainer = findViewById(R.id.progress_container);
        // Reuses the cached friends only when a fetch has succeeded and the list is not empty. In
        // that case it still re-queries online state, because cached userState values may be out
        // of date. Otherwise it fetches from scratch.
        if (!shouldRefreshFriendsList && friends.size() != 0)
        {
            notifyList();
            refreshOnlineStatus();
        }
        else
        {
            refresh();
        }
    }

    /**
     * Hides the list and shows the loading views until the request callback calls notifyList. The
     * request is kept in a field so onStop can cancel it.
     */
    private void refresh()
    {
        list_invite.setVisibility(View.INVISIBLE);
        progressContainer.setVisibility(View.VISIBLE);
        tv_loading.setVisibility(View.VISIBLE);
        request = new FriendListRequest();
        request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendList>()
        {
            @Override
            public void onPHPFinish(ResultBeanFriendList t)
            {
                // A failed result or null datas leaves the loading views showing and the shared
                // list unchanged.
                if (t.success() && t.datas != null)
                {
                    // A result that arrives after the dialog has closed is dropped, and the
                    // refresh flag stays true, so the next dialog fetches again.
                    if (FriendInviteDialog.this.isShowing())
                    {
                        friends.clear();
                        friends.addAll(t.datas);
                        notifyList();
                        refreshOnlineStatus();
                        shouldRefreshFriendsList = false;
                    }
                }
            }
        });
        request.execute();
    }

    /**
     * With no hall socket, or no friends, nothing is sent, and every userState keeps whatever
     * value it already had.
     */
    private void refreshOnlineStatus()
    {
        HallSocket hallSocket = App.hallSocket;
        if (hallSocket == null)
            return;
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < friends.size(); i++)
            ids.add(friends.get(i).mid);
        // Passes this dialog as the callback, so the reply comes back through
        // onOnlineFriendsResponse.
        if (ids.size() > 0)
            hallSocket.sendQueryOnlineFriends(ids, this);
    }

    /**
     * Each row of data is read as {mid, state}, with both parts cast to Integer. For example, the
     * row {42, 0} sets userState to 0 on the friend whose mid is 42. Mids not in friends are
     * ignored, and friends absent from data keep their old state. The update and redraw are handed
     * to App.post rather than run in the socket callback.
     */
    @Override
    public void onOnlineFriendsResponse(final List<Object[]> data)
    {
        Runnable run = new Runnable()
        {
            @Override
            public void run()
            {
                for (Object[] status : data)
                {
                    for (int i = 0; i < friends.size(); i++)
                    {
                        ResultBeanFriendList.FriendInfo mInfo = FriendInviteDialog.friends.get(i);
                        // Unboxes the mid so the comparison is numeric, then stops at the first
                        // friend that matches.
                        if (mInfo.mid == (Integer)status[0])
                        {
                            mInfo.userState = (Integer)status[1];
                            break;
                        }
                    }
                }
                notifyList();
            }
        };
        App.post(run);
    }

    /**
     * Makes the list visible and hides the loading views, sorts the shared list, and then binds or
     * refreshes the adapter. Because of the sort, positions change after every call.
     */
    private void notifyList()
    {
        list_invite.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.INVISIBLE);
        tv_loading.setVisibility(View.INVISIBLE);
        // Puts userState -1 first, then orders the rest by descending userState. For example,
        // states [3, -1, 0, -2] become [-1, 3, 0, -2]. Collections.sort is stable, so friends with
        // equal states keep their relative order.
        Collections.sort(friends, new Comparator<ResultBeanFriendList.FriendInfo>()
        {
            @Override
            public int compare(ResultBeanFriendList.FriendInfo o1, ResultBeanFriendList.FriendInfo o2)
            {
                int result = 0;
                if (o1.userState == -1 && o2.userState != -1)
                    result = -1;
                else if (o1.userState != -1 && o2.userState == -1)
                    result = 1;
                else if (o1.userState == o2.userState)
                    result = 0;
                else if (o1.userState > o2.userState)
                    result = -1;
                else if (o1.userState == o2.userState)
                    result = 0;
                else
                    result = 1;
                return result;
            }
        });
        // Creates the adapter only on the first call; later calls just notify it, because the
        // adapter reads the static list directly.
        InviteAdapter adapter = (InviteAdapter)list_invite.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else
            list_invite.setAdapter(new InviteAdapter());
        // The empty label is driven only by the list size, so it can show next to an empty but
        // visible list.
        if (friends.size() == 0)
            tv_empty.setVisibility(View.VISIBLE);
        else
            tv_empty.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registered while the dialog is started and cleared in onStop. On success it only redraws
        // from friends and re-queries online state; the friend argument is not read here.
        UserInfoPopup.setOnAddFriendListener(new UserInfoPopup.OnAddFriendListener()
        {
            @Override
            public void onAddFriendSuccess(ResultBeanFriendList.FriendInfo friend)
            {
                InviteAdapter adapter = (InviteAdapter)list_invite.getAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    refreshOnlineStatus();
                }
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        UserInfoPopup.setOnAddFriendListener(null);
        // Cancelling the pending request here keeps its callback from running for a dialog that
        // has stopped.
        if (request != null)
            request.cancel();
        request = null;
        // The loader is created once, in the constructor, and is disposed here.
        imageLoader.dispose();
    }

    /**
     * Rows map one-to-one onto the static friends list; getItem and getItemId return placeholders.
     */
    private class InviteAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return friends == null ? 0 : friends.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates the row and caches its child views in a ViewHolder tag the first time. The
            // VIP icon starts out hidden.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.friend_invite_item,
                                                                             null);
                ImageView icon = (ImageView)convertView.findViewById(R.id.image_icon);
                ImageView img_sex = (ImageView)convertView.findViewById(R.id.img_sex);
                Button bt_invite = (Button)convertView.findViewById(R.id.bt_invite);
                TextView tv_innick = (TextView)convertView.findViewById(R.id.tv_innick);
                TextView tv_invited = (TextView)convertView.findViewById(R.id.tv_invited);
                ImageView iv_vip = (ImageView)convertView.findViewById(R.id.iv_viplevel);
                iv_vip.setVisibility(View.GONE);
                ViewHolder holder = new ViewHolder();
                holder.bt_invite = bt_invite;
                holder.iv_icon = icon;
                holder.iv_sex = img_sex;
                holder.tv_innick = tv_innick;
                holder.tv_invited = tv_invited;
                holder.tv_userstatus = (TextView)convertView.findViewById(R.id.tv_userstatus);
                holder.iv_vipLevel = iv_vip;
                convertView.setTag(holder);
            }
            // Everything below runs for both new and recycled rows, so every view state is set
            // explicitly to clear any values left by a previous friend.
            final ViewHolder holder = (ViewHolder)convertView.getTag();
            final ResultBeanFriendList.FriendInfo info = friends.get(position);
            //显示图片
            holder.iv_icon.setImageResource(info.sex == 0 ? R.drawable.icon_default_man
                    : R.drawable.icon_default_women);
            // The default icon set just above, chosen by sex, shows until the loader puts
            // info.icon into the same view.
            imageLoader.load(holder.iv_icon, info.icon, null);
            //显示昵称
            holder.tv_innick.setText(info.mnick);
            //显示性别
            holder.iv_sex.setBackgroundResource(info.sex == 0 ? R.drawable.sex_male
                    : R.drawable.sex_female);
            // A resource id of 0 leaves the VIP icon hidden. The text colour is reset to white
            // first so a recycled row does not keep an earlier friend's red nickname.
            int id = VipLevels.getVipResByLevel(info.vipLevel);
            holder.tv_innick.setTextColor(Color.WHITE);
            holder.iv_vipLevel.setVisibility(View.GONE);
            if (id != 0)
            {
                holder.iv_vipLevel.setVisibility(View.VISIBLE);
                holder.iv_vipLevel.setImageResource(id);
                if (info.isVip == 1)
                    holder.tv_innick.setTextColor(Color.RED);
                else if (info.isVip == 2)
                    ButtonTouchStateListener.black(holder.iv_vipLevel);
            }
            //邀请按钮，实现邀请功能
            ButtonTouchStateListener.$(holder.bt_invite);
            // Records the mid and switches this row to the invited label straight away, without
            // waiting for the server's reply, which arrives through inviteCallback.
            holder.bt_invite.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MobclickAgent.onEvent(getContext(), "friend_invite_btn");
                    invite(info);
                    invitedList.add(info.mid);
                    holder.bt_invite.setVisibility(View.INVISIBLE);
                    holder.tv_invited.setVisibility(View.VISIBLE);
                }
            });
            // Invited rows show neither the button nor the status text, whatever the friend's
            // userState is.
            if (invitedList.contains(info.mid))
            {
                holder.bt_invite.setVisibility(View.INVISIBLE);
                holder.tv_invited.setVisibility(View.VISIBLE);
                holder.tv_userstatus.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.bt_invite.setVisibility(View.VISIBLE);
                holder.tv_invited.setVisibility(View.INVISIBLE);
                // Only userState -1 keeps the invite button. Any value of 0 or more shows the
                // gaming text, and any other negative value shows the offline text.
                if (info.userState == -1)
                {
                    holder.bt_invite.setVisibility(View.VISIBLE);
                    holder.tv_userstatus.setVisibility(View.INVISIBLE);
                }
                else if (info.userState >= 0)
                {
                    //游戏
                    holder.bt_invite.setVisibility(View.INVISIBLE);
                    holder.tv_userstatus.setVisibility(View.VISIBLE);
                    holder.tv_userstatus.setText(App.getInstance().getString(
                            R.string.friend_gaming));
                }
                else
                {
                    //离线
                    holder.bt_invite.setVisibility(View.INVISIBLE);
                    holder.tv_userstatus.setVisibility(View.VISIBLE);
                    holder.tv_userstatus.setText(App.getInstance()
                                                        .getString(R.string.friend_offlined));
                }
            }
            return convertView;
        }
    }

    private final class ViewHolder
    {
        Button bt_invite;

        ImageView iv_icon;

        ImageView iv_sex;

        TextView tv_innick;

        TextView tv_invited;

        TextView tv_userstatus;

        ImageView iv_vipLevel;
    }

    /**
     * Does nothing if there is no hall socket, although the click handler still marks the friend
     * as invited. The room's identity, address, stake and level come from RoomData, along with the
     * player's own user info.
     */
    private void invite(ResultBeanFriendList.FriendInfo info)
    {
        HallSocket hallSocket = App.hallSocket;
        if (hallSocket == null)
            return;
        hallSocket.sendInviteFriend(info.mid, RoomData.pokerType, RoomData.baseChip, "",
                                    RoomData.roomId, RoomData.roomIp, RoomData.roomPort,
                                    Me.getInstance().getUserInfo(), RoomData.roomLevel,
                                    serverSeatId, inviteCallback);
    }

    /**
     * Static, so it holds no reference to any dialog and can still run after the dialog has
     * closed. The name in the toast comes from the shared friends list, not from the nick
     * argument.
     */
    private static final HallInviteCallback inviteCallback = new HallInviteCallback()
    {
        @Override
        public void onInviteServerResponse(final int mid, final int result, String nick)
        {
            App.post(new Runnable()
            {
                @Override
                public void run()
                {
                    String toastString = null;
                    // Returns an empty string when the mid is not in friends, so the formatted
                    // message then has an empty name.
                    String name = getNickName(mid);
                    Log.d("FriendInviteDialog.inviteCallback", "name:" + name);
                    switch (result)
                    {
                        case 2:
                            // 对方拒绝
                            toastString = App.res.getString(R.string.friend_invite_refuse);
                            toastString = String.format(toastString, name);
                            break;
                        case 3:
                            // 不在线
                            toastString = App.res.getString(R.string.friend_invite_refuse_notonline);
                            toastString = String.format(toastString, name);
                            break;
                        case 5:
                            // 游戏中
                            toastString = App.res.getString(R.string.friend_invite_refuse_gaming);
                            toastString = String.format(toastString, name);
                            break;
                        case 1:
                            //金币不足
                            toastString = App.res.getString(R.string.friend_invite_refuse_money_notenough);
                            toastString = String.format(toastString, name);
                            break;
                        case 7:
                            // 金币超过
                            toastString = App.res.getString(R.string.friend_invite_refuse_money_toomany);
                            toastString = String.format(toastString, name);
                            break;
                        // Result 4 leaves toastString null, so showToast is called with null.
                        case 4:
                            break;
                        default:
                            toastString = App.res.getString(R.string.friend_invite_refuse);
                            toastString = String.format(toastString, name);
                            break;
                    }
                    // Every other unlisted result code uses the same refusal message as case 2.
                    Util.showToast(toastString);
                }
            });
        }
    };

    /**
     * Linear search of the shared friends list that returns the first matching nickname, or an
     * empty string if there is none.
     */
    static String getNickName(int mid)
    {
        String name = "";
        for (int i = 0; i < friends.size(); i++)
        {
            ResultBeanFriendList.FriendInfo info = friends.get(i);
            if (info.mid == mid)
            {
                name = info.mnick;
                break;
            }
        }
        return name;
    }
}
