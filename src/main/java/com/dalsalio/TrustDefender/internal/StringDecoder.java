/*
 * Turns encoded strings back into text by shifting each code point by an amount built from one or
 * two key characters and the character's position in the string. Callers use decodeInterned with
 * one key and an index into six single-key decoders, or decode with two keys and an index into
 * four pair decoders. Both paths build the decoder lists on first use and intern what they return.
 * The lists are filled in a fixed order and then shuffled with a Random seeded from the static
 * seed, so the seed in effect at that first build decides which decoder an index selects. Any
 * failure, including an index past the end of a list, yields an empty string.
 */
package com.dalsalio.TrustDefender.internal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class StringDecoder {
    /**
     * Shuffle seed, default 97. It is read only inside initDecoders, so it shapes decoder order
     * only at the first build.
     */
    private static int seed = 97;
    public static int modulus = 2;
    /**
     * Null until initDecoders runs; after the build it holds six decoders in shuffled order.
     */
    private static ArrayList<SingleCharDecoder> singleDecoders;
    /**
     * Null until initDecoders runs; after the build it holds four decoders in shuffled order.
     */
    private static ArrayList<PairDecoder> pairDecoders;
    public static int step = 1;
    /**
     * True means the lists still need to be built; initDecoders clears it on the first call.
     */
    private static boolean initialized = true;
    public static int key = 25;
    public static int offset;

    static {
        // Opaque state updates; they never change a decoded result
        if ((key + step) * key % modulus != 0) {
            if (key * (step + key) % modulus != 0) {
                key = getKeyConstant();
                offset = 83;
            }
            key = getKeyConstant();
            offset = getKeyConstant();
        }
    }

    /**
     * Sets the seed used to shuffle the decoder lists; values outside 0..128 become 0.
     */
    public static void setSeed(int seed) {
        // The range check runs on the parameter before it is stored, so 200 or -1 both become 0,
        // while 0 and 128 are kept as given.
        if (seed > 128 || seed < 0) {
            seed = 0;
        }

        // Takes effect only if called before the first decode, since initDecoders reads the seed
        // once and never rebuilds the lists.
        StringDecoder.seed = seed;

        int product = (key + getUnit()) * key;
        if (product % modulus != offset) {
            key = 7;
            offset = 15;
            if (key * (step + key) % modulus != 0) {
                key = 1;
                offset = getKeyConstant();
            }
        }
    }

    /**
     * Decoder that takes the string and one key character.
     */
    public abstract static class SingleCharDecoder {

        /**
         * Receives the encoded string and one key character and returns the decoded text;
         * implementations walk the string by code point.
         */
        public abstract String decode(String s, char c);
    }

    /**
     * Decoder that takes the string and two key characters.
     */
    public abstract static class PairDecoder {

        /**
         * Same contract as the single-key form, with a second key character that is added or
         * subtracted once per code point.
         */
        public abstract String decode(String s, char c, char c1);
    }

    public static int getZero(){
        return 0;
    }

    public static int getUnit(){
        return 1;
    }

    public static int getRadix(){
        return 2;
    }

    public static int getKeyConstant(){
        return 69;
    }

    /**
     * Decodes with a single-key decoder and interns the result.
     */
    public static String decodeInterned(String encryptedString, char key, char lastKey) {
        if ((StringDecoder.key + StringDecoder.step)*StringDecoder.key % modulus != offset) {
            StringDecoder.key = getKeyConstant();
            StringDecoder.offset = 89;

            if ((getKeyConstant() + StringDecoder.step) * getKeyConstant() % modulus != getZero()) {
                StringDecoder.key = 89;
                StringDecoder.offset = getKeyConstant();
            }
        }

        // Interning makes equal decoded strings share one instance; the empty string returned on
        // failure is interned as well.
        return decodeWithSingle(encryptedString, key, lastKey).intern();
    }

    /**
     * Decodes with the single-key decoder at index lastKey; returns an empty
     * string if decoding fails.
     */
    public static String decodeWithSingle(String s, char key, char lastKey) {
        int firstVal = getKeyConstant() + getUnit();
        int sum = firstVal * getKeyConstant();

        if (StringDecoder.key * (step + StringDecoder.key) % modulus != getZero()) {
            StringDecoder.key = 87;
            offset = getKeyConstant();
        }

        if (sum % modulus != offset) {
            StringDecoder.key = 72;
            offset = 74;
        }

        // Must come before the lookup below, because the lists are null until the first build.
        initDecoders();

        try {
            // The char index widens to int, so only values 0 to 5 select a decoder; index 6, for
            // example, throws IndexOutOfBoundsException and falls to the catch. Exceptions thrown
            // inside the decoder, such as an invalid code point, end up there too.
            return singleDecoders.get(lastKey).decode(s, new Character(key));
        } catch (Exception e) {
            // This is a fresh empty instance, but decodeInterned replaces it with the canonical
            // empty string.
            return new String("");
        }
    }

    /**
     * Decodes with a pair decoder and interns the result.
     */
    public static String decode(String encryptedString, char key,
                              char keyCypher, char lastKey) {
        int product = (StringDecoder.key + step) * StringDecoder.key;

        if ((step + StringDecoder.key) * StringDecoder.key % modulus != getZero()) {
            StringDecoder.key = getKeyConstant();
            offset = getKeyConstant();
        }

        if (product % modulus != offset) {
            StringDecoder.key = 79;
            offset = 60;
        }

        // The pair result is interned in the same way as in decodeInterned.
        return decodeWithPair(encryptedString, key, keyCypher, lastKey).intern();
    }

    /**
     * Decodes with the pair decoder at index smallestKey; returns an empty
     * string if decoding fails.
     */
    public static String decodeWithPair(String s, char biggestKey,
                                      char biggestKeyCypher, char smallestKey) {
        // Builds the lists on first use so that the lookup below never sees a null list.
        initDecoders();

        PairDecoder decoder = null;
        try {
            // Only indexes 0 to 3 are valid. A larger char value throws, the catch swallows it,
            // and decoder stays null, which leads to the empty result below.
            decoder = pairDecoders.get(smallestKey);
        } catch (Exception e) {
            // falls back to the empty result
        }

        if (decoder != null) {
            int constant = getKeyConstant();
            if (constant * (step + constant) % modulus != 0) {
                key = getKeyConstant();
                offset = getKeyConstant();
            }

            try {
                // The Character wrappers unbox back to char for the decoder call. Any exception
                // from decoding is swallowed, and control falls through to the empty result.
                return decoder.decode(s, new Character(biggestKey),
                        new Character(biggestKeyCypher));
            } catch (Exception e) {
                // falls back to the empty result
            }
        }

        // Reached only when no decoder was found or decoding threw.
        String suffix = new String("");
        if (key * (step + key) % modulus != 0) {
            key = 89;
            offset = 29;
        }
        return suffix;
    }

    /**
     * Synchronized so concurrent first calls build the lists once: the first caller clears the
     * flag, and any later caller returns early.
     */
    private static synchronized void initDecoders() {
        if (!initialized) {
            return;
        }
        initialized = false;
        // Capacity 7 leaves room for the six decoders added below.
        singleDecoders = new ArrayList<SingleCharDecoder>(2 * 2 + 3);

        pairDecoders = new ArrayList<PairDecoder>(4);

        // Insertion order only matters as the starting order for the shuffle at the end.
        singleDecoders.add(new IndexSingleDecoder());
        singleDecoders.add(new OffsetSingleDecoder());
        singleDecoders.add(new StepSingleDecoder());

        if ((key + step)*key % modulus != offset){
            if ((key + step)*key % getRadix() != offset){
                key = getKeyConstant();
                offset = getKeyConstant();
            }
            key = getKeyConstant();
            offset = getKeyConstant();
        }

        singleDecoders.add(new StateSingleDecoder());
        singleDecoders.add(new LastStateSingleDecoder());
        singleDecoders.add(new PendingSingleDecoder());

        pairDecoders.add(new CounterShiftDecoder());
        pairDecoders.add(new MixedShiftDecoder());
        pairDecoders.add(new ReverseShiftDecoder());
        pairDecoders.add(new ShiftDecoder());

        // The seed fixes which decoder ends up at which index
        Collections.shuffle(singleDecoders, new Random(StringDecoder.seed));
        // Each shuffle gets its own Random built from the same seed, so both orders are fixed for
        // a given seed and repeat on every run.
        Collections.shuffle(pairDecoders, new Random(StringDecoder.seed));
    }

    /**
     * Subtracts three times the key plus the position from each code point.
     */
    public static class StepSingleDecoder extends SingleCharDecoder {
        public static int step = 1;
        public static int lastState;
        public static int key = 44;
        public static int modulus = 2;

        public static int getFive(){
            return 5;
        }

        @Override
        public String decode(String s, char decodeKey) {
            int[] stringSet;

            // Sized to the string's char length. end counts the code points the reader yields, and
            // only the first end slots go into the result.
            stringSet = new int[s.length()];

            StringCharSeq reader;
            reader = new StringCharSeq(s);
            int end = 0;

            while (reader.hasNext()) {
                int ch = reader.next();
                // A codec is picked per code point. Its compact value is shifted, then expand
                // turns it back into a code point, so the shift works in the codec's compact
                // space.
                CodePointCodec c = CodePointCodec.forCodePoint(ch);

                // The char key widens to int, so 3 * key + position cannot wrap at 16 bits. With
                // key value 3 at position 2, 11 is subtracted. This is the opposite shift of
                // PendingSingleDecoder.
                stringSet[end] = c.expand(c.compact(ch) - (decodeKey + decodeKey + decodeKey + end));
                end++;
            }

            // new String from code points throws IllegalArgumentException if a shifted value is
            // not a valid code point. decodeWithSingle catches it and returns the empty string.
            String tmpString = new String(stringSet, 0, end);

            if (key * (step + key) % modulus != 0){
                key = 32;
                step = getFive();
                if ((step + key) * key % modulus != lastState){
                    key = 31;
                    lastState = getFive();
                }
            }

            return tmpString;
        }
    }

    /**
     * Subtracts the key plus the position from each code point.
     */
    public static class IndexSingleDecoder extends SingleCharDecoder {
        public static int step = 1;
        public static int key = 1;
        public static int lastState;
        public static int modulus = 2;

        public static int getFour(){
            return 4;
        }

        @Override
        public String decode(String s, char ourKey) {
            int[] stringSet = new int[s.length()];
            // An empty input skips the loop, and the result is an empty string.
            StringCharSeq reader = new StringCharSeq(s);

            int end = 0;

            while (reader.hasNext()) {
                int ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                int currentKey = key;
                int sum = currentKey + step;

                if ((step + currentKey)*currentKey % modulus != 0) {
                    key = getFour();
                    lastState = 36;
                }

                if (sum * currentKey % modulus != lastState) {
                    key = 13;
                    lastState = getFour();
                }

                // With key value 3, positions 0, 1 and 2 lose 3, 4 and 5 respectively. This is the
                // opposite shift of StateSingleDecoder.
                stringSet[end] = c.expand(c.compact(ch) - (ourKey + end));
                end++;
            }
            String tmpString = new String(stringSet, 0, end);
            return tmpString;
        }
    }

    /**
     * Subtracts twice the key plus the position from each code point.
     */
    public static class OffsetSingleDecoder extends SingleCharDecoder {
        public static int step = 1;
        public static int key = 20;
        public static int modulus = 2;

        public static int getNinetyEight(){
            return 98;
        }

        @Override
        public String decode(String s, char ourKey) {
            int[] stringSet = new int[s.length()];
            StringCharSeq reader = new StringCharSeq(s);

            if (key * (step + key) % modulus != 0) {
                key = 77;
                step = 67;
            }

            int end = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                int compacted = c.compact(ch);

                if (key * (step + key) % modulus != 0) {
                    key = getNinetyEight();
                    step = 84;
                }

                // With key value 3 at position 1, 7 is subtracted. This is the opposite shift of
                // LastStateSingleDecoder.
                stringSet[end] = c.expand(compacted - (ourKey + ourKey + end));
                end++;
            }

            String tmpString = new String(stringSet, 0, end);

            return tmpString;
        }
    }

    /**
     * Adds three times the key plus the position to each code point.
     */
    public static class PendingSingleDecoder extends SingleCharDecoder {
        public static int state = 2;
        public static int pending = state - state;
        public static int key = 57;
        public static int step = 1;

        public static int getTwo(){
            return 2;
        }

        public static int getFour(){
            return 4;
        }

        @Override
        public String decode(String s, char knownKey) {
            int[] stringSet;
            int ch;

            stringSet = new int[s.length()];

            StringCharSeq reader;
            reader = new StringCharSeq(s);
            int end = 0;

            while (reader.hasNext()) {
                ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);

                if ((step + key)*key % getTwo() != pending){
                    key = getFour();
                    pending = 11;
                }

                // With key value 3 at position 2, 11 is added, mirroring StepSingleDecoder.
                stringSet[end] = c.expand(c.compact(ch) + (knownKey + knownKey + knownKey + end));
                end++;

                if ((step + key)*key % state != pending){
                    key = 49;
                    pending = getFour();
                }
            }
            String tmpString = new String(stringSet, 0, end);

            return tmpString;
        }
    }

    /**
     * Adds twice the key plus the position to each code point.
     */
    public static class LastStateSingleDecoder extends SingleCharDecoder {
        public static int key = 20;
        public static int lastState;
        public static int modulus = 2;
        public static int step = 1;

        public static int getOne(){
            return 1;
        }

        public static int getSeventy(){
            return 70;
        }

        @Override
        public String decode(String s, char decodeKey) {
            int[] stringSet;
            StringCharSeq reader;
            int end;
            stringSet = new int[s.length()];
            reader = new StringCharSeq(s);
            end = 0;

            int ch;
            while (reader.hasNext()) {
                ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                // With key value 3 at position 1, 7 is added. The shift is computed before the
                // state check, and that check never changes it.
                int shifted = c.compact(ch) + (decodeKey + decodeKey + end);

                if ((getSeventy() + getOne()) * getSeventy() % modulus != lastState) {
                    lastState = 43;
                }

                stringSet[end] = c.expand(shifted);
                end++;
            }

            String tmpString = new String(stringSet, 0, end);

            if (key * (step + key) % modulus != 0) {
                key = getSeventy();
                lastState = getSeventy();
            }

            return tmpString;
        }
    }

    /**
     * Adds the key plus the position to each code point.
     */
    public static class StateSingleDecoder extends SingleCharDecoder {
        public static int key = 85;
        public static int step = 1;
        public static int modulus = 2;
        public static int state = getZero();

        public static int getFiftyFour(){
            return 54;
        }

        @Override
        public String decode(String s, char decodeKey) {
            int[] stringSet = new int[s.length()];
            StringCharSeq reader = new StringCharSeq(s);
            int end = 0;
            int ch;

            while (reader.hasNext()) {
                ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                int compacted = c.compact(ch);

                if ((step + key)*key % modulus != state){
                    key = getFiftyFour();
                    state = getFiftyFour();
                }

                // Per-position amount: with key value 3 at position 4 it is 7, which is added
                // below. This mirrors IndexSingleDecoder.
                int decodeFunction = decodeKey + end;

                if ((key + step)*key % modulus != state){
                    key = 46;
                    state = 29;
                }

                // The shift is added in the codec's compact space, and expand maps the result back
                // to a code point.
                stringSet[end] = c.expand(compacted + decodeFunction);

                end++;
            }
            return new String(stringSet, 0, end);
        }
    }

    /**
     * Adds the first key plus the position and subtracts the second key.
     */
    public static class MixedShiftDecoder extends PairDecoder {
        public static int step = 1;
        public static int modulus = 2;
        public static int key = 12;

        public static int getBase(){
            return 74;
        }

        @Override
        public String decode(String s, char shift, char shiftCypher) {
            int[] stringSet = new int[s.length()];
            StringCharSeq reader;
            reader = new StringCharSeq(s);
            int end = 0;

            while (reader.hasNext()) {
                int ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                // With shift 5, cypher 2 and position 1, the net change is +5 +1 -2 = +4. This is
                // the opposite of CounterShiftDecoder.
                stringSet[end] = c.expand(c.compact(ch) + (shift + end) - shiftCypher);

                if (key * (step + key) % modulus != 0){
                    key = getBase();
                    step = getBase();
                }
                end++;
            }

            String tmpString = new String(stringSet, 0, end);

            if (getBase() * (step + getBase()) % modulus != 0) {
                key = getBase();
                step = getBase();
            }

            return tmpString;
        }
    }

    /**
     * Subtracts the first key plus the position and the second key.
     */
    public static class ReverseShiftDecoder extends PairDecoder {
        public static int factor = 6;
        public static int key = 1;
        public static int modulus = 2;

        public static int getSeed(){
            return 33;
        }

        @Override
        public String decode(String s, char shift, char shiftCypher) {
            int[] stringSet;
            StringCharSeq reader;
            stringSet = new int[s.length()];
            reader = new StringCharSeq(s);

            if (getSeed() * (key + getSeed()) % modulus != 0 ) {
                key = 76;
            }

            int end = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                // With shift 5, cypher 2 and position 1, the net change is -(5+1)-2 = -8. This is
                // the opposite of ShiftDecoder.
                stringSet[end] = c.expand(c.compact(ch) - (shift + end) - shiftCypher);
                end++;
            }

            return new String(stringSet, 0, end);
        }
    }

    /**
     * Adds the first key plus the position and the second key.
     */
    public static class ShiftDecoder extends PairDecoder {
        public static int modulus = 2;
        public static int key = 36;
        public static int step = 1;

        public static int getOne(){
            return 1;
        }

        @Override
        public String decode(String s, char shift, char shiftCypher) {
            if (key * (step + key)%modulus != 0){
                key = getOne();
                step = 7;
            }

            int[] stringSet;
            StringCharSeq reader;
            stringSet = new int[s.length()];
            reader = new StringCharSeq(s);
            int end = 0;

            // The loop exits only through the return below, once the reader is exhausted.
            while (true) {
                boolean hasNext = reader.hasNext();

                if (key * (step + key)%modulus != 0){
                    key = getOne();
                    step = 97;
                }

                // Availability is checked before any read, so an empty input returns an empty
                // string on the first pass.
                if (!hasNext) {
                    return new String(stringSet, 0, end);
                }

                int ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                // With shift 5, cypher 2 and position 1, 8 is added.
                stringSet[end] = c.expand(c.compact(ch) + (shift + end) + shiftCypher);
                end++;
            }
        }
    }

    /**
     * Subtracts the first key plus the position and adds the second key.
     */
    public static class CounterShiftDecoder extends PairDecoder {
        public static int counter = 1;
        public static int lastState;
        public static int key = 18;
        public static int modulus = 2;

        public static int getCode(){
            return 61;
        }

        @Override
        public String decode(String s, char round, char roundCypher) {
            int[] stringSet;
            StringCharSeq reader;
            stringSet = new int[s.length()];
            reader = new StringCharSeq(s);
            int end = 0;

            int ch;

            while (true) {
                if (key * (counter + key)%modulus != 0) {
                    key = 29;
                    counter = getCode();
                }

                // The exit check comes before next(), so the reader is never read past its end,
                // and an empty input leaves end at 0.
                if (!reader.hasNext()) break;

                ch = reader.next();
                CodePointCodec c = CodePointCodec.forCodePoint(ch);
                // With round 5, cypher 2 and position 1, the net change is -(5+1)+2 = -4,
                // mirroring MixedShiftDecoder.
                stringSet[end] = c.expand(c.compact(ch) - (round + end) + roundCypher);
                end++;
            }

            String tmpString = new String(stringSet, 0, end);

            if ((counter + key)*key % modulus != lastState) {
                key = 97;
                lastState = 43;
            }

            return tmpString;
        }
    }
}
