/*
 * Table-driven Base64 coder. encode maps each 3-byte group to four alphabet bytes and pads a short
 * tail. decode maps characters back to 6-bit values through a reverse table that the constructor
 * builds once. decode handles full groups in a loop, then the last four characters as a separately
 * checked, possibly padded group. Both methods write into the caller's ByteArrayOutputStream and
 * return how many bytes (decode) or symbols (encode) they wrote.
 */
package unnamed;

import app.crash.NativeBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64CoderImpl implements Base64Coder
{
    /**
     * The 64 output symbols in index order: entry i is the symbol for the 6-bit value i, and
     * buildDecodeTable inverts this mapping.
     */
    private byte[] alphabet = new byte[] { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
    /**
     * Written after a short tail; decode compares the last two characters with it to tell how many
     * bytes the final group holds.
     */
    private byte padding = 61;
    /**
     * Indexed directly by a char value; -1 marks any character outside the alphabet.
     */
    private byte[] decodeTable;
    
    /**
     * Returns the first index at or after index that is not a newline, carriage return, tab or
     * space, or limit if there is none.
     */
    private static int skipWhitespace(String s, int index, int limit) {
        while (index < limit) {
            char ch = s.charAt(index);
            if (ch != '\n' && ch != '\r' && ch != '\t' && ch != ' ') {
                break;
            }
            ++index;
        }
        return index;
    }
    
    public Base64CoderImpl() {
        super();
        // One slot per possible char value, so any input char can index the table without a range
        // check.
        this.decodeTable = new byte[Character.MAX_VALUE + 1];
        this.buildDecodeTable();
    }
    
    private void buildDecodeTable() {
        int i;
        // Fill with -1 first so that every char outside the alphabet decodes as negative, which
        // decode catches with one sign test.
        for (i = 0; i < this.decodeTable.length; ++i) {
            this.decodeTable[i] = -1;
        }
        for (i = 0; i < this.alphabet.length; ++i) {
            this.decodeTable[this.alphabet[i]] = (byte)i;
        }
    }
    
    @Override
    public final int decode(final String s, final ByteArrayOutputStream byteArrayOutputStream) throws IOException {
        int decodedCount = 0;
        int end = s.length();
        // Trailing whitespace is dropped so that the final group is the last four real characters.
        while (end > 0) {
            char last = s.charAt(end - 1);
            if (last != '\n' && last != '\r' && last != '\t' && last != ' ') {
                break;
            }
            --end;
        }
        // An empty or all-whitespace string decodes to zero bytes, but one to three remaining
        // characters cannot form the final group and fail.
        if (end == 0) {
            return 0;
        }
        if (end < 4) {
            throw new IOException(NativeBridge.lookupString(5593));
        }
        // The last four characters form the final, possibly padded, group.
        int limit = end - 4;
        int pos;
        // Each pass reads four characters, skipping whitespace before each one, and turns their
        // four 6-bit values into three bytes.
        for (pos = skipWhitespace(s, 0, limit); pos < limit; pos = skipWhitespace(s, pos, limit)) {
            int d0 = this.decodeTable[s.charAt(pos++)];
            pos = skipWhitespace(s, pos, limit);
            int d1 = this.decodeTable[s.charAt(pos++)];
            pos = skipWhitespace(s, pos, limit);
            int d2 = this.decodeTable[s.charAt(pos++)];
            pos = skipWhitespace(s, pos, limit);
            int d3 = this.decodeTable[s.charAt(pos++)];
            // A -1 in any of the four values makes the OR negative, so this one test rejects any
            // non-alphabet character, padding included.
            if ((d0 | d1 | d2 | d3) < 0) {
                throw new IOException(NativeBridge.lookupString(5589));
            }
            // write keeps only the low 8 bits, so the high bits left by the left shifts drop out;
            // for example, d1 = 22 gives 22 << 4 = 352, whose low byte is 96.
            byteArrayOutputStream.write(d0 << 2 | d1 >> 4);
            byteArrayOutputStream.write(d1 << 4 | d2 >> 2);
            byteArrayOutputStream.write(d2 << 6 | d3);
            decodedCount += 3;
        }
        // The final group is read from fixed positions counted back from end, so whitespace inside
        // it is not skipped.
        final char ch0 = s.charAt(end - 4);
        final char ch1 = s.charAt(end - 3);
        final char ch2 = s.charAt(end - 2);
        final char ch3 = s.charAt(end - 1);
        // Padding in the third place means one data byte, and then the fourth place must be
        // padding too; padding only in the fourth place means two bytes; no padding means three.
        if (ch2 == this.padding) {
            if (ch3 != this.padding) {
                throw new IOException(NativeBridge.lookupString(5590));
            }
            final byte d0 = this.decodeTable[ch0];
            final byte d1 = this.decodeTable[ch1];
            if ((d0 | d1) < 0) {
                throw new IOException(NativeBridge.lookupString(5591));
            }
            byteArrayOutputStream.write(d0 << 2 | d1 >> 4);
            decodedCount += 1;
        }
        else if (ch3 == this.padding) {
            final byte d0 = this.decodeTable[ch0];
            final byte d1 = this.decodeTable[ch1];
            final byte d2 = this.decodeTable[ch2];
            if ((d0 | d1 | d2) < 0) {
                throw new IOException(NativeBridge.lookupString(5592));
            }
            byteArrayOutputStream.write(d0 << 2 | d1 >> 4);
            byteArrayOutputStream.write(d1 << 4 | d2 >> 2);
            decodedCount += 2;
        }
        else {
            final byte d0 = this.decodeTable[ch0];
            final byte d1 = this.decodeTable[ch1];
            final byte d2 = this.decodeTable[ch2];
            final byte d3 = this.decodeTable[ch3];
            if ((d0 | d1 | d2 | d3) < 0) {
                throw new IOException(NativeBridge.lookupString(5593));
            }
            byteArrayOutputStream.write(d0 << 2 | d1 >> 4);
            byteArrayOutputStream.write(d1 << 4 | d2 >> 2);
            byteArrayOutputStream.write(d2 << 6 | d3);
            decodedCount += 3;
        }
        // For example, 8 characters ending in one padding byte give 3 from the loop plus 2 from
        // the tail, returning 5.
        return decodedCount;
    }
    
    @Override
    public final int encode(byte[] input, int length, ByteArrayOutputStream output) throws IOException {
        int outputLength = 0;
        // Only the first length bytes of input are read, split into whole 3-byte groups and a
        // remainder of 0, 1 or 2.
        int remainder = length % 3;
        int inputAligned = length - remainder;
        
        for (int i = 0; i < inputAligned + 0; i += 3) {
            // & 0xFF turns signed bytes into 0..255 so that the right shifts bring in no sign
            // bits.
            final int b1 = input[i] & 0xFF;
            final int b2 = input[1 + i] & 0xFF;
            final int b3 = input[2 + i] & 0xFF;
            
            output.write(this.alphabet[b1 >>> 2 & 0x3F]);
            output.write(this.alphabet[(b1 << 4 | b2 >>> 4) & 0x3F]);
            output.write(this.alphabet[(b2 << 2 | b3 >>> 6) & 0x3F]);
            output.write(this.alphabet[b3 & 0x3F]);
        }
        switch (remainder) {
            // A single leftover byte gives two symbols, with its low 2 bits shifted up to fill the
            // second, followed by two padding bytes.
            case 1:
                final int b1 = input[inputAligned + 0] & 0xFF;
                output.write(this.alphabet[b1 >>> 2 & 0x3F]);
                output.write(this.alphabet[b1 << 4 & 0x3F]);
                output.write(this.padding);
                output.write(this.padding);
                break;
            // Two leftover bytes give three symbols and one padding byte.
            case 2:
                final int b2 = input[inputAligned + 0] & 0xFF;
                final int b3 = input[1 + (inputAligned + 0)] & 0xFF;
                output.write(this.alphabet[b2 >>> 2 & 0x3F]);
                output.write(this.alphabet[(b2 << 4 | b3 >>> 4) & 0x3F]);
                output.write(this.alphabet[b3 << 2 & 0x3F]);
                output.write(this.padding);
                break;
        }
        if (remainder != 0) {
            outputLength += 4;
        }
        // Four symbols per whole group plus four for a padded tail; for example, length 5 gives
        // remainder 2, inputAligned 3, and 4 + 4 = 8.
        return outputLength + inputAligned / 3 * 4;
    }
}
