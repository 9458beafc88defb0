/*
 * Builds parcels by hand in the layout the readers expect, then checks that the creators turn them
 * back into records. Each record or field starts with an int header holding an id: the short form
 * keeps the size in the high 16 bits, and the long form sets the high bits to 0xFFFF and writes
 * the size as a separate int. begin() and end() bracket a long-form header, so nested content can
 * be written first and its size patched in afterwards. The field helpers build on that pair. Each
 * test writes several records back to back, rewinds to 0, reads them in the same order and checks
 * that dataAvail() is 0. Two tests check that wrong sizes raise ParcelReader.ParseException.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.fido.common.Transport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import safeparcel.ParcelReader;

import java.util.Collections;

/**
 * Robolectric supplies working Parcel, Uri and log classes, so these tests run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorTest {
    /**
     * The header id written before each record and list element, as opposed to the small field ids
     * inside a record.
     */
    private static final int OBJECT = 0x4F45;

    // Writes a header of the long form (0xFFFF0000 | id, then the size) and returns where its content starts.
    private static int begin(Parcel p, int id) {
        p.writeInt(0xFFFF0000 | id);
        // Placeholder size that end() overwrites once the content length is known, so begin/end
        // pairs must nest like brackets.
        p.writeInt(0);
        return p.dataPosition();
    }

    // Fills in the size of the header that begin() wrote.
    private static void end(Parcel p, int start) {
        int end = p.dataPosition();
        // start - 4 is the size slot that begin() left. For a header at 0, start is 8; 12 bytes of
        // content give end 20, and 12 is written at offset 4.
        p.setDataPosition(start - 4);
        p.writeInt(end - start);
        // Restoring the position lets writing continue after the content rather than after the
        // size slot.
        p.setDataPosition(end);
    }

    private static void string(Parcel p, int id, String value) {
        int start = begin(p, id);
        // writeString also records null, which is how TripleStringRecord.third comes back null.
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
        // Short form: id 2 gives 0x00040002, and the 4-byte value follows directly with no
        // separate size int.
        p.writeInt(id | 4 << 16);
        p.writeInt(value);
    }

    private static void longField(Parcel p, int id, long value) {
        // Same short form with size 8, followed by a long.
        p.writeInt(id | 8 << 16);
        p.writeLong(value);
    }

    private static void tripleStrings(Parcel p, String first, String second, String third) {
        // A record with string fields 2, 3 and 4, the shape TripleStringRecord reads and
        // MultiFieldRecord nests.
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
        // NamedBytesRecord has a byte array in field 2 and strings in fields 3 to 5.
        int named = begin(p, OBJECT);
        bytes(p, 2, new byte[] {1, 2});
        string(p, 3, "id");
        string(p, 4, "name");
        string(p, 5, "display");
        end(p, named);
        int status = begin(p, OBJECT);
        // Field 9 sits between known fields, so the reader must skip it by its size and still find
        // field 4 after it.
        integer(p, 2, 35);
        string(p, 3, "denied");
        integer(p, 9, -1); // unknown field, skipped
        integer(p, 4, 7);
        end(p, status);
        int multi = begin(p, OBJECT);
        // Field 2 of MultiFieldRecord holds a whole nested record inside its own long-form header,
        // so two headers are open here.
        int field = begin(p, 2);
        tripleStrings(p, "rp", "Party", "icon");
        end(p, field);
        // Field 5 is a list: a count, then for each element a presence int before the element
        // record.
        field = begin(p, 5);
        p.writeInt(1); // list size
        p.writeInt(1); // element present
        int element = begin(p, OBJECT);
        string(p, 2, "public-key");
        integer(p, 3, -7);
        end(p, element);
        end(p, field);
        // No field is written for namedBytes, so the reader must leave it null.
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
        // No bytes left shows that each creator stopped exactly at its record's end, including
        // past the skipped field.
        assertEquals(0, p.dataAvail());
        p.recycle();
    }

    @Test
    public void unknownEnumValuesReadAsNull() {
        Parcel p = Parcel.obtain();
        // The enum is read from a raw string. A value with no matching constant must give null,
        // not an exception.
        p.writeString("bogus");
        p.writeString("cross-platform");
        // ErrorCode is read from an int: 1 has no constant and reads as null, while 35 gives
        // NOT_ALLOWED_ERR.
        p.writeInt(1);
        p.writeInt(35);
        p.setDataPosition(0);
        // The kind number picks what ParcelCreator reads: 7 reads Attachment, 28 reads ErrorCode,
        // and the table below pairs further kinds with their enums.
        ParcelCreator attachment = new ParcelCreator(7);
        assertNull(attachment.createFromParcel(p));
        assertEquals(Attachment.CROSS_PLATFORM, attachment.createFromParcel(p));
        ParcelCreator errorCode = new ParcelCreator(28);
        assertNull(errorCode.createFromParcel(p));
        assertEquals(ErrorCode.NOT_ALLOWED_ERR, errorCode.createFromParcel(p));
        Object[][] kinds = {{9, "present", TokenBindingStatus.PRESENT}, {10, "required", ResidentKeyRequirement.REQUIRED},
                {13, "direct", AttestationConveyancePreference.DIRECT}, {15, "preferred", UserVerificationRequirement.PREFERRED}};
        for (Object[] kind : kinds) {
            // Each row writes its two strings at the current position and rewinds to it, because
            // writing leaves the position past the data that must be read next.
            int at = p.dataPosition();
            p.writeString("bogus");
            p.writeString((String) kind[1]);
            p.setDataPosition(at);
            ParcelCreator creator = new ParcelCreator((Integer) kind[0]);
            assertNull(creator.createFromParcel(p));
            assertEquals(kind[2], creator.createFromParcel(p));
        }
        // Six unknown values were read, each logging once: "bogus" for Attachment, 1 for
        // ErrorCode, and "bogus" for each of the four table rows.
        assertEquals(6, ShadowLog.getLogsForTag("ErrorReporter").size());
        p.recycle();
    }

    @Test
    public void readsByteArrayRecords() {
        Parcel p = Parcel.obtain();
        // ByteMatrixHolder's field 1 holds a count of 2 and then two byte arrays, so index 1 must
        // be {2, 3}.
        int o = begin(p, OBJECT), f = begin(p, 1);
        p.writeInt(2);
        p.writeByteArray(new byte[] {1});
        p.writeByteArray(new byte[] {2, 3});
        end(p, f);
        end(p, o);
        o = begin(p, OBJECT);
        bytes(p, 1, new byte[] {4});
        bytes(p, 2, new byte[] {5});
        end(p, o);
        o = begin(p, OBJECT);
        integer(p, 1, 1);
        bytes(p, 2, new byte[] {6});
        end(p, o);
        // Only fields 2 and 5 are written here, and the test expects field 5 to land in fourth.
        o = begin(p, OBJECT);
        bytes(p, 2, new byte[] {7});
        bytes(p, 5, new byte[] {8});
        end(p, o);
        o = begin(p, OBJECT);
        bytes(p, 4, new byte[] {9});
        // Field 5 of BytesWithStrings holds a string array written with writeStringArray.
        f = begin(p, 5);
        p.writeStringArray(new String[] {"s"});
        end(p, f);
        end(p, o);
        o = begin(p, OBJECT);
        // 1L << 40 does not fit in an int, so reading it back whole shows that the 8-byte field is
        // read as a long.
        longField(p, 1, 1L << 40);
        bytes(p, 4, new byte[] {10});
        end(p, o);
        p.setDataPosition(0);

        assertArrayEquals(new byte[] {2, 3}, ByteMatrixHolder.CREATOR.createFromParcel(p).byteArrays[1]);
        assertArrayEquals(new byte[] {5}, BytePairRecord.CREATOR.createFromParcel(p).second);
        assertArrayEquals(new byte[] {6}, FlaggedBytes.CREATOR.createFromParcel(p).bytes);
        assertArrayEquals(new byte[] {8}, FiveByteArrays.CREATOR.createFromParcel(p).fourth);
        BytesWithStrings withStrings = BytesWithStrings.CREATOR.createFromParcel(p);
        assertArrayEquals(new byte[] {9}, withStrings.third);
        assertEquals("s", withStrings.strings[0]);
        TimestampedBytes timestamped = (TimestampedBytes) new ParcelCreator(-1).createFromParcel(p);
        assertEquals(1L << 40, timestamped.timestamp);
        assertArrayEquals(new byte[] {10}, timestamped.third);
        assertEquals(0, p.dataAvail());
        p.recycle();
    }

    @Test
    public void readsFlagAndListRecords() {
        Parcel p = Parcel.obtain();
        // Four headers open at once: the composite, its field 1, the record inside that field, and
        // that record's list field 1. They close in reverse order.
        int c = begin(p, OBJECT), f = begin(p, 1), o = begin(p, OBJECT), l = begin(p, 1);
        p.writeInt(1); // list size
        p.writeInt(1); // element present
        int s = begin(p, OBJECT);
        integer(p, 1, 5);
        // The element has ints in fields 1 and 3, and secondShort must come from field 3 with the
        // value 7.
        integer(p, 3, 7);
        end(p, s);
        end(p, l);
        end(p, o);
        end(p, f);
        // Field 3 holds a record whose int field 1 of 1 must read as true for booleanOption.
        f = begin(p, 3);
        o = begin(p, OBJECT);
        integer(p, 1, 1);
        end(p, o);
        end(p, f);
        end(p, c);
        o = begin(p, OBJECT);
        integer(p, 1, 1);
        end(p, o);
        p.setDataPosition(0);

        CompositeRecord composite = CompositeRecord.CREATOR.createFromParcel(p);
        assertEquals(7, composite.uvmEntries.entries.get(0).secondShort);
        assertTrue(composite.booleanOption.value);
        // No field is written for bytePair, so it stays null.
        assertNull(composite.bytePair);
        assertTrue(BooleanFlag.CREATOR.createFromParcel(p).flag);
        assertEquals(0, p.dataAvail());
        p.recycle();
    }

    @Test
    public void readsNestedRecordsWithUris() {
        Parcel p = Parcel.obtain();
        // MultiFieldRecordWithUri keeps a full MultiFieldRecord in field 2, whose fields 7, 8, 10
        // and 12 are filled below, and a Uri in field 3.
        int w = begin(p, OBJECT), f = begin(p, 2), m = begin(p, OBJECT);
        int g = begin(p, 7);
        p.writeInt(1); // list size
        p.writeInt(1); // element present
        int o = begin(p, OBJECT), l = begin(p, 4);
        // Transports are written as a typed list, which writeTypedList allows because Transport is
        // Parcelable.
        p.writeTypedList(Collections.singletonList(Transport.USB));
        end(p, l);
        end(p, o);
        end(p, g);
        g = begin(p, 8);
        o = begin(p, OBJECT);
        integer(p, 3, 0);
        string(p, 5, "third");
        end(p, o);
        end(p, g);
        g = begin(p, 10);
        o = begin(p, OBJECT);
        string(p, 3, "second");
        end(p, o);
        end(p, g);
        // Field 12 holds the extensions record. Its field 3 record carries an int the reader
        // skips, and its field 4 record carries the boolean flag.
        g = begin(p, 12);
        o = begin(p, OBJECT);
        l = begin(p, 3);
        int e = begin(p, OBJECT);
        integer(p, 1, 1); // a field of the extension, skipped
        end(p, e);
        end(p, l);
        l = begin(p, 4);
        e = begin(p, OBJECT);
        integer(p, 1, 1);
        end(p, e);
        end(p, l);
        end(p, o);
        end(p, g);
        end(p, m);
        end(p, f);
        f = begin(p, 3);
        // Uri.writeToParcel stores the Uri in the form Uri.CREATOR reads back.
        Uri.writeToParcel(p, Uri.parse("https://a.example/"));
        end(p, f);
        end(p, w);
        w = begin(p, OBJECT);
        f = begin(p, 2);
        m = begin(p, OBJECT);
        // The record nested in field 2 of RequestRecordWithUri holds a long in field 10.
        longField(p, 10, 5L);
        end(p, m);
        end(p, f);
        bytes(p, 4, new byte[] {3});
        end(p, w);
        w = begin(p, OBJECT);
        // CredentialData, read with kind 2, has strings in fields 1 and 8, and the second must
        // land in extraText.
        string(p, 1, "id");
        string(p, 8, "extra");
        end(p, w);
        p.setDataPosition(0);

        MultiFieldRecordWithUri withUri = (MultiFieldRecordWithUri) new ParcelCreator(26).createFromParcel(p);
        assertEquals("https://a.example/", withUri.uri.toString());
        MultiFieldRecord record = withUri.record;
        assertEquals(Transport.USB, record.transportDescriptors.get(0).transports.get(0));
        assertEquals("third", record.optionalFlags.third);
        assertEquals("second", record.stringPair.second);
        assertTrue(record.extensions.booleanFlag.flag);
        RequestRecordWithUri request = (RequestRecordWithUri) new ParcelCreator(27).createFromParcel(p);
        assertEquals(Long.valueOf(5), request.request.longValue);
        assertArrayEquals(new byte[] {3}, request.bytes);
        assertEquals("extra", ((CredentialData) new ParcelCreator(2).createFromParcel(p)).extraText);
        assertEquals(0, p.dataAvail());
        p.recycle();
    }

    @Test(expected = ParcelReader.ParseException.class)
    public void fieldRunningPastObjectEndThrows() {
        Parcel p = Parcel.obtain();
        p.writeInt(OBJECT | 4 << 16); // the object claims 4 bytes...
        integer(p, 1, 1); // ...but its one field takes 8
        p.setDataPosition(0);
        // The record ends at offset 8 (4 bytes after its header), but field 1's value runs to
        // offset 12, so the creator must throw.
        BooleanFlag.CREATOR.createFromParcel(p);
    }

    @Test
    public void fieldOfWrongSizeIsReportedByItsId() {
        Parcel p = Parcel.obtain();
        int start = begin(p, OBJECT);
        longField(p, 1, 0); // the flag is a 4-byte field
        end(p, start);
        p.setDataPosition(0);
        Exception e = assertThrows(ParcelReader.ParseException.class, () -> BooleanFlag.CREATOR.createFromParcel(p));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Field 1 has size 8, expected 4"));
    }
}
