/*
 * Converts objects and Bundles to and from marshalled Parcel bytes, and moves oversized Bundles
 * into private files so that only a file-name entry travels in the Bundle or Intent. toBundle
 * wraps a value under "data"; arrays also record their runtime class under "data.class".
 * toByteArray marshals the Bundle, and toBundle(byte[]) plus toObject reverse the chain. Files
 * live in the app's "save-instance-directory" under random UUID names, and init empties it. Each
 * zip, save or zipInto must be undone by its unzip counterpart, because the FILE_NAME_KEY entry is
 * the only link to the stored bytes.
 */
package com.cyvivex.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;

public class BundleUtils {
    /**
     * Prefixed with the class name so the key cannot clash with the caller's own keys in the same
     * Bundle.
     */
    public static final String FILE_NAME_KEY = BundleUtils.class.getName() + ".FileNameKey";

    private static String logTag = BundleUtils.class.getSimpleName();

    /**
     * Deletes every file in the storage directory, so data saved earlier can no longer be
     * restored. It must not run between a zip and its unzip. Failed deletions are only logged.
     */
    public static void init(Context context) {
        File directory = context.getDir("save-instance-directory", 0);
        File[] files = directory.listFiles();

        for (File file : files) {
            if (file.delete()) {
                Log.i(logTag, "Bundle cache file successfully deleted:" + file);
            } else {
                Log.w(logTag, "Problem while deleting bundle cache file:" + file);
            }
        }
    }

    /**
     * converts the byte array to the corresponding object
     */
    public static Object toObject(byte[] bytes) {
        // Null or empty bytes give a null Bundle, and therefore a null result.
        return toObject(toBundle(bytes));
    }

    /**
     * converts the bundle to the corresponding object
     *
     * @param bundle may be null; arrays are restored to the type stored under "data.class" when present
     * @return the value stored under "data", or null if there is none
     */
    public static Object toObject(Bundle bundle) {
        if (bundle != null && bundle.containsKey("data")) {
            Object object = bundle.get("data");
            Class<?> theClass = (Class<?>) bundle.get("data.class");

            if (object instanceof Object[] && theClass != null) {
                // Copies the array into one of the recorded class so the caller gets the type it
                // stored. For example, an array stored via putParcelableArray is read back as
                // Parcelable[] rather than the original subclass array.
                object = Arrays.copyOf((Object[]) object, ((Object[]) object).length, (Class<? extends Object[]>) theClass);
            }
            return object;
        }
        return null;
    }

    public static byte[] toByteArray(Object obj) {
        return toByteArray(toBundle(obj));
    }

    public static byte[] toByteArray(Bundle bundle) {
        // An empty Bundle yields null rather than bytes. toBundle(Object) leaves the Bundle empty
        // for a value that is not an array, Parcelable or Serializable, so such values also
        // marshal to null.
        if (bundle == null || bundle.keySet() == null || bundle.keySet().size() <= 0) {
            return null;
        }

        // Parcels come from a pool, so this one is recycled once marshall has copied its bytes
        // out.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * compares 2 objects by using the byte array
     */
    public static boolean equals(Object lhs, Object rhs) {
        // Equal only when both marshal to identical bytes. Two values that toBundle cannot store
        // both give null, and Arrays.equals treats two nulls as equal.
        return Arrays.equals(toByteArray(lhs), toByteArray(rhs));
    }

    public static Bundle toBundle(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return null;
        }
        // get a parcel and prepare for unmarshalling
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(byteArray, 0, byteArray.length);
        // unmarshall leaves the read position at the end of the data, so it is rewound before the
        // Bundle reads it.
        parcel.setDataPosition(0);
        Bundle readBundle = new Bundle();
        // Gives the Bundle a class loader that can recreate the app's own Parcelable and
        // Serializable classes when its entries are read.
        readBundle.setClassLoader(Util.class.getClassLoader());
        readBundle.readFromParcel(parcel);
        parcel.recycle();

        return readBundle;
    }

    /**
     * converts the object to the corresponding bundle
     */
    public static Bundle toBundle(Object obj) {
        Bundle bundle = new Bundle();

        if (obj instanceof Object[]) {
            // Class objects are Serializable, so the array's runtime class can travel with it for
            // toObject to restore.
            bundle.putSerializable("data.class", obj.getClass());

            // Parcelable arrays are written through the parcel; any other array is stored as a
            // serialized Object[].
            if (obj instanceof Parcelable[]) {
                bundle.putParcelableArray("data", (Parcelable[]) obj);
            } else {
                bundle.putSerializable("data", (Object[]) obj);
            }
        } else if (obj instanceof Parcelable) {
            bundle.putParcelable("data", (Parcelable) obj);
        } else if (obj instanceof Serializable) {
            bundle.putSerializable("data", (Serializable) obj);
        }

        return bundle;
    }

