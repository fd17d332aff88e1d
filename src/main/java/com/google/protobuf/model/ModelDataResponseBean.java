/*
 * Defines protobuf lite message types for a model data response: a top-level response holds an
 * error code, an error message and a list of algorithm entries. Each algorithm entry holds a name,
 * an AreaLevel, a list of model data records and a list of yaw reject records; a model data record
 * may carry one nested file model, and a yaw reject record holds a list of points with int
 * longitude and latitude. Every message class keeps its fields private and changes them only
 * through private mutators, while its nested builder's public setters first call copyOnWrite and
 * then forward to those mutators on the builder's own instance. Repeated fields start as a shared
 * empty list and are swapped for a modifiable copy before their first change. Static parseFrom
 * overloads hand the class's default instance to GeneratedMessageLite, and dynamicMethod answers
 * the runtime's requests for new instances, builders, schema, the default instance and a lazily
 * created parser.
 */
package com.google.protobuf.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * Outer holder whose nested types form a tree: ModelDataResponse holds AlgorithmModelData entries,
 * those hold ModelData and YawReject entries, ModelData may hold one FileModel, and YawReject
 * holds Point2 entries.
 */
public final class ModelDataResponseBean {
    /**
     * Private and empty, so the outer class is never instantiated and only groups the nested
     * types.
     */
    private ModelDataResponseBean() {
    }

    /**
     * The body is empty, so any registry passed in, null included, is left untouched and nothing
     * is thrown.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Enum whose numbers 0 to 5 map to the six named constants; AlgorithmModelData stores its area
     * level as a raw int and reports any number outside 0 to 5 as UNRECOGNIZED instead of null.
     */
    public enum AreaLevel
            implements Internal.EnumLite {
        /**
         * <code>TILE = 0;</code>
         */
        TILE(0),
        /**
         * <code>LINK = 1;</code>
         */
        LINK(1),
        /**
         * <code>CITY = 2;</code>
         */
        CITY(2),
        /**
         * <code>GLOBAL = 3;</code>
         */
        GLOBAL(3),
        /**
         * <code>CUSTOM = 4;</code>
         */
        CUSTOM(4),
        /**
         * <code>POINT = 5;</code>
         */
        POINT(5),
        /**
         * Carries -1 internally, but getNumber refuses to return it, so this constant can be read
         * from a message yet never be written back into one.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>TILE = 0;</code>
         */
        public static final int TILE_VALUE = 0;
        /**
         * <code>LINK = 1;</code>
         */
        public static final int LINK_VALUE = 1;
        /**
         * <code>CITY = 2;</code>
         */
        public static final int CITY_VALUE = 2;
        /**
         * <code>GLOBAL = 3;</code>
         */
        public static final int GLOBAL_VALUE = 3;
        /**
         * <code>CUSTOM = 4;</code>
         */
        public static final int CUSTOM_VALUE = 4;
        /**
         * <code>POINT = 5;</code>
         */
        public static final int POINT_VALUE = 5;


        /**
         * Returns the number passed to the constructor; for UNRECOGNIZED it throws
         * IllegalArgumentException, which is why AlgorithmModelData.setAreaLevel(UNRECOGNIZED)
         * fails instead of storing -1.
         */
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static AreaLevel valueOf(int value) {
            // Plain delegate kept for older callers; it behaves exactly like forNumber, returning
            // null for unknown numbers.
            return forNumber(value);
        }

        /**
         * Maps 0 to 5 onto the named constants and returns null for anything else, for example 6
         * or -1; it never returns UNRECOGNIZED, which getAreaLevel substitutes on its own.
         */
        public static AreaLevel forNumber(int value) {
            switch (value) {
                case 0:
                    return TILE;
                case 1:
                    return LINK;
                case 2:
                    return CITY;
                case 3:
                    return GLOBAL;
                case 4:
                    return CUSTOM;
                case 5:
                    return POINT;
                // Null marks an unknown number; both the verifier and getAreaLevel test for it.
                default:
                    return null;
            }
        }

        /**
         * Exposes the single lookup map the protobuf runtime uses to turn stored numbers into
         * constants.
         */
        public static Internal.EnumLiteMap<AreaLevel>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * One shared anonymous map; findValueByNumber only delegates to forNumber, so it too
         * yields null for numbers outside 0 to 5.
         */
        private static final Internal.EnumLiteMap<
                AreaLevel> internalValueMap =
                new Internal.EnumLiteMap<AreaLevel>() {
                    public AreaLevel findValueByNumber(int number) {
                        return AreaLevel.forNumber(number);
                    }
                };

        /**
         * Returns the singleton verifier the runtime can ask whether a number names a known
         * constant.
         */
        public static Internal.EnumVerifier
        internalGetVerifier() {
            return AreaLevelVerifier.INSTANCE;
        }

        /**
         * Stateless, so the one INSTANCE below serves every caller.
         */
        private static final class AreaLevelVerifier implements
                Internal.EnumVerifier {
            static final Internal.EnumVerifier
                    INSTANCE = new AreaLevelVerifier();

            /**
             * True exactly for 0 to 5, because it only checks forNumber for a non-null result; for
             * example 3 gives GLOBAL and true, 9 gives null and false.
             */
            public boolean isInRange(int number) {
                return AreaLevel.forNumber(number) != null;
            }
        }

        /**
         * Set once by the constructor and never changed; -1 for UNRECOGNIZED, which getNumber
         * hides.
         */
        private final int value;

        private AreaLevel(int value) {
            this.value = value;
        }
    }

