/*
 * Runs the SHA-1 compression function over a packed int[] state and feeds bytes into it.
 * updateBlock packs bytes big-endian into message words 0 to 15 and calls processBlock each time
 * sixteen words are full. It keeps the byte position within the block in word 81, so later calls
 * continue mid-word. processBlock expands those words into the 80-word schedule, runs the 80
 * rounds and adds the result into words 82 to 86.
 */
package com.DraviNex.gradetrackerpro;

/**
 * SHA-1 block helpers working on a packed int[] state: words 0-79 hold the
 * message schedule, word 81 the byte offset within the current block, and
 * words 82-86 the hash state.
 */
public class Sha1Core {

    static void processBlock(int[] W) {

        // Load the current hash state
        int h0 = W[82];
        int h1 = W[83];
        int h2 = W[84];
        int h3 = W[85];
        int h4 = W[86];
        int a, b, c, d, e;

        // Schedule expansion: each word is the XOR of four earlier words rotated left by 1; this
        // overwrites words 16 to 79.
        for (int t = 16; t < 80; t++) {
            int x = W[t - 3] ^ W[t - 8] ^ W[t - 14] ^ W[t - 16];
            W[t] = x << 1 | x >>> 31;
        }

        a = h0;
        b = h1;
        c = h2;
        d = h3;
        e = h4;

        // Rounds 0 to 19
        for (int t = 0; t < 20; t++) {

            // Rotate a left by 5, plus the choose function, where each bit of b picks between c
            // and d.
            int primitive = ((a << 5 | a >>> 27) + (b & c | ~b & d));
            int T = (e + W[t] + 0x5a827999 + primitive);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = T;
        }

        // Rounds 20 to 39
        for (int t = 20; t < 40; t++) {

            int primitive = ((a << 5 | a >>> 27) + (b ^ c ^ d));
            int T = (primitive + e + W[t] + 0x6ed9eba1);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = T;
        }

        // Rounds 40 to 59
        for (int t = 40; t < 60; t++) {

            int primitive = ((a << 5 | a >>> 27) + ((b & c) | (b & d)
                    | (c & d)));
            int T = primitive + e + W[t] + 0x8f1bbcdc;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = T;
        }

        // Rounds 60 to 79
        for (int t = 60; t < 80; t++) {

            int primitive = ((a << 5 | a >>> 27) + (b ^ c ^ d));
            int T = (primitive + e + W[t] + 0xca62c1d6);
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = T;
        }

        // Merge and store new state.
        W[82] += a;
        W[83] += b;
        W[84] += c;
        W[85] += d;
        W[86] += e;
    }

    static void updateBlock(int[] W, byte[] cipherKey, int offset, int eom) {
        int bufferOffset = W[81];
        int wordIntro = bufferOffset >> 2;
        int byteIntro = bufferOffset & 3;
        // Addition binds tighter than &, so this is (old offset + byte count) mod 64; e.g. offset
        // 60 plus 10 bytes gives 70 & 63 = 6.
        W[81] = bufferOffset + eom - offset + 1 & 63; // 63 = 0x3f

        // Finish a partially filled word first
        if (byteIntro != 0) {
            for (; offset <= eom && byteIntro < 4; byteIntro++, offset++) {
                // The OR relies on the word's unfilled low bytes being zero, as the residue store
                // below leaves them; byteIntro 2 shifts by 8 bits.
                W[wordIntro] |= ((cipherKey[offset] & 0xff) << ((3 - byteIntro) * 8));
            }
            if (byteIntro == 4 && ++wordIntro == 16) {
                processBlock(W);
                wordIntro = 0;
            }

            if (offset > eom) {
                return;
            }
        }

        // Whole words left; e.g. 10 bytes from offset 0 with no partial word give 2 words here and
        // 2 residue bytes.
        int pagingLimit = (eom - offset + 1) >> 2;
        for (int wiStrAtom = 0; wiStrAtom < pagingLimit; wiStrAtom++) {
            W[wordIntro] = ((cipherKey[offset] & 0xff) << 24)
                    | ((cipherKey[offset + 1] & 0xff) << 16)
                    | ((cipherKey[offset + 2] & 0xff) << 8)
                    | (cipherKey[offset + 3] & 0xff);
            offset += 4;
            if (++wordIntro >= 16) {
                processBlock(W);
                wordIntro = 0;
            }

        }

        // Store the remaining 1-3 bytes in the next word
        if ((eom - offset + 1) != 0) {
            int residue = (cipherKey[offset] & 0xff) << 24;
            // Cases fall through: with 3 bytes left, the third lands in bits 8-15 and the second
            // in bits 16-23, and the word is stored with its low byte zero.
            switch (eom - offset + 1) {
                case 3:
                    residue |= (cipherKey[offset + 2] & 0xff) << 8;
                case 2:
                    residue |= (cipherKey[offset + 1] & 0xff) << 16;
                case 1:
                    W[wordIntro] = residue;
            }
        }
    }
}
