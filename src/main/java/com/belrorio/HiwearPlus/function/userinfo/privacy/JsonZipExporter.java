/*
 * Serializes objects to pretty-printed JSON with one shared Gson instance and packs the text as
 * UTF-8 entries into a ZIP file in the app's cache directory, returning that file. One method
 * writes a single object as one named entry. The other writes one entry per map key and uses each
 * key unchanged as the entry name.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JsonZipExporter {

    /**
     * Shared by both methods; pretty printing adds indentation and line breaks, so exported files
     * are larger but readable.
     */
    private static final Gson gson = new GsonBuilder()
            .setPrettyPrinting() // 美化输出
            .create();

    /**
     * 导出数据为 JSON 压缩包
     * @param context 上下文
     * @param data 要导出的数据对象
     * @param jsonFileName 内部 JSON 文件名（如 "user_data.json"）
     * @param zipFileName 输出的 ZIP 文件名（如 "export.zip"）
     * @return 生成的 ZIP 文件
     * @throws IOException IO异常
     */
    public static File exportToJsonZip(
            Context context,
            Object data,
            String jsonFileName,
            String zipFileName
    ) throws IOException {
        // 1. 转换为 JSON 字符串
        String jsonContent = gson.toJson(data);

        // 2. 准备输出文件
        File zipFile = new File(context.getCacheDir(), zipFileName);

        // Any existing file with the same name in the cache directory is overwritten; the try
        // block closes the ZIP stream before the file stream.
        try (
                FileOutputStream fos = new FileOutputStream(zipFile);
                ZipOutputStream zos = new ZipOutputStream(fos)
        ) {
            // 设置压缩级别
            zos.setLevel(Deflater.DEFAULT_COMPRESSION);

            // 3. 添加 JSON 文件到 ZIP
            ZipEntry entry = new ZipEntry(jsonFileName);
            // The entry time is the moment of writing, not a time taken from the data.
            entry.setTime(System.currentTimeMillis());
            zos.putNextEntry(entry);
            zos.write(jsonContent.getBytes(StandardCharsets.UTF_8));
            zos.closeEntry();

            // 4. 完成 ZIP 创建
            zos.finish();
        }

        return zipFile;
    }

    /**
     * 支持导出多个 JSON 文件到同一个 ZIP
     */
    public static File exportMultipleToJsonZip(
            Context context,
            Map<String, Object> dataMap, // key=文件名, value=数据对象
            String zipFileName
    ) throws IOException {
        // Same target rule as the single-entry method: the cache directory, overwriting any older
        // file of that name.
        File zipFile = new File(context.getCacheDir(), zipFileName);

        try (
                FileOutputStream fos = new FileOutputStream(zipFile);
                ZipOutputStream zos = new ZipOutputStream(fos)
        ) {
            zos.setLevel(Deflater.DEFAULT_COMPRESSION);

            // An empty map yields a valid ZIP with no entries; map keys are distinct, so entry
            // names never collide. Entry order follows the iteration order of the map passed in.
            for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                String jsonFileName = entry.getKey();
                Object data = entry.getValue();

                // A null value is written as the JSON text null instead of being skipped.
                String jsonContent = gson.toJson(data);

                ZipEntry zipEntry = new ZipEntry(jsonFileName);
                zipEntry.setTime(System.currentTimeMillis());
                zos.putNextEntry(zipEntry);
                zos.write(jsonContent.getBytes(StandardCharsets.UTF_8));
                zos.closeEntry();
            }

            zos.finish();
        }

        return zipFile;
    }

}
