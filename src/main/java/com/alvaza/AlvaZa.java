/*
 * Holds the SDK's process-wide state and the entry points that start it and register shared
 * resources. Loading the class reads the CPU info once and stores whether it is supported, and
 * initialize refuses to run without that. A successful initialize sets up the path, editor and
 * recorder modules in a fixed order, then empties the MV list and font caches. registerMV unpacks
 * or reuses a cached MV package, registers it with MVRegistry and appends it to mvList, which
 * getCurrentMV searches by id. registerTTF and getTTF share the name-to-path map, and getTTFace
 * caches one Typeface per file path.
 */
package com.alvaza;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alvaza.base.auth.AlvaZaAuth;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InitializeException;
import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.util.EditorUtils;
import com.alvaza.models.MVInfo;
import com.alvaza.models.VisualCustomFilter;
import com.alvaza.models.theme.ThemeMVInfo;
import com.alvaza.models.theme.MVRegistry;
import com.alvaza.models.theme.ThemeInfo;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.utils.internal.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * SDK 初始化及全局资源（MV、字体、滤镜）注册入口
 */
public final class AlvaZa {

    /**
     * 全局滤镜的羽化程度
     */
    public static float filterFeatherX = 0.1f;

    /**
     * 默认MV id，表示不使用MV
     */
    public static final int DEFAULT_MV_ID = 0;

    /**
     * MV配置列表
     */
    public static ArrayList<ThemeMVInfo> mvList = new ArrayList<ThemeMVInfo>();

    /**
     * 初始化接口调用情况标志
     */
    public static boolean initialized;
    /**
     * Set only by the static block below, before any initialize call can check it.
     */
    public static boolean cpuSupported;
    static {
        CpuInfoReader.readCpuAllInfo();
        cpuSupported = CpuInfoReader.isSupportedCPU();
    }

    /**
     * 强制软解码
     */
    public static boolean forceSoftwareDecoder;

    /**
     * 全局TTF字体管理
     */
    public static HashMap<String, String> ttfPaths = new HashMap<String, String>();
    public static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static String logTag = "AlvaZa";

    public static File pluginKitDir;

    /**
     * Maps the result of AlvaZaAuth.enableEditorBase: 1 and -1 give false, while 0 and every other
     * value give true.
     */
    public static boolean checkAppKey(Context context) {
        final int result = AlvaZaAuth.enableEditorBase();
        if(result==0)
            return true;
        if (result == 1)
            return false;
        if (result == -1)
            return false;
        return true;
    }

    /**
     * 获取资源id获取MV.
     *
     * @param id 0返回null
     * @return
     */
    public static ThemeInfo getCurrentMV(int id) {
        // An id of 0 always means no MV, so it returns null without scanning.
        if (id == DEFAULT_MV_ID || mvList == null) {
            return null;
        }
        boolean isExist = false;
        final int size = mvList.size();
        ThemeMVInfo mv = null;
        // Linear scan that stops at the first entry with the id; if nothing matches, mv still
        // holds the last entry, and isExist keeps that entry from being returned.
        for (int i = 0; i < size; i++) {
            mv = mvList.get(i);
            if (mv.getId() == id) {
                isExist = true;
                break;
            }
        }
        return isExist && null != mv ? mv.getIconSource() : null;
    }

    /**
     * @return 全局滤镜对图片羽化程度
     */
    public static float getGlobalFilterFeatherX() {
        return filterFeatherX;

    }

    /**
     * 取得字体
     *
     * @param fontDescName 字体描述或者名称
     * @return 路径
     */
    public static String getTTF(String fontDescName) {
        // 判断字体是否已注册
        if (ttfPaths.containsKey(fontDescName)) {
            return ttfPaths.get(fontDescName);
        }
        return null;
    }

    /**
     * 取得字体文件对应的Typeface，并缓存
     *
     * @param ttfPath
     * @return
     */
    public static Typeface getTTFace(String ttfPath) {
        // Empty paths and missing files return null without adding an entry, so a file that
        // appears later is still loaded on a later call.
        if (!typefaces.containsKey(ttfPath)) {
            if (TextUtils.isEmpty(ttfPath)) {
                return null;
            } else {
                File file = new File(ttfPath);
                if (!file.exists()) {
                    return null;
                }
            }
            // Each path is loaded from disk at most once; later calls get the same cached Typeface
            // instance.
            Typeface typeface = Typeface.createFromFile(ttfPath);
            typefaces.put(ttfPath, typeface);
            return typefaces.get(ttfPath);
        }
        return typefaces.get(ttfPath);
    }

    /**
     * 初始化基本工具方法
     *
     * @param solutionDir 存储路径
     * @param isDebug     是否Debug
     * @throws InitializeException 程序初始化失败
     */
    public static void initialize(Context context, String solutionDir, String appKey, String secret, boolean isDebug)
            throws InitializeException {
        initialize(context, solutionDir, appKey, secret, null, isDebug);
    }

