package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import safeparcel.ParcelReader;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {
    private static final int OBJECT = 0x4F45;

    // Writes a header of the long form (0xFFFF0000 | id, then the size) and returns where its content starts.
    private static int begin(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        p.writeInt(0);
        return p.dataPosition();
    }

    // Fills in the size of the header that begin() wrote.
    private static void end(Parcel p, int start) {
        int end = p.dataPosition();
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        p.setDataPosition(end);
    }

    private static void string(Parcel p, int id, String value) {
        int start = begin(p, id);
        p.writeString(value);
        end(p, start);
    }

    private static void bytes(Parcel p, int id, byte[] value) {
        int start = begin(p, id);
        p.writeByteArray(value);
        end(p, start);
    }

    // An int field with the size in the header's high 16 bits.
    private static void integer(Parcel p, int id, int value) {
        p.writeInt(id | 4 << 16);
        p.writeInt(value);
    }

    private static void tripleStrings(Parcel p, String first, String second, String third) {
        int start = begin(p, OBJECT);
        string(p, 2, first);
        string(p, 3, second);
        string(p, 4, third);
        end(p, start);
    }

    @Test
    public void readsRecordsAndNestedRecords() {
        Parcel p = Parcel.obtain();
        tripleStrings(p, "example.com", "Example", null);
        int named = begin(p, OBJECT);
        bytes(p, 2, new byte[] {1, 2});
        string(p, 3, "id");
        string(p, 4, "name");
        string(p, 5, "display");
        end(p, named);
        int status = begin(p, OBJECT);
        integer(p, 2, 35);
        string(p, 3, "denied");
        integer(p, 9, -1); // unknown field, skipped
        integer(p, 4, 7);
        end(p, status);
        int multi = begin(p, OBJECT);
        int field = begin(p, 2);
        tripleStrings(p, "rp", "Party", "icon");
        end(p, field);
        field = begin(p, 5);
        p.writeInt(1); // list size
        p.writeInt(1); // element present
        int element = begin(p, OBJECT);
        string(p, 2, "public-key");
        integer(p, 3, -7);
        end(p, element);
        end(p, field);
        integer(p, 9, 42);
        end(p, multi);
        p.setDataPosition(0);

        TripleStringRecord triple = TripleStringRecord.CREATOR.createFromParcel(p);
        assertEquals("example.com", triple.first);
        assertEquals("Example", triple.second);
        assertNull(triple.third);
        NamedBytesRecord namedBytes = NamedBytesRecord.CREATOR.createFromParcel(p);
        assertEquals("id", namedBytes.first);
        assertEquals("display", namedBytes.third);
        assertArrayEquals(new byte[] {1, 2}, namedBytes.bytes);
        StatusRecord statusRecord = StatusRecord.CREATOR.createFromParcel(p);
        assertEquals(35, statusRecord.code);
        assertEquals("denied", statusRecord.message);
        assertEquals(7, statusRecord.detailCode);
        MultiFieldRecord record = MultiFieldRecord.CREATOR.createFromParcel(p);
        assertEquals("Party", record.tripleStrings.second);
        assertEquals("public-key", record.stringIntRecords.get(0).key);
        assertEquals(Integer.valueOf(-7), record.stringIntRecords.get(0).value);
        assertEquals(Integer.valueOf(42), record.intValue);
        assertNull(record.namedBytes);
        assertEquals(0, p.dataAvail());
        p.recycle();
    }

    @Test
    public void unknownEnumValuesReadAsNull() {
        Parcel p = Parcel.obtain();
        p.writeString("bogus");
        p.writeString("cross-platform");
        p.writeInt(1);
        p.writeInt(35);
        p.setDataPosition(0);
        ParcelCreator attachment = new ParcelCreator(7);
        assertNull(attachment.createFromParcel(p));
        assertEquals(ParsedEnumA.CROSS_PLATFORM, attachment.createFromParcel(p));
        ParcelCreator errorCode = new ParcelCreator(28);
        assertNull(errorCode.createFromParcel(p));
        assertEquals(ParsedEnumF.NOT_ALLOWED_ERR, errorCode.createFromParcel(p));
        p.recycle();
    }

    @Test(expected = ParcelReader.ParseException.class)
    public void fieldRunningPastObjectEndThrows() {
        Parcel p = Parcel.obtain();
        p.writeInt(OBJECT | 4 << 16); // the object claims 4 bytes...
        integer(p, 1, 1); // ...but its one field takes 8
        p.setDataPosition(0);
        BooleanFlag.CREATOR.createFromParcel(p);
    }
}
