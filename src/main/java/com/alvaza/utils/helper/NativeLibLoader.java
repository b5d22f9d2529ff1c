/*
 * Loads the app's native libraries once per process, either from the system library path or from
 * an ABI-specific folder under a given directory. init stores that directory in the static libDir
 * before loading, because loadNative reads it to choose between System.loadLibrary and
 * System.load. When a directory is used, each library's folder is first prepended to the class
 * loader's native search path by reflection. The ABI folder comes from CpuInfoReader for x86, and
 * otherwise from is64Bit.
 */
package com.alvaza.utils.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.alvaza.base.lib.utils.CpuInfoReader;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NativeLibLoader {
    /**
     * Set only after all four loads return. A load that throws leaves it false, so a later init
     * retries every library.
     */
    public static boolean loaded = false;
    public static File libDir;

    /**
     * The libraries are loaded one after another in the order listed. A second call after a full
     * load does nothing, including ignoring a different libDir.
     */
    public static void init(Context context, File libDir) {
        if (!loaded) {
            NativeLibLoader.libDir = libDir;
            loadNative(context, "VEBase");
            loadNative(context, "AlvaZa");
            loadNative(context, "LiveRecorder");
            loadNative(context, "AlvaZaImpl");
            loaded = true;
        }
    }

    /**
     * Reflectively edits BaseDexClassLoader.pathList.nativeLibraryDirectories so libDir is
     * searched first. For example, [a, b] becomes [libDir, a, b]. Returns early, changing nothing,
     * when libDir is already present. Any exception, such as a loader that is not a
     * PathClassLoader or a missing field, is swallowed and the path stays as it was.
     */
    public static void addNativeLibraryDir(Context context, File libDir) {

        try {
            // Prepend the directory to the class loader's native library search path
            PathClassLoader pathClassLoader = (PathClassLoader) context.getClassLoader();

            Class<?> baseDexClassLoaderClass = Class
                    .forName("dalvik.system.BaseDexClassLoader");
            Field pathListField = baseDexClassLoaderClass
                    .getDeclaredField("pathList");

            pathListField.setAccessible(true);
            Object dexPathList = pathListField.get(pathClassLoader);
            Field nativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
            nativeLibraryDirectoriesField.setAccessible(true);
            // Below API 23 the field is a File[]. From 23 on it is handled as an ArrayList<File>.
            if (Build.VERSION.SDK_INT < 23) {
                File[] nativeLibraryDirs = (File[]) nativeLibraryDirectoriesField.get(dexPathList);
                int i = 0;
                if (nativeLibraryDirs != null) {
                    for (File f : nativeLibraryDirs) {
                        if (sameFile(f, libDir)) {
                            return;
                        }
                    }
                    i = nativeLibraryDirs.length;
                }
                // The array is one slot longer. Index 0 is libDir and the old entries shift up by
                // one, so a null field yields the one-element array [libDir].
                File[] newNativeLibraryDirs = (File[]) Array.newInstance(File.class, i + 1);
                Array.set(newNativeLibraryDirs, 0, libDir);
                for (int x = 1; x < newNativeLibraryDirs.length; x++) {
                    Array.set(newNativeLibraryDirs, x, nativeLibraryDirs[x - 1]);
                }
                nativeLibraryDirectoriesField.set(dexPathList, newNativeLibraryDirs);
            } else {
                ArrayList<File> nativeLibraryDirs = (ArrayList<File>) CastUtils.cast(nativeLibraryDirectoriesField.get(dexPathList));
                if (nativeLibraryDirs == null) {
                    nativeLibraryDirs = new ArrayList<>();
                } else {
                    for (File f : nativeLibraryDirs) {
                        if (sameFile(f, libDir)) {
                            return;
                        }
                    }
                    // Works on a clone, then replaces the field with it, so the list instance the
                    // loader held is not modified in place.
                    nativeLibraryDirs = (ArrayList<File>) CastUtils.cast(nativeLibraryDirs.clone());
                }
                nativeLibraryDirs.add(0, libDir);
                nativeLibraryDirectoriesField.set(dexPathList, nativeLibraryDirs);
            }

        } catch (Exception e) {

        }
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadNative(Context context, String libName) {
        // Only x86, arm64-v8a and armeabi-v7a subfolders are looked up. An existing libDir with
        // the file absent in that subfolder still goes to System.load, which throws
        // UnsatisfiedLinkError.
        File libPath;
        if (libDir == null || !libDir.exists()) {
            System.loadLibrary(libName);
        } else {
            // Only x86, arm64-v8a and armeabi-v7a subfolders are looked up; for example "AlvaZa"
            // on a 64-bit ARM process resolves to jni/arm64-v8a/libAlvaZa.so.
            if (CpuInfoReader.isX86CPU()) {
                libPath = new File(libDir, String.format("jni/x86/lib%s.so", libName));
            } else {
                String dir = is64Bit(context) ? "arm64-v8a" : "armeabi-v7a";
                libPath = new File(libDir, String.format("jni/%s/lib%s.so", dir, libName));
            }
            // The library's parent folder is registered on the loader's search path before the
            // library itself is loaded by absolute path.
            addNativeLibraryDir(context, libPath.getParentFile());
            System.load(libPath.getAbsolutePath());
        }

    }

    /**
     * True for the same reference, including both null, or for File.equals, which compares
     * abstract paths and not the files on disk.
     */
    public static boolean sameFile(File f1, File f2) {
        return (f1 == f2) || (f1 != null && f1.equals(f2));
    }

    /**
     * Reports whether the current process, not the device, is 64-bit. Below API 23 it asks the
     * class loader's hidden findLibrary for "art" and checks for "lib64" in the returned path. If
     * reflection fails it falls back to the device's primary ABI.
     */
    public static boolean is64Bit(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return android.os.Process.is64Bit();
        } else {
            try {
                ClassLoader cl = context.getClassLoader();
                Method findLibrary = ClassLoader.class.getDeclaredMethod(
                        "findLibrary", String.class);
                findLibrary.setAccessible(true);
                Object artPath = findLibrary.invoke(cl, "art");
                return artPath != null && ((String) artPath).contains("lib64");
            } catch (Exception e) {
                return isArm64Abi();
            }
        }
    }

    /**
     * Uses the first, preferred entry of SUPPORTED_ABIS from API 21, else CPU_ABI. Any ABI string
     * containing "arm64" counts.
     */
    public static boolean isArm64Abi() {
        String cpuAbi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String[] supportedABIs = Build.SUPPORTED_ABIS;
            if (supportedABIs.length > 0) {
                cpuAbi = supportedABIs[0];
            }
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        return cpuAbi != null && cpuAbi.contains("arm64");
    }
}
