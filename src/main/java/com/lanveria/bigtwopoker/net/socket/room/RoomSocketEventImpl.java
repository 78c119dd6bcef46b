/*
 * Reacts to the room socket's connection lifecycle. On connect it advances the hall's loading
 * screen and sends the room login. On failure or disconnect it detaches and closes the shared
 * App.roomSocket, clears that reference, closes the room screen and shows a message on the hall.
 * All UI work is handed off through post calls, and RoomData's game state decides whether a
 * disconnect offers a reconnect; the class keeps no fields of its own.
 */
package com.lanveria.bigtwopoker.net.socket.room;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.SocketEvent;
import com.lanveria.bigtwopoker.net.socket.room.callback.impl.RoomLoginImpl;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

/**
 * @describe 说明: 房间服务器socket连接事件回调
 */
public class RoomSocketEventImpl implements SocketEvent {
    /**
     * 连接成功回调
     * 
     * @see com.lanveria.bigtwopoker.net.socket.SocketEvent#onConnect()
     */
    @Override
    public void onConnect() {
        Log.i( "RoomSocketEventImple.onConnect" );
        MobclickAgent.onEvent( App.getInstance(), "room_socket_connect", "success" );
        final HallActivity act = App.getHallActivity();
        if ( act != null ) {
            act.post( new Runnable() {
                @Override
                public void run() {
                    FullScreenLoading.setText( R.string.text_loading_enroom );
                    FullScreenLoading.setProgress( 80 );
                }
            } );
        }
        // When RoomData.cancelLoginRoom is set, the connection stays open but no login request is
        // sent.
        if ( !RoomData.cancelLoginRoom ) {
            RoomSocket roomSocket = App.roomSocket;
            if ( roomSocket != null ) { // 加入房间
                // Arguments in order: room id, mid, mtkey, user info, preferred seat id, then a
                // new RoomLoginImpl passed as the login callback.
                roomSocket.sendLogin( RoomData.roomId,// 房间id
                    Me.getInstance().mid,
                    Me.getInstance().mtkey, Me.getInstance().getUserInfo(),// 用户数据
                    RoomData.preferServerSeatId, new RoomLoginImpl() );// 牌桌id
            }
        }
    }

    /**
     * 连接失败回调
     * 
     * @see com.lanveria.bigtwopoker.net.socket.SocketEvent#onFail()
     */
    @Override
    public void onFail() {
        MobclickAgent.onEvent( App.getInstance(), "room_socket_connect", "fail" );
        Log.d( this, "RoomSocketEventImpl.onFail" );

        if ( App.roomSocketAlive() ) { // App里面的roomSocket还没有置为null
            // Callbacks and the event listener are detached before close, so the closing socket
            // has no handlers left to call, and the shared reference is nulled last so other code
            // stops using it.
            App.roomSocket.removeAllCallbacks();
            App.roomSocket.setRoomSocketCallback( null );
            App.roomSocket.setSocketEvent( null );
            App.roomSocket.close();
            App.roomSocket = null;
        }
        // The room exit is posted, as is the hall UI work below.
        final RoomInterface room = App.getRoomActivity();
        if ( room != null ) {
            App.post( new Runnable() {
                @Override
                public void run() {
                    room.exit();
                }
            } );
        }
        final HallActivity act = App.getHallActivity();
        if ( act != null ) {
            act.post( new Runnable() {
                @Override
                public void run() {
                    act.dismissProgressdialog();
                    FullScreenLoading.hide();
                    act.showAlert( true, "提示", App.res.getString( R.string.game_conroom_failed ), null );
                }
            } );
        }
    }

    /**
     * 断开连接回调
     * 
     * @see com.lanveria.bigtwopoker.net.socket.SocketEvent#onDisconnect()
     */
    @Override
    public void onDisconnect() {
        Log.d( this, "RoomSocketEventImpl.onDisconnect" );
        final RoomSocket socket = App.roomSocket;
        if ( socket != null ) {
            Log.d( this, "roomSocketAlive:true" );
            socket.removeAllCallbacks();
            socket.setRoomSocketCallback( null );
            socket.setSocketEvent( null );
            socket.close();
        }
        // Cleared even when it was already null, so App.roomSocket is null from here on whichever
        // branch ran.
        App.roomSocket = null;

        final RoomInterface room = App.getRoomActivity();
        // If either the room or the hall activity is missing, the method ends here: the socket is
        // already torn down, but no dialog is shown.
        if ( room == null ) return;

        final HallActivity hall = App.getHallActivity();
        if ( hall == null ) return;

        Log.d( "RoomSocketEventImpl", RoomData.gameState.toString() );

        // Read once before posting, so the branch below uses the state at disconnect time, not
        // whatever RoomData.gameState holds when the task runs.
        final RoomData.GameState state = RoomData.gameState;
        final Runnable runOnHall = new Runnable() {
            @Override
            public void run() {
                hall.dismissProgressdialog();
                hall.showReconnectDialog();
            }
        };

        App.post( new Runnable() {
            @Override
            public void run() {
                room.exit();
                // 游戏进行中断线时提示重连，否则提示已离开房间
                if ( state == RoomData.GameState.playing || state == RoomData.GameState.calling ) {
                    // Posted as a further task instead of run inline, so the reconnect dialog is
                    // queued behind this task, which has just called room.exit.
                    App.post( runOnHall );
                } else {
                    hall.dismissProgressdialog();
                    AlertBuilder ab = new AlertBuilder( hall );
                    ab.setMessage( R.string.game_room_lose );
                    ab.show();
                }
            }
        } );
    }

    @Override
    public void onSendFail( byte[] msg, int startPos, int len ) {
    }
}
