/*
 * Turns a model into bytes and back by reflection, with no code per class. serialize writes the
 * class's message code and then writeFields, which walks the list from fieldsOf and hands each
 * value to writeValue. deserialize checks the code and rebuilds the object through readModel and
 * readValue. The write and read branches mirror each other type by type, so a change on one side
 * must be made on the other, or every later field is read from the wrong offset.
 */
package com.sybeto.admob.network.serializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Writes and reads messages by their {@link ByteField} fields: a message starts with its class's
 * {@link SignalCode}, then the fields in index order, big-endian; a string is its UTF-8 length
 * (-1 for null) and bytes, a list its count (-1 for null) and elements, a nested model a
 * presence byte and its own fields.
 */
public class ByteSerializer {

	public static byte[] serialize(Object message) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The class must carry SignalCode; without it getAnnotation returns null and the call
		// fails before anything is written.
		out.writeInt(message.getClass().getAnnotation(SignalCode.class).messageCode());
		writeFields(out, message);
		out.flush();
		return bytes.toByteArray();
	}

	public static <T> T deserialize(byte[] data, Class<T> type) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		int code = in.readInt();
		int expected = type.getAnnotation(SignalCode.class).messageCode();
		// On a mismatch nothing is parsed, so bytes of another message type are never read as this
		// one.
		if (code != expected) {
			throw new IOException("message code " + code + ", expected " + expected);
		}
		return readModel(in, type);
	}

	private static List<Field> fieldsOf(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Superclass fields travel too, and indexes share one range across the hierarchy: a
		// response extending MFCom_ResponseBody sends result (0) and resultMsg (1) before its own
		// fields numbered 2 and up.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(ByteField.class) && !Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		// Collections.sort is stable, so fields with equal indexes keep the order they were
		// collected in.
		Collections.sort(fields, (a, b) -> a.getAnnotation(ByteField.class).index() - b.getAnnotation(ByteField.class).index());
		return fields;
	}

	private static void writeFields(DataOutputStream out, Object model) throws IOException {
		try {
			for (Field f : fieldsOf(model.getClass())) {
				writeValue(out, f.getGenericType(), f.getAnnotation(ByteField.class).bytes(), f.get(model));
			}
		} catch (IllegalAccessException e) {
			throw new IOException(e);
		}
	}

	private static void writeValue(DataOutputStream out, Type type, int width, Object value) throws IOException {
		Class<?> raw = rawClass(type);
		if (raw == String.class) {
			if (value == null) {
				out.writeInt(-1);
			} else {
				byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
				out.writeInt(utf8.length);
				out.write(utf8);
			}
		} else if (List.class.isAssignableFrom(raw)) {
			List<?> list = (List<?>) value;
			out.writeInt(list == null ? -1 : list.size());
			if (list != null) {
				// The field must be declared with a type argument such as List<String>. Elements
				// get width 0, so a number in a list takes its natural width.
				Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
				for (Object item : list) {
					writeValue(out, element, 0, item);
				}
			}
		} else if (raw == boolean.class || raw == Boolean.class) {
			// A null Boolean goes out as false and reads back as false, not null.
			out.writeBoolean(value != null && (Boolean) value);
		} else if (isNumber(raw)) {
			long number = value == null ? 0 : ((Number) value).longValue();
			// bytes sets the width on the wire, from 1 to 8. An int 300 (0x12C) with bytes = 1
			// writes only 2C; with bytes = 8 it writes 00 00 00 00 00 00 01 2C. A null number goes
			// out as 0.
			int size = width > 0 ? width : widthOf(raw);
			for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
				out.write((int) (number >>> shift));
			}
		} else {
			// Any type not handled above, char, float and double included, is taken as a nested
			// model: one presence byte, then its own ByteField fields.
			out.writeBoolean(value != null);
			if (value != null) {
				writeFields(out, value);
			}
		}
	}

	private static <T> T readModel(DataInputStream in, Class<T> type) throws IOException {
		try {
			// The class needs a no-argument constructor that reflection can call; reflective
			// failures come back wrapped in IOException.
			T model = type.getDeclaredConstructor().newInstance();
			for (Field f : fieldsOf(type)) {
				Object value = readValue(in, f.getGenericType(), f.getAnnotation(ByteField.class).bytes());
				// Only reference fields receive a null; a primitive field keeps its default,
				// because set would throw.
				if (value != null || !f.getType().isPrimitive()) {
					f.set(model, value);
				}
			}
			return model;
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	private static Object readValue(DataInputStream in, Type type, int width) throws IOException {
		Class<?> raw = rawClass(type);
		if (raw == String.class) {
			int length = in.readInt();
			if (length < 0) {
				return null;
			}
			byte[] utf8 = new byte[length];
			in.readFully(utf8);
			return new String(utf8, StandardCharsets.UTF_8);
		} else if (List.class.isAssignableFrom(raw)) {
			int count = in.readInt();
			if (count < 0) {
				return null;
			}
			Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
			// An ArrayList is built whatever List type the field declares, so the field must
			// accept one.
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < count; i++) {
				list.add(readValue(in, element, 0));
			}
			return list;
		} else if (raw == boolean.class || raw == Boolean.class) {
			return in.readBoolean();
		} else if (isNumber(raw)) {
			int size = width > 0 ? width : widthOf(raw);
			long number = 0;
			for (int i = 0; i < size; i++) {
				number = (number << 8) | in.readUnsignedByte();
			}
			// With bytes = 2 on an int field, wire bytes FF FE gather to 65534; shifting left and
			// back right by 48 gives -2.
			if (size < 8) {
				// sign-extend from the width on the wire
				number = (number << (64 - size * 8)) >> (64 - size * 8);
			}
			// The result is then cut to the field's type, so an int field sent with bytes = 8
			// keeps only its low four bytes.
			if (raw == byte.class || raw == Byte.class) return (byte) number;
			if (raw == short.class || raw == Short.class) return (short) number;
			if (raw == int.class || raw == Integer.class) return (int) number;
			return number;
		} else {
			// A zero presence byte gives null; otherwise readModel builds the raw class, which
			// also needs the no-argument constructor.
			return in.readBoolean() ? readModel(in, raw) : null;
		}
	}

	private static Class<?> rawClass(Type type) {
		return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
	}

	private static boolean isNumber(Class<?> raw) {
		return raw == byte.class || raw == Byte.class || raw == short.class || raw == Short.class
				|| raw == int.class || raw == Integer.class || raw == long.class || raw == Long.class;
	}

	private static int widthOf(Class<?> raw) {
		if (raw == byte.class || raw == Byte.class) return 1;
		if (raw == short.class || raw == Short.class) return 2;
		if (raw == int.class || raw == Integer.class) return 4;
		return 8;
	}
}
