/*
 * Shares DataPacket instances through a static Pool so they can be reused. get resets the cursor
 * and length of whatever packet it hands out, and callers return packets with free.
 */
package com.lanveria.bigtwopoker.net.socket;

import zzp.common.util.Pool;

public class DataPacketPool {

    private static final Pool<DataPacket> pool = new Pool<DataPacket>(4, new Pool.Factory<DataPacket>() {

        @Override
        public DataPacket poolCreate() {
            return new DataPacket();
        }

    });

    public static DataPacket get() {
        DataPacket dataPacket = pool.get();
        // Only position and length are reset; the old buffer bytes stay until they are
        // overwritten.
        dataPacket.clear();
        return dataPacket;
    }

    public static void free(DataPacket item) {
        pool.free(item);
    }
}