    /**
     * 初始化基本工具方法
     *
     * @param solutionDir 存储路径
     * @param model       可为空
     * @param isDebug     是否Debug
     */
    public static void initialize(Context context, String solutionDir, String appKey, String secret, String model,
                                  boolean isDebug) throws InitializeException {
        // Passes false for autoReorient, so the software decoder is not forced.
        initialize(context, solutionDir, appKey, secret, model, isDebug, false);
    }

    /**
     * 初始化基本工具方法
     *
     * @param solutionDir 存储路径
     * @param secret      设置secret
     * @param model       可为空
     * @param isDebug     是否Debug
     * @param autoReorient 是否强制软解码
     */
    public static void initialize(Context context, String solutionDir, String appKey, String secret, String model,
                                  boolean isDebug,boolean autoReorient) throws InitializeException {
        try {
            // Runs before the CPU and re-entry checks, so CoreUtils is set up with the application
            // context even when the method returns early.
            CoreUtils.init(context.getApplicationContext());
            // An unsupported CPU or a repeat call returns quietly without throwing, and
            // initialized stays as it was.
            if (!cpuSupported) {
                LogUtil.w("Cpu architecture not be supported.");
                return;
            }

            if (isInitialized()) {
                LogUtil.w("AlvaZa be initialized.................");
                return;
            }
            // 校验APPKEY
            if (TextUtils.isEmpty(appKey)) {
                throw new InitializeException("AlvaZa initialize failed, AppKey invalid");
            }

            RecorderCore.setDebugable(isDebug);
            LogUtil.enableDebug(isDebug);
            LogUtil.setTag(logTag);
            LogUtil.i("initialize version:" + getVersion()
            );
            // pluginKitDir is read here, so setPluginKit must be called before this point to have
            // any effect.
            PathUtils.init(context, solutionDir, pluginKitDir);

            EditorUtils.initialize(context, isDebug,
                    PathUtils.getResourceDir());
            RecorderCore.initialize(context, appKey, secret, model, PathUtils.getDeviceInfo(),true);

            EnhanceVideoEditor.initialize(context, context.getPackageName(), getVersion(),
                    context.getPackageName(), "");
            // Registries are emptied only after every module has started, so MVs or fonts
            // registered before initialize are dropped.
            mvList.clear();
            ttfPaths.clear();
            typefaces.clear();
            // The autoReorient flag is stored as the force-software-decoder setting that
            // isForceSWDecoder reports.
            AlvaZa.forceSoftwareDecoder = autoReorient;

            initialized = true;
        } catch (UnsatisfiedLinkError e) {
            // A native library that fails to load surfaces as an InitializeException with its own
            // message instead of an Error.
            throw new InitializeException("Library .so load failed.", e);
        } catch (Exception e) {
            throw new InitializeException(e);
        }
    }

    /**
     * 注册模板
     *
     * @param mvFilePath mv包路径
     * @return
     * @throws JSONException
     */
    public static MVInfo registerMV(String mvFilePath) throws JSONException {
        if (TextUtils.isEmpty(mvFilePath)) {
            return null;
        }

        // 取得缓存
        boolean hasCache = false;
        File cache = null;
        ThemeMVInfo cacheMV = null;
        String cacheFile = null;
        // The cache folder name is the decimal string of the path's hashCode, so the same package
        // path maps to the same folder on every call.
        String key = Integer.toString(mvFilePath.hashCode());
        // 缓存文件，默认为文件夹
        cache = new File(PathUtils.getCacheRoot() + "/" + key);
        // The cache counts as valid only if PathUtils accepts the folder's modification time and
        // then that of its first entry.
        if (cache.isDirectory()) {
            hasCache = PathUtils.isValid(key, cache.lastModified());
            if (hasCache) {
                File[] files = cache.listFiles();
                if (files != null) {
                    cacheFile = files[0].getAbsolutePath();
                    // 检查解压出的具体内容
                    hasCache = PathUtils.isValid(key, files[0].lastModified());
                }
            }
        }

        // 缓存有效则直接使用，否则重新解压
        if (hasCache) {
            // A valid cache folder whose listing failed leaves cacheFile null, and the method
            // returns null.
            if (TextUtils.isEmpty(cacheFile))
                return null;
            // 从缓存中读取
            cacheMV = new ThemeMVInfo();
            cacheMV.setIdentifier(cacheFile);
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setFolder(cacheMV.getIdentifier());
            MVRegistry.getInstance().register(themeInfo, cacheMV, cacheMV.getIdentifier());
        } else {
            // 清理资源
            FileUtils.deleteAll(cache);
            FileUtils.unzip(mvFilePath, cache.getAbsolutePath());
            // 再次读取
            File[] files = cache.listFiles();
            if (files == null)
                return null;
            // Each top-level folder in the package is registered, and cacheMV ends up as the last
            // one in listing order.
            for (File file : files) {
                // 注册MV文件夹
                if (file.isDirectory()) {
                    cacheMV = new ThemeMVInfo();
                    cacheMV.setIdentifier(file.getAbsolutePath());
                    ThemeInfo themeInfo = new ThemeInfo();
                    themeInfo.setFolder(cacheMV.getIdentifier());
                    MVRegistry.getInstance().register(themeInfo, cacheMV, cacheMV.getIdentifier());
                    PathUtils.markUnzipped(key);
                }
            }
        }
        if (cacheMV != null) {
            ThemeInfo themeInfo = new ThemeInfo();
            themeInfo.setFolder(cacheMV.getIdentifier());
            // 注册资源，使用总的路径哈希资源id
            themeInfo.setId(themeInfo.getFolder().hashCode());
            themeInfo.setThemeName(cacheMV.getName());
            MVRegistry.getInstance().register(themeInfo, themeInfo.getFolder());
            // 若存在配置信息则取出时间字段填充（毫秒转秒）
            final ThemeInfo oldThemeInfo = cacheMV.getIconSource();
            if (null != oldThemeInfo) {
                // For example, a start offset of 1500 and a total duration of 12000 become a head
                // duration of 1.5 and a last duration of 12.0.
                float offsetTime = (float) oldThemeInfo.getStartOffset()
                        / 1000.0f;
                float duration = (float) oldThemeInfo.getTotalDuration()
                        / 1000.0f;
                cacheMV.setHeadDuration(offsetTime);
                cacheMV.setLastDuration(duration);
            }

            cacheMV.setIconSource(themeInfo);
            // An MV whose id is already in the list is not added again, but cacheMV is still
            // returned.
            if (mvList != null && getCurrentMV(cacheMV.getId()) == null) {
                mvList.add(cacheMV);
            }
        }
        return cacheMV;
    }

