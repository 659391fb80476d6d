/*
 * Stores and reads app values through SharedPreferences. The scalar write and read overloads use
 * the default preferences file. The list and draft methods each open a file named after the key
 * and keep one entry under that same key, so remove clears only what those methods saved. Lists
 * are saved as Gson JSON with apply, which writes in the background, and drafts as Base64 text of
 * a Java-serialized object with commit, which writes before returning.
 */
package com.privetor.yidian.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.privetor.yidian.model.bean.LabelModel;
import com.privetor.yidian.model.bean.Panel;
import com.privetor.yidian.model.bean.post.DraftDynData;
import com.privetor.yidian.model.bean.post.PrePublishData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PrefsUtils {
	/**
	 * Returns commit's result, which is true only once the value has been written; a null context,
	 * key or value skips the write and returns false.
	 */
	public static boolean write(Context context, String key, String value) {
		boolean result = false;
		if (context != null && key != null && value != null) {
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = p.edit();
			editor.putString(key, value);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * Same guard as the String version without the value check, since a primitive cannot be null.
	 */
	public static boolean write(Context context, String key, boolean value) {
		boolean result = false;
		if (context != null && key != null) {
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = p.edit();
			editor.putBoolean(key, value);
			result = editor.commit();
		}
		return result;
	}

	public static boolean write(Context context, String key, float value) {
		boolean result = false;
		if (context != null && key != null) {
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = p.edit();
			editor.putFloat(key, value);
			result = editor.commit();
		}
		return result;
	}

	public static boolean write(Context context, String key, int value) {
		boolean result = false;
		if (context != null && key != null) {
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = p.edit();
			editor.putInt(key, value);
			result = editor.commit();
		}
		return result;
	}

	public static boolean write(Context context, String key, long value) {
		boolean result = false;
		if (context != null && key != null) {
			SharedPreferences p = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = p.edit();
			editor.putLong(key, value);
			result = editor.commit();
		}
		return result;
	}

	/**
	 * Unlike write, nothing is checked here; a missing key yields defaultValue, and a key stored
	 * with another type throws ClassCastException.
	 */
	public static String read(Context context, String key, String defaultValue) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(context);
		return p.getString(key, defaultValue);
	}

	public static boolean read(Context context, String key, boolean defaultValue) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(context);
		return p.getBoolean(key, defaultValue);
	}

	public static float read(Context context, String key, float defaultValue) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(context);
		return p.getFloat(key, defaultValue);
	}

	public static int read(Context context, String key, int defaultValue) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(context);
		return p.getInt(key, defaultValue);
	}

	public static long read(Context context, String key, long defaultValue) {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(context);
		return p.getLong(key, defaultValue);
	}
	
	/**
	 * 存储草稿list
	 */
	public static void writeDraftDynList(Context context, String key, List<PrePublishData> list) {
		// Mode 0 is Context.MODE_PRIVATE; a null list is saved as the JSON text null, which reads
		// back as null rather than an empty list.
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, jsonStr);
		e.apply();
	}

	/**
	 * 读取草稿列表
	 */
	public static List<PrePublishData> readDraftDynArray(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		List<PrePublishData> dataList = new ArrayList<>();
		try {
			// A missing entry falls back to "[]", which parses to an empty list; the isEmpty check
			// covers an entry stored as an empty string, and a parse failure is caught so the
			// initial empty list is returned.
			String gsonstr = sp.getString(key, "[]");
			if(!TextUtils.isEmpty(gsonstr)) {
				Gson gson = new Gson();
				dataList = gson.fromJson(gsonstr, new TypeToken<List<PrePublishData>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Same storage pattern as writeDraftDynList, for LabelModel lists; read it back with readArray
	 * and the same key.
	 */
	public static void writeArray(Context context, String key, List<LabelModel> list) {
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, jsonStr);
		e.apply();
	}

	public static List<LabelModel> readArray(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		List<LabelModel> dataList = new ArrayList<>();
		try {
			String gsonstr = sp.getString(key, "[]");
			if(!TextUtils.isEmpty(gsonstr)) {
				Gson gson = new Gson();
				dataList = gson.fromJson(gsonstr, new TypeToken<List<LabelModel>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * A null obj fails the instanceof test and throws instead of being stored; on an IOException
	 * the trace is printed and nothing is written.
	 */
	public static void saveDraftDyn(Context context, String key, DraftDynData obj) throws Exception {
		if (!(obj instanceof Serializable))
			throw new Exception("User must implements Serializable");
		SharedPreferences sps = context.getSharedPreferences(key, 0);
		SharedPreferences.Editor editor = sps.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Base64 turns the serialized bytes into text a preferences string can hold;
			// getDraftDyn reverses both steps.
			String draftBase64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			editor.putString(key, draftBase64);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static DraftDynData getDraftDyn(Context context, String key) {
		DraftDynData draft = null;
		SharedPreferences sps = context.getSharedPreferences(key, 0);
		// With no saved draft, the empty string decodes to zero bytes, the ObjectInputStream
		// constructor then throws an IOException, and null is returned.
		String draftBase64 = sps.getString(key, "");
		byte[] base64Bytes = draftBase64.getBytes();
		byte[] datas = Base64.decode(base64Bytes, Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(datas);
		ObjectInputStream ois;
		try {
			ois = new ObjectInputStream(bais);
			// The cast expects an object written by saveDraftDyn; a different stored class throws
			// ClassCastException, which this catch does not handle.
			draft = (DraftDynData)ois.readObject();
		} catch (IOException | ClassNotFoundException e) {
		}
		return draft;
	}


	/**
	 * Deletes only the entry inside the file named by key, where the list and draft methods store
	 * their data; values written by write stay untouched.
	 */
	public static void remove(Context context, String key) {
		SharedPreferences sps = context.getSharedPreferences(key, 0);
		SharedPreferences.Editor editor = sps.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void writeCardArray(Context context, String key, List<Panel> list) {
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		SharedPreferences.Editor e = sp.edit();
		e.putString(key, jsonStr);
		e.apply();
	}

	/**
	 * Mirrors readArray for Panel lists, with the same empty-list result on a missing entry or a
	 * parse failure.
	 */
	public static List<Panel> readCardArray(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(key, 0);
		List<Panel> dataList = new ArrayList<>();
		try {
			String gsonstr = sp.getString(key, "[]");
			if(!TextUtils.isEmpty(gsonstr)) {
				Gson gson = new Gson();
				dataList = gson.fromJson(gsonstr, new TypeToken<List<Panel>>() {
				}.getType());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