    /**
     * Returns the generated name even when the write fails; the failure is only logged. Reading
     * that name later yields an empty array.
     */
    public static String writeDataToLocalStorage(Context context, byte[] data) {
        String fileName = UUID.randomUUID().toString();
        FileOutputStream fileOutputStream = null;

        try {
            File directory = context.getDir("save-instance-directory", 0);
            File file = new File(directory, fileName);

            fileOutputStream = new FileOutputStream(file);
            BufferedOutputStream bufferedStream = new BufferedOutputStream(fileOutputStream);

            bufferedStream.write(data);
            bufferedStream.flush();
            bufferedStream.close();
        } catch (Exception e) {
            Log.e(logTag, "Unable to write data to storage", e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.w(logTag, "Unable to close Output Stream");
                }
            }
        }

        return fileName;
    }

    public static String writeDataToLocalStorage(Context context, Object obj) {
        byte[] data = toByteArray(obj);

        return writeDataToLocalStorage(context, data);
    }

    public static byte[] readDataFromLocalStorage(Context context, String fileName) {
        // Starts as an empty array, so a null name or a failed read returns empty rather than
        // null; toBundle treats empty like null.
        byte[] bytes = new byte[0];

        if (fileName != null) {
            File directory = context.getDir("save-instance-directory", 0);
            File file = new File(directory, fileName);

            InputStream input = null;
            try {
                input = new FileInputStream(file);
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int read;
                byte[] buffer = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }

                bytes = output.toByteArray();
            } catch (IOException e) {
                Log.w(logTag, "Unable to load data from storage: " + fileName);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        Log.w(logTag, "Unable to close Input Stream");
                    }
                }
            }
        }

        return bytes;
    }

    public static Bundle save(Context context, Bundle bundle) {
        byte[] byteArray = toByteArray(bundle);

        // Only bundles that marshal to more than 500000 bytes go to a file. Smaller, empty or null
        // bundles are returned as the same instance, and zip relies on that identity to see
        // whether anything changed.
        if (byteArray != null && byteArray.length > 500000) {
            String fileName = writeDataToLocalStorage(context, byteArray);
            // The new Bundle holds only the file name; the caller's Bundle is not touched here.
            bundle = new Bundle();
            bundle.putString(FILE_NAME_KEY, fileName);
        }

        return bundle;
    }

    public static Intent zipIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle = save(context, bundle);
        intent.replaceExtras(bundle);

        return intent;
    }

    public static void unzipIntent(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        bundle = unzip(context, bundle);
        intent.replaceExtras(bundle);
    }

    /**
     * Unlike save, this writes obj to a file whatever its size and adds only the file-name key,
     * leaving the bundle's other entries in place.
     */
    public static <U> void zipInto(Context context, Bundle bundle, U obj) {
        String fileName = writeDataToLocalStorage(context, obj);

        bundle.putString(FILE_NAME_KEY, fileName);
    }

    /**
     * Reverses zipInto. Removing the key means a second call finds no name and returns null.
     */
    public static Object unzipFrom(Context context, Bundle bundle) {
        byte[] byteArray = readDataFromLocalStorage(context, bundle.getString(FILE_NAME_KEY));

        bundle.remove(FILE_NAME_KEY);
        return toObject(byteArray);
    }

    /**
     * Works in place: when save returns a file-reference Bundle, the original is emptied and
     * refilled with that single key, so anyone holding the original sees the change.
     */
    public static Bundle zip(Context context, Bundle bundle) {
        if (bundle != null) {
            Bundle saved = save(context, bundle);

            if (saved != bundle) {
                // Only copy when save() replaced the bundle with a file reference.
                bundle.clear();
                bundle.putAll(saved);
            }
        }

        return bundle;
    }

    public static Bundle unzip(Context context, Bundle bundle) {
        // A null bundle, or one without the key, is returned unchanged.
        String fileName = bundle == null ? null : bundle.getString(FILE_NAME_KEY);

        if (fileName != null) {
            bundle.remove(FILE_NAME_KEY);
            // Restored entries are merged back into the same Bundle. If the file is missing or
            // empty, the only change is that the key is removed.
            Bundle restored = toBundle(readDataFromLocalStorage(context, fileName));
            if (restored != null) {
                bundle.putAll(restored);
            }
        }

        return bundle;
    }
}
