/*
 * Parses a binary model from a stream, then answers value, code and name queries for a Position.
 * The constructor runs the steps in a fixed order. readHeader takes the header, name and variant.
 * applyOptions picks a Transform from the options or the name. loadTables builds the Lookup for
 * the variant and gives it the glyph count and bias, and the Lookup then reads the rest of the
 * stream. Queries go to the Lookup and add the model scale or a caller's offset; the Transform is
 * applied unless raw output is asked for.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class BinaryModel implements Serializable {
    public Header2 header;
    public Section section;
    public String name;
    public String variant;
    public Transform transform;
    public Lookup lookup;
    public float scale;

    public BinaryModel(InputStream inputStream) throws IOException {
        this(inputStream, null);
    }

    public BinaryModel(InputStream inputStream, ParseOptions parseOptions) throws IOException {
        // A null options object becomes ParseOptions.DEFAULT, so applyOptions and lookup.load
        // never receive null.
        if (parseOptions == null) {
            parseOptions = ParseOptions.DEFAULT;
        }
        DataReader reader = new DataReader(inputStream);
        readHeader(reader);
        applyOptions(parseOptions);
        loadTables();
        // The Lookup keeps reading from the same reader, so this must come after the header
        // strings are consumed; a nonzero header flags value is passed as true.
        this.lookup.load(parseOptions, reader, header.flags != 0);
        // A header kind of 1 or more passes the stored scale through the Transform's convert,
        // which is why the Transform must be chosen first; kind 0 keeps the raw header scale.
        this.scale = Header2.kindOf(header) >= 1 ? this.transform.convert(header.scale) : header.scale;
    }

    public void applyOptions(ParseOptions parseOptions) {
        this.transform = parseOptions.getTransform();
        if (this.transform == null) {
            this.transform = Transform.forName(name);
        }
    }

    public float getScale() {
        return scale;
    }

    public Lookup getLookup() {
        return this.lookup;
    }

    public int getGlyphCount() {
        return this.header.glyphCount;
    }

    // The header starts with the "binf" magic, a "\0\5_cls_" / "\0\5_reg_" section tag, or the raw scale and bias bytes.
    public void readHeader(DataReader dataReader) throws IOException {
        byte[] read = dataReader.readBytes(4);
        byte[] read2 = dataReader.readBytes(4);
        float floatValue = 0.0f;
        int intValue = 0;

        // When the first four bytes match the magic, the second four bytes hold the scale and the
        // bias follows as a compact int.
        if (!(read[0] == 98 && read[1] == 105 && read[2] == 110 && read[3] == 102)) {
            // A leading 0, 5, 95 only marks a possible tag; bytes four to seven decide which one,
            // and the eighth byte is the high byte of the section name length, so 1 there plus a
            // length byte of 44 gives 256 + 44 = 300.
            if (read[0] == 0 && read[1] == 5 && read[2] == 95) {
                int i2;
                String str = null;
                if (read[3] == 99 && read2[0] == 108 && read2[1] == 115 && read2[2] == 95) {
                    str = "_cls_";
                } else if (read[3] == 114 && read2[0] == 101 && read2[1] == 103 && read2[2] == 95) {
                    str = "_reg_";
                }
                if (str != null) {
                    i2 = (read2[3] << 8) + dataReader.readLengthByte();
                    this.section = new Section(str, dataReader.readString(i2), dataReader);
                    // After a section, scale and bias are read from the stream rather than taken
                    // from the first eight bytes.
                    floatValue = dataReader.readFloatValue();
                    intValue = dataReader.readCompactInt();
                } else {
                    floatValue = dataReader.toFloat(read);
                    intValue = dataReader.toInt(read2);
                }
            } else {
                floatValue = dataReader.toFloat(read);
                intValue = dataReader.toInt(read2);
            }
        } else {
            floatValue = dataReader.toFloat(read2);
            intValue = dataReader.readCompactInt();
        }
        // Header2 reads its remaining fields from the reader, and only then are the name and
        // variant strings read, in that order.
        this.header = new Header2(floatValue, intValue, dataReader);
        this.name = dataReader.readPrefixedString();
        this.variant = dataReader.readPrefixedString();
    }

    public void loadTables() {
        // Only takes effect if no Transform is set yet, for example when this is called without
        // applyOptions.
        if (this.transform == null) {
            this.transform = Transform.forName(this.name);
        }
        // The variant string read in the header selects the Lookup implementation, so readHeader
        // must run before this.
        this.lookup = Lookup.Factory.create(this.variant);
        this.lookup.setGlyphCount(this.header.glyphCount);
        this.lookup.setBias(this.header.bias);
    }

    public float valueAt(Position position) {
        return valueAt(position, false);
    }

    public int[] getCodes(Position position) {
        return getCodes(position, 0);
    }

    public int[] getCodes(Position position, int i2) {
        return this.lookup.getCodes(position, i2);
    }

    public String[] getNames(Position position) {
        return getNames(position, 0);
    }

    public float valueAt(Position position, boolean z) {
        return valueAt(position, z, 0);
    }

    /**
     * With z false the scale-adjusted value goes through the Transform; with z true it is returned
     * as is.
     */
    public float valueAt(Position position, boolean z, int i2) {
        float floatValue = rawValueAt(position, i2);
        return !z ? this.transform.apply(floatValue) : floatValue;
    }

    public float rawValueAt(Position position, int i2) {
        return this.lookup.getValue(position, i2) + this.scale;
    }


    public float[] scaledValues(Position position, float f) {
        return scaledValues(position, f, 0);
    }

    /**
     * Unlike floatValues, this offsets by the caller's f instead of the model scale and always
     * applies the Transform.
     */
    public float[] scaledValues(Position position, float f, int i2) {
        return this.transform.applyAll(offsetValues(position, f, i2));
    }

    public float[] floatValues(Position position) {
        return floatValues(position, false);
    }

    public float[] floatValues(Position position, boolean z) {
        return floatValues(position, z, 0);
    }

    public float[] floatValues(Position position, boolean z, int i2) {
        float[] offsetValues = offsetValues(position, this.scale, i2);
        return !z ? this.transform.applyAll(offsetValues) : offsetValues;
    }

    /**
     * Adds f in place to each element of the array the Lookup returns and returns that same array,
     * so [1.0, 2.5] with f 0.5 becomes [1.5, 3.0]; an empty array comes back unchanged.
     */
    public float[] offsetValues(Position position, float f, int i2) {
        float[] d2 = this.lookup.getValues(position, i2);
        for (int i3 = 0; i3 < d2.length; i3++) {
            d2[i3] = d2[i3] + f;
        }
        return d2;
    }

    public String[] getNames(Position position, int i2) {
        return this.lookup.getNames(position, i2);
    }

    public String getName() {
        return this.name;
    }

    public Section getSection() {
        return this.section;
    }

    public static class Header2 implements Serializable {
        public final float scale;
        public final int bias;
        public final int glyphCount;
        public final int flags;
        public final int stride;
        public final int kind;
        public final int depth;
        public final int[] offsets;

        /**
         * Scale and bias come from the caller, already read in one of the three header layouts;
         * the rest is read here in fixed order: three ints, two compact ints, then 27 ints for
         * offsets.
         */
        public Header2(float f2, int i2, DataReader dataReader) throws IOException {
            this.scale = f2;
            this.bias = i2;
            this.glyphCount = dataReader.readInt();
            this.flags = dataReader.readInt();
            this.stride = dataReader.readInt();
            this.kind = dataReader.readCompactInt();
            this.depth = dataReader.readCompactInt();
            this.offsets = dataReader.readInts(27);
        }

        public static int kindOf(Header2 header) {
            return header.kind;
        }
    }
}
