/*
 * Holds one protocol packet in a byte buffer and reads or writes it field by field through a
 * shared position cursor. The header is nine bytes: a two-byte length at 0, the bytes 'B','Y',1,1
 * at 2 to 5, a two-byte command at 6, and a byte at 8 set from Encrypt.encrypt. A send runs
 * writeBegin, then the write methods, then writeEnd. A receive runs readBegin, which hands the
 * buffer to Encrypt.decrypt, and then reads the fields in the order they were written.
 */
package com.lanveria.bigtwopoker.net.socket;

public class DataPacket {

    private final byte[] buffer;
    private int position;
    private int length;

    public DataPacket() {
        length = 0;
        position = 0;
        // The capacity is fixed at 6144 bytes, and the write methods do not check it, so writing
        // past the end throws ArrayIndexOutOfBoundsException.
        buffer = new byte[8 * 768];
    }

    /**
     * The buffer is sized to exactly the given bytes, and length stays 0, so toString shows no
     * data bytes for such a packet until writes happen.
     */
    public DataPacket(byte[] data, int length) {
        buffer = new byte[length];
        this.length = 0;
        position = 0;
        System.arraycopy(data, 0, buffer, 0, length);
    }

    public int position() {
        return position;
    }

    public int length() {
        return length;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void clear() {
        position = 0;
        length = 0;
    }

    public int cmd() {
        // Gives the command from bytes 6 and 7, which are set by writeBegin or come with a
        // received packet.
        return Converter.byte2short(buffer, 6);
    }

    public void writeBegin(int cmd) {
        buffer[2] = (byte) 'B';
        buffer[3] = (byte) 'Y';
        buffer[4] = 1;
        buffer[5] = 1;
        byte[] cmdByte = Converter.short2byte((short) cmd);
        System.arraycopy(cmdByte, 0, buffer, 6, 2);
        // Writing resumes at 9, after the header, and length counts those nine bytes; byte 8 is
        // filled later by writeEnd.
        position = 9;
        length = 9;
    }

    public void writeByte(byte data) {
        buffer[position] = data;
        position++;
        length++;
    }

    public void writeShort(short data) {
        System.arraycopy(Converter.short2byte(data), 0, buffer, position, 2);
        position += 2;
        length += 2;
    }

    public void writeShort(int data) {
        writeShort((short) data);
    }

    public void writeInt(int data) {
        System.arraycopy(Converter.int2byte(data), 0, buffer, position, 4);
        position += 4;
        length += 4;
    }

    public void writeString(String data) {
        byte[] byteArray = Converter.string2byte(data);
        System.arraycopy(byteArray, 0, buffer, position, byteArray.length);
        position += byteArray.length;
        length += byteArray.length;
    }

    public void writeEnd() {
        // The stored length leaves out its own two bytes: a header-only packet has position 9, so
        // 7 is stored. It is written before Encrypt.encrypt is called, so it is already in the
        // buffer that call receives, and writeEnd must come after every write.
        byte[] lenShort = Converter.short2byte((short) (position - 2));
        System.arraycopy(lenShort, 0, buffer, 0, 2);
        buffer[8] = (byte) Encrypt.encrypt(buffer, position);
    }

    public void readBegin() {
        position = 9;
        // The total is the stored length plus its two bytes, so a stored 7 gives 9. It is clamped
        // to 0..buffer.length, so a negative or oversized value never passes past the buffer, and
        // a buffer under two bytes gives 0.
        int len = buffer.length >= 2 ? Converter.byte2short(buffer, 0) + 2 : 0;
        len = Math.max(0, Math.min(len, buffer.length));
        Encrypt.decrypt(buffer, len);
    }

    public byte readByte() {
        byte rtn = 0;
        try {
            // Reading past the end is caught and logged and returns 0, but position has already
            // moved by one.
            rtn = buffer[position++];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public short readShort() {
        short rtn = 0;
        try {
            // If byte2short throws, the exception is caught and position is not advanced.
            rtn = Converter.byte2short(buffer, position);
            position += 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public int readInt() {
        int rtn = 0;
        try {
            // byte2int returns 0 rather than throwing when fewer than four bytes remain, so
            // position still advances by 4 in that case.
            rtn = Converter.byte2int(buffer, position);
            position += 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public String readString() {
        String rtn = "";
        try {
            rtn = Converter.byte2string(buffer, position);
            byte[] bytes = rtn.getBytes("utf-8");
            // The advance is recomputed from the decoded text's UTF-8 size plus the 4 length bytes
            // and the zero byte; when byte2string returns an empty string for a bad length,
            // position moves by 5.
            position += 4 + bytes.length + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }
    
    @Override
    public String toString() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("{length:").append(length);
        sBuilder.append("。position:").append(position).append("。data:[");
        for(int i = 0; i < length; ++i) {
            sBuilder.append(buffer[i]).append(",");
        }
        sBuilder.deleteCharAt(sBuilder.length() - 1);
        sBuilder.append("]}");
        return sBuilder.toString();
    }
}
