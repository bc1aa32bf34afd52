package com.DraviNex.gradetrackerpro;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.ProviderException;
import java.security.SecureRandomSpi;

/**
 * The SHA1PRNG of the former "Crypto" provider (Apache Harmony), bundled so
 * that a given seed gives the same bytes, and so the same unlock key, as on
 * older devices.
 * <p>
 * The seed bytes are hashed with {@code Sha1Core} into {@code seed} (words
 * 0-15 the current frame, 81 its byte count, 82-86 the hash state). Each
 * 20-byte output block is the hash of the seed frame with a 64-bit counter
 * and the padding appended.
 */
public class Sha1PrngSpi extends SecureRandomSpi {

    private static final long serialVersionUID = 1L;

    // SHA-1 initial hash values (FIPS 180-2)
    private static final int H0 = 0x67452301;
    private static final int H1 = 0xEFCDAB89;
    private static final int H2 = 0x98BADCFE;
    private static final int H3 = 0x10325476;
    private static final int H4 = 0xC3D2E1F0;

    // Layout of the int[] used by Sha1Core
    private static final int BYTES_OFFSET = 81;
    /**
     * Words 0-15 hold the frame and word 81 the byte count, so the hash sits just above them, in
     * words 82-86.
     */
    private static final int HASH_OFFSET = 82;
    private static final int DIGEST_LENGTH = 20;

    // Padding: the 0x80 end flag, and the shifts placing the counter's bytes
    // after 0-3 seed bytes of a partly filled word
    private static final int[] END_FLAGS = { 0x80000000, 0x800000, 0x8000, 0x80 };
    /**
     * Indexed by n, the number of seed bytes in the last word. For n = 1, the counter's top three
     * bytes go in that word (shift 40, mask 0x00FFFFFF), the next four in the next word (shift 8),
     * and its last byte, shifted left 24, goes before the end flag 0x800000.
     */
    private static final int[] RIGHT1 = { 0, 40, 48, 56 };
    private static final int[] RIGHT2 = { 0, 8, 16, 24 };
    private static final int[] LEFT = { 0, 24, 16, 8 };
    private static final int[] MASK = { 0xFFFFFFFF, 0x00FFFFFF, 0x0000FFFF, 0x000000FF };

    private static final int HASHBYTES_TO_USE = 20;
    private static final int FRAME_LENGTH = 16;
    private static final int COUNTER_BASE = 0;

    // Offsets in "copies": the saved hash, an extra frame for long padding,
    // and a copy of the seed frame
    private static final int HASHCOPY_OFFSET = 0;
    private static final int EXTRAFRAME_OFFSET = 5;
    private static final int FRAME_OFFSET = 21;

    // Seed bytes in the frame beyond which the length goes to the extra frame
    private static final int MAX_BYTES = 48;

    // States: nothing done yet, last call setSeed, last call nextBytes
    private static final int UNDEFINED = 0;
    private static final int SET_SEED = 1;
    private static final int NEXT_BYTES = 2;

    private static final String DEVICE = "/dev/urandom";

    private static Sha1PrngSpi seedGenerator;

    private int[] seed;
    private long seedLength;
    private int[] copies;
    private byte[] nextBytes;
    private int nextBIndex;
    private long counter;
    private int state;

    public Sha1PrngSpi() {
        // EXTRAFRAME_OFFSET is also the hash length in words, 5, so the array has 82 + 5 = 87
        // ints.
        seed = new int[HASH_OFFSET + EXTRAFRAME_OFFSET];
        seed[HASH_OFFSET] = H0;
        seed[HASH_OFFSET + 1] = H1;
        seed[HASH_OFFSET + 2] = H2;
        seed[HASH_OFFSET + 3] = H3;
        seed[HASH_OFFSET + 4] = H4;

        seedLength = 0;
        // This makes 2 * 16 + 5 = 37 ints: 0-4 the saved hash, 5-20 the extra frame and 21-36 the
        // frame copy.
        copies = new int[2 * FRAME_LENGTH + EXTRAFRAME_OFFSET];
        nextBytes = new byte[DIGEST_LENGTH];
        // This starts at 20, so the first call finds no leftover bytes and makes a new block.
        nextBIndex = HASHBYTES_TO_USE;
        counter = COUNTER_BASE;
        state = UNDEFINED;
    }