    /**
     * 注册全局自定义滤镜
     *
     * @param context
     * @param resPath 资源路径
     * @return
     */
    public static int registerCustomFilter(Context context, String resPath) {
        // Both overloads delegate to EnhanceVideoEditor and return the id it assigns.
        return EnhanceVideoEditor.registerCustomFilterGlobal(context, resPath);
    }

    /**
     * 注册全局自定义滤镜
     *
     * @param customFilter 要注册的自定义滤镜
     * @return Id
     */
    public static int registerCustomFilter(Context context, VisualCustomFilter customFilter) {
        return EnhanceVideoEditor.registerCustomFilterGlobal(customFilter.getFilterInternl());
    }

    /**
     * 注销全局自定义滤镜
     *
     * @param customFilterId 自定义滤镜id
     * @return
     */
    public static boolean unregisterCustomFilter(int customFilterId) {
        return EnhanceVideoEditor.unregisterCustomFilterGlobal(customFilterId);
    }

    /**
     * 注销所有全局自定义滤镜
     *
     * @return
     */
    public static boolean unregisterAllCustomFilters() {
        return EnhanceVideoEditor.unregisterAllGlobalCustomFilters();
    }

    /**
     * 设置全局滤镜对图片的羽化程度
     *
     * @param value
     */
    public static void setGlobalFilterFeatherX(float value) {
        filterFeatherX = value;
    }

    /**
     * 注册字体文件用于全局字体
     *
     * @param childName 字体内名称
     * @param srcPath   字体文件路径
     */
    public static void registerTTF(String childName, String srcPath) {
        // 传入有效性判断
        if (TextUtils.isEmpty(childName) || TextUtils.isEmpty(srcPath)) {
            return;
        }
        File file = new File(srcPath);
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        ttfPaths.put(childName, srcPath);
    }

    /**
     * 设置插件包所在的路径，需在初始化前调用。
     *
     * @param pluginPath 插件所在的路径
     */
    public static void setPluginKit(File pluginPath) {
        pluginKitDir = pluginPath;
    }

    /**
     * 销毁，清理已注册的MV与字体.<br/>
     */
    public static void recycle() {
        // The initialized flag is not reset, so a later initialize call still returns early.
        clearMvList();
        ttfPaths.clear();
        typefaces.clear();

        // PathUtils.clear runs only when initialize has finished, since PathUtils was set up
        // there.
        if (isInitialized())
            PathUtils.clear();
    }

    public static void clearMvList() {
        if (mvList != null)
            mvList.clear();
    }

    /**
     * 获取编辑库的版本信息
     *
     * @return 版本信息
     */
    public static String getVersion() {
        // Hard-coded; initialize logs it and passes it to EnhanceVideoEditor.
        return "1.3.5.13470_Pre";
    }

    public static int getVersionCode() {
        return 135;
    }

    /**
     * 检查App是否初始化成功
     * @return
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 检查CPU架构是否支持
     * @return true: 支持，false: 不支持
     */
    public static boolean isSupportCPUArch() {
        return cpuSupported;
    }

    /**
     * Returns null when hideTheme is true or themeInfo is null; otherwise it returns the list
     * built by themeInfo with the flags true and false.
     */
    public static List<M> getMediaObjects(ThemeInfo themeInfo,
                                              boolean hideTheme) {
        List<M> objects = null;
        if (!hideTheme)
            objects = themeInfo == null ? null : themeInfo.buildMediaObjects(true, false);
        return objects;
    }

    public static boolean isForceSWDecoder() {
        return forceSoftwareDecoder;
    }
}