    /**
     * Top-level message with field 1 errorCode, field 2 errorMessage and repeated field 3
     * algorithmModelData; outside code changes it only through ModelDataResponseBuilder, whose
     * setters reach the private mutators below.
     */
    public static final class ModelDataResponse extends
            GeneratedMessageLite<
                    ModelDataResponse, ModelDataResponse.ModelDataResponseBuilder> implements
            ModelDataResponseOrBuilder {
        /**
         * Starts with the shared empty list and an empty message so getters never return null;
         * errorCode keeps Java's default 0.
         */
        private ModelDataResponse() {
            algorithmModelData = emptyProtobufList();
            errorMessage = "";
        }

        /**
         * Public field number constants let callers name tags without literals: 1 for errorCode, 2
         * for errorMessage, 3 for algorithmModelData.
         */
        public static final int ERROR_CODE_FIELD_NUMBER = 1;
        /**
         * Zero when unset; clearErrorCode restores that same 0, so an unset and a cleared code
         * look identical.
         */
        private int errorCode;

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Stores any int, negatives included, with no range check.
         */
        private void setErrorCode(int value) {

            errorCode = value;
        }

        private void clearErrorCode() {

            errorCode = 0;
        }

        public static final int ERROR_MESSAGE_FIELD_NUMBER = 2;
        /**
         * Never null: the constructor sets an empty string and both setters reject null before
         * assigning.
         */
        private String errorMessage;

        @Override
        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public ByteString
        getErrorMessageBytes() {
            // Encodes the string to UTF-8 on each call and returns a new ByteString every time, so
            // callers needing it repeatedly should keep the result.
            return ByteString.copyFromUtf8(errorMessage);
        }

        private void setErrorMessage(
                String value) {
            // getClass throws NullPointerException for a null value before the field is touched,
            // keeping the field non-null.
            value.getClass();

            errorMessage = value;
        }

        private void clearErrorMessage() {

            // Copies the default instance's value, the empty string set by the constructor, rather
            // than assigning null.
            errorMessage = getDefaultInstance().getErrorMessage();
        }

        private void setErrorMessageBytes(
                ByteString value) {
            value.getClass();
            // Throws IllegalArgumentException when the bytes are not valid UTF-8, so only
            // decodable text reaches the field and the old message stays on failure.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            // Decodes once here and stores a String; getErrorMessageBytes re-encodes whenever
            // bytes are asked for.
            errorMessage = value.toStringUtf8();
        }

        public static final int ALGORITHM_MODEL_DATA_FIELD_NUMBER = 3;
        /**
         * May be the shared empty list or some other list that reports itself unmodifiable, so
         * each mutator except clear calls ensureAlgorithmModelDataIsMutable before changing it.
         */
        private Internal.ProtobufList<AlgorithmModelData> algorithmModelData;

        @Override
        public List<AlgorithmModelData> getAlgorithmModelDataList() {
            // Returns the field itself with no wrapper; the builder's version wraps the same list
            // in an unmodifiable view.
            return algorithmModelData;
        }

        /**
         * Same list object typed as the read-only interface, for callers that only need the
         * getters of each entry.
         */
        public List<? extends AlgorithmModelDataOrBuilder>
        getAlgorithmModelDataOrBuilderList() {
            return algorithmModelData;
        }

        @Override
        public int getAlgorithmModelDataCount() {
            // Zero for a fresh instance, since the constructor installs the empty list.
            return algorithmModelData.size();
        }

        @Override
        public AlgorithmModelData getAlgorithmModelData(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus one; for
            // example with 2 entries, index 2 fails.
            return algorithmModelData.get(index);
        }

        public AlgorithmModelDataOrBuilder getAlgorithmModelDataOrBuilder(
                int index) {
            return algorithmModelData.get(index);
        }

        /**
         * Copy on first change: when the current list is not modifiable it is replaced by a
         * modifiable copy holding the same entries, so the shared empty list or any frozen list is
         * never changed in place; once swapped, later calls find the copy modifiable and do
         * nothing.
         */
        private void ensureAlgorithmModelDataIsMutable() {
            Internal.ProtobufList<AlgorithmModelData> tmp = algorithmModelData;
            if (!tmp.isModifiable()) {
                algorithmModelData =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setAlgorithmModelData(
                int index, AlgorithmModelData value) {
            // The null check comes before the list is copied, so a null value leaves both the list
            // and its modifiability as they were.
            value.getClass();
            ensureAlgorithmModelDataIsMutable();
            // set only replaces an existing entry; an index not below the current size throws
            // IndexOutOfBoundsException, so growing the list needs an add method.
            algorithmModelData.set(index, value);
        }

        /**
         * Stores the message the builder produces at this call; a null builder fails with
         * NullPointerException at the build call, after the list may already have been copied.
         */
        private void setAlgorithmModelData(
                int index, AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
            ensureAlgorithmModelDataIsMutable();
            algorithmModelData.set(index, builderForValue.build());
        }

        /**
         * Appends at the end, so the new entry's index equals the old count.
         */
        private void addAlgorithmModelData(AlgorithmModelData value) {
            value.getClass();
            ensureAlgorithmModelDataIsMutable();
            algorithmModelData.add(value);
        }

        /**
         * Inserts at index and shifts later entries right; index may equal the size, which
         * appends, but anything larger throws IndexOutOfBoundsException.
         */
        private void addAlgorithmModelData(
                int index, AlgorithmModelData value) {
            value.getClass();
            ensureAlgorithmModelDataIsMutable();
            algorithmModelData.add(index, value);
        }

        private void addAlgorithmModelData(
                AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
            ensureAlgorithmModelDataIsMutable();
            // The builder is built before insertion, so the stored entry is a snapshot of the
            // builder's state at this moment.
            algorithmModelData.add(builderForValue.build());
        }

        private void addAlgorithmModelData(
                int index, AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
            ensureAlgorithmModelDataIsMutable();
            algorithmModelData.add(index, builderForValue.build());
        }

        /**
         * AbstractMessageLite.addAll appends the values in iteration order and rejects null
         * elements with NullPointerException.
         */
        private void addAllAlgorithmModelData(
                Iterable<? extends AlgorithmModelData> values) {
            ensureAlgorithmModelDataIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, algorithmModelData);
        }

        /**
         * Points the field back at the shared empty list instead of emptying the current one, so
         * no copy is made and any list shared with another instance is left intact.
         */
        private void clearAlgorithmModelData() {
            algorithmModelData = emptyProtobufList();
        }

        /**
         * Makes the list modifiable first, then removes at index and shifts later entries left; an
         * out-of-range index throws IndexOutOfBoundsException.
         */
        private void removeAlgorithmModelData(int index) {
            ensureAlgorithmModelDataIsMutable();
            algorithmModelData.remove(index);
        }

        /**
         * Returns the single instance built in the static block, with code 0, empty message and no
         * entries; the clear methods read their defaults from it.
         */
        public static ModelDataResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Builders start from the default instance; the cast is needed because createBuilder is
         * typed to the base builder class.
         */
        public static ModelDataResponseBuilder newBuilder() {
            return (ModelDataResponseBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        /**
         * The builder starts pre-filled with the prototype's fields; changes made through the
         * builder go to its own instance, not to the prototype.
         */
        public static ModelDataResponseBuilder newBuilder(ModelDataResponse prototype) {
            return (ModelDataResponseBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one message, so several
         * messages can be read in turn from one stream; returns null if the stream is already at
         * its end.
         */
        public static ModelDataResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        /**
         * Same as above, with the registry passed through to the parser.
         */
        public static ModelDataResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses the whole ByteString as one message and throws InvalidProtocolBufferException on
         * malformed input.
         */
        public static ModelDataResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelDataResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads from the coded stream's current position; IOException covers both read failures
         * and malformed data.
         */
        public static ModelDataResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ModelDataResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Consumes the stream up to its end as one message, unlike parseDelimitedFrom, which stops
         * after the prefixed length.
         */
        public static ModelDataResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ModelDataResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parses the buffer's bytes as one message, failing with InvalidProtocolBufferException on
         * malformed input.
         */
        public static ModelDataResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelDataResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Parses the full array; empty input yields a message equal to the default instance.
         */
        public static ModelDataResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelDataResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Mutable front end for ModelDataResponse: it owns one instance, each setter calls
         * copyOnWrite before forwarding to that instance's private mutator, and every setter
         * returns this so calls can be chained.
         */
        public static final class ModelDataResponseBuilder extends
                GeneratedMessageLite.Builder<
                        ModelDataResponse, ModelDataResponseBuilder> implements
                ModelDataResponseOrBuilder {
            /**
             * Passes DEFAULT_INSTANCE to the base builder, which creates its own mutable instance
             * from it, so changes made here never reach the default.
             */
            private ModelDataResponseBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getErrorCode() {
                // Reads straight from the builder's current instance; no copy is made for reads.
                return instance.getErrorCode();
            }

            public ModelDataResponseBuilder setErrorCode(int value) {
                // copyOnWrite has to run before the mutator; without it a message already returned
                // by build() could see its code change.
                copyOnWrite();
                ((ModelDataResponse) instance).setErrorCode(value);
                return this;
            }

            public ModelDataResponseBuilder clearErrorCode() {
                // Resets the code to 0 on the builder's instance only.
                copyOnWrite();
                ((ModelDataResponse) instance).clearErrorCode();
                return this;
            }

            @Override
            public String getErrorMessage() {
                return instance.getErrorMessage();
            }

            @Override
            public ByteString
            getErrorMessageBytes() {
                // Encodes the builder's current message on each call, just like the message's own
                // getter.
                return instance.getErrorMessageBytes();
            }

            public ModelDataResponseBuilder setErrorMessage(
                    String value) {
                // A null value throws NullPointerException inside the mutator after copyOnWrite
                // has already run, so the instance may be copied but the message is left
                // unchanged.
                copyOnWrite();
                ((ModelDataResponse) instance).setErrorMessage(value);
                return this;
            }

            public ModelDataResponseBuilder clearErrorMessage() {
                copyOnWrite();
                ((ModelDataResponse) instance).clearErrorMessage();
                return this;
            }

            public ModelDataResponseBuilder setErrorMessageBytes(
                    ByteString value) {
                // Invalid UTF-8 throws IllegalArgumentException from the mutator and keeps the
                // previous message.
                copyOnWrite();
                ((ModelDataResponse) instance).setErrorMessageBytes(value);
                return this;
            }

            @Override
            public List<AlgorithmModelData> getAlgorithmModelDataList() {
                // Wraps the instance's list in an unmodifiable view, so entries can be changed
                // only through the builder's add, set and remove methods; the view keeps showing
                // the list object that was current when it was made, not a replacement made by a
                // later change.
                return Collections.unmodifiableList(
                        instance.getAlgorithmModelDataList());
            }

            @Override
            public int getAlgorithmModelDataCount() {
                // Reads the count from the current instance; after clearAlgorithmModelData it is
                // 0.
                return instance.getAlgorithmModelDataCount();
            }

            @Override
            public AlgorithmModelData getAlgorithmModelData(int index) {
                // Same bounds rule as the message: index must lie between 0 and count minus one.
                return instance.getAlgorithmModelData(index);
            }

            public ModelDataResponseBuilder setAlgorithmModelData(
                    int index, AlgorithmModelData value) {
                // The index must already exist; use addAlgorithmModelData to grow the list.
                copyOnWrite();
                ((ModelDataResponse) instance).setAlgorithmModelData(
                        index, value);
                return this;
            }

            public ModelDataResponseBuilder setAlgorithmModelData(
                    int index, AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
                // The nested builder is built at this call; later changes to that builder do not
                // reach the entry stored here.
                copyOnWrite();
                ((ModelDataResponse) instance).setAlgorithmModelData(
                        index, builderForValue);
                return this;
            }

            public ModelDataResponseBuilder addAlgorithmModelData(AlgorithmModelData value) {
                // Appends to the end; the count grows by one.
                copyOnWrite();
                ((ModelDataResponse) instance).addAlgorithmModelData(value);
                return this;
            }

            public ModelDataResponseBuilder addAlgorithmModelData(
                    int index, AlgorithmModelData value) {
                // Inserting at an index equal to the count appends; a larger index throws
                // IndexOutOfBoundsException after the copy has been made.
                copyOnWrite();
                ((ModelDataResponse) instance).addAlgorithmModelData(
                        index, value);
                return this;
            }

            public ModelDataResponseBuilder addAlgorithmModelData(
                    AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
                // Builds the given builder now and appends the result, the same as adding the
                // built message directly.
                copyOnWrite();
                ((ModelDataResponse) instance).addAlgorithmModelData(builderForValue);
                return this;
            }

            public ModelDataResponseBuilder addAlgorithmModelData(
                    int index, AlgorithmModelData.AlgorithmModelDataBuilder builderForValue) {
                // Positional variant of the builder form: build first, then insert at index with
                // later entries shifted right.
                copyOnWrite();
                ((ModelDataResponse) instance).addAlgorithmModelData(
                        index, builderForValue);
                return this;
            }

            public ModelDataResponseBuilder addAllAlgorithmModelData(
                    Iterable<? extends AlgorithmModelData> values) {
                // Appends in iteration order; for example, adding a list of 2 and then a list of 3
                // leaves 5 entries, in that order.
                copyOnWrite();
                ((ModelDataResponse) instance).addAllAlgorithmModelData(
                        values);
                return this;
            }

            public ModelDataResponseBuilder clearAlgorithmModelData() {
                // Replaces the list with the shared empty list rather than emptying it in place.
                copyOnWrite();
                ((ModelDataResponse) instance).clearAlgorithmModelData();
                return this;
            }

            public ModelDataResponseBuilder removeAlgorithmModelData(int index) {
                // Shifts later entries left; removing index 0 from three entries moves the former
                // entries 1 and 2 to 0 and 1.
                copyOnWrite();
                ((ModelDataResponse) instance).removeAlgorithmModelData(index);
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // Neither arg0 nor arg1 is read by any handled case; a method value not listed falls
            // out of the switch and reaches the throw below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Fresh instance with the constructor's defaults, which builders and parsers
                    // then fill.
                    return new ModelDataResponse();
                }
                case NEW_BUILDER: {
                    // Builder whose instance starts from the default instance.
                    return new ModelDataResponseBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Entries follow field numbers 1 to 3, and the repeated message field is
                    // followed by its element class so the runtime knows what to create for each
                    // entry.
                    Object[] objects = new Object[]{
                            "errorCode_",
                            "errorMessage_",
                            "algorithmModelData_",
                            AlgorithmModelData.class,
                    };
                    String info = "";
                    // Hands the default instance, the info string and the object list to the
                    // runtime, which builds from them the schema used for parsing and
                    // serialization.
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // Always the same shared object created in the static block.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the volatile PARSER is read once without a lock, and
                    // only when it is null does the thread lock the class and check again, so only
                    // one parser is ever stored even when several threads ask at once.
                    com.google.protobuf.Parser<ModelDataResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (ModelDataResponse.class) {
                            // Re-read inside the lock, since another thread may have stored a
                            // parser between the first check and taking the lock.
                            parser = PARSER;
                            if (parser == null) {
                                // This parser creates a new instance from DEFAULT_INSTANCE for
                                // each parse.
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    // Returns either the parser found cached or the one just stored.
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Returns 1, meaning initialized, on every call, so isInitialized checks never
                    // reject an instance of this type.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // Nothing is cached for this type, so the request is answered with null.
                    return null;
                }
            }
            // Reached only for MethodToInvoke values not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Assigned exactly once in the static block below; getDefaultInstance, the builders, the
         * parse methods and the clear methods all read it.
         */
        private static final ModelDataResponse DEFAULT_INSTANCE;

        static {
            // The instance is built, stored and then registered in this order, so the field is set
            // before the runtime learns about the instance.
            ModelDataResponse defaultInstance = new ModelDataResponse();
            DEFAULT_INSTANCE = defaultInstance;
            // Registers the instance under this class so the runtime can look up the default by
            // type.
            GeneratedMessageLite.registerDefaultInstance(
                    ModelDataResponse.class, defaultInstance);
        }

        /**
         * Created lazily in GET_PARSER; volatile so that a parser stored by one thread is fully
         * visible to threads that read it without the lock.
         */
        private static volatile com.google.protobuf.Parser<ModelDataResponse> PARSER;

        public static com.google.protobuf.Parser<ModelDataResponse> parser() {
            // Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so it
            // returns the same cached parser each time.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by both the message and its builder, so code that only reads can
     * accept either.
     */
    public interface ModelDataResponseOrBuilder extends
            MessageLiteOrBuilder {

        int getErrorCode();

        String getErrorMessage();

        ByteString
        getErrorMessageBytes();

        List<AlgorithmModelData>
        getAlgorithmModelDataList();

        /**
         * In both implementations the index must lie between 0 and getAlgorithmModelDataCount()
         * minus one, or IndexOutOfBoundsException is thrown.
         */
        AlgorithmModelData getAlgorithmModelData(int index);

        int getAlgorithmModelDataCount();
    }

    /**
     * Entry of the response: field 1 algorithmName, field 2 areaLevel kept as a raw int, and
     * repeated fields 3 modelData and 4 yawRejectList, each list following the same
     * copy-before-change rule.
     */
    public static final class AlgorithmModelData extends
            GeneratedMessageLite<
                    AlgorithmModelData, AlgorithmModelData.AlgorithmModelDataBuilder> implements
            AlgorithmModelDataOrBuilder {
        /**
         * The name starts empty and both lists start as the shared empty list; areaLevel stays 0,
         * which getAreaLevel reads as TILE.
         */
        private AlgorithmModelData() {
            algorithmName = "";
            modelData = emptyProtobufList();
            yawRejectList = emptyProtobufList();
        }

        /**
         * Field numbers: 1 for the name, 2 for the area level, 3 for model data, 4 for the yaw
         * reject list.
         */
        public static final int ALGORITHM_NAME_FIELD_NUMBER = 1;
        /**
         * Never null: empty from the constructor, and both setters reject null.
         */
        private String algorithmName;

        @Override
        public String getAlgorithmName() {
            return algorithmName;
        }

        @Override
        public ByteString
        getAlgorithmNameBytes() {
            // Builds a new UTF-8 ByteString from the name on every call.
            return ByteString.copyFromUtf8(algorithmName);
        }

        private void setAlgorithmName(
                String value) {
            // NullPointerException for null, thrown before the name is replaced.
            value.getClass();

            algorithmName = value;
        }

        private void clearAlgorithmName() {

            // Restores the default instance's empty name rather than null.
            algorithmName = getDefaultInstance().getAlgorithmName();
        }

        private void setAlgorithmNameBytes(
                ByteString value) {
            value.getClass();
            // Rejects bytes that are not valid UTF-8 with IllegalArgumentException, leaving the
            // old name in place.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            algorithmName = value.toStringUtf8();
        }

        public static final int AREA_LEVEL_FIELD_NUMBER = 2;
        /**
         * Kept as the raw number rather than the enum, so a number outside 0 to 5 is stored and
         * returned unchanged by getAreaLevelValue.
         */
        private int areaLevel;

        @Override
        public int getAreaLevelValue() {
            // Returns the stored number even when AreaLevel has no constant for it, for example 7.
            return areaLevel;
        }

        @Override
        public AreaLevel getAreaLevel() {
            // forNumber gives null for unknown numbers and UNRECOGNIZED replaces it here; for
            // example 2 gives CITY and 7 gives UNRECOGNIZED, while getAreaLevelValue still returns
            // 7.
            AreaLevel result = AreaLevel.forNumber(areaLevel);
            return result == null ? AreaLevel.UNRECOGNIZED : result;
        }

        /**
         * Stores any int without checking it against AreaLevel, which is the only way an unknown
         * number gets in through a setter.
         */
        private void setAreaLevelValue(int value) {
            areaLevel = value;
        }

        private void setAreaLevel(AreaLevel value) {
            // Null throws NullPointerException here, and UNRECOGNIZED throws
            // IllegalArgumentException from getNumber, so this path can only store 0 to 5.
            value.getClass();
            areaLevel = value.getNumber();

        }

        private void clearAreaLevel() {

            // 0 is the number of TILE, so after clearing getAreaLevel returns TILE rather than
            // UNRECOGNIZED.
            areaLevel = 0;
        }

        public static final int MODEL_DATA_FIELD_NUMBER = 3;
        /**
         * Each mutator except clearModelData calls ensureModelDataIsMutable before touching this
         * list.
         */
        private Internal.ProtobufList<ModelData> modelData;

        @Override
        public List<ModelData> getModelDataList() {
            // The field itself, unwrapped; the builder's version wraps it in an unmodifiable view.
            return modelData;
        }

        public List<? extends ModelDataOrBuilder>
        getModelDataOrBuilderList() {
            // Same list object typed through ModelDataOrBuilder for read-only use.
            return modelData;
        }

        @Override
        public int getModelDataCount() {
            return modelData.size();
        }

        @Override
        public ModelData getModelData(int index) {
            return modelData.get(index);
        }

        public ModelDataOrBuilder getModelDataOrBuilder(
                int index) {
            return modelData.get(index);
        }

        /**
         * A non-modifiable list is swapped for a modifiable copy with the same entries before the
         * first change; later calls keep the copy.
         */
        private void ensureModelDataIsMutable() {
            Internal.ProtobufList<ModelData> tmp = modelData;
            if (!tmp.isModifiable()) {
                modelData =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        /**
         * Null is rejected first, then the list is made modifiable, then an existing index is
         * replaced; an index at or past the size throws IndexOutOfBoundsException.
         */
        private void setModelData(
                int index, ModelData value) {
            value.getClass();
            ensureModelDataIsMutable();
            modelData.set(index, value);
        }

        /**
         * Stores a snapshot built from the builder at this call.
         */
        private void setModelData(
                int index, ModelData.ModelDataBuilder builderForValue) {
            ensureModelDataIsMutable();
            modelData.set(index, builderForValue.build());
        }

        /**
         * Appends after the last entry; the count rises by one.
         */
        private void addModelData(ModelData value) {
            value.getClass();
            ensureModelDataIsMutable();
            modelData.add(value);
        }

        /**
         * Inserts at index with later entries shifted right; an index equal to the size appends.
         */
        private void addModelData(
                int index, ModelData value) {
            value.getClass();
            ensureModelDataIsMutable();
            modelData.add(index, value);
        }

        private void addModelData(
                ModelData.ModelDataBuilder builderForValue) {
            ensureModelDataIsMutable();
            modelData.add(builderForValue.build());
        }

        private void addModelData(
                int index, ModelData.ModelDataBuilder builderForValue) {
            ensureModelDataIsMutable();
            modelData.add(index, builderForValue.build());
        }

        /**
         * Appends the values in order, rejecting null elements with NullPointerException.
         */
        private void addAllModelData(
                Iterable<? extends ModelData> values) {
            ensureModelDataIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, modelData);
        }

        /**
         * Reassigns the shared empty list instead of clearing in place, so no copy is made.
         */
        private void clearModelData() {
            modelData = emptyProtobufList();
        }

        /**
         * Removes at index after making the list modifiable; later entries move down by one.
         */
        private void removeModelData(int index) {
            ensureModelDataIsMutable();
            modelData.remove(index);
        }

        public static final int YAW_REJECT_LIST_FIELD_NUMBER = 4;
        /**
         * Each mutator except clearYawRejectList calls ensureYawRejectListIsMutable before
         * changing this list.
         */
        private Internal.ProtobufList<YawReject> yawRejectList;

        @Override
        public List<YawReject> getYawRejectListList() {
            // Returns the list object itself; reads through it see later in-place changes made by
            // this instance's mutators.
            return yawRejectList;
        }

        public List<? extends YawRejectOrBuilder>
        getYawRejectListOrBuilderList() {
            return yawRejectList;
        }

        @Override
        public int getYawRejectListCount() {
            return yawRejectList.size();
        }

        @Override
        public YawReject getYawRejectList(int index) {
            return yawRejectList.get(index);
        }

        public YawRejectOrBuilder getYawRejectListOrBuilder(
                int index) {
            // Same entry as getYawRejectList(index), typed through the read-only interface.
            return yawRejectList.get(index);
        }

        /**
         * Swaps a non-modifiable list for a modifiable copy before the first change, so a shared
         * or frozen list is never altered.
         */
        private void ensureYawRejectListIsMutable() {
            Internal.ProtobufList<YawReject> tmp = yawRejectList;
            if (!tmp.isModifiable()) {
                yawRejectList =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setYawRejectList(
                int index, YawReject value) {
            // Rejects null before the copy, so a failed call leaves the list as it was.
            value.getClass();
            ensureYawRejectListIsMutable();
            yawRejectList.set(index, value);
        }

        private void setYawRejectList(
                int index, YawReject.YawRejectBuilder builderForValue) {
            ensureYawRejectListIsMutable();
            // Stores what the builder builds now; later builder changes are not seen here.
            yawRejectList.set(index, builderForValue.build());
        }

        private void addYawRejectList(YawReject value) {
            value.getClass();
            ensureYawRejectListIsMutable();
            // Appends the entry after null has been rejected and the list made modifiable.
            yawRejectList.add(value);
        }

        private void addYawRejectList(
                int index, YawReject value) {
            value.getClass();
            ensureYawRejectListIsMutable();
            // Index may equal the size to append; larger values throw IndexOutOfBoundsException.
            yawRejectList.add(index, value);
        }

        private void addYawRejectList(
                YawReject.YawRejectBuilder builderForValue) {
            ensureYawRejectListIsMutable();
            // Build-then-append; a null builder throws NullPointerException at build after the
            // list may already have been copied.
            yawRejectList.add(builderForValue.build());
        }

        private void addYawRejectList(
                int index, YawReject.YawRejectBuilder builderForValue) {
            ensureYawRejectListIsMutable();
            yawRejectList.add(index, builderForValue.build());
        }

        private void addAllYawRejectList(
                Iterable<? extends YawReject> values) {
            ensureYawRejectListIsMutable();
            // AbstractMessageLite.addAll appends every value in order and throws
            // NullPointerException on a null element.
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, yawRejectList);
        }

        private void clearYawRejectList() {
            // Points back to the shared empty list; the old list is dropped, not emptied.
            yawRejectList = emptyProtobufList();
        }

        private void removeYawRejectList(int index) {
            ensureYawRejectListIsMutable();
            // Out-of-range indexes throw IndexOutOfBoundsException after the list has been made
            // modifiable.
            yawRejectList.remove(index);
        }

        /**
         * Shared default with empty name, area level 0 and empty lists.
         */
        public static AlgorithmModelData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static AlgorithmModelDataBuilder newBuilder() {
            // New builder starting from the default instance.
            return (AlgorithmModelDataBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static AlgorithmModelDataBuilder newBuilder(AlgorithmModelData prototype) {
            // Builder pre-filled with the prototype's fields; the prototype itself stays
            // unchanged.
            return (AlgorithmModelDataBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static AlgorithmModelData parseDelimitedFrom(InputStream input) throws IOException {
            // Reads one length-prefixed message; returns null if the stream is already at its end.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static AlgorithmModelData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AlgorithmModelData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Parses the full ByteString; malformed bytes throw InvalidProtocolBufferException.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AlgorithmModelData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AlgorithmModelData parseFrom(CodedInputStream input) throws IOException {
            // Starts at the coded stream's current position and reads to its end or limit.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AlgorithmModelData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AlgorithmModelData parseFrom(InputStream input) throws IOException {
            // Treats the rest of the stream as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static AlgorithmModelData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static AlgorithmModelData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AlgorithmModelData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static AlgorithmModelData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses the entire array as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static AlgorithmModelData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Builder for AlgorithmModelData using the same copyOnWrite-then-forward pattern; the area
         * level can be set either as an enum constant or as a raw number.
         */
        public static final class AlgorithmModelDataBuilder extends
                GeneratedMessageLite.Builder<
                        AlgorithmModelData, AlgorithmModelDataBuilder> implements
                AlgorithmModelDataOrBuilder {
            /**
             * The base builder creates its own instance from DEFAULT_INSTANCE, so the shared
             * default is never changed.
             */
            private AlgorithmModelDataBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getAlgorithmName() {
                // Reads the current instance directly; no copy is made for reads.
                return instance.getAlgorithmName();
            }

            @Override
            public ByteString
            getAlgorithmNameBytes() {
                // Encodes the builder's current name on each call.
                return instance.getAlgorithmNameBytes();
            }

            public AlgorithmModelDataBuilder setAlgorithmName(
                    String value) {
                // copyOnWrite comes first so an already built message keeps its old name; a null
                // name then throws NullPointerException.
                copyOnWrite();
                ((AlgorithmModelData) instance).setAlgorithmName(value);
                return this;
            }

            public AlgorithmModelDataBuilder clearAlgorithmName() {
                // Restores the empty name on the builder's instance only.
                copyOnWrite();
                ((AlgorithmModelData) instance).clearAlgorithmName();
                return this;
            }

            public AlgorithmModelDataBuilder setAlgorithmNameBytes(
                    ByteString value) {
                // Invalid UTF-8 throws IllegalArgumentException and leaves the current name in
                // place.
                copyOnWrite();
                ((AlgorithmModelData) instance).setAlgorithmNameBytes(value);
                return this;
            }

            @Override
            public int getAreaLevelValue() {
                // Raw stored number, which may lie outside 0 to 5.
                return instance.getAreaLevelValue();
            }

            public AlgorithmModelDataBuilder setAreaLevelValue(int value) {
                // Lets callers store numbers AreaLevel does not name, which getAreaLevel then
                // reports as UNRECOGNIZED; for example 9 reads back as UNRECOGNIZED and 9.
                copyOnWrite();
                ((AlgorithmModelData) instance).setAreaLevelValue(value);
                return this;
            }

            @Override
            public AreaLevel getAreaLevel() {
                // Unknown numbers come back as UNRECOGNIZED, never null.
                return instance.getAreaLevel();
            }

            public AlgorithmModelDataBuilder setAreaLevel(AreaLevel value) {
                // Passing UNRECOGNIZED throws IllegalArgumentException after copyOnWrite has run,
                // leaving the stored number unchanged.
                copyOnWrite();
                ((AlgorithmModelData) instance).setAreaLevel(value);
                return this;
            }

            public AlgorithmModelDataBuilder clearAreaLevel() {
                // Sets the number back to 0, read as TILE.
                copyOnWrite();
                ((AlgorithmModelData) instance).clearAreaLevel();
                return this;
            }

            @Override
            public List<ModelData> getModelDataList() {
                // Unmodifiable view over the instance's current list; changes go through the
                // builder's methods.
                return Collections.unmodifiableList(
                        instance.getModelDataList());
            }

            @Override
            public int getModelDataCount() {
                // Count of the instance's current list.
                return instance.getModelDataCount();
            }

            @Override
            public ModelData getModelData(int index) {
                return instance.getModelData(index);
            }

            public AlgorithmModelDataBuilder setModelData(
                    int index, ModelData value) {
                // Replaces an existing entry only; the index must be below the current count.
                copyOnWrite();
                ((AlgorithmModelData) instance).setModelData(
                        index, value);
                return this;
            }

            public AlgorithmModelDataBuilder setModelData(
                    int index, ModelData.ModelDataBuilder builderForValue) {
                // Builds the nested builder now and stores the result at index.
                copyOnWrite();
                ((AlgorithmModelData) instance).setModelData(
                        index, builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addModelData(ModelData value) {
                // Appends one entry; null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((AlgorithmModelData) instance).addModelData(value);
                return this;
            }

            public AlgorithmModelDataBuilder addModelData(
                    int index, ModelData value) {
                // Inserts at index, shifting later entries right.
                copyOnWrite();
                ((AlgorithmModelData) instance).addModelData(
                        index, value);
                return this;
            }

            public AlgorithmModelDataBuilder addModelData(
                    ModelData.ModelDataBuilder builderForValue) {
                // Build-then-append form of addModelData.
                copyOnWrite();
                ((AlgorithmModelData) instance).addModelData(builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addModelData(
                    int index, ModelData.ModelDataBuilder builderForValue) {
                copyOnWrite();
                ((AlgorithmModelData) instance).addModelData(
                        index, builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addAllModelData(
                    Iterable<? extends ModelData> values) {
                // Appends all values in iteration order.
                copyOnWrite();
                ((AlgorithmModelData) instance).addAllModelData(
                        values);
                return this;
            }

            public AlgorithmModelDataBuilder clearModelData() {
                // Empties the list by pointing the instance at the shared empty list.
                copyOnWrite();
                ((AlgorithmModelData) instance).clearModelData();
                return this;
            }

            public AlgorithmModelDataBuilder removeModelData(int index) {
                // Removes one entry; later indexes drop by one.
                copyOnWrite();
                ((AlgorithmModelData) instance).removeModelData(index);
                return this;
            }

            @Override
            public List<YawReject> getYawRejectListList() {
                // Unmodifiable view; the view shows the list object present when it was made.
                return Collections.unmodifiableList(
                        instance.getYawRejectListList());
            }

            @Override
            public int getYawRejectListCount() {
                return instance.getYawRejectListCount();
            }

            @Override
            public YawReject getYawRejectList(int index) {
                return instance.getYawRejectList(index);
            }

            public AlgorithmModelDataBuilder setYawRejectList(
                    int index, YawReject value) {
                // Index must already exist; use addYawRejectList to grow.
                copyOnWrite();
                ((AlgorithmModelData) instance).setYawRejectList(
                        index, value);
                return this;
            }

            public AlgorithmModelDataBuilder setYawRejectList(
                    int index, YawReject.YawRejectBuilder builderForValue) {
                // Stores a snapshot built from the builder at this call.
                copyOnWrite();
                ((AlgorithmModelData) instance).setYawRejectList(
                        index, builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addYawRejectList(YawReject value) {
                // Appends one entry at the end.
                copyOnWrite();
                ((AlgorithmModelData) instance).addYawRejectList(value);
                return this;
            }

            public AlgorithmModelDataBuilder addYawRejectList(
                    int index, YawReject value) {
                // Inserts at index; index equal to count appends.
                copyOnWrite();
                ((AlgorithmModelData) instance).addYawRejectList(
                        index, value);
                return this;
            }

            public AlgorithmModelDataBuilder addYawRejectList(
                    YawReject.YawRejectBuilder builderForValue) {
                // Builds, then appends the result.
                copyOnWrite();
                ((AlgorithmModelData) instance).addYawRejectList(builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addYawRejectList(
                    int index, YawReject.YawRejectBuilder builderForValue) {
                copyOnWrite();
                ((AlgorithmModelData) instance).addYawRejectList(
                        index, builderForValue);
                return this;
            }

            public AlgorithmModelDataBuilder addAllYawRejectList(
                    Iterable<? extends YawReject> values) {
                // Appends each value in order; a null element throws NullPointerException.
                copyOnWrite();
                ((AlgorithmModelData) instance).addAllYawRejectList(
                        values);
                return this;
            }

            public AlgorithmModelDataBuilder clearYawRejectList() {
                // Resets to the shared empty list.
                copyOnWrite();
                ((AlgorithmModelData) instance).clearYawRejectList();
                return this;
            }

            public AlgorithmModelDataBuilder removeYawRejectList(int index) {
                // Removes at index and shifts later entries left.
                copyOnWrite();
                ((AlgorithmModelData) instance).removeYawRejectList(index);
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The arguments are not read by any case here; unhandled values end at the throw
            // below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // New instance with the constructor's empty defaults.
                    return new AlgorithmModelData();
                }
                case NEW_BUILDER: {
                    // Builder starting from the default instance.
                    return new AlgorithmModelDataBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Field entries in field-number order, with ModelData.class after the model
                    // data list and YawReject.class after the yaw reject list so the runtime knows
                    // which message to create for each repeated entry.
                    Object[] objects = new Object[]{
                            "algorithmName_",
                            "areaLevel_",
                            "modelData_",
                            ModelData.class,
                            "yawRejectList_",
                            YawReject.class,
                    };
                    String info = "";
                    // The runtime builds this type's schema from the default instance, the info
                    // string and the object list.
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // Returns the one shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Same lazy, lock-guarded creation as the response's parser, with its own
                    // PARSER field and its own class lock.
                    com.google.protobuf.Parser<AlgorithmModelData> parser = PARSER;
                    if (parser == null) {
                        synchronized (AlgorithmModelData.class) {
                            // Second read under the lock stops two threads from each storing a
                            // parser.
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    // Cached or just-created parser.
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Constant 1: isInitialized is true for every instance of this type.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // Nothing is stored for this request, so it answers null.
                    return null;
                }
            }
            // Thrown only for method values the switch does not list.
            throw new UnsupportedOperationException();
        }


        /**
         * Assigned once in the static block and read by getDefaultInstance, the builders, the
         * parse methods and the clear methods.
         */
        private static final AlgorithmModelData DEFAULT_INSTANCE;

        static {
            // Built and stored before registration so the field is set before the runtime sees the
            // instance.
            AlgorithmModelData defaultInstance = new AlgorithmModelData();
            DEFAULT_INSTANCE = defaultInstance;
            GeneratedMessageLite.registerDefaultInstance(
                    AlgorithmModelData.class, defaultInstance);
        }

        /**
         * Volatile so a parser stored under the lock is fully visible to lock-free reads.
         */
        private static volatile com.google.protobuf.Parser<AlgorithmModelData> PARSER;

        public static com.google.protobuf.Parser<AlgorithmModelData> parser() {
            // Delegates through getParserForType to the GET_PARSER case above.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by AlgorithmModelData and its builder.
     */
    public interface AlgorithmModelDataOrBuilder extends
            MessageLiteOrBuilder {

        String getAlgorithmName();

        ByteString
        getAlgorithmNameBytes();

        int getAreaLevelValue();

        /**
         * Both implementations return UNRECOGNIZED, never null, for unknown stored numbers.
         */
        AreaLevel getAreaLevel();

        List<ModelData>
        getModelDataList();

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getModelDataCount() minus
         * one.
         */
        ModelData getModelData(int index);

        int getModelDataCount();

        List<YawReject>
        getYawRejectListList();

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getYawRejectListCount() minus
         * one.
         */
        YawReject getYawRejectList(int index);

        int getYawRejectListCount();
    }

    /**
     * Record with long fields linkId, adcode and tileId, a notModified flag, a long version, a
     * repeated string field, an optional nested FileModel, two strings and raw bytes; only
     * fileModel tracks presence, and every other field reads as its default when unset.
     */
    public static final class ModelData extends
            GeneratedMessageLite<
                    ModelData, ModelData.ModelDataBuilder> implements
            ModelDataOrBuilder {
        /**
         * Strings start empty and byteData starts as ByteString.EMPTY, so no getter returns null;
         * fileModel stays null, which hasFileModel reports as absent.
         */
        private ModelData() {
            yawRejectIdList = emptyProtobufList();
            textModel = "";
            modelName = "";
            byteData = com.google.protobuf.ByteString.EMPTY;
        }

        /**
         * Field numbers run from 1 for linkId to 10 for byteData in declaration order.
         */
        public static final int LINK_ID_FIELD_NUMBER = 1;
        /**
         * 0 when unset; with no presence flag, an unset linkId and a stored 0 look the same.
         */
        private long linkId;

        @Override
        public long getLinkId() {
            return linkId;
        }

        /**
         * Accepts any long, negatives included, with no check.
         */
        private void setLinkId(long value) {

            linkId = value;
        }

        private void clearLinkId() {

            linkId = 0L;
        }

        public static final int ADCODE_FIELD_NUMBER = 2;
        /**
         * Plain long, 0 when unset or cleared.
         */
        private long adcode;

        @Override
        public long getAdcode() {
            return adcode;
        }

        private void setAdcode(long value) {

            adcode = value;
        }

        private void clearAdcode() {

            adcode = 0L;
        }

        public static final int TILE_ID_FIELD_NUMBER = 3;
        /**
         * Plain long with the same default and clear behaviour as linkId.
         */
        private long tileId;

        @Override
        public long getTileId() {
            return tileId;
        }

        private void setTileId(long value) {

            tileId = value;
        }

        private void clearTileId() {

            tileId = 0L;
        }

        public static final int NOT_MODIFIED_FIELD_NUMBER = 4;
        /**
         * False unless set; with no presence flag, false and unset cannot be told apart.
         */
        private boolean notModified;

        @Override
        public boolean getNotModified() {
            // Returns the stored flag, false by default.
            return notModified;
        }

        private void setNotModified(boolean value) {

            notModified = value;
        }

        private void clearNotModified() {

            notModified = false;
        }

        public static final int VERSION_FIELD_NUMBER = 5;
        /**
         * A long here, unlike FileModel's version, which is a string.
         */
        private long version;

        @Override
        public long getVersion() {
            return version;
        }

        private void setVersion(long value) {

            version = value;
        }

        private void clearVersion() {

            version = 0L;
        }

        public static final int YAW_REJECT_ID_LIST_FIELD_NUMBER = 6;
        /**
         * Repeated strings; entries are never null because the add and set mutators reject null.
         */
        private Internal.ProtobufList<String> yawRejectIdList;

        @Override
        public List<String>
        getYawRejectIdListList() {
            // Returns the list object itself, unlike the builder's unmodifiable view.
            return yawRejectIdList;
        }

        @Override
        public int getYawRejectIdListCount() {
            // Zero for a fresh instance.
            return yawRejectIdList.size();
        }

        @Override
        public String getYawRejectIdList(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
            return yawRejectIdList.get(index);
        }

        @Override
        public ByteString
        getYawRejectIdListBytes(int index) {
            // Encodes only the entry at index, after get has checked the index.
            return ByteString.copyFromUtf8(
                    yawRejectIdList.get(index));
        }

        /**
         * Replaces a non-modifiable list with a modifiable copy before the first change; later
         * calls keep the copy.
         */
        private void ensureYawRejectIdListIsMutable() {
            Internal.ProtobufList<String> tmp = yawRejectIdList;
            if (!tmp.isModifiable()) {
                yawRejectIdList =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setYawRejectIdList(
                int index, String value) {
            // Null is rejected before the list is copied, and set then needs an index below the
            // current size.
            value.getClass();
            ensureYawRejectIdListIsMutable();
            yawRejectIdList.set(index, value);
        }

        private void addYawRejectIdList(
                String value) {
            value.getClass();
            // Appends after the null check and the copy step.
            ensureYawRejectIdListIsMutable();
            yawRejectIdList.add(value);
        }

        private void addAllYawRejectIdList(
                Iterable<String> values) {
            // Appends the strings in iteration order; a null element throws NullPointerException.
            ensureYawRejectIdListIsMutable();
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, yawRejectIdList);
        }

        private void clearYawRejectIdList() {
            // Reassigns the shared empty list rather than clearing the old one.
            yawRejectIdList = emptyProtobufList();
        }

        private void addYawRejectIdListBytes(
                ByteString value) {
            // Null and UTF-8 checks both run before the list is made modifiable, so a rejected
            // value causes no copy and no change.
            value.getClass();
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            ensureYawRejectIdListIsMutable();
            yawRejectIdList.add(value.toStringUtf8());
        }

        public static final int FILE_MODEL_FIELD_NUMBER = 7;
        /**
         * Null means absent; this is the one field of ModelData with presence, seen through
         * hasFileModel.
         */
        private FileModel fileModel;

        @Override
        public boolean hasFileModel() {
            // True after any set or merge, even setFileModel(FileModel.getDefaultInstance()), and
            // false after clearFileModel; the getter below hides the difference.
            return fileModel != null;
        }

        @Override
        public FileModel getFileModel() {
            // Never returns null: an absent file model reads as FileModel's default instance with
            // empty strings.
            return fileModel == null ? FileModel.getDefaultInstance() : fileModel;
        }

        private void setFileModel(FileModel value) {
            // NullPointerException for null, so absence can only come from clearFileModel.
            value.getClass();
            fileModel = value;
        }

        private void setFileModel(FileModel.FileModelBuilder builderForValue) {
            // No explicit null check; a null builder fails with NullPointerException at the build
            // call.
            fileModel = builderForValue.build();
        }

        // Merges into an existing non-default file model, otherwise takes the given one.
        private void mergeFileModel(FileModel value) {
            value.getClass();
            // Null and the default instance both count as empty, so in that case value is stored
            // by reference; for example, with no file model set, mergeFileModel(x) leaves
            // getFileModel() returning x itself.
            if (fileModel != null &&
                    fileModel != FileModel.getDefaultInstance()) {
                // Copies the existing model into a new builder, merges value on top and calls
                // buildPartial, which skips the initialization check; the existing object is not
                // modified, only replaced.
                fileModel =
                        FileModel.newBuilder(fileModel).mergeFrom(value).buildPartial();
            } else {
                fileModel = value;
            }

        }

        private void clearFileModel() {
            // Resets to null, so hasFileModel turns false and getFileModel falls back to the
            // default.
            fileModel = null;
        }

        public static final int TEXT_MODEL_FIELD_NUMBER = 8;
        /**
         * Never null; empty when unset or cleared.
         */
        private String textModel;

        @Override
        public String getTextModel() {
            return textModel;
        }

        @Override
        public ByteString
        getTextModelBytes() {
            // Encodes the text to a new UTF-8 ByteString on every call.
            return ByteString.copyFromUtf8(textModel);
        }

        private void setTextModel(
                String value) {
            // NullPointerException for null, thrown before the field changes.
            value.getClass();

            textModel = value;
        }

        private void clearTextModel() {

            // Restores the default instance's empty string.
            textModel = getDefaultInstance().getTextModel();
        }

        private void setTextModelBytes(
                ByteString value) {
            value.getClass();
            // Invalid UTF-8 throws IllegalArgumentException and keeps the previous text.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            textModel = value.toStringUtf8();
        }

        public static final int MODEL_NAME_FIELD_NUMBER = 9;
        /**
         * Never null, starting as the empty string.
         */
        private String modelName;

        @Override
        public String getModelName() {
            return modelName;
        }

        @Override
        public ByteString
        getModelNameBytes() {
            return ByteString.copyFromUtf8(modelName);
        }

        private void setModelName(
                String value) {
            value.getClass();

            modelName = value;
        }

        private void clearModelName() {

            // Takes the default instance's empty string, not null.
            modelName = getDefaultInstance().getModelName();
        }

        private void setModelNameBytes(
                ByteString value) {
            value.getClass();
            // Bytes must be valid UTF-8, or IllegalArgumentException is thrown.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            modelName = value.toStringUtf8();
        }

        public static final int BYTE_DATA_FIELD_NUMBER = 10;
        /**
         * Raw bytes, never null: the setter rejects null and the clear method restores the
         * default's ByteString.EMPTY.
         */
        private ByteString byteData;

        @Override
        public ByteString getByteData() {
            // Returns the stored ByteString, which is immutable.
            return byteData;
        }

        private void setByteData(ByteString value) {
            // No UTF-8 check here, unlike the string fields, so any bytes are accepted.
            value.getClass();

            byteData = value;
        }

        private void clearByteData() {

            // Takes the default instance's value, ByteString.EMPTY.
            byteData = getDefaultInstance().getByteData();
        }

        /**
         * Shared default with zeros, false, empty strings, empty bytes, an empty list and no file
         * model.
         */
        public static ModelData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static ModelDataBuilder newBuilder() {
            // New builder starting from the default instance.
            return (ModelDataBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static ModelDataBuilder newBuilder(ModelData prototype) {
            // Builder pre-filled from the prototype, whose own fields stay unchanged.
            return (ModelDataBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static ModelData parseDelimitedFrom(InputStream input) throws IOException {
            // Reads one length-prefixed record; returns null if the stream is already at its end.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static ModelData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ModelData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Whole ByteString as one record; malformed input throws
            // InvalidProtocolBufferException.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ModelData parseFrom(CodedInputStream input) throws IOException {
            // Reads from the coded stream's current position.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ModelData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ModelData parseFrom(InputStream input) throws IOException {
            // Reads the stream to its end.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static ModelData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static ModelData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one record.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static ModelData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses the entire array as one record.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static ModelData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Builder for ModelData with the same copyOnWrite-then-forward setters; it also offers
         * setFileModel and mergeFileModel for the one field with presence.
         */
        public static final class ModelDataBuilder extends
                GeneratedMessageLite.Builder<
                        ModelData, ModelDataBuilder> implements
                ModelDataOrBuilder {
            /**
             * Works on its own instance made from DEFAULT_INSTANCE, so the shared default stays
             * unchanged.
             */
            private ModelDataBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public long getLinkId() {
                // Reads the current instance's value directly.
                return instance.getLinkId();
            }

            public ModelDataBuilder setLinkId(long value) {
                // copyOnWrite keeps an already built record from seeing the new id.
                copyOnWrite();
                ((ModelData) instance).setLinkId(value);
                return this;
            }

            public ModelDataBuilder clearLinkId() {
                // Sets the id back to 0 on the builder's instance.
                copyOnWrite();
                ((ModelData) instance).clearLinkId();
                return this;
            }

            @Override
            public long getAdcode() {
                return instance.getAdcode();
            }

            public ModelDataBuilder setAdcode(long value) {
                copyOnWrite();
                ((ModelData) instance).setAdcode(value);
                return this;
            }

            public ModelDataBuilder clearAdcode() {
                copyOnWrite();
                ((ModelData) instance).clearAdcode();
                return this;
            }

            @Override
            public long getTileId() {
                return instance.getTileId();
            }

            public ModelDataBuilder setTileId(long value) {
                copyOnWrite();
                ((ModelData) instance).setTileId(value);
                return this;
            }

            public ModelDataBuilder clearTileId() {
                copyOnWrite();
                ((ModelData) instance).clearTileId();
                return this;
            }

            @Override
            public boolean getNotModified() {
                // False unless set.
                return instance.getNotModified();
            }

            public ModelDataBuilder setNotModified(boolean value) {
                // Stores the flag after copyOnWrite.
                copyOnWrite();
                ((ModelData) instance).setNotModified(value);
                return this;
            }

            public ModelDataBuilder clearNotModified() {
                copyOnWrite();
                ((ModelData) instance).clearNotModified();
                return this;
            }

            @Override
            public long getVersion() {
                return instance.getVersion();
            }

            public ModelDataBuilder setVersion(long value) {
                copyOnWrite();
                ((ModelData) instance).setVersion(value);
                return this;
            }

            public ModelDataBuilder clearVersion() {
                copyOnWrite();
                ((ModelData) instance).clearVersion();
                return this;
            }

            @Override
            public List<String>
            getYawRejectIdListList() {
                // Unmodifiable view over the instance's current string list.
                return Collections.unmodifiableList(
                        instance.getYawRejectIdListList());
            }

            @Override
            public int getYawRejectIdListCount() {
                // Current count from the instance.
                return instance.getYawRejectIdListCount();
            }

            @Override
            public String getYawRejectIdList(int index) {
                // Index must lie in range or IndexOutOfBoundsException is thrown.
                return instance.getYawRejectIdList(index);
            }

            @Override
            public ByteString
            getYawRejectIdListBytes(int index) {
                // UTF-8 bytes of the entry at index.
                return instance.getYawRejectIdListBytes(index);
            }

            public ModelDataBuilder setYawRejectIdList(
                    int index, String value) {
                // Replaces an existing entry only; null throws NullPointerException after
                // copyOnWrite.
                copyOnWrite();
                ((ModelData) instance).setYawRejectIdList(
                        index, value);
                return this;
            }

            public ModelDataBuilder addYawRejectIdList(
                    String value) {
                // Appends one string; null is rejected.
                copyOnWrite();
                ((ModelData) instance).addYawRejectIdList(value);
                return this;
            }

            public ModelDataBuilder addAllYawRejectIdList(
                    Iterable<String> values) {
                // Appends each string in iteration order.
                copyOnWrite();
                ((ModelData) instance).addAllYawRejectIdList(
                        values);
                return this;
            }

            public ModelDataBuilder clearYawRejectIdList() {
                // Resets to the shared empty list.
                copyOnWrite();
                ((ModelData) instance).clearYawRejectIdList();
                return this;
            }

            public ModelDataBuilder addYawRejectIdListBytes(
                    ByteString value) {
                // Appends a UTF-8 checked string; invalid bytes throw IllegalArgumentException
                // with the list unchanged.
                copyOnWrite();
                ((ModelData) instance).addYawRejectIdListBytes(value);
                return this;
            }

            @Override
            public boolean hasFileModel() {
                // True once a file model has been set or merged, until cleared.
                return instance.hasFileModel();
            }

            @Override
            public FileModel getFileModel() {
                // Falls back to FileModel's default instance when none is set.
                return instance.getFileModel();
            }

            public ModelDataBuilder setFileModel(FileModel value) {
                // Null throws NullPointerException after copyOnWrite, leaving the previous file
                // model.
                copyOnWrite();
                ((ModelData) instance).setFileModel(value);
                return this;
            }

            public ModelDataBuilder setFileModel(
                    FileModel.FileModelBuilder builderForValue) {
                // Stores what the nested builder builds now.
                copyOnWrite();
                ((ModelData) instance).setFileModel(builderForValue);
                return this;
            }

            public ModelDataBuilder mergeFileModel(FileModel value) {
                // The result depends on the builder's current file model: an absent or default one
                // is replaced by value, any other is merged with it.
                copyOnWrite();
                ((ModelData) instance).mergeFileModel(value);
                return this;
            }

            public ModelDataBuilder clearFileModel() {
                // Makes the file model absent again.
                copyOnWrite();
                ((ModelData) instance).clearFileModel();
                return this;
            }

            @Override
            public String getTextModel() {
                // Current text from the instance.
                return instance.getTextModel();
            }

            @Override
            public ByteString
            getTextModelBytes() {
                return instance.getTextModelBytes();
            }

            public ModelDataBuilder setTextModel(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((ModelData) instance).setTextModel(value);
                return this;
            }

            public ModelDataBuilder clearTextModel() {
                copyOnWrite();
                ((ModelData) instance).clearTextModel();
                return this;
            }

            public ModelDataBuilder setTextModelBytes(
                    ByteString value) {
                // Bytes must be valid UTF-8, or the old text is kept and IllegalArgumentException
                // is thrown.
                copyOnWrite();
                ((ModelData) instance).setTextModelBytes(value);
                return this;
            }

            @Override
            public String getModelName() {
                return instance.getModelName();
            }

            @Override
            public ByteString
            getModelNameBytes() {
                return instance.getModelNameBytes();
            }

            public ModelDataBuilder setModelName(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((ModelData) instance).setModelName(value);
                return this;
            }

            public ModelDataBuilder clearModelName() {
                copyOnWrite();
                ((ModelData) instance).clearModelName();
                return this;
            }

            public ModelDataBuilder setModelNameBytes(
                    ByteString value) {
                copyOnWrite();
                ((ModelData) instance).setModelNameBytes(value);
                return this;
            }

            @Override
            public ByteString getByteData() {
                // Current bytes from the instance, ByteString.EMPTY by default.
                return instance.getByteData();
            }

            public ModelDataBuilder setByteData(ByteString value) {
                // Stores the bytes as given; null is rejected.
                copyOnWrite();
                ((ModelData) instance).setByteData(value);
                return this;
            }

            public ModelDataBuilder clearByteData() {
                // Restores ByteString.EMPTY.
                copyOnWrite();
                ((ModelData) instance).clearByteData();
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // No case reads the arguments; unlisted method values reach the throw below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ModelData();
                }
                case NEW_BUILDER: {
                    return new ModelDataBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Ten field names in field-number order from 1 to 10; no element class follows
                    // any entry, since the one repeated field holds strings.
                    Object[] objects = new Object[]{
                            "linkId_",
                            "adcode_",
                            "tileId_",
                            "notModified_",
                            "version_",
                            "yawRejectIdList_",
                            "fileModel_",
                            "textModel_",
                            "modelName_",
                            "byteData_",
                    };
                    String info = "";
                    // Schema for ModelData built by the runtime from these inputs.
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy parser creation guarded by the ModelData class lock, as in the other
                    // message types.
                    com.google.protobuf.Parser<ModelData> parser = PARSER;
                    if (parser == null) {
                        synchronized (ModelData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Every instance reports initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    return null;
                }
            }
            // Thrown for method values not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Set once in the static block and shared by all readers.
         */
        private static final ModelData DEFAULT_INSTANCE;

        static {
            ModelData defaultInstance = new ModelData();
            DEFAULT_INSTANCE = defaultInstance;
            // Lets the runtime find this default by class.
            GeneratedMessageLite.registerDefaultInstance(
                    ModelData.class, defaultInstance);
        }

        /**
         * Volatile so lock-free reads see a fully built parser.
         */
        private static volatile com.google.protobuf.Parser<ModelData> PARSER;

        public static com.google.protobuf.Parser<ModelData> parser() {
            // Returns the same cached parser through getParserForType.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by ModelData and its builder.
     */
    public interface ModelDataOrBuilder extends
            MessageLiteOrBuilder {

        long getLinkId();

        long getAdcode();

        long getTileId();

        /**
         * No presence method exists for this flag, only the value.
         */
        boolean getNotModified();

        long getVersion();

        List<String>
        getYawRejectIdListList();

        int getYawRejectIdListCount();

        String getYawRejectIdList(int index);

        ByteString
        getYawRejectIdListBytes(int index);

        /**
         * The only presence check on this interface.
         */
        boolean hasFileModel();

        /**
         * Implementations return the default FileModel instead of null when none is set.
         */
        FileModel getFileModel();

        String getTextModel();

        ByteString
        getTextModelBytes();

        String getModelName();

        ByteString
        getModelNameBytes();

        /**
         * Never null in either implementation.
         */
        ByteString getByteData();
    }

    /**
     * Nested message of four string fields: url, crc, version and sk, each stored and checked like
     * the other string fields in this file.
     */
    public static final class FileModel extends
            GeneratedMessageLite<
                    FileModel, FileModel.FileModelBuilder> implements
            FileModelOrBuilder {
        /**
         * All four strings start empty so no getter returns null.
         */
        private FileModel() {
            url = "";
            crc = "";
            version = "";
            sk = "";
        }

        /**
         * Field numbers 1 to 4 for url, crc, version and sk.
         */
        public static final int URL_FIELD_NUMBER = 1;
        /**
         * Never null; empty until set.
         */
        private String url;

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public ByteString
        getUrlBytes() {
            // Builds a new UTF-8 ByteString on every call.
            return ByteString.copyFromUtf8(url);
        }

        private void setUrl(
                String value) {
            // NullPointerException for null, before the field changes.
            value.getClass();

            url = value;
        }

        private void clearUrl() {

            // Restores the default instance's empty string.
            url = getDefaultInstance().getUrl();
        }

        private void setUrlBytes(
                ByteString value) {
            value.getClass();
            // Invalid UTF-8 throws IllegalArgumentException and keeps the old value.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            // Stores the decoded string; the bytes themselves are not kept.
            url = value.toStringUtf8();
        }

        public static final int CRC_FIELD_NUMBER = 2;
        /**
         * Never null, starting empty.
         */
        private String crc;

        @Override
        public String getCrc() {
            return crc;
        }

        @Override
        public ByteString
        getCrcBytes() {
            return ByteString.copyFromUtf8(crc);
        }

        private void setCrc(
                String value) {
            value.getClass();

            crc = value;
        }

        private void clearCrc() {

            // Takes the default's empty string, not null.
            crc = getDefaultInstance().getCrc();
        }

        private void setCrcBytes(
                ByteString value) {
            value.getClass();
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            crc = value.toStringUtf8();
        }

        public static final int VERSION_FIELD_NUMBER = 3;
        /**
         * A string here, unlike ModelData's long version field.
         */
        private String version;

        @Override
        public String getVersion() {
            return version;
        }

        @Override
        public ByteString
        getVersionBytes() {
            // Encodes the version string on each call.
            return ByteString.copyFromUtf8(version);
        }

        private void setVersion(
                String value) {
            value.getClass();

            version = value;
        }

        private void clearVersion() {

            version = getDefaultInstance().getVersion();
        }

        private void setVersionBytes(
                ByteString value) {
            value.getClass();
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            version = value.toStringUtf8();
        }

        public static final int SK_FIELD_NUMBER = 4;
        /**
         * Kept as a plain string, handled like the other three fields.
         */
        private String sk;

        @Override
        public String getSk() {
            return sk;
        }

        @Override
        public ByteString
        getSkBytes() {
            return ByteString.copyFromUtf8(sk);
        }

        private void setSk(
                String value) {
            // Rejects null before assigning.
            value.getClass();

            sk = value;
        }

        private void clearSk() {

            // Resets to the default's empty string.
            sk = getDefaultInstance().getSk();
        }

        private void setSkBytes(
                ByteString value) {
            value.getClass();
            // Bytes must be valid UTF-8 or IllegalArgumentException is thrown.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            sk = value.toStringUtf8();
        }

        /**
         * Shared default with four empty strings; ModelData.getFileModel returns it when no file
         * model is set.
         */
        public static FileModel getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static FileModelBuilder newBuilder() {
            // New builder starting from the default instance.
            return (FileModelBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static FileModelBuilder newBuilder(FileModel prototype) {
            // Builder pre-filled from the prototype; mergeFileModel relies on this to merge into a
            // copy.
            return (FileModelBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static FileModel parseDelimitedFrom(InputStream input) throws IOException {
            // Reads one length-prefixed message; returns null if the stream is already at its end.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static FileModel parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileModel parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Whole ByteString as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileModel parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileModel parseFrom(CodedInputStream input) throws IOException {
            // Reads from the coded stream's current position.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileModel parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileModel parseFrom(InputStream input) throws IOException {
            // Reads the stream to its end.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static FileModel parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static FileModel parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileModel parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static FileModel parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses the entire array.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static FileModel parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Builder for FileModel; each setter calls copyOnWrite, forwards to the private mutator
         * and returns this.
         */
        public static final class FileModelBuilder extends
                GeneratedMessageLite.Builder<
                        FileModel, FileModelBuilder> implements
                FileModelOrBuilder {
            /**
             * Works on its own instance made from DEFAULT_INSTANCE.
             */
            private FileModelBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getUrl() {
                // Reads the current instance's url.
                return instance.getUrl();
            }

            @Override
            public ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            public FileModelBuilder setUrl(
                    String value) {
                // Null throws NullPointerException after copyOnWrite, leaving the url unchanged.
                copyOnWrite();
                ((FileModel) instance).setUrl(value);
                return this;
            }

            public FileModelBuilder clearUrl() {
                // Restores the empty url.
                copyOnWrite();
                ((FileModel) instance).clearUrl();
                return this;
            }

            public FileModelBuilder setUrlBytes(
                    ByteString value) {
                // Invalid UTF-8 leaves the url unchanged and throws IllegalArgumentException.
                copyOnWrite();
                ((FileModel) instance).setUrlBytes(value);
                return this;
            }

            @Override
            public String getCrc() {
                return instance.getCrc();
            }

            @Override
            public ByteString
            getCrcBytes() {
                return instance.getCrcBytes();
            }

            public FileModelBuilder setCrc(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((FileModel) instance).setCrc(value);
                return this;
            }

            public FileModelBuilder clearCrc() {
                copyOnWrite();
                ((FileModel) instance).clearCrc();
                return this;
            }

            public FileModelBuilder setCrcBytes(
                    ByteString value) {
                // Bytes must be valid UTF-8.
                copyOnWrite();
                ((FileModel) instance).setCrcBytes(value);
                return this;
            }

            @Override
            public String getVersion() {
                return instance.getVersion();
            }

            @Override
            public ByteString
            getVersionBytes() {
                return instance.getVersionBytes();
            }

            public FileModelBuilder setVersion(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((FileModel) instance).setVersion(value);
                return this;
            }

            public FileModelBuilder clearVersion() {
                copyOnWrite();
                ((FileModel) instance).clearVersion();
                return this;
            }

            public FileModelBuilder setVersionBytes(
                    ByteString value) {
                // Bytes must be valid UTF-8.
                copyOnWrite();
                ((FileModel) instance).setVersionBytes(value);
                return this;
            }

            @Override
            public String getSk() {
                return instance.getSk();
            }

            @Override
            public ByteString
            getSkBytes() {
                return instance.getSkBytes();
            }

            public FileModelBuilder setSk(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((FileModel) instance).setSk(value);
                return this;
            }

            public FileModelBuilder clearSk() {
                // Restores the empty string.
                copyOnWrite();
                ((FileModel) instance).clearSk();
                return this;
            }

            public FileModelBuilder setSkBytes(
                    ByteString value) {
                // Bytes must be valid UTF-8, otherwise the old value stays.
                copyOnWrite();
                ((FileModel) instance).setSkBytes(value);
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // The arguments are not read; unhandled values reach the throw below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // New instance with four empty strings.
                    return new FileModel();
                }
                case NEW_BUILDER: {
                    // Builder starting from the default instance.
                    return new FileModelBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "",
                            "",
                            "",
                            "",
                    };
                    String info = "";
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // The one shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy parser creation guarded by the FileModel class lock.
                    com.google.protobuf.Parser<FileModel> parser = PARSER;
                    if (parser == null) {
                        synchronized (FileModel.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Every instance reports initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // Nothing is stored for this request.
                    return null;
                }
            }
            // Thrown for method values not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Set once in the static block below.
         */
        private static final FileModel DEFAULT_INSTANCE;

        static {
            FileModel defaultInstance = new FileModel();
            DEFAULT_INSTANCE = defaultInstance;
            // Registers the default so the runtime can find it by class.
            GeneratedMessageLite.registerDefaultInstance(
                    FileModel.class, defaultInstance);
        }

        /**
         * Volatile so a parser stored under the lock is visible to lock-free reads.
         */
        private static volatile com.google.protobuf.Parser<FileModel> PARSER;

        public static com.google.protobuf.Parser<FileModel> parser() {
            // Returns the cached parser through getParserForType.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by FileModel and its builder.
     */
    public interface FileModelOrBuilder extends
            MessageLiteOrBuilder {

        String getUrl();

        ByteString
        getUrlBytes();

        String getCrc();

        ByteString
        getCrcBytes();

        String getVersion();

        ByteString
        getVersionBytes();

        String getSk();

        ByteString
        getSkBytes();
    }

    /**
     * Message with string id and name, repeated Point2 points and a single string categoryIds,
     * which is one string rather than a list.
     */
    public static final class YawReject extends
            GeneratedMessageLite<
                    YawReject, YawReject.YawRejectBuilder> implements
            YawRejectOrBuilder {
        /**
         * Strings start empty and points starts as the shared empty list.
         */
        private YawReject() {
            id = "";
            name = "";
            points = emptyProtobufList();
            categoryIds = "";
        }

        public static final int ID_FIELD_NUMBER = 1;
        /**
         * Never null; empty until set.
         */
        private String id;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public ByteString
        getIdBytes() {
            // Encodes the id to a new ByteString on every call.
            return ByteString.copyFromUtf8(id);
        }

        private void setId(
                String value) {
            // NullPointerException for null, before the id changes.
            value.getClass();

            id = value;
        }

        private void clearId() {

            // Restores the default's empty id.
            id = getDefaultInstance().getId();
        }

        private void setIdBytes(
                ByteString value) {
            value.getClass();
            // Invalid UTF-8 throws IllegalArgumentException and keeps the old id.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            id = value.toStringUtf8();
        }

        public static final int NAME_FIELD_NUMBER = 2;
        /**
         * Never null, starting empty.
         */
        private String name;

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ByteString
        getNameBytes() {
            return ByteString.copyFromUtf8(name);
        }

        private void setName(
                String value) {
            value.getClass();

            name = value;
        }

        private void clearName() {

            // Takes the default's empty name, not null.
            name = getDefaultInstance().getName();
        }

        private void setNameBytes(
                ByteString value) {
            value.getClass();
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            name = value.toStringUtf8();
        }

        public static final int POINTS_FIELD_NUMBER = 3;
        /**
         * Each mutator except clearPoints calls ensurePointsIsMutable before changing this list.
         */
        private Internal.ProtobufList<Point2> points;

        @Override
        public List<Point2> getPointsList() {
            // Returns the list object itself; the builder wraps it in an unmodifiable view.
            return points;
        }

        public List<? extends PointOrBuilder>
        getPointsOrBuilderList() {
            // Same list typed through PointOrBuilder.
            return points;
        }

        @Override
        public int getPointsCount() {
            // Zero for a fresh instance.
            return points.size();
        }

        @Override
        public Point2 getPoints(int index) {
            // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
            return points.get(index);
        }

        public PointOrBuilder getPointsOrBuilder(
                int index) {
            // Same entry as getPoints(index), typed read-only.
            return points.get(index);
        }

        /**
         * A non-modifiable list is swapped for a modifiable copy before the first change; later
         * calls keep that copy.
         */
        private void ensurePointsIsMutable() {
            Internal.ProtobufList<Point2> tmp = points;
            if (!tmp.isModifiable()) {
                points =
                        GeneratedMessageLite.mutableCopy(tmp);
            }
        }

        private void setPoints(
                int index, Point2 value) {
            // Null is rejected before the copy step, so a failed call changes nothing.
            value.getClass();
            ensurePointsIsMutable();
            points.set(index, value);
        }

        private void setPoints(
                int index, Point2.PointBuilder builderForValue) {
            ensurePointsIsMutable();
            // Stores a snapshot built from the point builder at this call.
            points.set(index, builderForValue.build());
        }

        private void addPoints(Point2 value) {
            value.getClass();
            ensurePointsIsMutable();
            // Appends the point after the last one.
            points.add(value);
        }

        private void addPoints(
                int index, Point2 value) {
            value.getClass();
            ensurePointsIsMutable();
            // Inserts at index; an index equal to the size appends.
            points.add(index, value);
        }

        private void addPoints(
                Point2.PointBuilder builderForValue) {
            ensurePointsIsMutable();
            // Build-then-append form.
            points.add(builderForValue.build());
        }

        private void addPoints(
                int index, Point2.PointBuilder builderForValue) {
            ensurePointsIsMutable();
            // Builds the point, then inserts it at index.
            points.add(index, builderForValue.build());
        }

        private void addAllPoints(
                Iterable<? extends Point2> values) {
            ensurePointsIsMutable();
            // Appends the points in iteration order; a null element throws NullPointerException.
            com.google.protobuf.AbstractMessageLite.addAll(
                    values, points);
        }

        private void clearPoints() {
            // Reassigns the shared empty list instead of clearing in place.
            points = emptyProtobufList();
        }

        private void removePoints(int index) {
            ensurePointsIsMutable();
            // Removes at index after the copy step; later points shift down by one.
            points.remove(index);
        }

        public static final int CATEGORY_IDS_FIELD_NUMBER = 4;
        /**
         * Never null; a single string, not a list of ids.
         */
        private String categoryIds;

        @Override
        public String getCategoryIds() {
            return categoryIds;
        }

        @Override
        public ByteString
        getCategoryIdsBytes() {
            // Encodes on each call.
            return ByteString.copyFromUtf8(categoryIds);
        }

        private void setCategoryIds(
                String value) {
            value.getClass();

            categoryIds = value;
        }

        private void clearCategoryIds() {

            // Restores the default's empty string.
            categoryIds = getDefaultInstance().getCategoryIds();
        }

        private void setCategoryIdsBytes(
                ByteString value) {
            value.getClass();
            // Invalid UTF-8 throws IllegalArgumentException with the old value kept.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            categoryIds = value.toStringUtf8();
        }

        /**
         * Shared default with empty strings and no points.
         */
        public static YawReject getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static YawRejectBuilder newBuilder() {
            // New builder starting from the default instance.
            return (YawRejectBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static YawRejectBuilder newBuilder(YawReject prototype) {
            // Builder pre-filled from the prototype, which stays unchanged.
            return (YawRejectBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static YawReject parseDelimitedFrom(InputStream input) throws IOException {
            // Reads one length-prefixed message; returns null if the stream is already at its end.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static YawReject parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static YawReject parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Whole ByteString as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static YawReject parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static YawReject parseFrom(CodedInputStream input) throws IOException {
            // Reads from the coded stream's current position.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static YawReject parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static YawReject parseFrom(InputStream input) throws IOException {
            // Reads the stream to its end.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static YawReject parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static YawReject parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one message.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static YawReject parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static YawReject parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses the entire array.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static YawReject parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Builder for YawReject using copyOnWrite-then-forward setters that return this.
         */
        public static final class YawRejectBuilder extends
                GeneratedMessageLite.Builder<
                        YawReject, YawRejectBuilder> implements
                YawRejectOrBuilder {
            /**
             * Works on its own instance made from DEFAULT_INSTANCE.
             */
            private YawRejectBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getId() {
                // Reads the current instance's id.
                return instance.getId();
            }

            @Override
            public ByteString
            getIdBytes() {
                return instance.getIdBytes();
            }

            public YawRejectBuilder setId(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((YawReject) instance).setId(value);
                return this;
            }

            public YawRejectBuilder clearId() {
                copyOnWrite();
                ((YawReject) instance).clearId();
                return this;
            }

            public YawRejectBuilder setIdBytes(
                    ByteString value) {
                copyOnWrite();
                ((YawReject) instance).setIdBytes(value);
                // Bytes must be valid UTF-8.
                return this;
            }

            @Override
            public String getName() {
                return instance.getName();
            }

            @Override
            public ByteString
            getNameBytes() {
                return instance.getNameBytes();
            }

            public YawRejectBuilder setName(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((YawReject) instance).setName(value);
                return this;
            }

            public YawRejectBuilder clearName() {
                copyOnWrite();
                ((YawReject) instance).clearName();
                return this;
            }

            public YawRejectBuilder setNameBytes(
                    ByteString value) {
                copyOnWrite();
                ((YawReject) instance).setNameBytes(value);
                return this;
            }

            @Override
            public List<Point2> getPointsList() {
                // Unmodifiable view over the instance's current point list.
                return Collections.unmodifiableList(
                        instance.getPointsList());
            }

            @Override
            public int getPointsCount() {
                // Current count from the instance.
                return instance.getPointsCount();
            }

            @Override
            public Point2 getPoints(int index) {
                // Index must lie in range or IndexOutOfBoundsException is thrown.
                return instance.getPoints(index);
            }

            public YawRejectBuilder setPoints(
                    int index, Point2 value) {
                // Replaces an existing point only; use addPoints to grow the list.
                copyOnWrite();
                ((YawReject) instance).setPoints(index, value);
                return this;
            }

            public YawRejectBuilder setPoints(
                    int index, Point2.PointBuilder builderForValue) {
                // Builds the point builder now and stores the result.
                copyOnWrite();
                ((YawReject) instance).setPoints(
                        index, builderForValue);
                return this;
            }

            public YawRejectBuilder addPoints(Point2 value) {
                // Appends one point; null is rejected.
                copyOnWrite();
                ((YawReject) instance).addPoints(value);
                return this;
            }

            public YawRejectBuilder addPoints(
                    int index, Point2 value) {
                // Inserts at index, shifting later points right.
                copyOnWrite();
                ((YawReject) instance).addPoints(index, value);
                return this;
            }

            public YawRejectBuilder addPoints(
                    Point2.PointBuilder builderForValue) {
                // Build-then-append form.
                copyOnWrite();
                ((YawReject) instance).addPoints(builderForValue);
                return this;
            }

            public YawRejectBuilder addPoints(
                    int index, Point2.PointBuilder builderForValue) {
                // Builds, then inserts at index.
                copyOnWrite();
                ((YawReject) instance).addPoints(index, builderForValue);
                return this;
            }

            public YawRejectBuilder addAllPoints(
                    Iterable<? extends Point2> values) {
                // Appends each point in iteration order; for example, 2 existing points plus 3
                // added leaves 5.
                copyOnWrite();
                ((YawReject) instance).addAllPoints(values);
                return this;
            }

            public YawRejectBuilder clearPoints() {
                // Resets to the shared empty list.
                copyOnWrite();
                ((YawReject) instance).clearPoints();
                return this;
            }

            public YawRejectBuilder removePoints(int index) {
                // Removes one point; later indexes drop by one.
                copyOnWrite();
                ((YawReject) instance).removePoints(index);
                return this;
            }

            @Override
            public String getCategoryIds() {
                // Reads the current instance's value.
                return instance.getCategoryIds();
            }

            @Override
            public ByteString
            getCategoryIdsBytes() {
                return instance.getCategoryIdsBytes();
            }

            public YawRejectBuilder setCategoryIds(
                    String value) {
                // Null throws NullPointerException after copyOnWrite.
                copyOnWrite();
                ((YawReject) instance).setCategoryIds(value);
                return this;
            }

            public YawRejectBuilder clearCategoryIds() {
                copyOnWrite();
                ((YawReject) instance).clearCategoryIds();
                return this;
            }

            public YawRejectBuilder setCategoryIdsBytes(
                    ByteString value) {
                // Bytes must be valid UTF-8, otherwise the old value stays.
                copyOnWrite();
                ((YawReject) instance).setCategoryIdsBytes(value);
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // No case reads the arguments; unhandled values reach the throw below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // New instance with empty strings and the shared empty list.
                    return new YawReject();
                }
                case NEW_BUILDER: {
                    // Builder starting from the default instance.
                    return new YawRejectBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "",
                            "name_",
                            "points_",
                            Point2.class,
                            "categoryIds_",
                    };
                    String info = "";
                    // Schema for YawReject built by the runtime from these inputs.
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // The one shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy parser creation guarded by the YawReject class lock.
                    com.google.protobuf.Parser<YawReject> parser = PARSER;
                    if (parser == null) {
                        synchronized (YawReject.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Every instance reports initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // Nothing is stored for this request.
                    return null;
                }
            }
            // Thrown for method values not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Set once in the static block below.
         */
        private static final YawReject DEFAULT_INSTANCE;

        static {
            YawReject defaultInstance = new YawReject();
            DEFAULT_INSTANCE = defaultInstance;
            // Lets the runtime find this default by class.
            GeneratedMessageLite.registerDefaultInstance(
                    YawReject.class, defaultInstance);
        }

        /**
         * Volatile so lock-free reads see a fully built parser.
         */
        private static volatile com.google.protobuf.Parser<YawReject> PARSER;

        public static com.google.protobuf.Parser<YawReject> parser() {
            // Returns the cached parser through getParserForType.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view shared by YawReject and its builder.
     */
    public interface YawRejectOrBuilder extends
            MessageLiteOrBuilder {

        String getId();

        ByteString
        getIdBytes();

        String getName();

        ByteString
        getNameBytes();

        List<Point2>
        getPointsList();

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to getPointsCount() minus one.
         */
        Point2 getPoints(int index);

        int getPointsCount();

        /**
         * Single string, never null in either implementation.
         */
        String getCategoryIds();

        ByteString
        getCategoryIdsBytes();
    }

    /**
     * Pair of int coordinates, longitude as field 1 and latitude as field 2, both 0 by default;
     * implements PointOrBuilder, and its builder class is named PointBuilder.
     */
    public static final class Point2 extends
            GeneratedMessageLite<
                    Point2, Point2.PointBuilder> implements
            PointOrBuilder {
        /**
         * Nothing to set: both fields are ints that already start at 0.
         */
        private Point2() {
        }

        public static final int LONGITUDE_FIELD_NUMBER = 1;
        /**
         * Plain int; setLongitude accepts any value with no range check or scaling.
         */
        private int longitude;

        @Override
        public int getLongitude() {
            // 0 when unset, and with no presence flag an unset value and a stored 0 look the same.
            return longitude;
        }

        private void setLongitude(int value) {

            // Stores the value as given, negatives included.
            longitude = value;
        }

        private void clearLongitude() {

            // Resets to 0.
            longitude = 0;
        }

        public static final int LATITUDE_FIELD_NUMBER = 2;
        /**
         * Plain int handled exactly like longitude.
         */
        private int latitude;

        @Override
        public int getLatitude() {
            return latitude;
        }

        private void setLatitude(int value) {

            // Stores the value as given, with no range check.
            latitude = value;
        }

        private void clearLatitude() {

            latitude = 0;
        }

        /**
         * Shared default with both coordinates 0.
         */
        public static Point2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PointBuilder newBuilder() {
            // New builder starting from the default point.
            return (PointBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static PointBuilder newBuilder(Point2 prototype) {
            // Builder pre-filled from the prototype point.
            return (PointBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Point2 parseDelimitedFrom(InputStream input) throws IOException {
            // Reads one length-prefixed point; returns null if the stream is already at its end.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Point2 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Point2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
            // Whole ByteString as one point.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Point2 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Point2 parseFrom(CodedInputStream input) throws IOException {
            // Reads from the coded stream's current position.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Point2 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Point2 parseFrom(InputStream input) throws IOException {
            // Reads the stream to its end.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Point2 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Point2 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            // Parses the buffer's bytes as one point.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Point2 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Point2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
            // Parses the entire array; empty input gives a point with both coordinates 0.
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Point2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Builder for Point2; YawReject and its builder accept it for their builder-based point
         * methods.
         */
        public static final class PointBuilder extends
                GeneratedMessageLite.Builder<
                        Point2, PointBuilder> implements
                PointOrBuilder {
            /**
             * Works on its own instance made from DEFAULT_INSTANCE.
             */
            private PointBuilder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public int getLongitude() {
                // Reads the current instance's value.
                return instance.getLongitude();
            }

            public PointBuilder setLongitude(int value) {
                // copyOnWrite keeps an already built point from changing.
                copyOnWrite();
                ((Point2) instance).setLongitude(value);
                return this;
            }

            public PointBuilder clearLongitude() {
                // Resets longitude to 0 on the builder's instance.
                copyOnWrite();
                ((Point2) instance).clearLongitude();
                return this;
            }

            @Override
            public int getLatitude() {
                // Reads the current instance's value.
                return instance.getLatitude();
            }

            public PointBuilder setLatitude(int value) {
                // copyOnWrite runs first, then the value is stored.
                copyOnWrite();
                ((Point2) instance).setLatitude(value);
                return this;
            }

            public PointBuilder clearLatitude() {
                // Resets latitude to 0.
                copyOnWrite();
                ((Point2) instance).clearLatitude();
                return this;
            }
        }

        // Serves the lite runtime's instance, builder, schema and parser requests.
        @Override
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            // No case reads the arguments; unhandled values reach the throw below.
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // New point with both coordinates 0.
                    return new Point2();
                }
                case NEW_BUILDER: {
                    // Builder starting from the default point.
                    return new PointBuilder();
                }
                case BUILD_MESSAGE_INFO: {
                    // Two field names in field-number order, with no element class because both
                    // fields are ints.
                    Object[] objects = new Object[]{
                            "longitude_",
                            "latitude_",
                    };
                    String info = "";
                    // Schema for Point2 built by the runtime from these inputs.
                    return GeneratedMessageLite.newMessageInfo(
                            DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    // The one shared default.
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Lazy parser creation guarded by the Point2 class lock, as in the other
                    // message types.
                    com.google.protobuf.Parser<Point2> parser = PARSER;
                    if (parser == null) {
                        synchronized (Point2.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
                case GET_MEMOIZED_IS_INITIALIZED: {
                    // Every instance reports initialized.
                    return (byte) 1;
                }
                case SET_MEMOIZED_IS_INITIALIZED: {
                    // Nothing is stored for this request.
                    return null;
                }
            }
            // Thrown for method values not handled above.
            throw new UnsupportedOperationException();
        }


        /**
         * Set once in the static block below.
         */
        private static final Point2 DEFAULT_INSTANCE;

        static {
            Point2 defaultInstance = new Point2();
            DEFAULT_INSTANCE = defaultInstance;
            // Registers the default so the runtime can find it by class.
            GeneratedMessageLite.registerDefaultInstance(
                    Point2.class, defaultInstance);
        }

        /**
         * Volatile so a parser stored under the lock is visible to lock-free reads.
         */
        private static volatile com.google.protobuf.Parser<Point2> PARSER;

        public static com.google.protobuf.Parser<Point2> parser() {
            // Returns the cached parser through getParserForType.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view implemented by Point2 and PointBuilder; YawReject's getPointsOrBuilderList
     * and getPointsOrBuilder are typed with it.
     */
    public interface PointOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * 0 when unset in both implementations.
         */
        int getLongitude();

        /**
         * 0 when unset in both implementations.
         */
        int getLatitude();
    }
}