    /** Adds {@code bytes} to the hashed seed. */
    private void updateSeed(byte[] bytes) {
        // This is only called with a non-empty array, so the last index bytes.length - 1 is at
        // least 0.
        Sha1Core.updateBlock(seed, bytes, 0, bytes.length - 1);
        seedLength += bytes.length;
    }

    /**
     * Index of the frame word the counter starts at. The shift is by 2, as
     * {@code >> 3 - 1} reads in the Harmony code; the output depends on it.
     */
    private int lastWord() {
        // For example, 20 seed bytes give (20 + 7) >> 2 = 6, and no bytes give 0.
        return seed[BYTES_OFFSET] == 0 ? 0 : (seed[BYTES_OFFSET] + 7) >> 2;
    }

    /** Reads {@code numBytes} bytes from /dev/urandom, for a PRNG nobody seeded. */
    private static byte[] getRandomBits(int numBytes) {
        byte[] bytes = new byte[numBytes];
        // A blocking read from disk: it runs under the thread's policy
        PolicyHolder.getPolicy();
        InputStream in = null;
        try {
            in = new FileInputStream(DEVICE);
            // Any IOException, whether from opening or from reading, becomes a ProviderException,
            // which is unchecked.
            StreamUtils.readFully(in, bytes, 0, numBytes);
        } catch (IOException ex) {
            throw new ProviderException("Couldn't read " + numBytes + " random bytes from " + DEVICE, ex);
        } finally {
            if (in != null) {
                // A failed close is ignored, so it never replaces the bytes or an earlier
                // exception.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bytes;
    }

    /** Adds {@code seed} to the current seed; the first call sets it. */
    @Override
    protected synchronized void engineSetSeed(byte[] seed) {
        if (seed == null) {
            throw new NullPointerException("seed == null");
        }
        if (state == NEXT_BYTES) { // first setSeed after nextBytes: restore the hash
            // Each output block overwrote words 82-86. The copy saved at the first nextBytes puts
            // back the seed's own hash state, so new seed bytes continue it.
            System.arraycopy(copies, HASHCOPY_OFFSET, this.seed, HASH_OFFSET, EXTRAFRAME_OFFSET);
        }
        state = SET_SEED;

        // An empty seed still sets SET_SEED, so the next nextBytes rebuilds the padding and drops
        // the leftover bytes.
        if (seed.length != 0) {
            updateSeed(seed);
        }
    }

    /** Returns {@code numBytes} bytes from a PRNG seeded from /dev/urandom. */
    @Override
    protected synchronized byte[] engineGenerateSeed(int numBytes) {
        // This is the same exception that new byte[numBytes] would throw.
        if (numBytes < 0) {
            throw new NegativeArraySizeException(Integer.toString(numBytes));
        }
        if (numBytes == 0) {
            return new byte[0];
        }
        // One generator is shared by all instances. It is created under the class lock and seeded
        // once from the device, and its own lock guards its nextBytes.
        synchronized (Sha1PrngSpi.class) {
            if (seedGenerator == null) {
                seedGenerator = new Sha1PrngSpi();
                seedGenerator.engineSetSeed(getRandomBits(DIGEST_LENGTH));
            }
        }
        byte[] bytes = new byte[numBytes];
        seedGenerator.engineNextBytes(bytes);
        return bytes;
    }

    /**
     * Fills {@code bytes}: each 20-byte block is the hash of the seed with
     * the counter appended, and the counter goes up by one per block.
     */
    @Override
    protected synchronized void engineNextBytes(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes == null");
        }

        int lastWord = lastWord();

        if (state == UNDEFINED) {
            // Nobody seeded it: seed it from the device
            updateSeed(getRandomBits(DIGEST_LENGTH));
            nextBIndex = HASHBYTES_TO_USE;
            // Computed again because the 20 device bytes changed the byte count.
            lastWord = lastWord();

        } else if (state == SET_SEED) {
            // Saves the seed's hash state, because each block below overwrites words 82-86.
            // engineSetSeed restores it.
            System.arraycopy(seed, HASH_OFFSET, copies, HASHCOPY_OFFSET, EXTRAFRAME_OFFSET);

            // Clear the frame after the counter's words
            for (int i = lastWord + 3; i < FRAME_LENGTH + 2; i++) {
                seed[i] = 0;
            }

            // The length in bits goes in words 14-15 of the frame, or of the
            // extra frame when the seed bytes leave no room for it
            long bits = (seedLength << 3) + 64;
            // The extra 64 counts the 8-byte counter that follows the seed bytes. For example, 20
            // seed bytes give 20 * 8 + 64 = 224 bits.
            if (seed[BYTES_OFFSET] < MAX_BYTES) {
                seed[14] = (int) (bits >>> 32);
                seed[15] = (int) (bits & 0xFFFFFFFF);
            } else {
                copies[EXTRAFRAME_OFFSET + 14] = (int) (bits >>> 32);
                copies[EXTRAFRAME_OFFSET + 15] = (int) (bits & 0xFFFFFFFF);
            }

            nextBIndex = HASHBYTES_TO_USE; // bytes of an earlier block are dropped
        }
        state = NEXT_BYTES;

        // An empty request still moves the state to NEXT_BYTES, so a later setSeed restores the
        // saved hash.
        if (bytes.length == 0) {
            return;
        }

        int done = 0;

        // First the bytes left over from the previous block
        int n = Math.min(HASHBYTES_TO_USE - nextBIndex, bytes.length - done);
        if (n > 0) {
            System.arraycopy(nextBytes, nextBIndex, bytes, done, n);
            nextBIndex += n;
            done += n;
        }
        if (done >= bytes.length) {
            return;
        }

        // The number of seed bytes in the last, partly filled word, from 0 to 3. It decides how
        // the counter is split across words.
        n = seed[BYTES_OFFSET] & 0x03;
        for (;;) {
            if (n == 0) {
                // When word-aligned, the counter fills two whole words and the end flag starts the
                // third.
                seed[lastWord] = (int) (counter >>> 32);
                seed[lastWord + 1] = (int) (counter & 0xFFFFFFFF);
                seed[lastWord + 2] = END_FLAGS[0];
            } else {
                // The counter's bytes fill the rest of the partial word and continue into the
                // next. Its last bytes share a word with the end flag.
                seed[lastWord] |= (int) ((counter >>> RIGHT1[n]) & MASK[n]);
                seed[lastWord + 1] = (int) ((counter >>> RIGHT2[n]) & 0xFFFFFFFF);
                seed[lastWord + 2] = (int) ((counter << LEFT[n]) | END_FLAGS[n]);
            }
            // When lastWord is 14 or more, the counter reaches words 16 and 17. Those words become
            // the start of the extra frame, whose words 14-15 hold the length.
            if (seed[BYTES_OFFSET] > MAX_BYTES) {
                copies[EXTRAFRAME_OFFSET] = seed[FRAME_LENGTH];
                copies[EXTRAFRAME_OFFSET + 1] = seed[FRAME_LENGTH + 1];
            }

            // Leaves this block's hash in words 82-86, and the loop below reads it from there.
            Sha1Core.processBlock(seed);

            if (seed[BYTES_OFFSET] > MAX_BYTES) {
                // Keeps the seed frame, hashes the extra frame in its place, then puts the frame
                // back for the next counter.
                System.arraycopy(seed, 0, copies, FRAME_OFFSET, FRAME_LENGTH);
                System.arraycopy(copies, EXTRAFRAME_OFFSET, seed, 0, FRAME_LENGTH);

                Sha1Core.processBlock(seed);
                System.arraycopy(copies, FRAME_OFFSET, seed, 0, FRAME_LENGTH);
            }
            // setSeed never resets the counter, so reseeding does not repeat block numbers.
            counter++;

            // The hash state, big-endian, is the next block
            for (int i = 0, j = 0; i < EXTRAFRAME_OFFSET; i++, j += 4) {
                int k = seed[HASH_OFFSET + i];
                nextBytes[j] = (byte) (k >>> 24);
                nextBytes[j + 1] = (byte) (k >>> 16);
                nextBytes[j + 2] = (byte) (k >>> 8);
                nextBytes[j + 3] = (byte) k;
            }

            // All 20 bytes are new. Whatever is not copied here stays for the next call.
            nextBIndex = 0;
            int j = Math.min(HASHBYTES_TO_USE, bytes.length - done);
            if (j > 0) {
                System.arraycopy(nextBytes, 0, bytes, done, j);
                done += j;
                nextBIndex += j;
            }
            if (done >= bytes.length) {
                break;
            }
        }
    }
}
