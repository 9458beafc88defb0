package app.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fido.common.Transport;

import reporting.ErrorReporter;
import safeparcel.ParcelReader;

import java.util.ArrayList;

public final class ParcelCreator implements Parcelable.Creator {
    // Selects which parcelable type this creator builds.
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel in) {
        switch (this.type) {
            case 0:
                int outerStartPosition = ParcelReader.readHeader(in);
                byte[][] byteArrays = null;
                while (in.dataPosition() < outerStartPosition) {
                    int header = in.readInt();
                    if (((char) header) != 1) {
                        ParcelReader.skipField(header, in);
                    } else {
                        int length = ParcelReader.readSize(header, in);
                        int startPosition=in.dataPosition();
                        if (length != 0) {
                            int arrayCount = in.readInt();
                            byte[][] readArrays = new byte[arrayCount][];
                            for (int i = 0; i < arrayCount; i++) {
                                readArrays[i] = in.createByteArray();
                            }
                            in.setDataPosition(startPosition + length);
                            byteArrays = readArrays;
                        } else {
                            // An empty field clears any earlier value.
                            byteArrays = null;
                        }
                    }
                }
                ParcelReader.ensureEnd(outerStartPosition, in);
                return new ByteMatrixHolder(byteArrays);
            case 1:
                int parcelStart1 = ParcelReader.readHeader(in);
                TripleStringRecord tripleStrings = null;
                NamedBytesRecord namedBytes = null;
                byte[] bytes = null;
                ArrayList stringIntRecords = null;
                Double number = null;
                ArrayList transportRecords = null;
                OptionalFlagRecord optionalFlags = null;
                Integer n = null;
                StringPairRecord stringPair = null;
                String text = null;
                ExtensionBundle extensions = null;
                while (in.dataPosition() < parcelStart1) {
                    int header1 = in.readInt();
                    switch ((char) header1) {
                        case 2:
                            tripleStrings = ParcelReader.readParcelable(in, header1, TripleStringRecord.CREATOR);
                            break;
                        case 3:
                            namedBytes = ParcelReader.readParcelable(in, header1, NamedBytesRecord.CREATOR);
                            break;
                        case 4:
                            bytes = ParcelReader.readByteArray(header1, in);
                            break;
                        case 5:
                            stringIntRecords = ParcelReader.readTypedList(in, header1, StringIntRecord.CREATOR);
                            break;
                        case 6:
                            number = ParcelReader.readDoubleObject(header1, in);
                            break;
                        case 7:
                            transportRecords = ParcelReader.readTypedList(in, header1, TransportDescriptor.CREATOR);
                            break;
                        case 8:
                            optionalFlags = ParcelReader.readParcelable(in, header1, OptionalFlagRecord.CREATOR);
                            break;
                        case 9:
                            n = ParcelReader.readIntegerObject(header1, in);
                            break;
                        case 10:
                            stringPair = ParcelReader.readParcelable(in, header1, StringPairRecord.CREATOR);
                            break;
                        case 11:
                            text = ParcelReader.readString(header1, in);
                            break;
                        case 12:
                            extensions = ParcelReader.readParcelable(in, header1, ExtensionBundle.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header1, in);
                            break;
                    }
                }
                ParcelReader.ensureEnd(parcelStart1, in);
                return new MultiFieldRecord(tripleStrings, namedBytes, bytes, stringIntRecords,
                        number, transportRecords, optionalFlags, n,
                        stringPair, text, extensions);
            case 2:
                String certificateHash = null;
                int parcelStart  = ParcelReader.readHeader(in);
                String extraText = null;
                byte[] aaguid = null;
                BytesWithStrings bytesWithStrings = null;
                FiveByteArrays fiveArrays = null;
                StatusRecord status = null;
                CompositeRecord composite = null;
                String identifier = null;
                while (in.dataPosition() < parcelStart) {
                    int header2a = in.readInt();
                    switch ((char) header2a) {
                        case '\u0001':
                            identifier = ParcelReader.readString(header2a, in);
                            break;
                        case '\u0002':
                            certificateHash = ParcelReader.readString(header2a, in);
                            break;
                        case '\u0003':
                            aaguid = ParcelReader.readByteArray(header2a, in);
                            break;
                        case '\u0004':
                            bytesWithStrings = ParcelReader.readParcelable(in, header2a, BytesWithStrings.CREATOR);
                            break;
                        case '\u0005':
                            fiveArrays = ParcelReader.readParcelable(in, header2a, FiveByteArrays.CREATOR);
                            break;
                        case '\u0006':
                            status = ParcelReader.readParcelable(in, header2a, StatusRecord.CREATOR);
                            break;
                        case '\u0007':
                            composite = ParcelReader.readParcelable(in, header2a, CompositeRecord.CREATOR);
                            break;
                        case '\b':
                            extraText = ParcelReader.readString(header2a, in);
                            break;
                        default:
                            ParcelReader.skipField(header2a, in);
                            break;
                    }
                }
                ParcelReader.ensureEnd(parcelStart, in);
                return new CredentialData(identifier, certificateHash, aaguid, bytesWithStrings, fiveArrays, status, composite, extraText);
            case 3:
                int parcelStart2 = ParcelReader.readHeader(in);
                String descriptorType = null;
                byte[] descriptorId = null;
                ArrayList transports = null;
                while (in.dataPosition() < parcelStart2) {
                    int header3 = in.readInt();
                    char fieldId3 = (char) header3;
                    if (fieldId3 != 2) {
                        if (fieldId3 != 3) {
                            if (fieldId3 != 4) {
                                ParcelReader.skipField(header3, in);
                            } else {
                                transports = ParcelReader.readTypedList(in, header3, Transport.CREATOR);
                            }
                        } else {
                            descriptorId = ParcelReader.readByteArray(header3, in);
                        }
                    } else {
                        descriptorType = ParcelReader.readString(header3, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart2, in);
                return new TransportDescriptor(descriptorType, descriptorId, transports);
            case 4:
                int parcelStart3 = ParcelReader.readHeader(in);
                String key = null;
                Integer intValue = null;
                while (in.dataPosition() < parcelStart3) {
                    int header4 = in.readInt();
                    char fieldId4 = (char) header4;
                    if (fieldId4 != 2) {
                        if (fieldId4 != 3) {
                            ParcelReader.skipField(header4, in);
                        } else {
                            intValue = ParcelReader.readIntegerObject(header4, in);
                        }
                    } else {
                        key = ParcelReader.readString(header4, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart3, in);
                return new StringIntRecord(key, intValue);
            case 5:
                int parcelStart4 = ParcelReader.readHeader(in);
                byte[] bytes2 = null;
                Double doubleValue = null;
                String text2 = null;
                ArrayList descriptors = null;
                Integer intValue2 = null;
                StringPairRecord pair = null;
                String secondText = null;
                ExtensionBundle extensions2 = null;
                Long longValue = null;
                while (in.dataPosition() < parcelStart4) {
                    int header5 = in.readInt();
                    switch ((char) header5) {
                        case '\u0002':
                            bytes2 = ParcelReader.readByteArray(header5, in);
                            break;
                        case '\u0003':
                            doubleValue = ParcelReader.readDoubleObject(header5, in);
                            break;
                        case '\u0004':
                            text2 = ParcelReader.readString(header5, in);
                            break;
                        case '\u0005':
                            descriptors = ParcelReader.readTypedList(in, header5, TransportDescriptor.CREATOR);
                            break;
                        case '\u0006':
                            intValue2 = ParcelReader.readIntegerObject(header5, in);
                            break;
                        case '\u0007':
                            pair = ParcelReader.readParcelable(in, header5, StringPairRecord.CREATOR);
                            break;
                        case '\b':
                            secondText = ParcelReader.readString(header5, in);
                            break;
                        case '\t':
                            extensions2 = ParcelReader.readParcelable(in, header5, ExtensionBundle.CREATOR);
                            break;
                        case '\n':
                            longValue = ParcelReader.readLongObject(header5, in);
                            break;
                        default:
                            ParcelReader.skipField(header5, in);
                            break;
                    }
                }
                ParcelReader.ensureEnd(parcelStart4, in);
                return new RequestRecord(bytes2, doubleValue, text2, descriptors,
                        intValue2, pair, secondText, extensions2,
                        longValue);
            case 6:
                int parcelStart6 = ParcelReader.readHeader(in);
                String firstString = null;
                String secondString = null;
                String thirdString = null;
                while (in.dataPosition() < parcelStart6) {
                    int header6 = in.readInt();
                    char fieldId6 = (char) header6;
                    if (fieldId6 != 2) {
                        if (fieldId6 != 3) {
                            if (fieldId6 != 4) {
                                ParcelReader.skipField(header6, in);
                            } else {
                                thirdString = ParcelReader.readString(header6, in);
                            }
                        } else {
                            secondString = ParcelReader.readString(header6, in);
                        }
                    } else {
                        firstString = ParcelReader.readString(header6, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart6, in);
                return new TripleStringRecord(firstString, secondString, thirdString);
            case 7:
                String rawAttachment = in.readString();
                Attachment attachment = null;
                try {
                    attachment = Attachment.fromString(rawAttachment);
                } catch (UnsupportedAttachmentException e) {
                    ErrorReporter.report(e);
                }
                return attachment;
            case 8:
                int parcelStart7 = ParcelReader.readHeader(in);
                byte[] entityBytes = null;
                String entityFirst = null;
                String entitySecond = null;
                String entityThird = null;
                while (in.dataPosition() < parcelStart7) {
                    int header7 = in.readInt();
                    char fieldId8 = (char) header7;
                    if (fieldId8 != 2) {
                        if (fieldId8 != 3) {
                            if (fieldId8 != 4) {
                                if (fieldId8 != 5) {
                                    ParcelReader.skipField(header7, in);
                                } else {
                                    entityThird = ParcelReader.readString(header7, in);
                                }
                            } else {
                                entitySecond = ParcelReader.readString(header7, in);
                            }
                        } else {
                            entityFirst = ParcelReader.readString(header7, in);
                        }
                    } else {
                        entityBytes = ParcelReader.readByteArray(header7, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart7, in);
                return new NamedBytesRecord(entityFirst, entitySecond, entityThird, entityBytes);
            case 9:
                String rawTokenBindingStatus = in.readString();
                TokenBindingStatus tokenBindingStatus = null;
                try {
                    tokenBindingStatus = TokenBindingStatus.fromString(rawTokenBindingStatus != null ? rawTokenBindingStatus : "");
                } catch (UnsupportedTokenBindingStatusException e2) {
                    ErrorReporter.report(e2);
                }
                return tokenBindingStatus;
            case 10:
                String rawResidentKey = in.readString();
                ResidentKeyRequirement residentKeyRequirement = null;
                try {
                    residentKeyRequirement = ResidentKeyRequirement.fromString(rawResidentKey);
                } catch (UnsupportedResidentKeyRequirementException e3) {
                    ErrorReporter.report(e3);
                }
                return residentKeyRequirement;
            case 11:
                int parcelStart8 = ParcelReader.readHeader(in);
                String pairFirst = null;
                String pairSecond = null;
                while (in.dataPosition() < parcelStart8) {
                    int header8 = in.readInt();
                    char fieldId11 = (char) header8;
                    if (fieldId11 != 2) {
                        if (fieldId11 != 3) {
                            ParcelReader.skipField(header8, in);
                        } else {
                            pairSecond = ParcelReader.readString(header8, in);
                        }
                    } else {
                        pairFirst = ParcelReader.readString(header8, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart8, in);
                return new StringPairRecord(pairFirst, pairSecond);
            case 12:
                int parcelStart9 = ParcelReader.readHeader(in);
                boolean flag = false;
                while (in.dataPosition() < parcelStart9) {
                    int header9 = in.readInt();
                    if (((char) header9) != 1) {
                        ParcelReader.skipField(header9, in);
                    } else {
                        flag = ParcelReader.readBoolean(header9, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart9, in);
                return new BooleanFlag(flag);
            case 13:
                String rawConveyancePreference = in.readString();
                AttestationConveyancePreference conveyancePreference = null;
                try {
                    conveyancePreference = AttestationConveyancePreference.fromString(rawConveyancePreference);
                } catch (UnsupportedAttestationConveyancePreferenceException e4) {
                    ErrorReporter.report(e4);
                }
                return conveyancePreference;
            case 14:
                int uvmEntriesEnd = ParcelReader.readHeader(in);
                ArrayList entries = null;
                while (in.dataPosition() < uvmEntriesEnd) {
                    int header10 = in.readInt();
                    if (((char) header10) != 1) {
                        ParcelReader.skipField(header10, in);
                    } else {
                        entries = ParcelReader.readTypedList(in, header10, UvmEntry.CREATOR);
                    }
                }
                ParcelReader.ensureEnd(uvmEntriesEnd, in);
                return new UvmEntries(entries);
            case 15:
                String rawUserVerification = in.readString();
                UserVerificationRequirement userVerification = null;
                try {
                    userVerification = UserVerificationRequirement.fromString(rawUserVerification);
                } catch (UnsupportedUserVerificationRequirementException e5) {
                    ErrorReporter.report(e5);
                }
                return userVerification;
            case 16:
                int parcelStart10 = ParcelReader.readHeader(in);
                int entryValue = 0;
                short firstShort = 0;
                short secondShort = 0;
                while (in.dataPosition() < parcelStart10) {
                    int header11 = in.readInt();
                    char fieldId16 = (char) header11;
                    if (fieldId16 != 1) {
                        if (fieldId16 != 2) {
                            if (fieldId16 != 3) {
                                ParcelReader.skipField(header11, in);
                            } else {
                                ParcelReader.assertFieldSize(in, header11, 4);
                                secondShort = (short) in.readInt();
                            }
                        } else {
                            ParcelReader.assertFieldSize(in, header11, 4);
                            firstShort = (short) in.readInt();
                        }
                    } else {
                        entryValue = ParcelReader.readInt(header11, in);
                    }
                }
                ParcelReader.ensureEnd(parcelStart10, in);
                return new UvmEntry(entryValue, firstShort, secondShort);
            case 17:
                int parcelStart11 = ParcelReader.readHeader(in);
                UvmEntries uvmEntries = null;
                BytePairRecord bytePair = null;
                BooleanOption booleanOption = null;
                FlaggedBytes flaggedBytes = null;
                while (in.dataPosition() < parcelStart11) {
                    int header12 = in.readInt();
                    char fieldId17 = (char) header12;
                    if (fieldId17 != 1) {
                        if (fieldId17 != 2) {
                            if (fieldId17 != 3) {
                                if (fieldId17 != 4) {
                                    ParcelReader.skipField(header12, in);
                                } else {
                                    flaggedBytes = ParcelReader.readParcelable(in, header12, FlaggedBytes.CREATOR);
                                }
                            } else {
                                booleanOption = ParcelReader.readParcelable(in, header12, BooleanOption.CREATOR);
                            }
                        } else {
                            bytePair = ParcelReader.readParcelable(in, header12, BytePairRecord.CREATOR);
                        }
                    } else {
                        uvmEntries = ParcelReader.readParcelable(in, header12, UvmEntries.CREATOR);
                    }
                }
                ParcelReader.ensureEnd(parcelStart11, in);
                return new CompositeRecord(uvmEntries, bytePair, booleanOption, flaggedBytes);
            case 18:
                int extensionsEnd = ParcelReader.readHeader(in);
                IdentityExtension identityExtension = null;
                DeviceExtension deviceExtension = null;
                BooleanFlag booleanFlag = null;
                PolicyExtension policyExtension = null;
                SessionExtension sessionExtension = null;
                CacheExtension cacheExtension = null;
                StorageExtension storageExtension = null;
                PaymentExtension paymentExtension = null;
                HintExtension hintExtension = null;
                ByteMatrixHolder byteMatrix = null;
                while (in.dataPosition() < extensionsEnd) {
                    int header13 = in.readInt();
                    switch ((char) header13) {
                        case '\u0002':
                            identityExtension = ParcelReader.readParcelable(in, header13, IdentityExtension.CREATOR);
                            break;
                        case '\u0003':
                            deviceExtension = ParcelReader.readParcelable(in, header13, DeviceExtension.CREATOR);
                            break;
                        case '\u0004':
                            booleanFlag = ParcelReader.readParcelable(in, header13, BooleanFlag.CREATOR);
                            break;
                        case '\u0005':
                            policyExtension = ParcelReader.readParcelable(in, header13, PolicyExtension.CREATOR);
                            break;
                        case '\u0006':
                            sessionExtension = ParcelReader.readParcelable(in, header13, SessionExtension.CREATOR);
                            break;
                        case '\u0007':
                            cacheExtension = ParcelReader.readParcelable(in, header13, CacheExtension.CREATOR);
                            break;
                        case '\b':
                            storageExtension = ParcelReader.readParcelable(in, header13, StorageExtension.CREATOR);
                            break;
                        case '\t':
                            paymentExtension = ParcelReader.readParcelable(in, header13, PaymentExtension.CREATOR);
                            break;
                        case '\n':
                            hintExtension = ParcelReader.readParcelable(in, header13, HintExtension.CREATOR);
                            break;
                        case '\u000b':
                            byteMatrix = ParcelReader.readParcelable(in, header13, ByteMatrixHolder.CREATOR);
                            break;
                        default:
                            ParcelReader.skipField(header13, in);
                            break;
                    }
                }
                ParcelReader.ensureEnd(extensionsEnd, in);
                return new ExtensionBundle(identityExtension, deviceExtension, booleanFlag, policyExtension,
                        sessionExtension, cacheExtension, storageExtension, paymentExtension,
                        hintExtension, byteMatrix);
            case 19:
                int booleanOptionEnd = ParcelReader.readHeader(in);
                boolean optionValue = false;
                while (in.dataPosition() < booleanOptionEnd) {
                    int header14 = in.readInt();
                    if (((char) header14) != 1) {
                        ParcelReader.skipField(header14, in);
                    } else {
                        optionValue = ParcelReader.readBoolean(header14, in);
                    }
                }
                ParcelReader.ensureEnd(booleanOptionEnd, in);
                return new BooleanOption(optionValue);
            case 20:
                int bytePairEnd = ParcelReader.readHeader(in);
                byte[] firstBytes = null;
                byte[] secondBytes = null;
                while (in.dataPosition() < bytePairEnd) {
                    int header15 = in.readInt();
                    char fieldId20 = (char) header15;
                    if (fieldId20 != 1) {
                        if (fieldId20 != 2) {
                            ParcelReader.skipField(header15, in);
                        } else {
                            secondBytes = ParcelReader.readByteArray(header15, in);
                        }
                    } else {
                        firstBytes = ParcelReader.readByteArray(header15, in);
                    }
                }
                ParcelReader.ensureEnd(bytePairEnd, in);
                return new BytePairRecord(firstBytes, secondBytes);
            case 21:
                int flaggedEnd = ParcelReader.readHeader(in);
                byte[] flagBytes = null;
                boolean flagValue = false;
                while (in.dataPosition() < flaggedEnd) {
                    int header16 = in.readInt();
                    char fieldId21 = (char) header16;
                    if (fieldId21 != 1) {
                        if (fieldId21 != 2) {
                            ParcelReader.skipField(header16, in);
                        } else {
                            flagBytes = ParcelReader.readByteArray(header16, in);
                        }
                    } else {
                        flagValue = ParcelReader.readBoolean(header16, in);
                    }
                }
                ParcelReader.ensureEnd(flaggedEnd, in);
                return new FlaggedBytes(flagValue, flagBytes);
            case 22:
                int fiveArraysEnd = ParcelReader.readHeader(in);
                byte[] firstArray = null;
                byte[] secondArray = null;
                byte[] thirdBytes = null;
                byte[] fourthBytes = null;
                byte[] fifthBytes = null;
                while (in.dataPosition() < fiveArraysEnd) {
                    int header17 = in.readInt();
                    char fieldId22 = (char) header17;
                    if (fieldId22 != 2) {
                        if (fieldId22 != 3) {
                            if (fieldId22 != 4) {
                                if (fieldId22 != 5) {
                                    if (fieldId22 != 6) {
                                        ParcelReader.skipField(header17, in);
                                    } else {
                                        fifthBytes = ParcelReader.readByteArray(header17, in);
                                    }
                                } else {
                                    fourthBytes = ParcelReader.readByteArray(header17, in);
                                }
                            } else {
                                thirdBytes = ParcelReader.readByteArray(header17, in);
                            }
                        } else {
                            secondArray = ParcelReader.readByteArray(header17, in);
                        }
                    } else {
                        firstArray = ParcelReader.readByteArray(header17, in);
                    }
                }
                ParcelReader.ensureEnd(fiveArraysEnd, in);
                return new FiveByteArrays(firstArray, secondArray, thirdBytes, fourthBytes, fifthBytes);
            case 23:
                int bytesWithStringsEnd = ParcelReader.readHeader(in);
                byte[] leadingBytes = null;
                byte[] middleBytes = null;
                byte[] trailingBytes = null;
                String[] strings = null;
                while (in.dataPosition() < bytesWithStringsEnd) {
                    int header18 = in.readInt();
                    char fieldId23 = (char) header18;
                    if (fieldId23 != 2) {
                        if (fieldId23 != 3) {
                            if (fieldId23 != 4) {
                                if (fieldId23 != 5) {
                                    ParcelReader.skipField(header18, in);
                                } else {
                                    strings = ParcelReader.readStringArray(header18, in);
                                }
                            } else {
                                trailingBytes = ParcelReader.readByteArray(header18, in);
                            }
                        } else {
                            middleBytes = ParcelReader.readByteArray(header18, in);
                        }
                    } else {
                        leadingBytes = ParcelReader.readByteArray(header18, in);
                    }
                }
                ParcelReader.ensureEnd(bytesWithStringsEnd, in);
                return new BytesWithStrings(leadingBytes, middleBytes, trailingBytes, strings);
            case 24:
                int statusEnd = ParcelReader.readHeader(in);
                int statusCode = 0;
                String statusText = null;
                int detailCode = 0;
                while (in.dataPosition() < statusEnd) {
                    int header19 = in.readInt();
                    char fieldId24 = (char) header19;
                    if (fieldId24 != 2) {
                        if (fieldId24 != 3) {
                            if (fieldId24 != 4) {
                                ParcelReader.skipField(header19, in);
                            } else {
                                detailCode = ParcelReader.readInt(header19, in);
                            }
                        } else {
                            statusText = ParcelReader.readString(header19, in);
                        }
                    } else {
                        statusCode = ParcelReader.readInt(header19, in);
                    }
                }
                ParcelReader.ensureEnd(statusEnd, in);
                return new StatusRecord(statusCode, statusText, detailCode);
            case 25:
                int optionalFlagEnd = ParcelReader.readHeader(in);
                String optionFirst = null;
                Boolean optionFlag = null;
                String optionSecond = null;
                String optionThird = null;
                while (in.dataPosition() < optionalFlagEnd) {
                    int header20 = in.readInt();
                    char fieldId25 = (char) header20;
                    if (fieldId25 != 2) {
                        if (fieldId25 != 3) {
                            if (fieldId25 != 4) {
                                if (fieldId25 != 5) {
                                    ParcelReader.skipField(header20, in);
                                } else {
                                    optionThird = ParcelReader.readString(header20, in);
                                }
                            } else {
                                optionSecond = ParcelReader.readString(header20, in);
                            }
                        } else {
                            optionFlag = ParcelReader.readBooleanObject(header20, in);
                        }
                    } else {
                        optionFirst = ParcelReader.readString(header20, in);
                    }
                }
                ParcelReader.ensureEnd(optionalFlagEnd, in);
                return new OptionalFlagRecord(optionFirst, optionFlag, optionSecond, optionThird);
            case 26:
                int recordWithUriEnd = ParcelReader.readHeader(in);
                MultiFieldRecord record = null;
                Uri recordUri = null;
                byte[] recordBytes = null;
                while (in.dataPosition() < recordWithUriEnd) {
                    int header21 = in.readInt();
                    char fieldId26 = (char) header21;
                    if (fieldId26 != 2) {
                        if (fieldId26 != 3) {
                            if (fieldId26 != 4) {
                                ParcelReader.skipField(header21, in);
                            } else {
                                recordBytes = ParcelReader.readByteArray(header21, in);
                            }
                        } else {
                            recordUri = ParcelReader.readParcelable(in, header21, Uri.CREATOR);
                        }
                    } else {
                        record = ParcelReader.readParcelable(in, header21, MultiFieldRecord.CREATOR);
                    }
                }
                ParcelReader.ensureEnd(recordWithUriEnd, in);
                return new MultiFieldRecordWithUri(record, recordUri, recordBytes);
            case 27:
                int requestWithUriEnd = ParcelReader.readHeader(in);
                RequestRecord request = null;
                Uri uri = null;
                byte[] requestUriBytes = null;
                while (in.dataPosition() < requestWithUriEnd) {
                    int header22 = in.readInt();
                    char fieldId27 = (char) header22;
                    if (fieldId27 != 2) {
                        if (fieldId27 != 3) {
                            if (fieldId27 != 4) {
                                ParcelReader.skipField(header22, in);
                            } else {
                                requestUriBytes = ParcelReader.readByteArray(header22, in);
                            }
                        } else {
                            uri = ParcelReader.readParcelable(in, header22, Uri.CREATOR);
                        }
                    } else {
                        request = ParcelReader.readParcelable(in, header22, RequestRecord.CREATOR);
                    }
                }
                ParcelReader.ensureEnd(requestWithUriEnd, in);
                return new RequestRecordWithUri(request, uri, requestUriBytes);
            case 28:
                int code = in.readInt();
                ErrorCode errorCode = null;
                try {
                    errorCode = ErrorCode.fromCode(code);
                } catch (UnsupportedErrorCodeException e6) {
                    ErrorReporter.report(e6);
                }
                return errorCode;
            default:
                int defaultEnd = ParcelReader.readHeader(in);
                byte[] timestampedFirst = null;
                byte[] timestampedSecond = null;
                byte[] timestampedThird = null;
                long timestamp = 0;
                while (in.dataPosition() < defaultEnd) {
                    int header24 = in.readInt();
                    char fieldIdDefault = (char) header24;
                    if (fieldIdDefault != 1) {
                        if (fieldIdDefault != 2) {
                            if (fieldIdDefault != 3) {
                                if (fieldIdDefault != 4) {
                                    ParcelReader.skipField(header24, in);
                                } else {
                                    timestampedThird = ParcelReader.readByteArray(header24, in);
                                }
                            } else {
                                timestampedSecond = ParcelReader.readByteArray(header24, in);
                            }
                        } else {
                            timestampedFirst = ParcelReader.readByteArray(header24, in);
                        }
                    } else {
                        timestamp = ParcelReader.readLong(header24, in);
                    }
                }
                ParcelReader.ensureEnd(defaultEnd, in);
                return new TimestampedBytes(timestamp, timestampedFirst, timestampedSecond, timestampedThird);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.type) {
            case 0:
                return new ByteMatrixHolder[i];
            case 1:
                return new MultiFieldRecord[i];
            case 2:
                return new CredentialData[i];
            case 3:
                return new TransportDescriptor[i];
            case 4:
                return new StringIntRecord[i];
            case 5:
                return new RequestRecord[i];
            case 6:
                return new TripleStringRecord[i];
            case 7:
                return new Attachment[i];
            case 8:
                return new NamedBytesRecord[i];
            case 9:
                return new TokenBindingStatus[i];
            case 10:
                return new ResidentKeyRequirement[i];
            case 11:
                return new StringPairRecord[i];
            case 12:
                return new BooleanFlag[i];
            case 13:
                return new AttestationConveyancePreference[i];
            case 14:
                return new UvmEntries[i];
            case 15:
                return new UserVerificationRequirement[i];
            case 16:
                return new UvmEntry[i];
            case 17:
                return new CompositeRecord[i];
            case 18:
                return new ExtensionBundle[i];
            case 19:
                return new BooleanOption[i];
            case 20:
                return new BytePairRecord[i];
            case 21:
                return new FlaggedBytes[i];
            case 22:
                return new FiveByteArrays[i];
            case 23:
                return new BytesWithStrings[i];
            case 24:
                return new StatusRecord[i];
            case 25:
                return new OptionalFlagRecord[i];
            case 26:
                return new MultiFieldRecordWithUri[i];
            case 27:
                return new RequestRecordWithUri[i];
            case 28:
                return new ErrorCode[i];
            default:
                return new TimestampedBytes[i];
        }
    }
}
